/*
 * Robolectric tests cover the start-up path from the splash screen to the home screen. A lifecycle
 * callback registered before each test records every activity class once in creation order, so
 * tests can assert the exact sequence of screens. Helpers edit the backend JSON before launch to
 * add purchases or a newer app version, and updateDialog checks the update alert. The cases cover
 * guest and signed-in paths, skipped agreements, an unknown token, forced and optional updates, a
 * failed update check, the splash progress wheel and a failed ws_main.
 */
package com.sysabex.akademi;

import static backend.AppDriver.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sysabex.dssgate.DGLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import backend.AppDriver;

/** The start-up job: splash, update check, sign-in, agreements, ws_main, home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screens the app opened, in order, each once. */
    private final List<Class<?>> opened = new ArrayList<>();

    @Before
    public void recordScreens() {
        // JUnit builds a new test instance for each test, so opened starts empty every time this
        // callback is added.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only the first creation of a class is kept, so a screen built again later keeps its
            // first place in the order.
            public void onActivityCreated(Activity a, Bundle b) { if (!opened.contains(a.getClass())) opened.add(a.getClass()); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /** The backend answers every paid course as not bought: a test that needs a purchase sets it here. */
    static void bought(JsonObject data, String user, long pageId) {
        // Adds the page id to the purchased array of each user whose name matches; an unknown name
        // changes nothing.
        for (JsonElement u : data.getAsJsonArray("users"))
            if (user.equals(u.getAsJsonObject().get("name").getAsString())) u.getAsJsonObject().getAsJsonArray("purchased").add(pageId);
    }

    static void newVersion(JsonObject data, boolean forced) {
        // Sets the version the backend offers; forced true is expected to give a dialog that
        // cannot be cancelled or put off.
        data.getAsJsonObject("forceUpdate").addProperty("appVersion", "1.0.1");
        data.getAsJsonObject("forceUpdate").addProperty("forceUpdate", forced);
    }

    static AlertDialog updateDialog() {
        // Waits up to 10 s for any alert dialog, then requires it to be showing and to carry the
        // update title and message.
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Uygulama güncellemesi", shadowOf(d).getTitle().toString());
        assertEquals("Uygulamanın yeni sürümü yayında.", shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void guestGoesThroughAgreementsToHome() {
        AppDriver driver = new AppDriver(null);
        home(driver);

        assertEquals(List.of(SplashActivity.class, DGLoginActivity.class, SozlesmeTeiActivity.class,
                SozlesmeEtkActivity.class, MainActivity.class), opened);
        assertNull(App.getUser_2());
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Kategoriler", "Popüler eğitimler", "Etkili İletişimin Temelleri")));
        assertFalse(texts.contains("Satın alınan eğitimler"));
    }

    @Test
    public void signedInUserGoesThroughAgreementsToHisHome() {
        AppDriver driver = new AppDriver("ayse");
        // The purchase is seeded before launch, so the home screen's bought-courses section
        // appears for this user.
        driver.launch(null, data -> bought(data, "ayse", 110));
        driver.runUntil(MainActivity.class, 60000);

        assertEquals(List.of(SplashActivity.class, DGLoginActivity.class, SozlesmeTeiActivity.class,
                SozlesmeEtkActivity.class, MainActivity.class), opened);
        assertEquals("Ayşe Demir", App.getUser_2().getFullName());
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Satın alınan eğitimler", "İleri Excel Teknikleri", "Popüler eğitimler")));
    }

    @Test
    public void grantedPermissionsSkipTheAgreementScreens() {
        AppDriver driver = new AppDriver("ali");
        home(driver);

        // With permissions already granted, both agreement screens are left out of the path.
        assertEquals(List.of(SplashActivity.class, DGLoginActivity.class, MainActivity.class), opened);
        assertEquals("Ali Yılmaz", App.getUser_2().getFullName());
    }

    @Test
    public void unknownTokenGoesOnAsGuest() {
        AppDriver driver = new AppDriver("bilinmeyen");
        home(driver);

        // A token the server does not know leaves no signed-in user, and start-up goes on down the
        // guest path with agreements.
        assertNull(App.getUser_2());
        assertTrue(opened.contains(SozlesmeTeiActivity.class));
        assertFalse(driver.visibleTexts().contains("Satın alınan eğitimler"));
    }

    @Test
    public void forcedUpdateBlocksWithItsDialog() {
        AppDriver driver = new AppDriver("ali");
        driver.launch(null, data -> newVersion(data, true));
        AlertDialog dialog = updateDialog();

        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        AppDriver.waitFor(() -> false, 500);
        // peekNextStartedActivity does not consume the intent, and null shows that sign-in did not
        // start while the dialog blocks.
        assertNull("sign-in must not start", shadowOf(app).peekNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 100);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.learning.example/app", store.getDataString());
        // The update button opens the store link with ACTION_VIEW and finishes the blocking
        // screen.
        assertTrue(driver.current.isFinishing());
    }

    @Test
    public void optionalUpdateOffersLater() {
        AppDriver driver = new AppDriver("ali");
        driver.launch(null, data -> newVersion(data, false));
        AlertDialog dialog = updateDialog();
        assertEquals("Şimdi güncelle", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Choosing later goes on through sign-in to the home screen as the signed-in user.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.runUntil(MainActivity.class, 60000);
        assertEquals("Ali Yılmaz", App.getUser_2().getFullName());
    }

    @Test
    public void failedUpdateCheckGoesOnToSignIn() {
        AppDriver driver = new AppDriver(null);
        home(driver);
        // Stopping the server after reaching home makes the next splash screen's update check
        // fail, yet it must still go on to DGLoginActivity.
        AppDriver.server().stop();
        driver.current = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.next() != null, 10000));
        assertEquals(DGLoginActivity.class.getName(), AppDriver.next().getComponent().getClassName());
    }

    /** The threads turning a splash screen's progress wheel. */
    static Set<Thread> wheels() {
        // A thread counts as a wheel when any frame of its stack belongs to a class nested in
        // SplashActivity, that is, one named SplashActivity$ followed by more.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
                .anyMatch(f -> f.getClassName().startsWith(SplashActivity.class.getName() + "$"))).map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @Test
    public void splashWheelStopsWhilePausedAndTurnsAgainOnResume() throws InterruptedException {
        // Wheel threads left from earlier launches are captured first, so only threads started by
        // this splash count.
        Set<Thread> others = wheels();
        Activity splash = new AppDriver(null).launch(null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        Thread.sleep(300);
        // After a pause and 300 ms, no thread beyond the earlier ones may still run splash code.
        assertTrue(others.containsAll(wheels()));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(splash);
        // On resume a new wheel thread must appear within 2 s.
        assertTrue(AppDriver.waitFor(() -> !others.containsAll(wheels()), 2000));
    }

    @Test
    public void failedMainShowsItsError() {
        AppDriver driver = new AppDriver("ali");
        // Without its banner data the server fails to build ws_main and answers HTTP 500.
        driver.launch(null, data -> data.remove("banners"));

        // The loading dialog shows first, while ws_main is in flight; the error dialog carries a text.
        assertTrue(AppDriver.waitFor(() -> !driver.step() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_content) != null, 20000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Ana sayfa bilgileri yüklenemedi.", ((TextView) error.findViewById(R.id.text_content)).getText().toString());
        // A failed ws_main keeps the home screen from opening and leaves no user stored.
        assertFalse(opened.contains(MainActivity.class));
        assertNull(App.getUser_2());
    }
}
