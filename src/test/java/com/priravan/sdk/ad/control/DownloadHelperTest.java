/*
 * Drives DownloadHelper and ApkDownloadManager against Robolectric's DownloadManager. The manager
 * is swapped for a shadow that applies a query's status filter, so lookups by status behave as on
 * a device. One test walks a single APK URL through three steps: enqueue, a repeat request while
 * it runs, and an install once the stored file exists. The other sends completion broadcasts and
 * checks that only the download the manager enqueued opens an installer, while its listener hears
 * each completion until a later request replaces it. Both tests start from a fresh activity, its
 * DownloadManager and a cleared manager singleton.
 */
package com.priravan.sdk.ad.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadHelperTest.StatusFilteringDownloadManager.class)
public class DownloadHelperTest {

    private static final String APK = "http://ads.example/app.apk";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** Robolectric's DownloadManager ignores a query's status filter; a device applies it. */
    @Implements(DownloadManager.class)
    public static class StatusFilteringDownloadManager extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
                    DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_STATUS};
            // The filter is kept in a private field of the query and is read by reflection. It
            // stays null when the query set no status filter, and then every row passes.
            Integer flags = ReflectionHelpers.getField(query, "mStatusFlags");
            MatrixCursor result = new MatrixCursor(columns);
            // Rows are copied into a fresh cursor with only the four columns above, so a caller
            // reading any other column gets nothing from this shadow.
            Cursor all = super.query(query);
            while (all.moveToNext()) {
                int status = all.getInt(all.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Status values are bit flags, so a row passes when its status shares a bit with
                // the mask. For example, a mask of running or pending keeps a running row and
                // drops a successful one.
                if (flags == null || (status & flags) != 0) {
                    result.addRow(new Object[] {all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)),
                            all.getString(all.getColumnIndex(DownloadManager.COLUMN_URI)),
                            all.getString(all.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)), status});
                }
            }
            return result;
        }
    }

    private Activity activity;
    private DownloadManager manager;

    @Before
    public void setUp() {
        // The manager is a static singleton; without clearing it, the previous test's instance and
        // its registered listener would carry over into this one.
        ApkDownloadManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = activity.getSystemService(DownloadManager.class);
    }

    private DownloadManager.Request request(long id) {
        return shadowOf(manager).getRequest(id);
    }

    @Test
    public void checkAndDownEnqueuesWaitsOrInstalls() throws Exception {
        DownloadHelper helper = new DownloadHelper(activity);
        long id = helper.checkAndDown(APK);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(APK, shadowOf(request(id)).getUri().toString());
        assertEquals(APK_TYPE, shadowOf(request(id)).getMimeType());

        // A second request for the same URL while the first is running must return -1, enqueue
        // nothing and only show the in-progress toast. The toast can be read only after the main
        // looper is idled.
        shadowOf(request(id)).setStatus(DownloadManager.STATUS_RUNNING);
        assertEquals(-1, helper.checkAndDown(APK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("软件正在下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getRequestCount());

        shadowOf(request(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The helper installs only when the downloaded file exists at the request's destination,
        // so the stub APK is copied there before the third call.
        File file = new File(shadowOf(request(id)).getDestination().getPath());
        Files.copy(Paths.get("stubs/adserver/files/app.apk"), file.toPath());
        helper.checkAndDown(APK);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void completionInstallsOnlyDownloadsItEnqueued() {
        // Enqueued first so it takes the shadow's first id, 0, and the APK download gets a
        // different id.
        manager.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://ads.example/other")));
        List<Long> done = new ArrayList<>();
        long id = ApkDownloadManager.getInstance(activity).downApk(APK, activity, done::add);
        shadowOf(request(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        // Here the installer is given a URI ending in the download id, not the destination file
        // path used in the helper test.
        assertTrue(install.getData().toString().endsWith("/" + id));
        assertEquals(List.of(0L, id), done);

        // After a second request, completions no longer reach the first request's listener, so
        // done stays as it was.
        long next = ApkDownloadManager.getInstance(activity).downApk(APK + "?v=2", activity, id2 -> { });
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, next));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0L, id), done);
    }
}
