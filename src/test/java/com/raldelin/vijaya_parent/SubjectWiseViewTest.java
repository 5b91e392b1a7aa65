/*
 * Opens SubjectWiseView with a subject in its intent and runs the main looper until the server's
 * answer arrives. The screen must ask for the external storage write permission and list the
 * chosen subject's attendance in one row, using CustomSubjectWiseAdapter's layout ids. A subject
 * with no records must show no_found with the loading dialog closed. When the server is out of
 * reach, the dialog must close and an error must toast.
 */
package com.raldelin.vijaya_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubjectWiseViewTest {

    @Before
    public void signIn() throws Exception {
        School.startServer();
        School.signIn(School.USER_NAME, School.STANDARD, School.SECTION, School.REGISTER_NO);
    }

    private static SubjectWiseView open(String subject) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectWiseView.class).putExtra("subject", subject);
        // setup() runs the activity through create, start and resume, so its request goes out
        // before awaitAnswer starts running the looper.
        SubjectWiseView screen = Robolectric.buildActivity(SubjectWiseView.class, intent).setup().get();
        School.awaitAnswer(screen);
        return screen;
    }

    @Test
    public void showsTheSubjectsAttendanceInTheList() throws Exception {
        SubjectWiseView screen = open("Science");

        // getLastRequestedPermission holds only the most recent request, which must include
        // WRITE_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ListView list = screen.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        // A named subject gives one row, because the server answers with that subject's record
        // alone.
        assertEquals(1, adapter.getCount());
        // Passing no recycled view makes getView inflate and bind a fresh row.
        View row = adapter.getView(0, null, list);
        assertEquals("Science", ((TextView) row.findViewById(R.id.subject_name)).getText().toString());
        assertEquals("Total : 3", ((TextView) row.findViewById(R.id.subject_total)).getText().toString());
        assertEquals("Present : 2", ((TextView) row.findViewById(R.id.subject_present)).getText().toString());
        assertEquals("Percent : 66.67", ((TextView) row.findViewById(R.id.subject_percent)).getText().toString());
    }

    @Test
    public void aSubjectWithNoRecordsShowsNoFound() throws Exception {
        // A subject that has no attendance records.
        SubjectWiseView screen = open("Music");

        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_found).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withTheServerOutOfReachItDismissesTheLoadingAndSaysSo() throws Exception {
        // open returns the screen from inside the block, so the request is made while the proxy
        // port is closed.
        School.unreachable(() -> open("Science"));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Oops. Something went wrong!", ShadowToast.getTextOfLatestToast());
    }
}
