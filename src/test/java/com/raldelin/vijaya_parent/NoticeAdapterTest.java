/*
 * Puts NoticeAdapter on a ListView shown by the Settings activity and checks what its rows show
 * and do. One notice has a file and one has the string "null" for its file, and only the first row
 * must show the download and view buttons. Clicking download must queue exactly one request with
 * the shadow DownloadManager, with its title and destination taken from the file name. Clicking
 * view must start an ACTION_VIEW intent for the file. With activity checks on, where nothing can
 * resolve the intent, the same click must instead toast that no app can view it.
 */
package com.raldelin.vijaya_parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeAdapterTest {

    /**
     * The URL's last segment, sports_day.pdf, becomes the download's title and its file name in
     * the Downloads directory.
     */
    private static final String FILE = "http://schoolportal.example/notices/sports_day.pdf";

    /**
     * Settings only hosts the list here.
     */
    private Settings screen;
    private ListView list;

    /**
     * Fills the three keys whose values the rows show or use: fdate, details and file.
     */
    private static HashMap<String, String> notice(String date, String details, String file) {
        HashMap<String, String> notice = new HashMap<>();
        notice.put("fdate", date);
        notice.put("details", details);
        notice.put("file", file);
        return notice;
    }

    @Before
    public void showNotices() {
        screen = Robolectric.setupActivity(Settings.class);
        ArrayList<HashMap<String, String>> notices = new ArrayList<>();
        notices.add(notice("2026-12-01", "Sports day on Friday", FILE));
        // The literal string "null", not a Java null, marks a notice without a file, and this row
        // must hide both buttons.
        notices.add(notice("2026-12-05", "School closed on Monday", "null"));
        list = new ListView(screen);
        screen.setContentView(list);
        list.setAdapter(new NoticeAdapter(screen, notices));
        // Lays out the rows so that getChildAt can find them; the helpers below read from those
        // laid-out children.
        shadowOf(list).populateItems();
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int visibility(int row, int id) {
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    @Test
    public void eachRowShowsANoticeAndItsFileButtonsOnlyWithAFile() {
        assertEquals(2, list.getChildCount());
        assertEquals("2026-12-01", text(0, R.id.notice_date));
        assertEquals("Sports day on Friday", text(0, R.id.notice));
        assertEquals(View.VISIBLE, visibility(0, R.id.download_btn));
        assertEquals(View.VISIBLE, visibility(0, R.id.view_btn));
        assertEquals("2026-12-05", text(1, R.id.notice_date));
        assertEquals("School closed on Monday", text(1, R.id.notice));
        assertEquals(View.GONE, visibility(1, R.id.download_btn));
        assertEquals(View.GONE, visibility(1, R.id.view_btn));
    }

    @Test
    public void downloadQueuesTheFileWithTheDownloadManager() {
        list.getChildAt(0).findViewById(R.id.download_btn).performClick();

        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Queries every queued download, and the single click must have queued exactly one.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        // The request is looked up by the COLUMN_ID of that one queued row.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads)
                .getRequest(queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))));
        assertEquals(Uri.parse(FILE), request.getUri());
        assertEquals("sports_day.pdf", request.getTitle().toString());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "sports_day.pdf")), request.getDestination());
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewOpensTheFileOrSaysThatNoAppCan() {
        list.getChildAt(0).findViewById(R.id.view_btn).performClick();

        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(FILE), view.getData());

        // From here, startActivity fails when no activity resolves the intent, so the second click
        // must take the adapter's toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(0).findViewById(R.id.view_btn).performClick();

        assertEquals("No application available to view this file", ShadowToast.getTextOfLatestToast());
    }
}
