package backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysabex.akademi.App;
import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.SozlesmeEtkActivity;
import com.sysabex.akademi.SozlesmeTeiActivity;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.dssgate.DGLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app under Robolectric (the app's host here) as a person would: it runs the main looper
 * while the app's background calls to the stand-in backend finish, opens each screen the app starts,
 * answers the sign-in stand-in and accepts the agreement screens. Used by the start command
 * ({@link AppRunner}) and by the tests, whose shared steps (tap a text, open the started screen...) are
 * the static methods below.
 */
public final class AppDriver {
    private static StubServer server;

    /** The user name typed into the sign-in stand-in; null quits sign-in as a guest. */
    public String login;
    public Activity current;

    public AppDriver(String login) {
        this.login = login;
    }

    /** Starts a fresh stand-in backend (its data as shipped) and points the app's base-URL setting at it. */
    public static String pointAppAtBackend() {
        return pointAppAtBackend(data -> { });
    }

    /** As {@link #pointAppAtBackend()}, the backend's data first changed by the given step. */
    private static String pointAppAtBackend(Consumer<JsonObject> data) {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0, data);
        String url = "http://127.0.0.1:" + server.port();
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil.setBaseUrl(app, url);
        NetworkManager.BASE_URL = url;
        App.setUser(null);
        return url;
    }

    /** The stand-in backend the app talks to now. */
    public static StubServer server() {
        return server;
    }

    /** Runs the main looper, letting time pass, until the condition holds; false on time-out. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Launches the app as its launcher intent does, or with the given intent. */
    public Activity launch(Intent intent) {
        return launch(intent, data -> { });
    }

    /**
     * Launches the app as a fresh install, its fresh backend's data first changed by the given step. PrefsUtil
     * keeps the preferences it first met in a static: they are dropped, and the last update check is stamped
     * as App does on its first start.
     */
    public Activity launch(Intent intent, Consumer<JsonObject> data) {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PrefsUtil.class, "sPrefs", null);
        if (PrefsUtil.getLastUpdate(app) == 0) {
            PrefsUtil.setLastUpdate(app, System.currentTimeMillis());
        }
        pointAppAtBackend(data);
        Intent launch = intent != null ? intent : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(RuntimeEnvironment.getApplication(), "com.sysabex.akademi.SplashActivity");
        current = Robolectric.buildActivity(com.sysabex.akademi.SplashActivity.class, launch).setup().get();
        return current;
    }

    /**
     * Follows the app from screen to screen until a screen of the given class is shown and no call is
     * left in flight for a moment, answering sign-in and agreements on the way.
     */
    public <T extends Activity> T runUntil(Class<T> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> false, 200);
            if (!step() && screen.isInstance(current) && !current.isFinishing()) {
                return screen.cast(current);
            }
        }
        throw new AssertionError("did not reach " + screen.getSimpleName() + "; on " + describe());
    }

    /** Opens the next screen the app started, if any; true when something happened. */
    public boolean step() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return acceptAgreements();
        }
        String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
        if (name.equals(DGLoginActivity.class.getName())) {
            answerSignIn(next);
            return true;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            current = Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no screen for " + next);
        }
        return true;
    }

    private void answerSignIn(Intent started) {
        Activity requester = current;
        DGLoginActivity screen = Robolectric.buildActivity(DGLoginActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        List<Button> buttons = new ArrayList<>();
        EditText name = null;
        for (View v : all(root)) {
            if (v instanceof EditText) name = (EditText) v;
            else if (v instanceof Button) buttons.add((Button) v);
        }
        if (login != null && name != null) {
            name.setText(login);
            buttons.get(0).performClick();
        } else {
            buttons.get(buttons.size() - 1).performClick();
        }
        shadowOf(requester).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A first run shows the agreement screens: the person ticks the boxes and goes on. */
    private boolean acceptAgreements() {
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (loading != null && loading.isShowing()) {
            return false; // a call is in flight: its loading dialog covers the screen
        }
        if (current instanceof SozlesmeTeiActivity && !current.isFinishing()) {
            check(R.id.checkboxSozlesmeAccept);
            return click(R.id.buttonDevam);
        }
        if (current instanceof SozlesmeEtkActivity && !current.isFinishing()) {
            check(R.id.checkSozlesmeTei);
            return click(R.id.buttonTamam);
        }
        return false;
    }

    private void check(int id) {
        View v = current.findViewById(id);
        if (v instanceof CompoundButton && v.isShown() && !((CompoundButton) v).isChecked()) {
            ((CompoundButton) v).setChecked(true);
        }
    }

    private boolean click(int id) {
        View v = current.findViewById(id);
        if (v != null && v.isShown() && v.isEnabled()) {
            v.performClick();
            return true;
        }
        return false;
    }

    /** The texts a person sees on the current screen, top to bottom. */
    public List<String> visibleTexts() {
        return texts(current.getWindow().getDecorView());
    }

    public String describe() {
        return current == null ? "nothing" : current.getClass().getSimpleName() + " " + visibleTexts();
    }

    // ---- steps the tests share ----

    /** Starts the app from its launcher and follows it to the home screen (login null: guest). */
    public static MainActivity home(AppDriver driver) {
        driver.launch(null);
        return driver.runUntil(MainActivity.class, 60000);
    }

    /** The screen the app starts next, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Waits for the screen the app starts next (after its background call), opens it and lets it run a moment. */
    public static Activity open(AppDriver driver, Class<? extends Activity> screen) {
        return open(driver, screen, () -> false, 300);
    }

    /** As {@link #open(AppDriver, Class)}, then waits up to millis until the screen is settled. */
    public static Activity open(AppDriver driver, Class<? extends Activity> screen, BooleanSupplier settled, long millis) {
        if (!waitFor(() -> next() != null, 10000)) throw new AssertionError("no " + screen.getSimpleName() + " from " + driver.describe());
        assertEquals(screen.getName(), next().getComponent().getClassName());
        driver.step();
        waitFor(settled, millis);
        return driver.current;
    }

    /** Waits until the current screen shows the text (its list may still be loading). */
    public static void expect(AppDriver driver, String text) {
        if (!waitFor(() -> driver.visibleTexts().contains(text), 5000)) throw new AssertionError(text + " not on " + driver.describe());
    }

    /** Opens the screen's left menu and taps the item with this title. */
    public static void menu(Activity screen, String item) {
        tap(screen, "Menü");
        waitFor(() -> false, 300);
        tap(screen, item);
    }

    /**
     * The view under root that shows this text (or is described so) as a person picks it: of the shown ones the
     * first that takes clicks itself, else the first; when none is shown, null, or with hidden the first one.
     */
    public static View find(View root, String text, boolean hidden) {
        View v = null;
        for (View c : all(root))
            if ((c instanceof TextView && text.contentEquals(((TextView) c).getText()) || text.contentEquals(c.getContentDescription() + ""))
                    && (v == null || c.isShown() && (!v.isShown() || c.hasOnClickListeners() && !v.hasOnClickListeners()))) v = c;
        return v == null || hidden || v.isShown() ? v : null;
    }

    public static View find(View root, String text) {
        return find(root, text, false);
    }

    /** Taps what a person touches for this text: the view showing it, or its nearest parent that takes the click, or its list row. */
    public static void tap(View root, String text, boolean hidden) {
        View v = find(root, text, hidden);
        if (v == null) throw new AssertionError(text + " not shown in " + texts(root));
        for (; !v.hasOnClickListeners(); v = (View) v.getParent())
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
        v.performClick();
    }

    public static void tap(View root, String text) {
        tap(root, text, false);
    }

    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** The texts under root, top to bottom: those a person sees, or with hidden all. */
    public static List<String> texts(View root, boolean hidden) {
        List<String> texts = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && (hidden || v.isShown())) {
                String t = ((TextView) v).getText().toString().trim();
                if (!t.isEmpty()) texts.add(t);
            }
        }
        return texts;
    }

    public static List<String> texts(View root) {
        return texts(root, false);
    }

    /** Lets seconds of playback pass: the clock moves a second at a time and the progress checker runs each tick. */
    public static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Looper l : ShadowLooper.getAllLoopers())
                if (l.getThread().isAlive() && "HandlerThread".equals(l.getThread().getName())) shadowOf(l).idle();
        }
    }

    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int c = 0; c < g.getChildCount(); c++) views.add(g.getChildAt(c));
            }
        }
        return views;
    }
}
