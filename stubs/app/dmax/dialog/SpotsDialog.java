/*
 * Stand-in for the SpotsDialog library (dmax.dialog): the served versions lack the Builder
 * that the app calls. Only those members; build() gives a plain AlertDialog in the given
 * style that says it is loading.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private int themeId;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int themeId) {
            this.themeId = themeId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context, themeId)
                    .setMessage("Loading...")
                    .setCancelable(cancelable)
                    .create();
        }
    }
}
