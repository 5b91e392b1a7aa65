/*
 * Signs a student in, opens the activity named by the screen property, and prints every visible
 * text on it. The student's details come from system properties, with School's student as the
 * default, and the screen's class is looked up by name in this package. The subject extra is sent
 * with every screen. On Report_card the chosen exam is selected and its button clicked. Screens
 * that have a no_found view are run until the server's answer arrives, and then the view tree is
 * walked from the window's decor view.
 */
package com.raldelin.vijaya_parent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts one screen of the app against the school server's stand-in, as a signed-in student, and
 * prints the texts that it then shows. Not in the default test run (its name is not a test's):
 * mvn -B -q test -Dtest=Launcher -Dscreen=Report_card -Dexam=Quarterly
 * -Dscreen: Report_card, SubjectWiseAttendance, SubjectWiseView (with -Dsubject) or Settings;
 * the student: -Dstudent (user name), -Dstandard, -Dsection, -Dregno.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        School.startServer();
        School.signIn(System.getProperty("student", School.USER_NAME), System.getProperty("standard", School.STANDARD),
                System.getProperty("section", School.SECTION), System.getProperty("regno", School.REGISTER_NO));
        String screen = System.getProperty("screen", "Report_card");
        // The screen must be a simple class name in this package: Class.forName throws for an
        // unknown name, and asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(Launcher.class.getPackage().getName() + "." + screen)
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("subject", System.getProperty("subject", "Mathematics"));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (activity instanceof Report_card) {
            String exam = System.getProperty("exam", "Quarterly");
            // The exam's index in R.array.exam_type is its spinner position; a name not in the
            // array gives -1 and fails the assertion.
            int position = Arrays.asList(activity.getResources().getStringArray(R.array.exam_type)).indexOf(exam);
            assertTrue("no such exam type in R.array.exam_type: " + exam, position >= 0);
            ((Report_card) activity).exam_type_spinner.setSelection(position);
            activity.findViewById(R.id.exam_type_button).performClick();
        }
        // Waits only when the screen has a no_found view, because awaitAnswer reads that view's
        // visibility to know when the answer came.
        if (activity.findViewById(R.id.no_found) != null) {
            School.awaitAnswer(activity);
        }
        System.out.println("---- " + screen);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        } else if (view instanceof TableRow) {
            String row = School.rowText((TableRow) view, " | ");
            if (!row.isEmpty()) {
                System.out.println(row);
            }
        } else if (view instanceof ListView) {
            // Rows are built from the adapter rather than read as children, each one without a
            // recycled view; a list with no adapter prints nothing.
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ListView) view));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
