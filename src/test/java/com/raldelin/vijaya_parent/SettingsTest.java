/*
 * Clicking the back_arrow view on Settings must finish the activity.
 */
package com.raldelin.vijaya_parent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void backArrowClosesSettings() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        // The activity is not finishing before the click, so the later true comes from the click
        // itself.
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.back_arrow).performClick();

        assertTrue(settings.isFinishing());
    }
}
