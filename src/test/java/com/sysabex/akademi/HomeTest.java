/*
 * Checks the home screen through Robolectric. Each test builds an AppDriver for a user or a guest,
 * and reaches MainActivity with home() or with launch() and runUntil(). It then taps banners,
 * tiles, rows, the search box and the microphone, and checks which screen opens through next() and
 * open(). Some tests change the backend before launch through the data callback, or after launch
 * through objects kept from that callback or reached by reflection. They then check that a pull to
 * refresh or a tap picks the change up.
 */
package com.sysabex.akademi;

import static backend.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.Set;

import backend.AppDriver;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysabex.akademi.swipe.SwipeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home screen (MainActivity): banners, tiles, rows, pull to refresh, toolbar photo, search, microphone. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Lets the last screen's calls finish here, not in the next test. */
    @After
    public void settle() {
        // A condition that never holds makes the wait run its full second, letting pending work
        // finish here.
        AppDriver.waitFor(() -> false, 1000);
    }

    @Test
    public void bannersBuildWhenTheAdFailsAndEachOpensItsContent() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        // The page manager names an ad tag; the ad stand-in fails, and the four banners are the slider's pages.
        LinearLayout banners = ((SwipeView) main.findViewById(R.id.swipeview_banner)).getChildContainer();
        assertEquals(4, banners.getChildCount());

        banners.getChildAt(0).performClick();
        open(driver, EgitimDetayActivity.class);
        expect(driver, "Etkili İletişimin Temelleri");
        banners.getChildAt(1).performClick();
        open(driver, ProgramDetayActivity.class);
        expect(driver, "Java Geliştirici Programı");
        // The third banner's intent carries the page address under WEBVIEW_URL and opens the web
        // view screen.
        banners.getChildAt(2).performClick();
        assertEquals("https://www.learning.example/kampanya", next().getStringExtra("WEBVIEW_URL"));
        open(driver, WebviewActivity.class);
    }

    @Test
    public void guestTilesAndRowsOpenTheirLists() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        // For a guest the assigned row is hidden and pull to refresh is disabled.
        assertEquals(View.GONE, main.findViewById(R.id.frame_size_atanan_egitimler).getVisibility());
        assertFalse(main.findViewById(R.id.pulltorefresh_main).isEnabled());

        tap(main, "Yönetim");
        open(driver, CategoryListActivity.class);
        expect(driver, "Liderlik Üzerine Notlar");

        // Both Tümünü gör taps open the same sorted list screen; what tells them apart is which
        // course comes first.
        tap(main.findViewById(R.id.frame_populer_egitimler), "Tümünü gör");
        open(driver, SortfieldListActivity.class);
        expect(driver, "Etkili İletişimin Temelleri");
        assertEquals("Etkili İletişimin Temelleri", driver.visibleTexts().get(4)); // first under the title, Filtrele and Sırala
        tap(main.findViewById(R.id.frame_yeni_egitimler), "Tümünü gör");
        open(driver, SortfieldListActivity.class);
        expect(driver, "Python ile Veri Analizi");
        assertEquals("Python ile Veri Analizi", driver.visibleTexts().get(4)); // first under the title, Filtrele and Sırala
    }

    @Test
    public void signedInUserSeesPhotoAndOwnRowsAndPullsToRefreshThem() {
        AppDriver driver = new AppDriver("ali");
        MainActivity main = home(driver);
        assertTrue(main.findViewById(R.id.image_toolbar_profile_photo).isShown());
        assertFalse(main.findViewById(R.id.image_toolbar_profile_nophoto).isShown());
        ViewGroup appointed = main.findViewById(R.id.frame_size_atanan_egitimler);
        assertNotNull(find(appointed, "Java Geliştirici Programı"));
        // Two assigned items fit on one page: no "Tümünü gör".
        assertNull(find(appointed, "Tümünü gör"));
        assertNotNull(find(main.findViewById(R.id.frame_size_ozel_egitimler), "Takım Yönetimi"));
        // Before the change, course 110 is missing from the purchased row.
        assertNull(find(main.findViewById(R.id.frame_satin_alinan_egitimler), "İleri Excel Teknikleri"));

        // Between the load and the pull the backend sells ali a course: the pull shows it in the purchased row.
        Map<String, Object> accounts = ReflectionHelpers.getField(ReflectionHelpers.getField(AppDriver.server(), "store"), "accounts");
        ReflectionHelpers.<Set<Long>>getField(accounts.get("ali"), "purchased").add(110L);
        // The assigned row's first child is kept, so the wait can tell when the pull has rebuilt
        // the row with new views.
        View before = appointed.getChildAt(0);
        pull(main.findViewById(R.id.pulltorefresh_main));
        assertTrue(AppDriver.waitFor(() -> appointed.getChildAt(0) != before, 5000));
        // After the refresh the assigned row also holds the survey, and the purchased row holds
        // course 110.
        assertNotNull(find(appointed, "Eğitim Değerlendirme Anketi"));
        assertNotNull(find(main.findViewById(R.id.frame_satin_alinan_egitimler), "İleri Excel Teknikleri"));
    }

    @Test
    public void userWithoutPhotoSeesPurchasedRowAndOpensAllThreeAssignedItems() {
        AppDriver driver = new AppDriver("can");
        // The purchase is made in the backend data before launch, so the first load already shows
        // it.
        driver.launch(null, data -> StartupTest.bought(data, "can", 110));
        MainActivity main = driver.runUntil(MainActivity.class, 60000);
        assertTrue(main.findViewById(R.id.image_toolbar_profile_nophoto).isShown());
        assertNotNull(find(main.findViewById(R.id.frame_satin_alinan_egitimler), "İleri Excel Teknikleri"));
        tap(main.findViewById(R.id.frame_size_atanan_egitimler), "Tümünü gör");
        // The assigned row's Tümünü gör asks the list for assigned items through SHOW_APPOINTED.
        assertTrue(next().getBooleanExtra("SHOW_APPOINTED", false));
        open(driver, EgitimListActivity.class);
        expect(driver, "Veri Görselleştirme Sunumu");
        expect(driver, "Toplantı Verimliliği");
    }

    @Test
    public void aFutureClassroomCardShowsItsStartAndACourseTheServerNoLongerGivesShowsAnError() {
        AppDriver driver = new AppDriver(null);
        // A one-element array lets the launch callback hand the page 112 object out of the lambda,
        // so the test can change the same object later.
        JsonObject[] classroom = new JsonObject[1];
        driver.launch(null, data -> {
            for (JsonElement p : data.getAsJsonArray("pages"))
                if (p.getAsJsonObject().get("id").getAsLong() == 112) classroom[0] = p.getAsJsonObject();
            // With postDated set, the card shows its start time in place of its duration.
            classroom[0].addProperty("postDated", true);
        });
        MainActivity main = driver.runUntil(MainActivity.class, 60000);
        View row = main.findViewById(R.id.frame_yeni_egitimler);
        assertNotNull(find(row, "15.06.2030 10:00"));
        assertNull(find(row, "360 dk"));

        // The server now answers that there is no such course.
        classroom[0].addProperty("contentType", "PROGRAM");
        // The kept page object was changed after launch, so the backend now serves it differently.
        // The tap must show a load error and start no screen.
        tap(row, "Sınıf Eğitimi: Sunum Becerileri");
        assertTrue(AppDriver.waitFor(() -> ProgramTest.dialog().contains("Eğitim bilgileri yüklenemedi."), 5000));
        assertNull(next());
    }

    /** A finger drags the page down from its top and lets go. */
    static void pull(View layout) {
        // All events share one timestamp. The finger goes down at y 10, moves to 60, 230 and 400,
        // since the next 170 step passes 400, and lifts at 400, a drag of 390 pixels.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 400; y += 170) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void searchBoxAndMicrophoneWithItsShowcaseOncePerVersion() {
        AppDriver driver = new AppDriver("ali");
        MainActivity main = home(driver);
        EditText search = main.findViewById(R.id.main_search);
        // A one-letter query starts no screen, while "java" starts the result list with the query
        // under the extra key "null".
        search.setText("j");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(next());
        search.setText("java");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("java", next().getStringExtra("null"));
        open(driver, AramaSonucuListActivity.class);
        expect(driver, "Java'ya Giriş Kitapçığı");

        ShowcaseView showcase = showcase(main);
        assertTrue(showcase != null && showcase.isShowing());
        main.findViewById(R.id.microphone).performClick();
        // Tapping the microphone dismisses the showcase and first asks for RECORD_AUDIO.
        assertTrue(AppDriver.waitFor(() -> !showcase.isShowing(), 2000));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The person allows the microphone in the system's prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is given to the application, then delivered to the screen with the request
        // code it asked with, after which speech recognition starts.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(SpeechRecognitionActivity.class.getName(), next().getComponent().getClassName());
        // Clears the queue, so the home screen opened from the menu is the next intent read.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The same version's next home screen shows no showcase.
        menu(main, "ANA SAYFA");
        // The showcase has already been seen for this version, so the new home screen must have
        // none.
        assertNull(showcase(open(driver, MainActivity.class)));
    }

    static ShowcaseView showcase(Activity screen) {
        // Returns the first ShowcaseView found among all views of the window, or null when none is
        // attached.
        for (View v : all(screen.getWindow().getDecorView()))
            if (v instanceof ShowcaseView) return (ShowcaseView) v;
        return null;
    }
}
