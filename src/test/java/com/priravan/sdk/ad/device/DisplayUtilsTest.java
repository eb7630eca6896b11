/*
 * Checks three DisplayUtils helpers and the hit test of GifImageView. The helpers are the asset
 * drawable lookup, width scaling from a 480-wide layout and the GIF name test. For the hit test,
 * the view is laid out at a known size inside a measured frame, so touch points can be placed
 * relative to its on-screen corner.
 */
package com.priravan.sdk.ad.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priravan.sdk.ad.widget.GifImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void getDrawableReadsTheAssetsDrawableFolder() {
        // Names are looked up in the assets drawable folder; a missing file gives null rather than
        // an exception.
        assertNotNull(DisplayUtils.getDrawable(activity, "azad_adti.png"));
        assertNotNull(DisplayUtils.getDrawable(activity, "azad_ic_banner_ad_close_l.png"));
        assertNull(DisplayUtils.getDrawable(activity, "no_such_image.png"));
    }

    @Test
    public void getspaceScalesFromA480WideLayoutAndTruncates() {
        // Values scale from a 480-wide layout: 60 * 720 / 480 = 90, and 50 * 320 / 480 = 33.3,
        // truncated to 33.
        assertEquals(90, DisplayUtils.getspace(60, 720));
        assertEquals(33, DisplayUtils.getspace(50, 320));
    }

    @Test
    public void checkIsGifKnowsThreeSpellings() {
        assertTrue(DisplayUtils.checkIsGif("a.gif"));
        assertTrue(DisplayUtils.checkIsGif("a.Gif"));
        assertTrue(DisplayUtils.checkIsGif("a.GIF"));
        // Only the lower, title and upper case spellings of the extension match; other mixed cases
        // don't.
        assertFalse(DisplayUtils.checkIsGif("a.gIf"));
        assertFalse(DisplayUtils.checkIsGif("a.png"));
    }

    @Test
    public void gifImageViewContainsIsHalfOpen() {
        FrameLayout root = new FrameLayout(activity);
        GifImageView view = new GifImageView(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 50));
        activity.setContentView(root);
        // Measure and layout must run before getLocationOnScreen gives the view's real corner.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 400);
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);

        assertTrue(view.contains(touch(xy[0], xy[1])));
        // The 100 by 50 view covers offsets 0 to 99 and 0 to 49. The far edges at 100 and 50 fall
        // outside, and a null event is never contained.
        assertTrue(view.contains(touch(xy[0] + 99, xy[1] + 49)));
        assertFalse(view.contains(touch(xy[0] + 100, xy[1])));
        assertFalse(view.contains(touch(xy[0], xy[1] + 50)));
        assertFalse(view.contains(touch(xy[0] - 1, xy[1])));
        assertFalse(view.contains(null));
    }

    private static MotionEvent touch(float x, float y) {
        // Only the coordinates matter to contains, so the times and action are fixed.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }
}
