/*
 * Tests the paged list screens (category lists, sorted lists and the for-you list), their filter
 * and sort dialogs, and opening content from a list, against the fake backend behind AppDriver.
 * The static helpers here build on SearchTest's row, dialog and tap helpers and are
 * package-visible for use beside them. pagesOn checks that scrolling appends only new rows,
 * scrollOffline points NetworkManager at an address nothing answers for one scroll, and tapRow
 * clicks a row through its adapter. Each test opens a list from a home tap or a link, applies
 * dialog choices with apply() or a reset, and compares the titles shown.
 */
package com.sysabex.akademi;

import static backend.AppDriver.all;
import static backend.AppDriver.home;
import static backend.AppDriver.open;
import static backend.AppDriver.texts;
import static com.sysabex.akademi.SearchTest.dialog;
import static com.sysabex.akademi.SearchTest.pages;
import static com.sysabex.akademi.SearchTest.rows;
import static com.sysabex.akademi.SearchTest.scrollToEnd;
import static com.sysabex.akademi.SearchTest.tap;
import static com.sysabex.akademi.SearchTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import backend.AppDriver;

import com.google.gson.JsonObject;
import com.sysabex.akademi.enums.EntityType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.models.Page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Category and sorted lists, the filter and sort dialogs, and opening a page from a list. */
@RunWith(RobolectricTestRunner.class)
public class ListFilterTest {

    @After
    public void settle() {
        // The predicate is never true, so this always waits the full second, letting the last
        // screen's requests finish before the next test starts.
        AppDriver.waitFor(() -> false, 1000);
    }

    static ListView list(Activity screen) {
        // Every list screen here keeps its rows in the view with id listview_page.
        return screen.findViewById(R.id.listview_page);
    }

    /** Scrolls to the end and checks that the next page came and added new rows only. */
    static void pagesOn(ListView list) {
        // Takes the first 15 titles, scrolls to the end and waits up to 10000 for more than 15. It
        // then requires the first 15 to be unchanged and the set size to equal the list size, so a
        // page that repeats a title fails.
        List<String> first = rows(list, 15);
        scrollToEnd(list);
        assertTrue(AppDriver.waitFor(() -> titles(list).size() > 15, 10000));
        assertEquals(first, titles(list).subList(0, 15));
        assertEquals(titles(list).size(), new HashSet<>(titles(list)).size());
    }

    static void apply(Activity screen) {
        // Taps the button labelled with the uygula string in the latest dialog.
        tap(dialog(), screen.getString(R.string.uygula));
    }

    static Activity link(AppDriver driver, String path, Class<? extends Activity> screen) {
        // Opens the path under the same https host that LinkingTest uses, then waits for the given
        // screen.
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.learning.example/" + path)));
        return driver.runUntil(screen, 60000);
    }

    /** Taps the list row with this title (its own click handler, as a tap on it would). */
    static void tapRow(ListView list, String title) {
        // indexOf takes the first row with this title; -1 fails with the title as the message.
        int i = titles(list).indexOf(title);
        assertTrue(title, i >= 0);
        // getView with a null convert view builds a fresh row, so the click runs the row's own
        // handler and not the ListView's item click.
        list.getAdapter().getView(i, null, list).performClick();
    }

    static String message() {
        // Requires the latest dialog to be showing, not just present. A dialog dismissed by an
        // earlier call does not count, so each call waits for a new one within 5000.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        String texts = String.join("\n", texts(dialog(), true));
        // Dismisses the dialog, so the next message() call waits for a newer one.
        ShadowDialog.getLatestDialog().dismiss();
        return texts;
    }

    /** Scrolls to the end while the backend can't be reached: the error shows and is closed. */
    static void scrollOffline(Runnable scroll) {
        String url = NetworkManager.BASE_URL;
        NetworkManager.BASE_URL = "http://127.0.0.1:1";
        scroll.run();
        message();
        // The saved address is restored after the error closes, so the next scroll can load the
        // page that failed.
        NetworkManager.BASE_URL = url;
    }

    @Test
    public void categoryPagesBySlugThenFilterAndSortASubCategory() {
        AppDriver driver = new AppDriver(null);
        tap(home(driver), "Teknoloji");
        Activity category = open(driver, CategoryListActivity.class);
        ListView list = list(category);
        // A filter reset with no filter applied keeps the rows, and a page that failed comes on the next scroll.
        category.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), category.getString(R.string.sifirla));
        scrollOffline(() -> scrollToEnd(list));
        pagesOn(list);
        // Every row on the Teknoloji list must have Teknoloji as its root category.
        for (Page p : pages(list)) assertEquals("Teknoloji", p.getRootCategoryTitle());

        category.findViewById(R.id.linear_filter).performClick();
        // A category's filter dialog must offer the sub-category choice.
        assertTrue(all(dialog()).stream().anyMatch(v -> v instanceof TextView && "Alt kategori seç".contentEquals(((TextView) v).getText())));
        tap(dialog(), "Yazılım");
        apply(category);
        // The Yazılım sub-category leaves exactly three rows, in this order.
        assertEquals(Arrays.asList("Java'ya Giriş Kitapçığı", "Git ile Sürüm Kontrolü", "Java Geliştirici Programı"),
                rows(list, 3, "Java'ya Giriş Kitapçığı"));

        category.findViewById(R.id.linear_sort).performClick();
        tap(dialog(), "Popüler");
        apply(category);
        // Sorting by popularity must put Java Geliştirici Programı first among the same three
        // rows.
        rows(list, 3, "Java Geliştirici Programı");
        category.findViewById(R.id.linear_sort).performClick();
        // The sort reset takes effect without apply and must bring back the order the filter alone
        // gave.
        tap(dialog(), category.getString(R.string.sifirla));
        rows(list, 3, "Java'ya Giriş Kitapçığı");
    }

    @Test
    public void subCategoryFromALinkPagesWithinItself() {
        ListView list = list(link(new AppDriver("ali"), "kategoriler/teknoloji/veri", CategoryListActivity.class));
        pagesOn(list);
        // Paging stays inside the veri sub-category: its courses appear and a Yazılım title never
        // does.
        assertTrue(titles(list).containsAll(Arrays.asList("Python ile Veri Analizi", "Açık Veri Portalı")));
        assertFalse(titles(list).contains("Java'ya Giriş Kitapçığı"));
    }

    @Test
    public void sortedListsPageAndTheirFiltersReachTheServer() {
        AppDriver driver = new AppDriver("ali");
        MainActivity main = home(driver);
        // The see-all button inside the new-trainings block of home opens the sorted list.
        main.findViewById(R.id.frame_yeni_egitimler).findViewById(R.id.linear_swipe_tumunu_gor).performClick();
        Activity latest = open(driver, SortfieldListActivity.class);
        ListView newest = list(latest);
        rows(newest, 15, "Python ile Veri Analizi");
        latest.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Yönetim");
        apply(latest);
        rows(newest, 4, "Yöneticilik Programı");
        latest.findViewById(R.id.linear_sort).performClick();
        tap(dialog(), "Popüler");
        apply(latest);
        rows(newest, 4, "Takım Yönetimi");
        // After the Yönetim filter and the popularity sort, every row still has Yönetim as its
        // root, so sorting keeps the filter.
        for (Page p : pages(newest)) assertEquals("Yönetim", p.getRootCategoryTitle());

        main.findViewById(R.id.frame_populer_egitimler).findViewById(R.id.linear_swipe_tumunu_gor).performClick();
        Activity popular = open(driver, SortfieldListActivity.class);
        ListView list = list(popular);
        assertEquals("Etkili İletişimin Temelleri", rows(list, 15).get(0));
        pagesOn(list);

        popular.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Program");
        apply(popular);
        // The Program filter leaves exactly the two programmes, most popular first.
        assertEquals(Arrays.asList("Java Geliştirici Programı", "Yöneticilik Programı"), rows(list, 2));

        popular.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Program");
        tap(dialog(), "Ücretli");
        apply(popular);
        // Each step reopens the dialog, and the single row expected follows from the taps made in
        // it.
        rows(list, 1, "İleri Excel Teknikleri");

        popular.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Ücretsiz");
        apply(popular);
        // The free-content filter fills a whole 15-row page again, headed by the most popular
        // course.
        rows(list, 15, "Etkili İletişimin Temelleri");

        popular.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Profesyoneller");
        apply(popular);
        rows(list, 1, "Takım Yönetimi");

        popular.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Profesyoneller");
        tap(dialog(), "İşitme engellilere uygun");
        apply(popular);
        rows(list, 1, "İşaret Dili Destekli Müşteri Deneyimi");
    }

    @Test
    public void sortedListKeepsItsRowsPastAFailedAnEmptyLastPageAndAnEmptyFilter() {
        AppDriver driver = new AppDriver(null);
        driver.launch(null, data -> {
            // Adds a copy of the first page under id 999 and a new title, so the popular list has
            // one row more than the data as shipped.
            JsonObject copy = data.getAsJsonArray("pages").get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 999);
            copy.addProperty("title", "İletişim Atölyesi");
            data.getAsJsonArray("pages").add(copy);
        });
        driver.runUntil(MainActivity.class, 60000).findViewById(R.id.frame_populer_egitimler).findViewById(R.id.linear_swipe_tumunu_gor).performClick();
        Activity popular = open(driver, SortfieldListActivity.class);
        ListView list = list(popular);
        scrollOffline(() -> scrollToEnd(list));
        pagesOn(list);
        // After the failed page and the page that came, the list holds 30 rows. Another scroll to
        // the end must add nothing within a second, so an empty last page leaves the rows as they
        // were.
        List<String> all = rows(list, 30);
        scrollToEnd(list);
        AppDriver.waitFor(() -> false, 1000);
        assertEquals(all, titles(list));

        popular.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Program");
        tap(dialog(), "Ücretli");
        apply(popular);
        // Paid programmes match nothing on this data, so the no-result text must show within
        // 10000.
        assertTrue(AppDriver.waitFor(() -> popular.findViewById(R.id.text_no_search_result).isShown(), 10000));
        popular.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), popular.getString(R.string.sifirla));
        // The reset must bring back the first page of the earlier rows and hide the no-result
        // text.
        assertEquals(all.subList(0, 15), rows(list, 15));
        assertFalse(popular.findViewById(R.id.text_no_search_result).isShown());
    }

    @Test
    public void forYouListFiltersWithinTheUsersSegment() {
        // The segment list for ali holds only Takım Yönetimi.
        Activity forYou = link(new AppDriver("ali"), "?intent=sorting&by=segment", SortfieldListActivity.class);
        ListView list = list(forYou);
        assertEquals(Arrays.asList("Takım Yönetimi"), rows(list, 1));
        forYou.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Eğitim");
        apply(forYou);
        AppDriver.waitFor(() -> false, 1000);
        assertEquals(Arrays.asList("Takım Yönetimi"), rows(list, 1));
        // The Eğitim filter keeps that row, and every row left must be a course.
        for (Page p : pages(list)) assertEquals(EntityType.COURSE, p.getContentType());
    }

    @Test
    public void openingAPageFromAnyList() {
        AppDriver driver = new AppDriver("ali");
        MainActivity main = home(driver);
        tap(main, "Teknoloji");
        ListView list = list(open(driver, CategoryListActivity.class));
        pagesOn(list);
        tapRow(list, "Veri Ambarı Tasarımı");
        // A row not published on mobile shows a message instead of opening.
        assertTrue(message().contains("Bu içerik mobil uygulamada yayınlanmıyor."));
        tapRow(list, "Veri Gizliliği ve KVKK");
        // A row not yet live shows its start date and time in the message.
        assertTrue(message().contains("01.09.2030 10:00 Bu içerik henüz yayında değil."));
        tapRow(list, "Python ile Veri Analizi");
        open(driver, EgitimDetayActivity.class);
        assertTrue(driver.describe(), driver.visibleTexts().contains("Python ile Veri Analizi"));
        tapRow(list, "Java Geliştirici Programı");
        open(driver, ProgramDetayActivity.class);
        // The programme title is waited for because the programme screen can show before its
        // details arrive.
        assertTrue(driver.describe(), AppDriver.waitFor(() -> driver.visibleTexts().contains("Java Geliştirici Programı"), 5000));

        // A tap in home's assigned block opens the survey screen.
        tap(main.findViewById(R.id.frame_size_atanan_egitimler), "Eğitim Değerlendirme Anketi");
        open(driver, AnketActivity.class);
        assertTrue(driver.describe(), driver.visibleTexts().contains("Eğitim Değerlendirme Anketi"));

        tap(main, "Menü");
        // Gives the menu time to open before its entry is tapped.
        AppDriver.waitFor(() -> false, 300);
        tap(main, "ÖNE ÇIKANLAR");
        Activity highlights = open(driver, OneCikanlarActivity.class);
        ListView topTen = highlights.findViewById(R.id.listview_onecikanlar);
        // Clicks the top-ten row built by the adapter; the programme screen must receive id 201 as
        // a Long.
        topTen.getAdapter().getView(titles(topTen).indexOf("Java Geliştirici Programı"), null, topTen).performClick();
        open(driver, ProgramDetayActivity.class);
        assertEquals(Long.valueOf(201), driver.current.getIntent().getSerializableExtra("programSummaryId"));
    }
}
