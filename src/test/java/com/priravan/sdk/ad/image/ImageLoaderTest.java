/*
 * Covers three parts of ImageLoader: drawable loading with its memory cache, its raw GIF fetch,
 * and how GIF ad URLs reach a GifImageView through DisplayUtils and BaseActivity. The loads run
 * off the test thread against the stub ad server, so the tests poll with waitUntil before checking
 * results.
 */
package com.priravan.sdk.ad.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.drawable.Drawable;

import com.priravan.sdk.ad.AdTestSupport;
import com.priravan.sdk.ad.activity.BaseActivity;
import com.priravan.sdk.ad.device.DisplayUtils;
import com.priravan.sdk.ad.widget.GifImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends AdTestSupport {

    @Test
    public void loadDrawableDownloadsOnceThenUsesTheMemoryCache() {
        // A thread-safe list, since the background callback may add to it from another thread.
        List<String> sources = new CopyOnWriteArrayList<>();
        Drawable[] got = new Drawable[2];
        ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
            public void onLoadedFromMemCache(Drawable drawable, String url) {
                got[1] = drawable;
                sources.add("memory");
            }

            public void onLoadedFromBackground(Drawable drawable, String url) {
                got[0] = drawable;
                sources.add("background");
            }
        };
        String url = server.getUrl() + "/files/ad.png";
        ImageLoader.getInstance(activity).loadDrawable(url, callback);
        waitUntil(() -> sources.size() == 1);
        assertEquals("background", sources.get(0));
        assertEquals(300, got[0].getIntrinsicWidth());

        // The second load is answered from memory before loadDrawable returns, so it is checked
        // without waiting.
        ImageLoader.getInstance(activity).loadDrawable(url, callback);
        assertEquals("memory", sources.get(1));
        assertNotNull(got[1]);
    }

    @Test
    public void gifAdsFallBackToAStaticDrawableWhereNoMovieDecodes() {
        GifImageView byUtils = new GifImageView(activity);
        DisplayUtils.setImageView(activity, server.getUrl() + "/files/ad.gif", byUtils);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GifImageView byActivity = new GifImageView(screen);
        screen.setImageView(server.getUrl() + "/files/ad.gif", byActivity);
        waitUntil(() -> byUtils.getDrawable() != null && byActivity.getDrawable() != null);
        // No movie decodes here, so the GIF is shown as a plain drawable; the activity path shows
        // a 300-wide image.
        assertNull(byUtils.getMovie());
        assertEquals(300, byActivity.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void loadGifFromUrlGivesTheBytesOrThrows() throws Exception {
        byte[] gif = ImageLoader.getInstance(activity).loadGifFromUrl(server.getUrl() + "/files/ad.gif");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/files/ad.gif")), gif);
        try {
            // A URL the server has no file for makes loadGifFromUrl throw IOException rather than
            // return empty bytes.
            ImageLoader.getInstance(activity).loadGifFromUrl(server.getUrl() + "/files/none.gif");
            fail("no bytes, no answer");
        } catch (IOException expected) {
        }
    }
}
