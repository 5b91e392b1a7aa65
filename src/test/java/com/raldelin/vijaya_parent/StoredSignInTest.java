/*
 * Round-trips three kinds of stored sign-in state through the application context. A user row is
 * added with a name and password, read back, and deleted. A logged-in flag is set, read through a
 * second instance, and cleared by logout. A profile of many string fields is saved in one static
 * call and read back through its getters, and logout clears it.
 */
package com.raldelin.vijaya_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored sign-in (SQLiteHandler), the session flag (SessionManager) and the student's profile (SharedPrefManager). */
@RunWith(RobolectricTestRunner.class)
public class StoredSignInTest {

    @Test
    public void sqliteHandlerKeepsTheMemberUntilDeleted() {
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        db.addUser("arun", "secret");

        // The stored row comes back as a map under the keys name and password.
        HashMap<String, String> user = db.getUserDetails();
        assertEquals("arun", user.get("name"));
        assertEquals("secret", user.get("password"));

        db.deleteUsers();
        // After deleteUsers the details come back as an empty map, not null.
        assertTrue(db.getUserDetails().isEmpty());
    }

    @Test
    public void sessionManagerFlagsTheSignInUntilLogout() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertFalse(session.isLoggedIn());

        session.setLogin(true);
        // A new instance reads the flag as true, so the flag is stored outside the object that set
        // it.
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());

        session.logout();
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void sharedPrefManagerKeepsTheStudentsDetailsUntilLogout() {
        SharedPrefManager profile = new SharedPrefManager(RuntimeEnvironment.getApplication());
        // Each argument is named after its field, so a getter wired to the wrong position shows up
        // as a mismatch. The first argument comes back from getStudent_ID, the eighth from
        // getStudentName, and the last from getRegisterNo.
        SharedPrefManager.user_login_detail("stud_name", "standard", "section", "father", "mother", "father_no",
                "mother_no", "first_name", "session", "stu_img", "roll", "aadhar_no", "dob", "gender", "religion",
                "account_no", "first", "second", "third", "fourth", "fifth", "language", "register_no");
        profile.saveDeviceToken("token");

        assertEquals("stud_name", profile.getStudent_ID());
        assertEquals("first_name", profile.getStudentName());
        assertEquals("standard", profile.getStandard());
        assertEquals("section", profile.getSection());
        assertEquals("father", profile.getFather());
        assertEquals("father_no", profile.getFather_no());
        assertEquals("mother", profile.getMother());
        assertEquals("mother_no", profile.getMother_no());
        assertEquals("session", profile.getSession());
        assertEquals("stu_img", profile.getStu_img());
        assertEquals("roll", profile.getRoll());
        assertEquals("aadhar_no", profile.getAadhar_no());
        assertEquals("dob", profile.getDob());
        assertEquals("gender", profile.getGender());
        assertEquals("religion", profile.getReligion());
        assertEquals("account_no", profile.getAccount_no());
        assertEquals("register_no", profile.getRegisterNo());
        assertEquals("first", profile.getFirstSub());
        assertEquals("second", profile.getSecondSub());
        assertEquals("third", profile.getThirdSub());
        assertEquals("fourth", profile.getFourthSub());
        assertEquals("fifth", profile.getFifthSub());
        assertEquals("language", profile.getLanguageSub());
        assertEquals("token", profile.getDeviceToken());

        SharedPrefManager.logout();
        // After the static logout, the getters return null rather than an empty string.
        assertNull(profile.getStudent_ID());
        assertNull(profile.getRegisterNo());
    }
}
