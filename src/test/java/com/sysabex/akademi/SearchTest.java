/*
 * Robolectric tests cover the home search box, the history screen AramaActivity, the two-tab
 * results screen with its filter and sort dialogs, and voice search. Helpers read the Page items
 * of a ListView and poll them through AppDriver.waitFor until a wanted count or first title
 * appears. type fills the home box and fires the search editor action. One test swaps the static
 * NetworkManager.BASE_URL and puts it back, so a later request reaches the server again.
 */
package com.sysabex.akademi;

import static backend.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.AppDriver;

import com.google.gson.JsonElement;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Text search (home box, AramaActivity history, two-tab results) and voice search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Taps the view showing this text or description, as a person would (a folded dialog section need not be opened). */
    static void tap(View root, String text) {
        AppDriver.tap(root, text, true);
    }

    /**
     * An Activity is tapped through its window's decor view, so its dialogs' texts are not reached
     * this way; dialog() gives those.
     */
    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** The latest dialog's window, for tapping its options. */
    static View dialog() {
        // Fails at once unless a dialog exists and is still showing, so a tap never goes to a
        // dialog that is already closed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The pages a person scrolls through in the list. */
    static List<Page> pages(ListView list) {
        // A list without an adapter or not shown reads as empty, so the hidden tab's list gives no
        // rows. Adapter items that are not Page objects are left out of the rows.
        List<Page> out = new ArrayList<>();
        if (list.getAdapter() != null && list.isShown())
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof Page) out.add((Page) list.getAdapter().getItem(i));
        return out;
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (Page p : pages(list)) out.add(p.getTitle());
        return out;
    }

    /** Waits until the list shows n rows, and returns them. */
    static List<String> rows(ListView list, int n) {
        return rows(list, n, null);
    }

    /** Waits until the list shows n rows (any number when n < 0) starting with the given title (any when null). */
    static List<String> rows(ListView list, int n, String first) {
        // On timeout the message is the titles seen last. For example, rows(list, -1, "X") waits
        // up to 10000 ms for at least one row with "X" first.
        assertTrue(titles(list).toString(), AppDriver.waitFor(() -> (n < 0 ? titles(list).size() > 0 : titles(list).size() == n)
                && (first == null || first.equals(titles(list).get(0))), 10000));
        return titles(list);
    }

    /** Scrolls to the last row, as a person does to load the next page. */
    static void scrollToEnd(ListView list) {
        // With 15 rows this selects index 14, the last one, which is what asks for the next page.
        // The 200 ms wait lets that request start.
        list.setSelection(titles(list).size() - 1);
        AppDriver.waitFor(() -> false, 200);
    }

    /** Types the query into the home search box and presses search. */
    static void type(MainActivity main, String query) {
        EditText box = main.findViewById(R.id.main_search);
        box.setText(query);
        // Firing IME_ACTION_SEARCH on the box is what starts the search, as the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static Activity searchFromHome(AppDriver driver, String query) {
        type(home(driver), query);
        return open(driver, AramaSonucuListActivity.class);
    }

    @Test
    public void textSearchPagesByFifteenKeepsHistoryAndShowsBothTabs() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        type(main, "v");
        // next() is null when no screen was started, so a one-letter query opens nothing.
        assertNull("one letter does not search", next());
        type(main, "veri");
        Activity results = open(driver, AramaSonucuListActivity.class);
        assertTrue(driver.visibleTexts().contains("veri"));
        ListView list = results.findViewById(R.id.listview_page);
        List<String> first = rows(list, 15, "Veri Görselleştirme Sunumu");
        String backend = NetworkManager.BASE_URL;
        // The saved address is restored before the second scroll, so only the first next-page
        // request fails.
        NetworkManager.BASE_URL = "http://127.0.0.1:1";
        scrollToEnd(list); // the next page fails: the next scroll asks for it again
        NetworkManager.BASE_URL = backend;
        scrollToEnd(list);
        assertTrue(AppDriver.waitFor(() -> titles(list).size() > 15, 10000));
        // The first page must be unchanged and the new rows only appended after it, and the next
        // line checks that no title appears twice.
        assertEquals(first, titles(list).subList(0, 15));
        assertTrue(titles(list).contains("Tablolarda Formüller"));
        assertEquals(titles(list).size(), new HashSet<>(titles(list)).size());
        List<String> both = titles(list);
        results.findViewById(R.id.rightSwitchView).performClick();
        results.findViewById(R.id.leftSwitchView).performClick();
        assertEquals("both pages come back with the tab", both, titles(list));

        for (String q : new String[] {"python", "java", "excel", "liderlik", "sunum", "python"}) {
            type(main, q);
            // The started intent carries the query under the extra keyed "null".
            assertEquals(q, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("null"));
        }
        // A freshly built AramaActivity reads the stored history, so the list reflects the six
        // searches above.
        AramaActivity history = Robolectric.buildActivity(AramaActivity.class).setup().get();
        ListView offered = history.findViewById(R.id.listview_arama);
        List<Object> queries = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getCount(); i++) queries.add(offered.getAdapter().getItem(i));
        // Six searches with python twice leave five entries, newest first, with python moved to
        // the top instead of listed again.
        assertEquals(Arrays.asList("python", "sunum", "liderlik", "excel", "java"), queries);

        ((EditText) history.findViewById(R.id.edittext_arama)).setText("veri");
        ((EditText) history.findViewById(R.id.edittext_arama)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity again = open(driver, AramaSonucuListActivity.class);
        ListView tabs = again.findViewById(R.id.listview_page);
        rows(tabs, 15);
        again.findViewById(R.id.rightSwitchView).performClick();
        assertTrue(titles(tabs).contains("Açık Veri Portalı"));
        // Every row on the right tab must be an EXTERNAL_SITE page.
        for (Page p : pages(tabs)) assertEquals(CourseType.EXTERNAL_SITE, p.getCourseType());
    }

    @Test
    public void theMenusSearchScreenShowsTheHistoryAndSearchesAgainFromIt() {
        AppDriver driver = new AppDriver(null);
        MainActivity main = home(driver);
        type(main, "excel");
        open(driver, AramaSonucuListActivity.class);
        // The menu entry opens the history screen, which offers the last query first.
        menu(main, "ARAMA");
        Activity history = open(driver, AramaActivity.class);
        assertEquals("excel", ((ListView) history.findViewById(R.id.listview_arama)).getAdapter().getItem(0));
        tap(history, "excel");
        Activity results = open(driver, AramaSonucuListActivity.class);
        assertTrue(driver.visibleTexts().contains("excel"));
        rows(results.findViewById(R.id.listview_page), -1, "İleri Excel Teknikleri");
    }

    @Test
    public void emptySearchOffersDidYouMeanAndCategoryTiles() {
        AppDriver driver = new AppDriver(null);
        Activity results = searchFromHome(driver, "pyton");
        ListView list = results.findViewById(R.id.listview_page);
        expect(driver, "python");
        // The misspelt query finds nothing, so the list is hidden and category tiles show in its
        // place.
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Kişisel Gelişim", "Teknoloji", "Yönetim")));

        tap(results, "python");
        assertEquals(Arrays.asList("Python ile Veri Analizi"), rows(list, 1));

        tap(results, "Teknoloji");
        // A category tile opens a screen that gets the Category in the extra keyed DATA_OBJECT.
        assertEquals("teknoloji", ((Category) next().getSerializableExtra("DATA_OBJECT")).getSlug());
    }

    @Test
    public void resultsOnlyOnTheOtherSitesTabKeepTheTabs() {
        Activity results = searchFromHome(new AppDriver(null), "portal");
        ListView list = results.findViewById(R.id.listview_page);
        // Waiting for an adapter makes sure the search has answered before the other-sites tab is
        // chosen.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 10000));
        AppDriver.tap(results, results.getString(R.string.diger_siteler));
        assertEquals(Arrays.asList("Açık Veri Portalı"), rows(list, 1));
    }

    @Test
    public void filterAndSortOnResultsReachTheServer() {
        AppDriver driver = new AppDriver("ali");
        Activity results = searchFromHome(driver, "veri");
        ListView list = results.findViewById(R.id.listview_page);
        rows(list, 15);

        results.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Kişisel Gelişim");
        tap(dialog(), results.getString(R.string.uygula));
        // Switching tabs while the filtered answer is still in flight must not lose it: the left
        // list still fills with filtered pages.
        results.findViewById(R.id.leftSwitchView).performClick(); // before the answer comes
        rows(list, -1, "Toplantı Verimliliği");
        for (Page p : pages(list)) assertEquals("Kişisel Gelişim", p.getRootCategoryTitle());

        results.findViewById(R.id.linear_filter).performClick();
        tap(dialog(), "Kişisel Gelişim");
        tap(dialog(), "İzleyeceklerim");
        tap(dialog(), results.getString(R.string.uygula));
        assertEquals(Arrays.asList("Python ile Veri Analizi", "Canlı Yayın: Yapay Zekâ Sohbetleri"), rows(list, 2, "Python ile Veri Analizi"));

        results.findViewById(R.id.linear_sort).performClick();
        List<String> orders = new ArrayList<>();
        for (View v : all(dialog())) if (v.getId() == R.id.text_filter) orders.add(((TextView) v).getText().toString());
        // Only the first six sort options are checked, in the order they are shown.
        assertEquals(Arrays.asList("Alfabetik (A-Z)", "Popüler", "Yeni", "Alfabetik (Z-A)", "Ücreti artan", "Ücreti azalan"), orders.subList(0, 6));
        tap(dialog(), "Alfabetik (A-Z)");
        tap(dialog(), results.getString(R.string.uygula));
        assertEquals(Arrays.asList("Canlı Yayın: Yapay Zekâ Sohbetleri", "Python ile Veri Analizi"), rows(list, 2, "Canlı Yayın: Yapay Zekâ Sohbetleri"));

        results.findViewById(R.id.linear_sort).performClick();
        tap(dialog(), results.getString(R.string.sifirla));
        // The reset button brings the list back to the order it had before A-Z sorting.
        assertEquals(Arrays.asList("Python ile Veri Analizi", "Canlı Yayın: Yapay Zekâ Sohbetleri"), rows(list, 2, "Python ile Veri Analizi"));
    }

    @Test
    public void voiceSearchShowsHelpOnceThenResultsOrPopularAndLogsErrors() {
        AppDriver driver = new AppDriver(null);
        driver.launch(null, data -> {
            // Besides the switch, marking one page unlisted cuts the "veri" results to exactly one
            // page of 15, which the paging check below relies on.
            data.getAsJsonObject("forceUpdate").addProperty("VIDEO_PERFORMANCE_MONITORING_SWITCH", "ON");
            for (JsonElement p : data.getAsJsonArray("pages")) // "veri" then finds exactly one page of courses
                if ("Tablolarda Formüller".equals(p.getAsJsonObject().get("title").getAsString())) p.getAsJsonObject().addProperty("unlisted", true);
        });
        MainActivity main = driver.runUntil(MainActivity.class, 60000);
        // Granting RECORD_AUDIO first lets the microphone tap go straight to the voice screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.microphone).performClick();
        SpeechRecognitionActivity voice = (SpeechRecognitionActivity) open(driver, SpeechRecognitionActivity.class);
        Activity help = open(driver, SpeechHelpActivity.class);
        assertTrue(driver.visibleTexts().contains("Java"));
        help.findViewById(R.id.buttonDevam).performClick();
        // Robolectric does not deliver the help screen's result by itself, so it is passed to the
        // voice screen here. Setting driver.current next makes visibleTexts read the voice screen.
        shadowOf(voice).receiveResult(help.getIntent(), shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        driver.current = voice;

        ListView list = voice.findViewById(R.id.listView);
        speak("python");
        assertEquals(Arrays.asList("Python ile Veri Analizi"), rows(list, 1));
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("python", "Bulduğum içerikler")));
        // The recognizer must be asked for Turkish, tr-TR.
        assertEquals("tr-TR", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        voice.findViewById(R.id.layoutMic).performClick();
        speak("ve");
        rows(list, 15);
        scrollToEnd(list);
        List<String> all = rows(list, 21);
        // "ve" gives 15 rows, then a second page of 6 (21 - 15). That page is shorter than 15, so
        // it ends paging and the adapter holds exactly 21 items with no extra row.
        assertEquals("the short page ends the paging", 21, list.getAdapter().getCount());
        voice.findViewById(R.id.rightSwitchView).performClick();
        voice.findViewById(R.id.leftSwitchView).performClick();
        assertEquals(all, rows(list, 21));

        voice.findViewById(R.id.layoutMic).performClick();
        speak("veri");
        rows(list, 15);
        scrollToEnd(list);
        // The next "veri" page is empty, so the count stays at 15 and the results header remains.
        assertTrue("an empty next page only ends the paging", AppDriver.waitFor(() -> list.getAdapter().getCount() == 15, 5000));
        assertTrue(driver.visibleTexts().contains("Bulduğum içerikler"));

        voice.findViewById(R.id.layoutMic).performClick();
        speak("xqzw");
        assertEquals("Etkili İletişimin Temelleri", rows(list, 15).get(0));
        // With no match the list falls back to popular content, and the fallback message is shown.
        assertTrue(driver.visibleTexts().contains("Sonuç bulamadım, popüler içeriklere göz atın."));

        voice.findViewById(R.id.layoutMic).performClick();
        AppDriver.waitFor(() -> false, 100);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // A recognizer error is logged to the server with its Turkish text and the STT detail
        // type, and the person is asked to try again.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().logs().toString().contains("Eşleşen sonuç bulunamadı."), 5000));
        assertTrue(AppDriver.server().logs().toString().contains("\"logDetailType\":\"STT\""));
        assertTrue(driver.visibleTexts().contains("Sesinizi anlayamadım, tekrar dener misiniz?"));

        voice.findViewById(R.id.imageButtonClose).performClick();
        main.findViewById(R.id.microphone).performClick();
        open(driver, SpeechRecognitionActivity.class);
        // Reopening the voice screen starts nothing further, because the help screen is shown only
        // the first time.
        assertNull("help is shown once", next());
    }

    static void speak(String words) {
        // The short wait lets the voice screen create and start its recognizer before results are
        // sent to the latest one.
        AppDriver.waitFor(() -> false, 100);
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
    }
}
