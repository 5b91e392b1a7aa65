/*
 * Opens SubjectWiseAttendance for a signed-in student and runs the main looper until the server's
 * answer arrives. Each subject's name, total, present count and percent must fill the matching
 * period TextViews. A student with no records must see no_found, with scroll_view hidden. When the
 * server is out of reach, the loading dialog must close and an error must toast. When a listener
 * accepts the connection but never replies, the screen must toast a timeout and finish.
 */
package com.raldelin.vijaya_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubjectWiseAttendanceTest {

    @Before
    public void startServer() throws Exception {
        School.startServer();
    }

    private static String text(SubjectWiseAttendance screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachSubjectsAttendance() throws Exception {
        School.signIn(School.USER_NAME, School.STANDARD, School.SECTION, School.REGISTER_NO);
        SubjectWiseAttendance screen = Robolectric.setupActivity(SubjectWiseAttendance.class);
        // Returns once the loading dialog has closed or no_found shows, or after twenty seconds.
        School.awaitAnswer(screen);

        assertEquals("Mathematics", text(screen, R.id.period1));
        assertEquals("Total : 3", text(screen, R.id.period1_total));
        assertEquals("Present : 2", text(screen, R.id.period1_present));
        // Two present out of three gives 66.67, since the server formats the percent to two
        // decimal places.
        assertEquals("Percent : 66.67", text(screen, R.id.period1_percent));
        assertEquals("Science", text(screen, R.id.period2));
        assertEquals("Social Science", text(screen, R.id.period3));
        // A full record keeps its trailing zeros as 100.00.
        assertEquals("Percent : 100.00", text(screen, R.id.period3_percent));
        assertEquals("English", text(screen, R.id.period4));
        assertEquals("Computer Science", text(screen, R.id.period5));
        assertEquals("Tamil", text(screen, R.id.period6));
        assertEquals("Present : 3", text(screen, R.id.period6_present));
    }

    @Test
    public void aStudentWithNoRecordsSeesNoFound() throws Exception {
        // A student with no attendance records, for whom the server returns no data.
        School.signIn("ravi", School.STANDARD, School.SECTION, "1002");
        SubjectWiseAttendance screen = Robolectric.setupActivity(SubjectWiseAttendance.class);
        School.awaitAnswer(screen);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_found).getVisibility());
        // The subject list's scroll_view is hidden when no_found is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_view).getVisibility());
    }

    @Test
    public void withTheServerOutOfReachItDismissesTheLoadingAndSaysSo() throws Exception {
        School.signIn(School.USER_NAME, School.STANDARD, School.SECTION, School.REGISTER_NO);
        School.unreachable(() -> {
            // The screen must be created inside the block, so that its request goes to the closed
            // proxy port.
            School.awaitAnswer(Robolectric.setupActivity(SubjectWiseAttendance.class));
            return null;
        });

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Oops. Something went wrong!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimeoutToastsAndGoesBack() throws Exception {
        School.signIn(School.USER_NAME, School.STANDARD, School.SECTION, School.REGISTER_NO);
        // The socket is bound but never accepts. The system completes the connection into the
        // socket's backlog, but nothing answers the CONNECT, so the app's request waits until it
        // times out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SubjectWiseAttendance screen = School.throughProxyPort(silent.getLocalPort(), () -> {
                SubjectWiseAttendance opened = Robolectric.setupActivity(SubjectWiseAttendance.class);
                School.awaitAnswer(opened);
                return opened;
            });

            assertEquals("Oops. Timeout error!", ShadowToast.getTextOfLatestToast());
            // After the timeout the screen finishes itself. The try block keeps the silent socket
            // open until these checks are done.
            assertTrue(screen.isFinishing());
        }
    }
}
