package com.sysabex.akademi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.AppDriver;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sysabex.akademi.swipe.SwipeView;
import com.sysabex.akademi.util.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The home screen (MainActivity): banners, tiles, rows, pull to refresh, toolbar photo, search, microphone. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Starts the app from its launcher and follows it to the home screen (driver.login null: guest). */
    static MainActivity home(AppDriver driver) {
        // PrefsUtil keeps the first test's preferences in a static; each test starts from a fresh install
        // (whose first start App stamps as the last update check).
        ReflectionHelpers.setStaticField(PrefsUtil.class, "sPrefs", null);
        PrefsUtil.setLastUpdate(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        driver.launch(null);
        return driver.runUntil(MainActivity.class, 60000);
    }

    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++)
            if (views.get(i) instanceof ViewGroup)
                for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) views.add(((ViewGroup) views.get(i)).getChildAt(c));
        return views;
    }

    /** The shown view under root whose text (or, for an image, description) is this. */
    static View find(View root, String text) {
        for (View v : all(root))
            if (v.isShown() && (v instanceof TextView ? text.contentEquals(((TextView) v).getText())
                    : v.getContentDescription() != null && text.contentEquals(v.getContentDescription()))) return v;
        return null;
    }

    /** Clicks what a person would touch to hit this text: the view holding it, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text + " not shown", v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Waits for the screen the app starts next (after its background call) and opens it. */
    static Activity open(AppDriver driver, Class<? extends Activity> screen) {
        assertTrue("nothing started; on " + driver.describe(), AppDriver.waitFor(() -> next() != null, 10000));
        assertEquals(screen.getName(), next().getComponent().getClassName());
        driver.step();
        AppDriver.waitFor(() -> false, 300);
        return driver.current;
    }

    /** Waits until the current screen shows the text (its list may still be loading). */
    static void expect(AppDriver driver, String text) {
        assertTrue(text + " not on " + driver.describe(), AppDriver.waitFor(() -> driver.visibleTexts().contains(text), 5000));
    }

    /** Lets the last screen's calls finish here, not in the next test. */
    @After
    public void settle() {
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
        banners.getChildAt(2).performClick();
        assertEquals("https://www.learning.example/kampanya", next().getStringExtra("WEBVIEW_URL"));
        open(driver, WebviewActivity.class);
    }

    @Test
    public void guestTilesAndRowsOpenTheirLists() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        assertEquals(View.GONE, main.findViewById(R.id.frame_size_atanan_egitimler).getVisibility());
        assertFalse(main.findViewById(R.id.pulltorefresh_main).isEnabled());

        tap(main, "Yönetim");
        open(driver, CategoryListActivity.class);
        expect(driver, "Liderlik Üzerine Notlar");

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

        View before = appointed.getChildAt(0);
        pull(main.findViewById(R.id.pulltorefresh_main));
        assertTrue(AppDriver.waitFor(() -> appointed.getChildAt(0) != before, 5000));
        assertNotNull(find(appointed, "Eğitim Değerlendirme Anketi"));
    }

    @Test
    public void userWithoutPhotoSeesPurchasedRowAndOpensAllThreeAssignedItems() {
        AppDriver driver = new AppDriver("can");
        MainActivity main = home(driver);
        assertTrue(main.findViewById(R.id.image_toolbar_profile_nophoto).isShown());
        assertNotNull(find(main.findViewById(R.id.frame_satin_alinan_egitimler), "İleri Excel Teknikleri"));
        tap(main.findViewById(R.id.frame_size_atanan_egitimler), "Tümünü gör");
        assertTrue(next().getBooleanExtra("SHOW_APPOINTED", false));
        open(driver, EgitimListActivity.class);
        expect(driver, "Veri Görselleştirme Sunumu");
        expect(driver, "Toplantı Verimliliği");
    }

    /** A finger drags the page down from its top and lets go. */
    static void pull(View layout) {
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
        assertTrue(AppDriver.waitFor(() -> !showcase.isShowing(), 2000));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The person allows the microphone in the system's prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(SpeechRecognitionActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The same version's next home screen shows no showcase.
        tap(main, "Menü");
        AppDriver.waitFor(() -> false, 300);
        tap(main, "ANA SAYFA");
        assertNull(showcase(open(driver, MainActivity.class)));
    }

    static ShowcaseView showcase(Activity screen) {
        for (View v : all(screen.getWindow().getDecorView()))
            if (v instanceof ShowcaseView) return (ShowcaseView) v;
        return null;
    }
}
