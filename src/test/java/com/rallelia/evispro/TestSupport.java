package com.rallelia.evispro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Test plumbing shared by the tests: demo mode or the server stand-in on a free port of
 * 127.0.0.1 (the settings a user would type point the app at it), and waiting for the app's
 * background work (AsyncTask threads, Volley) to reach the main looper.
 */
final class TestSupport {
    static StubServer server;

    private TestSupport() {}

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Demo mode: no server set, as on a first start. */
    static void useDemo() {
        resetState();
        MainActivity.evisDemo = true;
    }

    /** Starts the stand-in with its seed and points the settings at it. */
    static StubServer useServer() throws Exception {
        resetState();
        server = StubServer.start(0, "stubs/data.tsv");
        Funkce f = new Funkce();
        f.setStringPreference(app(), "primServer", "127.0.0.1");
        f.setStringPreference(app(), "primServerPort", Integer.toString(server.port()));
        f.setStringPreference(app(), "groupID", "1");
        f.setStringPreference(app(), "userName", "technik");
        f.setStringPreference(app(), "userPassword", "heslo");
        MainActivity.evisDemo = false;
        return server;
    }

    /**
     * A server that takes connections, notes each request line and never answers, so the app's
     * loads and saves keep waiting until it is closed.
     */
    static final class SilentServer implements AutoCloseable {
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        private final List<Socket> held = new ArrayList<>();
        private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        private boolean closed;

        private SilentServer() throws IOException {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket a = socket.accept();
                        // a connection accepted while close() runs (a client's retry) is closed too
                        synchronized (this) {
                            if (closed) {
                                a.close();
                                return;
                            }
                            held.add(a);
                        }
                        requests.add(new BufferedReader(new InputStreamReader(a.getInputStream())).readLine());
                    }
                } catch (IOException gone) {
                }
            }).start();
        }

        @Override
        public synchronized void close() throws IOException {
            closed = true;
            socket.close();
            for (Socket a : held) a.close();
        }
    }

    /** Points the settings at a SilentServer. */
    static SilentServer silentServer() throws Exception {
        useServer();
        SilentServer s = new SilentServer();
        new Funkce().setStringPreference(app(), "primServerPort", Integer.toString(s.socket.getLocalPort()));
        return s;
    }

    static boolean progressShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    static void stopServer() {
        dropQueue();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The process-wide state MainActivity keeps in statics, as at a fresh start. */
    private static void resetState() {
        MainActivity.evisMobile = false;
        MainActivity.evisUserID = 0;
        MainActivity.evisPristupy.clear();
        SharedNahledy.getInstance().clear();
        SharedPodpisy.getInstance().clear();
        dropQueue();
    }

    /** Each test has its own application and main looper: the app's queue goes with its requests. */
    private static void dropQueue() {
        if (HttpPost.rq != null) {
            HttpPost.rq.cancelAll(r -> true);
            HttpPost.rq.stop();
        }
        HttpPost.rq = null;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(app(), cls);
    }

    /** Runs the main looper until no progress dialog shows (background loads done). */
    static void settle() {
        waitUntil(() -> !progressShown());
    }

    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("the app's background work did not finish");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The latest androidx AlertDialog, once one shows. */
    static AlertDialog alert() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static String string(int id) {
        return app().getString(id);
    }

    static int rows(Activity a, int listId) {
        ListView l = a.findViewById(listId);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
