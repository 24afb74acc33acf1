/*
 * Tests the left menu's entries for a guest and for a user signed in as ali, and the screens they
 * reach: categories, home, assigned and tracked trainings, highlights, news with sharing, help
 * with its tour and FAQ, and signing in and out. Each test starts from home through AppDriver's
 * static helpers, opens the menu at a label, taps texts, and waits for the next activity or reads
 * the latest dialog through ShadowDialog. A test can change the server data at launch, or point
 * the app back at the data as shipped to make a later request miss.
 */
package com.sysabex.akademi;

import static backend.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import backend.AppDriver;

import com.google.gson.JsonObject;

import com.sysabex.akademi.util.AboutDialog;
import com.sysabex.akademi.util.SysabexDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The left menu (MenuActivity, MenuUtil, SlideHolder) and the screens it opens: highlights, news, help, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Lets the last screen's calls finish here, not in the next test. */
    @After
    public void settle() {
        // The predicate is never true, so this always waits the full second.
        AppDriver.waitFor(() -> false, 1000);
    }

    @Test
    public void guestMenuOpensCategoriesAndHomeButNotMyTrainings() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        menu(main, "TÜM KATEGORİLER");
        // A guest's menu must not offer the my-trainings section at all.
        assertNull(find(main.getWindow().getDecorView(), "EĞİTİMLERİM"));
        tap(main.findViewById(R.id.linear_menu), "Teknoloji");
        Activity list = open(driver, CategoryListActivity.class);
        expect(driver, "Git ile Sürüm Kontrolü");

        // The menu on the category list leads back to home.
        menu(list, "ANA SAYFA");
        open(driver, MainActivity.class);
        expect(driver, "Popüler eğitimler");
    }

    @Test
    public void signedInMenuOpensMyTrainings() {
        AppDriver driver = new AppDriver("ali");
        MainActivity main = home(driver);
        menu(main, "EĞİTİMLERİM");
        tap(main, "Size Atanan Eğitimler");
        // Assigned trainings are not opened from the menu: a warning, and no screen.
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning must be a SysabexDialog showing the error_atananlar_girilemez text, and no
        // activity may start.
        assertTrue(warning instanceof SysabexDialog && warning.isShowing());
        assertNotNull(find(warning.getWindow().getDecorView(), main.getString(R.string.error_atananlar_girilemez)));
        assertNull(next());
        warning.dismiss();

        tap(main, "İzleyeceklerim");
        // Tracked trainings start a screen with SHOW_TRACK_LIST set to true, which opens the
        // training list showing a live session.
        assertTrue(next().getBooleanExtra("SHOW_TRACK_LIST", false));
        open(driver, EgitimListActivity.class);
        expect(driver, "Canlı Yayın: Yapay Zekâ Sohbetleri");
    }

    @Test
    public void highlightsShowTopTenAndCollectionsAndPageOne() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        menu(main, "ÖNE ÇIKANLAR");
        Activity highlights = open(driver, OneCikanlarActivity.class);
        expect(driver, "Zamanı Yönetmek: Podcast");
        // The first block holds the Teknoloji collection and the second holds Kişisel Gelişim.
        assertNotNull(find(highlights.findViewById(R.id.frame_main1), "Teknoloji"));
        View second = highlights.findViewById(R.id.frame_main2);
        assertNotNull(find(second, "Kişisel Gelişim"));
        tap(second, "Tümünü gör");
        open(driver, CategoryListActivity.class);
        // The second block's see-all passes its collection name as TITLE to the category list.
        assertEquals("Kişisel Gelişim", driver.current.getIntent().getStringExtra("TITLE"));
        expect(driver, "İngilizce Konuşma Pratiği");
    }

    @Test
    public void aHighlightTheServerNoLongerHasShowsAnErrorInsteadOfOpening() {
        AppDriver driver = new AppDriver(null);
        driver.launch(null, data -> {
            // Copies the second page as id 130 with a popularity of 9999, so that it appears among
            // the highlights.
            JsonObject gone = data.getAsJsonArray("pages").get(1).getAsJsonObject().deepCopy();
            gone.addProperty("id", 130);
            gone.addProperty("title", "Kaldırılan Podcast");
            gone.addProperty("popularity", 9999);
            data.getAsJsonArray("pages").add(gone);
        });
        menu(driver.runUntil(MainActivity.class, 60000), "ÖNE ÇIKANLAR");
        Activity highlights = open(driver, OneCikanlarActivity.class);
        expect(driver, "Kaldırılan Podcast");
        AppDriver.pointAppAtBackend(); // the backend as shipped, without that course
        tap(highlights.findViewById(R.id.listview_onecikanlar), "Kaldırılan Podcast");
        // Opening the removed course must show the load error within 5000, and no screen may
        // start.
        assertTrue(AppDriver.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Eğitim bilgileri yüklenemedi.") != null, 5000));
        assertNull(next());
    }

    @Test
    public void newsListDetailAndShare() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        menu(main, "HABERLER");
        Activity list = open(driver, HaberlerActivity.class);
        // The news list holds three items.
        assertEquals(3, ((AdapterView<?>) list.findViewById(R.id.listview_haberler)).getCount());
        tap(list, "Yeni dönem eğitimleri yayında");
        Activity detail = open(driver, HaberDetayActivity.class);
        expect(driver, "01/03/2019");
        expect(driver, "Teknoloji kategorisine yeni eğitimler eklendi.");

        detail.findViewById(R.id.imagebutton_menu).performClick();
        // Clicks position 0 with id R.id.menu_paylas on the options dialog's list, the share
        // entry.
        for (View v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
            if (v instanceof AdapterView) ((AdapterView<?>) v).performItemClick(null, 0, R.id.menu_paylas);
        // The started intent wraps the ACTION_SEND intent, whose text must hold the server's port
        // followed by the news path.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .contains(AppDriver.server().port() + "/haberler/yeni-donem-egitimleri-1"));
    }

    @Test
    public void helpShowsFaqFromMainDataAndTheTour() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        menu(main, "YARDIM");
        tap(main, "Uygulamayı Keşfet");
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());
        // The tour dialog's pager has four pages, and the left-menu text must show within 2000.
        assertEquals(4, ((ViewPager) about.findViewById(R.id.swipeview_container)).getAdapter().getCount());
        assertTrue(AppDriver.waitFor(() -> find(about.getWindow().getDecorView(), main.getString(R.string.solMenu)) != null, 2000));
        about.findViewById(R.id.imagebutton_close).performClick();

        menu(main, "YARDIM");
        tap(main, "Sıkça Sorulan Sorular");
        Activity faq = open(driver, SssActivity.class);
        String answer = "İçeriklerin çoğu ücretsizdir; ücretli içerikler fiyat etiketiyle gösterilir.";
        // The FAQ answer stays hidden until its question is tapped.
        assertNull(find(faq.getWindow().getDecorView(), answer));
        tap(faq, "Eğitimler ücretli mi?");
        expect(driver, answer);
    }

    @Test
    public void logInFromMenuThenLogOut() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        // Set before the sign-in entry is tapped, so that the sign-in step answers as ali.
        driver.login = "ali";
        menu(main, "Giriş yap");
        assertTrue(driver.step()); // the sign-in stand-in, answered as ali
        open(driver, MainActivity.class);
        expect(driver, "Size atanan eğitimler");
        // The signed-in user comes from App.getUser_2().
        assertEquals("Ali Yılmaz", App.getUser_2().getFullName());

        menu(driver.current, "Çıkış yap");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming sign-out returns to home with no user, the assigned block gone and the
        // sign-in button shown.
        tap(confirm.getWindow().getDecorView(), "Evet");
        open(driver, MainActivity.class);
        assertNull(App.getUser_2());
        assertEquals(View.GONE, driver.current.findViewById(R.id.frame_size_atanan_egitimler).getVisibility());
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.button_giris_yap).getVisibility());
    }
}
