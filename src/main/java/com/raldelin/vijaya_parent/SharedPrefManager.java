/*
 * Keeps the logged-in student's profile and a device token in Android SharedPreferences and reads
 * them back one field at a time. getInstance hands out one cached instance. The Context it works
 * through sits in a static field, so the static methods user_login_detail and logout can only run
 * once an instance exists. user_login_detail writes every profile field in one editor batch. Each
 * getter reopens the same preferences file and returns null for a key that was never written, and
 * logout wipes that file. The device token lives in a second preferences file, so logout leaves it
 * in place.
 */
package com.raldelin.vijaya_parent;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    /**
     * Name of the preferences file that holds the profile; logout clears only this file.
     */
    private static final String SHARED_PREF_NAME = "vijaya_parent";
    /**
     * Used as a preferences file name, not as a key, which keeps the token in its own file and out
     * of reach of logout.
     */
    private static final String SHARED_PREF_DEVICE_TOKEN = "VIJAYA_PARENT_TOKEN";
    /**
     * Key of the token inside the token file; it has the same text as the profile file name, but a
     * key and a file name never clash.
     */
    private static final String TAG_TOKEN = "vijaya_parent";
    private static SharedPrefManager mInstance;
    /**
     * Static, so every instance and both static methods share whichever Context the constructor
     * received last; until one instance is built, the static methods throw NullPointerException.
     */
    private static Context mCtx;
    /**
     * Key written from stud_name and read back by getStudent_ID, not by getStudentName.
     */
    private static final String NAME = "name";
    private static final String STANDARD= "standard";
    private static final String SECTION= "section";
    /**
     * Key written from first_name and read back by getStudentName.
     */
    private static final String FIRST_NAME= "first_name";
    private static final String FATHER= "father";
    private static final String MOTHER= "mother";
    private static final String FATHER_NO= "father_no";
    private static final String MOTHER_NO= "mother_no";
    private static final String SESSION= "session";
    private static final String STU_IMG= "stu_img";
    private static final String ROLL= "roll";
    private static final String AADHAR_NO= "aadhar_no";
    private static final String DOB= "dob";
    private static final String GENDER= "gender";
    private static final String RELIGION= "religion";
    private static final String ACCOUNT_NO= "account_no";
    private static final String REG_NO= "register_no";
    /**
     * FIRST to FIFTH and LANGUAGE hold the values read by getFirstSub through getFifthSub and
     * getLanguageSub.
     */
    private static final String FIRST= "first";
    private static final String SECOND= "second";
    private static final String THIRD= "third";
    private static final String FOURTH= "fourth";
    private static final String FIFTH= "fifth";
    private static final String LANGUAGE= "language";


    /**
     * Public, so callers can build an instance directly; each construction replaces the shared
     * mCtx.
     */
    public SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * Creates the instance lazily; synchronized so two threads cannot both see null and build two.
     * After the first call the context argument is ignored and the first context stays in use,
     * unless the constructor is called directly.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {

        if (mInstance == null) {

            mInstance = new SharedPrefManager(context);
        }

        return mInstance;
    }

    /**
     * Overwrites any earlier token; apply updates the in-memory value at once and writes to disk
     * in the background, so a following getDeviceToken already sees the new value.
     */
    void saveDeviceToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_DEVICE_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, token);
        editor.apply();
    }

    /**
     * Returns null until saveDeviceToken has stored a token.
     */
    String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_DEVICE_TOKEN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TAG_TOKEN, null);
    }




    /**
     * Values are matched by position, not by name, and the parameter order differs from the key
     * order: first_name comes after mother_no and register_no comes last. A null argument makes
     * putString remove that key, so its getter then returns null.
     */
    static void user_login_detail(String stud_name, String standard, String section, String father,
                                  String mother, String father_no,
                                  String mother_no, String first_name, String session, String stu_img, String roll,
                                  String aadhar_no, String dob, String gender ,String religion, String account_no,
                                  String first ,String second ,String third,String fourth ,String fifth,String language,String register_no) {

        // Reads the static mCtx because this method is static, so an instance must already exist.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(NAME, stud_name);
        editor.putString(STANDARD, standard);
        editor.putString(SECTION, section);
        editor.putString(FATHER, father);
        editor.putString(MOTHER, mother);
        editor.putString(FATHER_NO, father_no);
        editor.putString(MOTHER_NO, mother_no);
        editor.putString(FIRST_NAME, first_name);
        editor.putString(SESSION, session);
        editor.putString(STU_IMG, stu_img);
        editor.putString(ROLL, roll);
        editor.putString(AADHAR_NO, aadhar_no);
        editor.putString(DOB, dob);
        editor.putString(GENDER, gender);
        editor.putString(RELIGION, religion);
        editor.putString(ACCOUNT_NO, account_no);
        editor.putString(FIRST, first);
        editor.putString(SECOND, second);
        editor.putString(THIRD, third);
        editor.putString(FOURTH, fourth);
        editor.putString(FIFTH, fifth);
        editor.putString(LANGUAGE, language);
        editor.putString(REG_NO, register_no);

        // All the puts above take effect together in memory; the disk write runs asynchronously
        // and reports no success or failure.
        editor.apply();

    }
    /**
     * Returns the value stored under NAME, which user_login_detail fills from stud_name; both
     * attendance screens send this value as user_name.
     */
    String getStudent_ID() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(NAME, null);
    }
    /**
     * Returns the FIRST_NAME value, not the NAME value that getStudent_ID returns.
     */
    String getStudentName() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(FIRST_NAME, null);
    }
    /**
     * Like every getter here, it reopens the profile file on each call and returns null before
     * user_login_detail has run or after logout.
     */
    String getStandard() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(STANDARD, null);
    }
    String getSection() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(SECTION, null);
    }

    String getFather() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(FATHER, null);
    }
    String getFather_no() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(FATHER_NO, null);
    }
    String getMother() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(MOTHER, null);
    }
    String getMother_no() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(MOTHER_NO, null);
    }


    String getSession() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(SESSION, null);
    }
    String getStu_img() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(STU_IMG, null);
    }

    String getRoll() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(ROLL, null);
    }
    String getAadhar_no() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(AADHAR_NO, null);
    }
    String getDob() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(DOB, null);
    }

    String getGender() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(GENDER, null);
    }
    String getReligion() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(RELIGION, null);
    }

    String getAccount_no() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(ACCOUNT_NO, null);
    }

    /**
     * Reads the register_no key, which comes from the last parameter of user_login_detail.
     */
    String getRegisterNo() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(REG_NO, null);
    }
    /**
     * getFirstSub through getFifthSub and getLanguageSub read the subject keys, in the same order
     * as the parameters first to fifth and language.
     */
    String getFirstSub() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(FIRST, null);
    }
    String getSecondSub() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(SECOND, null);
    }
    String getThirdSub() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(THIRD, null);
    }
    String getFourthSub() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(FOURTH, null);
    }
    String getFifthSub() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(FIFTH, null);
    }
    String getLanguageSub() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(LANGUAGE, null);
    }



    /**
     * Removes every key in the profile file but leaves the device token file alone; it is static
     * and needs mCtx to be set.
     */
    public static void logout() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.clear();

        editor.apply();

    }
}
