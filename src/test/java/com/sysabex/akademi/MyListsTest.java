/*
 * Tests the course lists opened from the left menu's course group, the editing of the watch list,
 * and the certificate screen. Each test builds an AppDriver signed in as a named user, reaches a
 * list and waits for EgitimListActivity with runUntil. It then reads the list back through rows(),
 * which renders each adapter row rather than reading model data. Every helper looks views up in
 * d.current, so a test resets that field whenever it hands control back to an earlier screen
 * itself. Dialog checks read only ShadowDialog's latest dialog, so each assertion sees the most
 * recently created one.
 */
package com.sysabex.akademi;

import static backend.AppDriver.all;
import static backend.AppDriver.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.JsonElement;
import com.sysabex.akademi.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.AppDriver;

/** The "Eğitimlerim" lists, the watch list editing and the certificates, from the home screen on. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * The driver for the running test. It must be assigned before any helper runs, because every
     * helper reaches the screen through d.current.
     */
    private AppDriver d;

    @Test
    public void eachMenuListShowsTheUsersOwnRowsOrNoResult() {
        home(d = new AppDriver("ali"));
        // Each row holds the menu label, the toolbar title string, the empty-list message string
        // and the titles expected for user "ali".
        Object[][] modes = {
                {"İzleyeceklerim", R.string.izleyeceklerim, R.string.izleyeceklerimegitimbulunmamaktadir,
                        List.of("Python ile Veri Analizi", "Canlı Yayın: Yapay Zekâ Sohbetleri")},
                {"Devam Edenler", R.string.devam_edenler, R.string.devamedenegitimbulunmamaktadir, List.of()},
                {"Tamamlananlar", R.string.tamamlananlar, R.string.tamamlananegitimbulunmamaktadir, List.of("Etkili İletişimin Temelleri")},
                {"Satın Alınan Eğitimler", R.string.satin_alinan_egitimler, R.string.satinalanegitimbulunmamaktadir, List.of()},
                {"Sertifikalarım", R.string.sertifikalarim, R.string.sertifikabulunmamaktadir, List.of()}};
        // An empty title list means the no-result text must be shown, as for "Devam Edenler"; one
        // title, as for "Tamamlananlar", means it is hidden. The message is compared in both
        // cases, so it is set even when hidden.
        for (Object[] m : modes) {
            menu((String) m[0]);
            EgitimListActivity list = d.runUntil(EgitimListActivity.class, 30000);
            assertEquals(list.getString((Integer) m[1]), text(R.id.text_toolbar_title));
            assertEquals(m[0].toString(), m[3], rows());
            assertEquals(((List<?>) m[3]).isEmpty(), shown(R.id.text_no_search_result));
            assertEquals(list.getString((Integer) m[2]), text(R.id.text_no_search_result));
        }
        // For this user the assigned-courses item opens no list; the app shows its error message
        // dialog instead, which latestText reads.
        menu("Size Atanan Eğitimler");
        assertEquals(d.current.getString(R.string.error_atananlar_girilemez), latestText());
    }

    @Test
    public void appointedListFromItsLinkIsReloadedAfterTheSurveyReturns() {
        // No home() call here: the app starts from a VIEW intent whose intent=appointed query
        // opens the assigned list directly.
        d = new AppDriver("ali");
        d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.learning.example/?intent=appointed")));
        EgitimListActivity list = d.runUntil(EgitimListActivity.class, 60000);
        assertEquals(list.getString(R.string.size_atanan_egitimler), text(R.id.text_toolbar_title));
        assertEquals(List.of("Eğitim Değerlendirme Anketi", "Java Geliştirici Programı"), rows());
        // The adapter is kept by identity. The titles are the same before and after the reload, so
        // only a new adapter instance can show that the list was fetched again.
        ListAdapter before = listView().getAdapter();

        tapRow("Eğitim Değerlendirme Anketi");
        AnketActivity survey = d.runUntil(AnketActivity.class, 30000);
        ListView questions = survey.findViewById(R.id.listview_anket);
        // Each question gets its fifth Likert image clicked. getView with a null convertView
        // builds a fresh row, and the click goes to that row's image.
        for (int i = 0; i < questions.getAdapter().getCount(); i++)
            questions.getAdapter().getView(i, null, questions).findViewById(R.id.image_likert_5).performClick();
        withText(survey.getWindow().getDecorView(), survey.getString(R.string.bitir)).performClick();
        // Finishing the survey raises a message dialog; waiting for any text ensures it exists
        // before its OK button is pressed.
        assertTrue(AppDriver.waitFor(() -> latestText() != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_tamam).performClick();
        assertTrue(survey.isFinishing());
        // Robolectric does not deliver activity results by itself. The intent the list started for
        // a result is handed back with the survey's result code, which runs the list's result
        // handling.
        Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(started, shadowOf(survey).getResultCode(), null);
        // d.current still points at the survey, so it is moved back to the list for the helpers
        // below.
        d.current = list;
        assertTrue(AppDriver.waitFor(() -> listView().getAdapter() != before, 10000));
        assertEquals(List.of("Eğitim Değerlendirme Anketi", "Java Geliştirici Programı"), rows());
    }

    @Test
    public void longWatchListIsPagedBy15AndEditedAcrossPages() {
        // zeynep's watch list holds 17 rows: the first page shows 15, and the next page brings the
        // last 2.
        home(d = new AppDriver("zeynep"));
        menu("İzleyeceklerim");
        d.runUntil(EgitimListActivity.class, 30000);
        assertEquals(15, rows().size());
        ListView list = listView();
        // Twenty scrolls of one full list height reach the bottom, which asks for the next page.
        for (int i = 0; i < 20; i++) list.scrollListBy(list.getHeight());
        assertTrue(AppDriver.waitFor(() -> rows().size() == 17, 10000));
        assertEquals(List.of("Python ile Veri Analizi", "Toplantı Verimliliği"), rows().subList(15, 17));

        // The first click enters edit mode and the tap picks a row. Once a row is picked the
        // button reads the delete label, and the second click removes that row.
        d.current.findViewById(R.id.button_duzenle).performClick();
        tapRow("Toplantı Verimliliği");
        assertEquals(d.current.getString(R.string.sil), text(R.id.button_duzenle));
        d.current.findViewById(R.id.button_duzenle).performClick();
        assertTrue(AppDriver.waitFor(() -> d.current.getString(R.string.izleyeceklerimdenSilindi).equals(latestText()), 10000));
        // Of the 17 loaded rows, the one removed leaves 16.
        assertEquals(16, rows().size());
        assertTrue(!rows().contains("Toplantı Verimliliği"));
    }

    @Test
    public void resetsStartTheWatchListOverOnlyWhenTheyReloadIt() {
        home(d = new AppDriver("zeynep"));
        menu("İzleyeceklerim");
        d.runUntil(EgitimListActivity.class, 30000);
        // Resetting the sort with nothing chosen must not start the list over.
        reset(R.id.linear_sort);
        // A condition that is never true makes waitFor run out its full time, here 1000 ms,
        // letting pending work finish before the count is checked.
        AppDriver.waitFor(() -> false, 1000);
        assertEquals(15, rows().size());
        List<String> first = rows();
        // A filter reset with nothing chosen must not reload either, so the following scroll
        // extends the same 15 rows to 17.
        reset(R.id.linear_filter);
        scrollDown();
        assertTrue(rows().toString(), AppDriver.waitFor(() -> rows().size() == 17, 10000));
        assertEquals(first, rows().subList(0, 15));

        // Applying the filter dialog reloads from the first page, so the count falls back to 15
        // until a scroll brings 17 again.
        d.current.findViewById(R.id.linear_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_apply).performClick();
        assertTrue(AppDriver.waitFor(() -> rows().size() == 15, 10000));
        scrollDown();
        assertTrue(AppDriver.waitFor(() -> rows().size() == 17, 10000));
        // After two pages were loaded, this reset must reload: the list then equals the first page
        // alone, the same 15 rows in the same order.
        reset(R.id.linear_filter);
        assertTrue(rows().toString(), AppDriver.waitFor(() -> rows().equals(first), 10000));
    }

    @Test
    public void aPageThatFailedKeepsTheRowsAndComesOnTheNextScroll() {
        d = new AppDriver("zeynep");
        // The callback edits the backend data before launch, copying zeynep's trackList into her
        // appointed list. Both lists then hold 17 rows and page the same way.
        d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.learning.example/?intent=appointed")), data -> {
            for (JsonElement u : data.getAsJsonArray("users"))
                if ("zeynep".equals(u.getAsJsonObject().get("name").getAsString())) u.getAsJsonObject().add("appointed", u.getAsJsonObject().get("trackList"));
        });
        // null runs the check on the list the link opened; "İzleyeceklerim" then runs it on the
        // watch list from the menu.
        for (String item : new String[] {null, "İzleyeceklerim"}) {
            if (item != null) menu(item);
            d.runUntil(EgitimListActivity.class, 60000);
            List<String> first = rows();
            assertEquals(15, first.size());
            // The scroll runs while the page request cannot succeed; afterwards the list must
            // still hold the same 15 rows.
            ListFilterTest.scrollOffline(this::scrollDown);
            assertEquals(first, rows());
            // Scrolling up one height and down again makes the list ask again for the page that
            // failed, which now arrives and gives 17 rows.
            listView().scrollListBy(-listView().getHeight());
            scrollDown();
            assertTrue(rows().toString(), AppDriver.waitFor(() -> rows().size() == 17, 10000));
        }
    }

    @Test
    public void sortAndFilterSearchTheUsersList() {
        home(d = new AppDriver("zeynep"));
        menu("İzleyeceklerim");
        d.runUntil(EgitimListActivity.class, 30000);
        d.current.findViewById(R.id.linear_sort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        // The option's label may not take clicks itself, so the click goes to its nearest
        // clickable ancestor.
        clickable(withText(sort.getWindow().getDecorView(), d.current.getString(R.string.desc_order))).performClick();
        sort.findViewById(R.id.button_apply).performClick();
        List<String> last = List.of("Zamanı Yönetmek: Podcast", "Yönetim Yetkinlik Değerlendirmesi", "Veri Görselleştirme Sunumu");
        // Both conditions must hold at once: a full first page of 15 rows with these three titles
        // at the top in descending order.
        assertTrue(AppDriver.waitFor(() -> rows().size() == 15 && rows().subList(0, 3).equals(last), 10000));

        d.current.findViewById(R.id.linear_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        clickable(withText(filter.getWindow().getDecorView(), "Yönetim")).performClick();
        filter.findViewById(R.id.button_apply).performClick();
        List<String> yonetim = List.of("Yönetim Yetkinlik Değerlendirmesi", "Takım Yönetimi", "Liderlik Üzerine Notlar");
        assertTrue(AppDriver.waitFor(() -> rows().equals(yonetim), 10000));

        // A sort after the filter keeps the chosen category.
        d.current.findViewById(R.id.linear_sort).performClick();
        sort = ShadowDialog.getLatestDialog();
        clickable(withText(sort.getWindow().getDecorView(), "Popüler")).performClick();
        sort.findViewById(R.id.button_apply).performClick();
        // The same three category rows as the filter gave, now in popular order. This shows the
        // filter was kept through the second sort.
        List<String> popular = List.of("Takım Yönetimi", "Liderlik Üzerine Notlar", "Yönetim Yetkinlik Değerlendirmesi");
        assertTrue(rows().toString(), AppDriver.waitFor(() -> rows().equals(popular), 10000));
    }

    @Test
    public void watchListTakesACourseFromItsDetailAndLosesPickedRows() {
        home(d = new AppDriver("ali"));
        // Kept so the test can return here after the detail screen is finished, since runUntil
        // moves d.current on.
        Activity main = d.current;
        clickable(withText(main.getWindow().getDecorView(), "Takım Yönetimi")).performClick();
        d.runUntil(EgitimDetayActivity.class, 30000);
        d.current.findViewById(R.id.imagebutton_menu).performClick();
        // Checking both the type and isShowing avoids reading an earlier dialog before the course
        // menu appears.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheet && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // The sheet's entries are found as the first AdapterView in its window. The loop then
        // clicks each entry whose MenuItem title is the add-to-watch-list label.
        AdapterView<?> sheet = (AdapterView<?>) all(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(AdapterView.class::isInstance).findFirst().orElseThrow(() -> new AssertionError("no 'sheet'"));
        for (int i = 0; i < sheet.getCount(); i++)
            if (((MenuItem) sheet.getItemAtPosition(i)).getTitle().toString().equals("İzleyeceklerime ekle"))
                sheet.performItemClick(sheet.getChildAt(i), i, sheet.getItemIdAtPosition(i));
        assertTrue(AppDriver.waitFor(() -> d.current.getString(R.string.izleyeceklerimeEklendi).equals(latestText()), 10000));
        // The detail screen is finished and d.current set back to the home screen, so menu() finds
        // the home toolbar.
        d.current.finish();
        d.current = main;

        menu("İzleyeceklerim");
        d.runUntil(EgitimListActivity.class, 30000);
        assertEquals(List.of("Python ile Veri Analizi", "Canlı Yayın: Yapay Zekâ Sohbetleri", "Takım Yönetimi"), rows());
        d.current.findViewById(R.id.button_duzenle).performClick();
        // In edit mode, before any row is picked, the button reads the cancel label.
        assertEquals(d.current.getString(R.string.vazgec), text(R.id.button_duzenle));
        tapRow("Python ile Veri Analizi");
        d.current.findViewById(R.id.button_duzenle).performClick();
        assertTrue(AppDriver.waitFor(() -> d.current.getString(R.string.izleyeceklerimdenSilindi).equals(latestText()), 10000));
        assertEquals(List.of("Canlı Yayın: Yapay Zekâ Sohbetleri", "Takım Yönetimi"), rows());

        // Opening the list again from the menu shows the removal held on the backend, not only in
        // the old adapter.
        menu("İzleyeceklerim");
        d.runUntil(EgitimListActivity.class, 30000);
        assertEquals(List.of("Canlı Yayın: Yapay Zekâ Sohbetleri", "Takım Yönetimi"), rows());
    }

    @Test
    public void rowTappedAfterSigningOutAsksForLoginAndGoesHome() {
        home(d = new AppDriver("ali"));
        menu("İzleyeceklerim");
        EgitimListActivity list = d.runUntil(EgitimListActivity.class, 30000);
        // Signing out from the list screen and confirming clears App.getUser_2 while the list
        // stays open.
        list.findViewById(R.id.button_cikis_yap).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_evet).performClick();
        assertTrue(AppDriver.waitFor(() -> App.getUser_2() == null, 10000));
        tapRow("Python ile Veri Analizi");
        // With no user, a row tap shows the login-required text taken from the page-manager
        // strings.
        assertEquals(Utils.getPageManagerString("native.loginrequired.text"), latestText());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_tamam).performClick();
        assertTrue(list.isFinishing());
        // The list finishes after OK. d.current is pointed at it so runUntil follows on to the
        // MainActivity it starts.
        d.current = list;
        assertEquals(MainActivity.class, d.runUntil(MainActivity.class, 30000).getClass());
    }

    @Test
    public void certificateRowOpensItsCertificateToMailAndCopy() {
        home(d = new AppDriver("zeynep"));
        menu("Sertifikalarım");
        d.runUntil(EgitimListActivity.class, 30000);
        assertEquals(List.of("Java Geliştirici Programı"), rows());
        tapRow("Java Geliştirici Programı");
        Activity cert = d.runUntil(AttendanceCertificateListActivity.class, 30000);
        assertEquals("AK-7001", text(R.id.text_referance_number));
        String link = "https://www.learning.example/sertifika/AK-7001";
        assertEquals(link, text(R.id.edittext_connection_name));
        assertTrue(shown(R.id.image_certificate));

        cert.findViewById(R.id.frame_email_send).performClick();
        String sent = Utils.getPageManagerString(cert.getString(R.string.certf_send_email));
        assertTrue(AppDriver.waitFor(() -> sent.equals(latestText()), 10000));
        // The logs must contain the exact JSON body of the mail request: the user's address and
        // the log id 7001, the digits after "AK-" in the reference.
        assertTrue(AppDriver.server().logs().toString(), AppDriver.server().logs().toString()
                .contains("{\"mail\":\"zeynep@learning.example\",\"certificateLogId\":\"7001\"}"));

        cert.findViewById(R.id.frame_connection_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) cert.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy frame puts the public link on the clipboard as the first clip item and confirms
        // with a toast.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(cert.getString(R.string.copy_certificate), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the left menu and taps an item of "Eğitimlerim". */
    private void menu(String item) {
        d.current.findViewById(R.id.relative_toolbar_menu).performClick();
        // The drawer needs a moment to lay out its rows before they are searched.
        AppDriver.waitFor(() -> false, 100);
        View group = withText(d.current.findViewById(R.id.linear_menu), "EĞİTİMLERİM");
        View row = withText(d.current.findViewById(R.id.linear_menu), item);
        // The group header is clicked only when the item is hidden, so an already open group is
        // not clicked again.
        if (!row.isShown()) clickable(group).performClick();
        clickable(row).performClick();
    }

    /** Opens the sort or filter dialog and resets it. */
    private void reset(int opener) {
        d.current.findViewById(opener).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_reset).performClick();
    }

    private void scrollDown() {
        // Twenty scrolls of one full height reach the end of any page loaded in these tests.
        for (int i = 0; i < 20; i++) listView().scrollListBy(listView().getHeight());
    }

    private ListView listView() {
        return d.current.findViewById(R.id.listview_page);
    }

    /** The titles of the list's rows as the list draws them. */
    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        ListView list = listView();
        // An empty list is returned when the ListView is hidden or has no adapter yet, as when
        // only the no-result text is shown.
        if (!list.isShown() || list.getAdapter() == null) return titles;
        // Footer views, such as a loading row, are counted in the adapter. They are subtracted so
        // only titled rows are rendered.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_content_list_title)).getText().toString());
        return titles;
    }

    private void tapRow(String title) {
        int i = rows().indexOf(title);
        assertTrue(title, i >= 0);
        ListView list = listView();
        // The click goes to a freshly built row view, so it fires only a listener the adapter set
        // on that view, not the ListView's item-click listener.
        list.getAdapter().getView(i, null, list).performClick();
    }

    private String text(int id) {
        return ((TextView) d.current.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return d.current.findViewById(id).isShown();
    }

    /** The message of the dialog on screen, if it is one of the app's message dialogs. */
    private static String latestText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null comes back when there is no dialog, when it is dismissed, or when it has no
        // text_content view, as with the BottomSheet.
        TextView t = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.text_content);
        return t == null ? null : t.getText().toString();
    }

    private static View clickable(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    private static View withText(View root, String text) {
        // Returns the first TextView, in the order all() lists them, whose text matches exactly;
        // otherwise the test fails with the missing text.
        for (View v : all(root)) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        throw new AssertionError("no '" + text + "'");
    }
}
