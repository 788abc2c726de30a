package com.lordeza.lilasbebe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.bebe.PhotoBebeFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.lilasbebe.MainActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.AppController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the replacement server: a fresh server state and
 * user session before each test, and a way to wait for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String EMAIL = "marie@example.com";
    static final String PSW = "secret1";

    @Before
    public void freshState() throws Exception {
        startProviders();
        StubServer.start();
        StubServer.reset();
        // the app keeps these in statics, which outlive one test in Robolectric's class loader
        User.user = null;
        PhotoBebeFragment.isFinished = false;
    }

    /**
     * Creates the manifest's content providers (Firebase's init provider) as Android does when the
     * app's process starts; Robolectric leaves them to the first query.
     */
    static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** Starts the launcher activity as Android does and waits for the splash to pass. */
    static Intent launch(Intent extras) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lordeza.lilasbebe");
        if (extras != null) intent.putExtras(extras);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there), 10 s at most. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Stops the app's request queue, so requests queued from now on stay pending; returns them. */
    static List<Request<?>> holdRequests() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.stop();
        List<Request<?>> held = new ArrayList<>();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) held.add(request);
        });
        return held;
    }

    /**
     * The server fails the held requests: each error goes out as the queue delivers one. The queue
     * then runs again, without them.
     */
    static void failRequests(List<Request<?>> held) {
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        for (Request<?> request : held) delivery.postError(request, new VolleyError());
        shadowOf(Looper.getMainLooper()).idle();
        for (Request<?> request : held) request.cancel();
        AppController.getInstance().getRequestQueue().start();
    }

    /** Taps bottom tab index (0 babies, 1 notifications, 2 advice, 3 agenda, 4 menu), as a user does. */
    static void tab(Activity home, int index) {
        ((TabLayout) home.findViewById(R.id.bottom_tab_layout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static BDD bdd() {
        return new BDD(RuntimeEnvironment.getApplication());
    }

    /**
     * A girl of user 1 born on born (yyyy-MM-dd), stored with a link to every vaccine of the
     * catalogue, as the baby wizard's last step stores her; the returned baby carries her id.
     */
    static Bebe storeBaby(String name, String born) {
        Bebe bebe = new Bebe();
        bebe.setNom(name);
        bebe.setGenre(0);
        bebe.setDateNaissance(born);
        bebe.setTaille(50f);
        bebe.setPoids(3.2f);
        bebe.setIdUser("1");
        bebe.setIdBebe((int) bdd().insertBebe(bebe));
        bdd().insertAllVaccinBebe(bebe.getIdBebe());
        return bebe;
    }

    /** POSTs a form to the replacement server, as the app's StringRequests do. */
    static int post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8.name()));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/mobile/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /** Registers the parent on the server (user code 1) and signs them in on the device, as a login does. */
    static void signIn() throws Exception {
        post("inscription", "email", EMAIL, "password", PSW, "password_confirm", PSW, "nom", "Marie Martin",
                "dateNaissance", "1990-05-12", "telephone", "0601020304", "codeRegion", "1",
                "regId", "", "typePhone", "1", "idFacebook", "");
        User user = new User(RuntimeEnvironment.getApplication());
        user.setCodeUser("1");
        user.setEmail(EMAIL);
        user.setNom("Marie Martin");
        user.setPrenom("");
        user.setTel("0601020304");
        user.setDateNais("12/05/1990"); // as a login stores it
        user.setRegion("1");
        user.setIdFacebook("");
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account(EMAIL, "com.lordeza.lilasbebe"), PSW, user.getBundleUser());
    }

    /** A logged-in HomeActivity, as the login opens it. */
    static HomeActivity home() throws Exception {
        signIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }
}
