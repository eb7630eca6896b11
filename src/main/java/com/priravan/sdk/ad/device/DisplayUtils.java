/*
 * Static helpers that convert sizes between px, dp and sp using the display metrics, scale sizes
 * against the shorter screen side with 480 as the base, and load images into views. setImageView
 * sends URLs ending in a GIF extension to a background download. It then decodes the bytes as a
 * Movie on the UI thread and falls back to setImageViewFromUrl if decoding yields nothing. Other
 * URLs go straight to setImageViewFromUrl. getDrawable builds drawables from assets under
 * "drawable/".
 */
package com.priravan.sdk.ad.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.sdk.ad.image.ImageLoader;
import com.priravan.sdk.ad.task.TaskExecutor;
import com.priravan.sdk.ad.widget.GifImageView;

import java.io.InputStream;

public class DisplayUtils {
    /**
     * Opaque white in ARGB: full alpha and every colour channel at maximum.
     */
    public static final int COLOR_WHITE=0xffffffff;      //白色

    //根据手机的分辨率从 px 的单位 转成为 dp
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 50px at
        // density 3 gives 16.67 + 0.5 = 17.17, which becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }

    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }

    //根据手机的分辨率从 px 的单位 转成为 sp
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp results differ from dp on the
        // same device.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    //根据手机的分辨率从 sp 的单位 转成为 px
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取屏幕宽度、高度中较小的一个
     */
    public static int getMywith(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Returns the shorter side whatever the orientation; when the sides are equal, the width
        // is returned.
        if (width <= height) {
            return width;
        }
        return height;
    }

    public static int getspace(int b, int space) {
        // Scales space by b/480 and truncates the result: b=720 and space=100 give 150, while
        // b=240 gives 50.
        return (int) (space * (b / 480f));
    }

    public static int getspace(int b, Activity activity) {
        // Uses the shorter screen side as the value scaled by b/480.
        return (int) (getMywith(activity) * (b / 480f));
    }

    public static void settextType(TextView textView, int size, int color) {
        // The cast throws ClassCastException unless the TextView was created with an Activity
        // context.
        int width = getMywith((Activity) textView.getContext());
        // size is scaled against the shorter side, then converted to sp because setTextSize
        // defaults to sp. Example: width 1080 and size 24 give 54px, which becomes 18sp at
        // scaledDensity 3.
        textView.setTextSize(px2sp(textView.getContext(), width * (size / 480f)));
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 应用指定的banner宽度（dp）换算成像素
     */
    public static int getRealWidth(Activity activity, int width) {
        return dip2px(activity, width);
    }

    /**
     * 获取手机屏幕dpi
     */
    public static int getDip(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    public static void setImageView(final Activity activity, final String url, final GifImageView imageView) {
        if (checkIsGif(url)) {
            Logger.e("---------------" + url);
            // The download runs off the UI thread. Any exception is only logged, so the view stays
            // unchanged.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final byte[] bytes = ImageLoader.getInstance(activity).loadGifFromUrl(url);
                        // Decoding and the view update are posted to the UI thread because the
                        // view must be changed there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                                if (movie != null) {
                                    Logger.e("----movie----   != null");
                                    imageView.setMovieByteArray(bytes);
                                } else {
                                    Logger.e("----movie----= null");
                                    // When the bytes do not decode as a Movie, the same URL is
                                    // loaded again through the plain drawable path.
                                    setImageViewFromUrl(activity, url, imageView);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Logger.e("-" + e);
                    }
                }
            });
        } else {
            setImageViewFromUrl(activity, url, imageView);
        }
    }

    public static boolean checkIsGif(String filename) {
        // Matches only these three spellings, so a name such as ".gIf" takes the non-GIF path.
        return filename.endsWith(".Gif") || filename.endsWith(".gif") || filename.endsWith(".GIF");
    }

    public static void setImageViewFromUrl(final Activity activity, String url, final ImageView imageView) {
        // Only the background result is posted to the UI thread; the memory-cache result is
        // applied directly.
        ImageLoader.getInstance(activity).loadDrawable(url, new ImageLoader.LoadCallback() {
            @Override
            public void onLoadedFromMemCache(Drawable drawable, String imageUrl) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onLoadedFromBackground(final Drawable drawable, String imageUrl) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
        });
    }

    public static Drawable getDrawable(Context context, String name) {
        Drawable drawable = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            // A missing asset makes open throw, which the catch below turns into a null return.
            InputStream is = assetManager.open("drawable/" + name);
            if (is != null) {
                Bitmap bitmap = BitmapDecoder.getInstance().InputStream2Bitmap(is);
                if (bitmap != null) {
                    // The ".9.png" suffix alone decides whether a nine-patch drawable is built.
                    if (name.endsWith(".9.png")) {
                        byte[] np = bitmap.getNinePatchChunk();
                        // A missing or invalid chunk is passed to the drawable as null.
                        if (np == null || !NinePatch.isNinePatchChunk(np))
                            np = null;
                        drawable = new NinePatchDrawable(bitmap, np,
                                new Rect(), name);
                        return drawable;

                    } else {
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                    }
                }
            }

        } catch (Exception e) {
            Logger.e(e.toString());
        }
        // Null when the asset is missing, the bitmap fails to decode or an exception occurs.
        return drawable;
    }
}
