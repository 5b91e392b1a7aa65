/*
 * Stores the login flag in the private "vijaya_parent" preferences file through one editor created
 * in the constructor. setLogin writes synchronously with commit, isLoggedIn returns false when the
 * key was never written, and logout wipes the whole file before storing false again.
 */
package com.raldelin.vijaya_parent;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("ALL")
public class SessionManager {
    // Shared Preferences
     SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "vijaya_parent";

    private static final String KEY_IS_LOGGEDIN = "VPU_isLoggedIn";
    private static String TAG = SessionManager.class.getSimpleName();

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
    /**
     * Clearing removes every key in this preferences file, not just the login flag;
     * setLogin(false) then writes an explicit false through the instance editor.
     */
    public void logout() {

        SharedPreferences preferences = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        editor.commit();
        setLogin(false);
    }
}
