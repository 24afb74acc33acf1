/*
 * Robolectric tests for the ways into the app other than the launcher: the home-screen widget's
 * server buttons, push extras, path and query web links, the update check on resume and the
 * server-switched error log. Each test either drives the app through an AppDriver signed in as ali
 * or sends broadcasts and sets PrefsUtil values directly, then asserts on visible texts,
 * preferences, started intents or the fake backend's logs. The WidgetHost shadow captures the
 * RemoteViews the widget publishes so that widget() can inflate them to read colours and click
 * buttons. restarts() wraps any action that ends in System.exit(0), so the test JVM survives and
 * the relaunch intent can be checked.
 */
package com.sysabex.akademi;

import static backend.AppDriver.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.widget.TestWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import backend.AppDriver;

/** Ways into the app besides the launcher (widget, push, links) and what runs beside start-up (update check, error log). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkingTest.WidgetHost.class)
public class LinkingTest {
    /**
     * The Robolectric application shared by every helper for resources, preferences and the queue
     * of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen: keeps the views the widget last gave for its component. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Static so that widget() can reach it without the shadow instance. It stays null until
         * the widget first publishes, so widget() may only be called after an update.
         */
        static RemoteViews shown;

        /**
         * Replaces the real update: the provider is ignored and only the latest views are kept, so
         * any later update from any provider overwrites them.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            shown = views;
        }
    }

    private View widget() {
        // Applies the views to a new FrameLayout on every call, so each lookup reflects the latest
        // update, and clicks run the click handlers the RemoteViews set.
        return WidgetHost.shown.apply(app, new FrameLayout(app));
    }

    private void assertChosen(int label) {
        // Checks all four labels against the one given. For assertChosen(R.id.textview_preprod),
        // preprod must use widget_selected and prod, stable and test must use widget_unselected.
        for (int id : new int[] {R.id.textview_prod, R.id.textview_preprod, R.id.textview_stable, R.id.textview_test}) {
            int colour = app.getColor(id == label ? R.color.widget_selected : R.color.widget_unselected);
            assertEquals(colour, ((TextView) widget().findViewById(id)).getCurrentTextColor());
        }
    }

    /** Does what restarts the app; its System.exit(0) becomes an exception so this JVM lives on. */
    private void restarts(Runnable action) {
        // The checkPermission override allows every other permission check, so that only exiting
        // is blocked and setting the manager back to null still succeeds.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Puts the status in the message so that the catch below can require exit code 0
                // and not just any exit.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Idles the main looper because the exit may be posted there rather than run inside
            // the action.
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if neither the action nor queued work exits. The AssertionError from
            // fail is not a SecurityException, so it passes through the catch.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Runs even when an assertion fails, so later code runs without the exit-blocking
            // manager.
            System.setSecurityManager(null);
        }
        // After the exit the app must have started SplashActivity in a new task, which is what
        // brings it back up.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void widgetButtonsSwitchTheServerAndRestartTheApp() {
        // Robolectric knows the manifest's receiver but delivers it no broadcast: register it with its manifest filter.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(new Intent(TestWidget.APP_TO_WID),
                PackageManager.GET_RESOLVED_FILTER).get(0);
        // Registers the receiver with the filter taken from the manifest, marked exported so that
        // broadcasts sent through the context reach it.
        app.registerReceiver(new TestWidget(), receiver.filter, Context.RECEIVER_EXPORTED);
        // Stores preprod before the widget is placed, so the first render must show preprod as
        // chosen.
        PrefsUtil.setBaseUrl(app, app.getString(R.string.address_preprod));
        // Placing the widget: the system enables it, then updates it.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // The update names a single widget id, 1.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        shadowOf(Looper.getMainLooper()).idle();
        assertChosen(R.id.textview_preprod);
        // Enabling and updating must not restart the app.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each row pairs a button id with the address it must store. Starting from preprod, the
        // taps go to test, stable, prod and back to preprod, so each tap changes the address and
        // must restart the app.
        int[][] buttons = {{R.id.textview_test, R.string.address_test}, {R.id.textview_stable, R.string.address_stable},
                {R.id.textview_prod, R.string.address_prod}, {R.id.textview_preprod, R.string.address_preprod}};
        for (int[] button : buttons) {
            // Inflates the widget again for each tap, so the click uses the views published after
            // the previous restart.
            restarts(() -> widget().findViewById(button[0]).performClick());
            assertEquals(app.getString(button[1]), PrefsUtil.getBaseUrl(app));
            assertChosen(button[0]);
        }

        // Changes the preference behind the widget's back; the APP_TO_WID broadcast must make the
        // widget reread it, mark stable and restart.
        PrefsUtil.setBaseUrl(app, app.getString(R.string.address_stable));
        restarts(() -> app.sendBroadcast(new Intent(TestWidget.APP_TO_WID)));
        assertChosen(R.id.textview_stable);
        assertEquals(app.getString(R.string.address_stable), PrefsUtil.getBaseUrl(app));
    }

    @Test
    public void pushOpensItsCourseOrProgrammeAfterStartUp() {
        // Posts notification 7 once, before the loop, so the first launch shows whether resuming
        // clears it.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(7, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        // Each row holds the T extra, the ID extra, the screen expected and a text it must show.
        // An E push with id 116 ends on EgitimDetayActivity, a P push with 201 ends on
        // ProgramDetayActivity, and the non-numeric 11b falls back to MainActivity.
        Object[][] pushes = {{"E", "116", EgitimDetayActivity.class, "Python ile Veri Analizi"},
                {"P", "201", ProgramDetayActivity.class, "Java Geliştirici Programı"}, {"E", "11b", MainActivity.class, "Popüler eğitimler"}};
        for (Object[] push : pushes) {
            // A new driver for each push, so every launch starts from scratch.
            AppDriver driver = new AppDriver("ali");
            driver.launch(new Intent().putExtra("T", (String) push[0]).putExtra("ID", (String) push[1]));
            assertEquals("cleared on resume", 0, shadowOf(notifications).size());
            // The array holds Object, so the screen class is cast and narrowed with asSubclass
            // before runUntil takes it.
            driver.runUntil(((Class<?>) push[2]).asSubclass(Activity.class), 60000);
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(push[3]));
        }
    }

    /** Opens each link as ali (no agreement screens) and checks the screen it lands on. */
    private void assertLinks(Object[][] links) {
        // Each row holds a path under the https host, the screen expected and, optionally, a text
        // that screen must show.
        for (Object[] link : links) {
            AppDriver driver = new AppDriver("ali");
            driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.learning.example/" + link[0])));
            driver.runUntil(((Class<?>) link[1]).asSubclass(Activity.class), 60000);
            // The text is checked only when the row has a third entry; the failure message names
            // the link and the texts seen.
            if (link.length > 2) {
                assertTrue(link[0] + " " + driver.visibleTexts(), driver.visibleTexts().contains(link[2]));
            }
        }
    }

    @Test
    public void pathLinksOpenTheirScreens() {
        // For example, teknoloji/veri/egitim-116 must reach the course screen showing the Python
        // course, while an unknown path and kisisel-gelisim with a query must land on home.
        assertLinks(new Object[][] {
                {"one-cikanlar", OneCikanlarActivity.class},
                {"haberler", HaberlerActivity.class},
                {"haberler/sesli-asistan-2", HaberDetayActivity.class, "Sesli asistan ile arama"},
                {"kategoriler/yonetim", CategoryListActivity.class},
                {"kategoriler/teknoloji/veri", CategoryListActivity.class},
                {"teknoloji/veri/egitim-116", EgitimDetayActivity.class, "Python ile Veri Analizi"},
                {"teknoloji/program-201/javaya-giris-103", ProgramDetayActivity.class, "Java Geliştirici Programı"},
                {"kisisel-gelisim?attendeeId=5", MainActivity.class},
                {"bilinmeyen-sayfa", MainActivity.class}});
    }

    @Test
    public void queryLinksOpenTheirScreens() {
        // The intent parameter picks the screen. Non-numeric course or group values, such as
        // course=python or course=java, must fall back to MainActivity.
        assertLinks(new Object[][] {
                {"?intent=one-cikanlar", OneCikanlarActivity.class},
                {"?intent=haberler", HaberlerActivity.class},
                {"?intent=arama&word=excel", AramaSonucuListActivity.class},
                {"?intent=kategoriler&parent=teknoloji&child=yazilim", CategoryListActivity.class},
                {"?intent=sorting&by=popularity", SortfieldListActivity.class},
                {"?intent=egitim&course=116", EgitimDetayActivity.class, "Python ile Veri Analizi"},
                {"?intent=program&group=201&course=103", ProgramDetayActivity.class, "Java Geliştirici Programı"},
                {"?intent=egitim&course=python", MainActivity.class},
                {"?intent=program&group=201&course=java", MainActivity.class},
                {"?intent=appointed", EgitimListActivity.class, "Eğitim Değerlendirme Anketi"},
                {"?intent=purchased", EgitimListActivity.class},
                {"?intent=anasayfa", MainActivity.class}});
    }

    @Test
    public void updateCheckRunsAgainOnResumeAfter24Hours() {
        AppDriver driver = new AppDriver("ali");
        MainActivity main = home(driver);
        // Makes the fake server announce a newer version after the first check at start-up has
        // already run.
        StartupTest.newVersion(AppDriver.server().data(), true);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The predicate is never true, so this only lets background work run for the full wait
        // before checking that no update dialog appeared.
        AppDriver.waitFor(() -> false, 1000);
        assertNull("checked within 24 hours", ShadowAlertDialog.getLatestAlertDialog());

        // Sets the last check to 24 hours and one minute ago (86,400,000 + 60,000 ms before now),
        // so the next resume falls outside the window.
        PrefsUtil.setLastUpdate(app, System.currentTimeMillis() - 24 * 3600 * 1000L - 60000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AlertDialog dialog = StartupTest.updateDialog();
        // Accepting the update must open the store address and finish the home screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 100);
        assertEquals("https://store.learning.example/app", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    /**
     * Keeps only the JSON objects among the backend's logged entries that carry logType, so other
     * logged requests are ignored.
     */
    private static List<JsonObject> errorLogs() {
        return AppDriver.server().logs().stream().filter(e -> e.isJsonObject() && e.getAsJsonObject().has("logType"))
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    @Test
    public void errorLogIsPostedOnlyWhileTheServersSwitchIsOn() {
        AppDriver driver = new AppDriver("ali");
        home(driver);
        // With the server data as shipped, the switch is off and nothing is posted.
        assertEquals("switch off as shipped", List.of(), errorLogs());

        // Relaunches with the server data changed so that forceUpdate carries the monitoring
        // switch as ON.
        driver.launch(null, data -> data.getAsJsonObject("forceUpdate").addProperty("VIDEO_PERFORMANCE_MONITORING_SWITCH", "ON"));
        driver.runUntil(MainActivity.class, 60000);
        // waitFor returns true once the predicate holds within 5000, here once the first log
        // arrives.
        assertTrue(AppDriver.waitFor(() -> !errorLogs().isEmpty(), 5000));
        // The first entry must be the login success record, with fixed channel, client type and
        // app version fields and a non-empty client IP.
        JsonObject log = errorLogs().get(0);
        assertEquals("Login - LoginSDK success", log.get("description").getAsString());
        assertEquals("INFO", log.get("logType").getAsString());
        assertEquals("Login", log.get("logDetailType").getAsString());
        assertEquals("Akademi", log.get("channel").getAsString());
        assertEquals("Android", log.get("clientType").getAsString());
        assertEquals("1.0", log.get("appVersion").getAsString());
        assertTrue(log.get("clientOs").getAsString().startsWith("Android "));
        assertFalse(log.get("clientIp").getAsString().isEmpty());
    }
}
