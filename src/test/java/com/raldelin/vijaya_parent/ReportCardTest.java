/*
 * Signs in the shared student against the school server and opens Report_card, then chooses exam
 * types by spinner position and clicks the button to load marks. The tests check the marks table
 * row by row, the no_found view when an exam has no marks, and the toast and cleared table when
 * the server can't be reached. With no exam type to select, the button must toast and leave no
 * loading dialog showing.
 */
package com.raldelin.vijaya_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportCardTest {

    private Report_card card;

    @Before
    public void signIn() throws Exception {
        School.startServer();
        School.signIn(School.USER_NAME, School.STANDARD, School.SECTION, School.REGISTER_NO);
        card = Robolectric.setupActivity(Report_card.class);
    }

    /**
     * Selects the spinner position, clicks the button, and runs the main looper until the loading
     * dialog closes or no_found shows.
     */
    private void show(int examType) throws InterruptedException {
        card.exam_type_spinner.setSelection(examType);
        card.findViewById(R.id.exam_type_button).performClick();
        School.awaitAnswer(card);
    }

    /**
     * Joins a table row's cell texts with "|"; subject rows start at index 1.
     */
    private String row(int index) {
        return School.rowText((ViewGroup) ((TableLayout) card.findViewById(R.id.reporttable)).getChildAt(index), "|");
    }

    @Test
    public void showsTheMarksOfTheChosenExam() throws Exception {
        show(0); // Quarterly

        assertEquals(View.GONE, card.findViewById(R.id.no_found).getVisibility());
        // Nine rows: the first row, six subject rows, Total and Percentage.
        assertEquals(9, ((TableLayout) card.findViewById(R.id.reporttable)).getChildCount());
        assertEquals("Mathematics|100|87", row(1));
        assertEquals("Science|100|78", row(2));
        assertEquals("Social Science|100|91", row(3));
        assertEquals("English|100|69", row(4));
        assertEquals("Computer Science|50|44", row(5));
        assertEquals("Tamil|100|83", row(6));
        // The maximum marks add up as 5 × 100 + 50 = 550, and the obtained marks as 87 + 78 + 91 +
        // 69 + 44 + 83 = 452.
        assertEquals("Total|550|452", row(7));
        // 452 × 100 / 550 = 82.1818…, shown to two decimal places.
        assertEquals("Percentage| |82.18 %", row(8));
    }

    @Test
    public void anExamWithNoMarksClearsTheRowsAndShowsNoFound() throws Exception {
        show(1); // Half Yearly
        // Loading Half Yearly first fills the table, so this checks that an exam with no marks
        // clears the table back to its first row.
        show(2); // Annual: no marks yet

        assertEquals(View.VISIBLE, card.findViewById(R.id.no_found).getVisibility());
        assertEquals(1, ((TableLayout) card.findViewById(R.id.reporttable)).getChildCount());
    }

    @Test
    public void withTheServerOutOfReachItClearsTheRowsAndSaysSo() throws Exception {
        show(0);
        // Here the proxy port has no listener, so the connection fails; the table must drop back
        // to one row even after Quarterly's marks were shown.
        School.unreachable(() -> {
            show(1);
            return null;
        });

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Oops. Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((TableLayout) card.findViewById(R.id.reporttable)).getChildCount());
    }

    @Test
    public void withNoExamTypeToSelectItAsksForOne() {
        // An empty adapter leaves no selected exam type for the click to use.
        card.exam_type_spinner.setAdapter(new ArrayAdapter<String>(card, android.R.layout.simple_spinner_item));

        card.findViewById(R.id.exam_type_button).performClick();

        assertEquals("Please select exam type", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
