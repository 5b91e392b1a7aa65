/*
 * Stand-in for the TastyToast library (com.sdsmdg.tastytoast), which no registry serves:
 * only the members that the app calls. It shows the message as a plain Android Toast.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int INFO = 1;
    public static final int ERROR = 2;

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
