package com.raldelin.vijaya_parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** What the screens' tests and the Launcher share: the school server's stand-in and a signed-in student. */
final class School {

    /** A student of stubs/server/school.csv. */
    static final String USER_NAME = "arun", STANDARD = "10", SECTION = "A", REGISTER_NO = "1001";

    private static boolean started;

    static synchronized void startServer() throws Exception {
        if (!started) {
            SchoolServer.start("stubs/server/school.csv");
            started = true;
        }
    }

    /** Runs the steps while the server can't be reached: the app's proxy port is one that nothing listens on. */
    static <T> T unreachable(Callable<T> steps) throws Exception {
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        return throughProxyPort(closedPort, steps);
    }

    /** Runs the steps with the app's requests sent to the given local port instead of the server's. */
    static <T> T throughProxyPort(int port, Callable<T> steps) throws Exception {
        String serverPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", String.valueOf(port));
        try {
            return steps.call();
        } finally {
            System.setProperty("https.proxyPort", serverPort);
        }
    }

    /** Stores the student's details as the app's sign-in does. */
    static void signIn(String userName, String standard, String section, String registerNo) {
        new SharedPrefManager(RuntimeEnvironment.getApplication());
        SharedPrefManager.user_login_detail(userName, standard, section, "", "", "", "", userName, "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", registerNo);
    }

    /** Runs the main looper until the screen has the server's answer: its loading dialog gone, or no_found shown. */
    static void awaitAnswer(Activity screen) throws InterruptedException {
        View noFound = screen.findViewById(R.id.no_found);
        long end = System.currentTimeMillis() + 20_000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && noFound.getVisibility() != View.VISIBLE
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The texts of a table row's cells, joined by the separator. */
    static String rowText(ViewGroup row, String separator) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.append(i == 0 ? "" : separator).append(((TextView) row.getChildAt(i)).getText());
        }
        return texts.toString();
    }
}
