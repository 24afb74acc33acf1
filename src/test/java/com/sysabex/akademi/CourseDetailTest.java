/*
 * Drives the course screen through Robolectric as a person would. Each test builds an AppDriver
 * for a user, or null for a guest, and reaches the course screen from the home screen, a list, a
 * push intent or a link. It then taps views and answers dialogs, and checks what the backend
 * recorded through held() and heard(). The helpers share one piece of state: the static screen
 * controller, which course() fills and leave() destroys after each test. After each tap the
 * helpers wait until no loading dialog shows, so the next step starts only after the call the tap
 * began has returned.
 */
package com.sysabex.akademi;

import static backend.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import backend.AppDriver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.swipe.SwipeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.function.Consumer;

/** The course screen (EgitimDetayActivity) and the jobs it runs, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    /**
     * Lifecycle controller of the course screen last built by course(). It is static so the
     * helpers can reach it and leave() can destroy it, and tests pause or resume it when a player
     * covers the screen.
     */
    static ActivityController<EgitimDetayActivity> screen;

    /** The course screen goes away, and with it any player and progress reporting it left running. */
    @After
    public void leave() {
        // Destroying the controller ends the screen's lifecycle, so playback or progress reporting
        // from one test does not run on into the next. The null check covers a test that failed
        // before it reached a course.
        if (screen != null) screen.destroy();
        screen = null;
    }

    // ---- how a person gets to a course and acts on it ----

    /** Starts the app (as launched, by a push or a link) and follows it into the course screen it opens. */
    static EgitimDetayActivity open(AppDriver d, Intent launch) {
        // An empty step leaves the backend's data as it was.
        return open(d, launch, data -> { });
    }

    /** As {@link #open(AppDriver, Intent)}, the backend's data first changed by the given step. */
    static EgitimDetayActivity open(AppDriver d, Intent launch, Consumer<JsonObject> data) {
        d.launch(launch, data);
        // Each round checks the intent the app last started, and only when it is not the course
        // screen does it advance the driver one step. The 60-second limit covers the whole startup
        // chain, and d.describe() becomes the failure message.
        assertTrue(d.describe(), AppDriver.waitFor(() -> {
            if (isCourse(next())) return true;
            d.step();
            return false;
        }, 60000));
        return course(d);
    }

    /**
     * Builds the launch intent for a push about one course: the id goes in as a string under "ID"
     * and "T" is set to "E". For example, push(193) carries ID "193".
     */
    static Intent push(long id) {
        return new Intent().putExtra("ID", String.valueOf(id)).putExtra("T", "E");
    }

    /** Taps a title in a row of the home screen. */
    static EgitimDetayActivity fromHome(AppDriver d, int row, String title) {
        tap(home(d).findViewById(row), title);
        return course(d);
    }

    static boolean isCourse(Intent i) {
        // Returns false when no activity was started; otherwise it compares the started
        // component's class name with the course screen's.
        return i != null && EgitimDetayActivity.class.getName().equals(i.getComponent().getClassName());
    }

    /** Opens the course screen the app started, keeping its lifecycle (a player screen covers it). */
    static EgitimDetayActivity course(AppDriver d) {
        // The wait must succeed before getNextStartedActivity() takes the intent off Robolectric's
        // queue. setup() then runs the screen through create, start and resume with that same
        // intent.
        assertTrue(AppDriver.waitFor(() -> isCourse(next()), 10000));
        screen = Robolectric.buildActivity(EgitimDetayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Points the driver's current screen at the course, so its text and tap helpers act on it.
        d.current = screen.get();
        // The result of this wait is not asserted, so a screen whose first load never ends is
        // still returned after 5 seconds.
        AppDriver.waitFor(CourseDetailTest::loaded, 5000);
        return screen.get();
    }

    /** Opens the screen the app started from the current one; the driver's current screen becomes it. */
    static Activity into(AppDriver d, Class<? extends Activity> cls) {
        return AppDriver.open(d, cls, CourseDetailTest::loaded, 5000);
    }

    /** Leaves a screen opened for a result, handing its result to the screen that opened it. */
    static void back(AppDriver d, Activity child, Activity parent) {
        // A screen that has already finished is not sent back again. In either case its result
        // code and data reach the parent through Robolectric's receiveResult, with the child's own
        // launch intent identifying the request.
        if (!child.isFinishing()) child.onBackPressed();
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        d.current = parent;
        AppDriver.waitFor(CourseDetailTest::loaded, 5000);
    }

    /** Taps what a person touches for this text, then waits for the call it starts. */
    static void tap(View root, String text) {
        AppDriver.tap(root, text);
        AppDriver.waitFor(CourseDetailTest::loaded, 5000);
    }

    /** No call the screen waits on (with its loading dialog) is in flight. */
    static boolean loaded() {
        // A dialog counts as loading only while it is showing and holds a view with the
        // loadingIcon id. Dismissed dialogs stay in Robolectric's list, which is why isShowing is
        // checked.
        return ShadowDialog.getShownDialogs().stream().noneMatch(x -> x.isShowing() && x.findViewById(R.id.loadingIcon) != null);
    }

    /** The showing dialog, newest first, that holds the text; null if none. */
    static Dialog dialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the list from its end, so the most recently shown match wins, for example an alert
        // stacked over a form that shares a phrase. Texts match by substring.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView(), true).stream().anyMatch(t -> t.contains(text))) return shown.get(i);
        return null;
    }

    /** Waits for a dialog showing the text, then taps its button (or view) labelled press. */
    static void answer(String text, String press) {
        // The text doubles as the failure message. A null press only waits for the dialog and
        // leaves it open.
        assertTrue(text, AppDriver.waitFor(() -> dialog(text) != null, 5000));
        if (press != null) tap(dialog(text).getWindow().getDecorView(), press);
    }

    /** Picks an item of the bottom sheet the menu button opened. */
    static void sheet(String item) {
        // The sheet is found through its "Paylaş" row, which sits in the same dialog as the other
        // items.
        assertTrue(AppDriver.waitFor(() -> dialog("Paylaş") != null, 5000));
        for (View v : all(dialog("Paylaş").getWindow().getDecorView()))
            if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                // Rows are built straight from the adapter rather than read off the screen, so
                // rows that are not laid out still count. A row matches when one of its texts ends
                // with the item, and the click goes through performItemClick with the adapter's
                // own id.
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (texts(row, true).stream().anyMatch(t -> t.endsWith(item))) {
                        list.performItemClick(row, i, list.getAdapter().getItemId(i));
                        AppDriver.waitFor(CourseDetailTest::loaded, 5000);
                        return;
                    }
                }
            }
        // Reached only when no list in the sheet has a matching row.
        fail("no " + item);
    }

    static JsonObject held(String user, long course) {
        // Returns the backend's stored progress record for one user and course, or null before any
        // report has arrived.
        return AppDriver.server().progress(user, course);
    }

    static boolean heard(String user, long course, int watched) {
        // True once a record exists and its watched count has reached the given value; for
        // example, heard(user, 117, 30) holds after a report of 30 or more.
        return held(user, course) != null && held(user, course).get("watched").getAsInt() >= watched;
    }

    // ---- jobs ----

    @Test
    public void aGuestOpensCoursesFromTheHomeScreenAndAListAndMeetsTheLoginPrompts() {
        // A null user starts the app as a guest, and the first banner opens a course whose title,
        // instructor and counts are then checked.
        AppDriver d = new AppDriver(null);
        MainActivity main = home(d);
        ((SwipeView) main.findViewById(R.id.swipeview_banner)).getChildContainer().getChildAt(0).performClick();
        EgitimDetayActivity c = course(d);
        assertTrue(d.describe(), d.visibleTexts().containsAll(List.of("Etkili İletişimin Temelleri", "Eğitmen: Deniz Aksoy", "12 dk", "5400")));
        // A guest's tap on the yes button brings a sign-in prompt, answered with Vazgeç so no
        // sign-in starts.
        c.findViewById(R.id.button_anket_evet).performClick();
        answer("İzleyeceklerim listesini kullanmak için giriş yapmalısınız.", "Vazgeç");
        c.findViewById(R.id.frame_egitim_documents_toggle).performClick();
        tap(c.findViewById(R.id.linear_egitim_documents_content), "Ders notları");
        answer("Bu dokümana erişilemiyor.", "Tamam");
        c.onBackPressed();

        // The driver is pointed back at the home screen by hand, since pressing back on the course
        // does not change d.current.
        d.current = main;
        tap(main.getWindow().getDecorView(), "Yönetim");
        Activity list = into(d, CategoryListActivity.class);
        expect(d, "Liderlik Üzerine Notlar");
        tap(list.getWindow().getDecorView(), "Liderlik Üzerine Notlar");
        c = course(d);
        c.findViewById(R.id.image_video).performClick();
        answer("Bu içeriği izlemek için giriş yapmalısınız.", "Giriş");
        // Setting login and stepping the driver lets the Giriş answer complete. The wait then
        // needs both a user in App.getUser_2() and no loading dialog before the video is tapped
        // again.
        d.login = "ali";
        d.step();
        assertTrue(AppDriver.waitFor(() -> App.getUser_2() != null && loaded(), 5000));
        c.findViewById(R.id.image_video).performClick();
        // Once signed in, the same tap opens the HTML content screen, whose WebView is checked for
        // the markup it was given.
        Activity html = into(d, HTMLContentActivity.class);
        assertTrue(shadowOf((WebView) html.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data.contains("Durumsal liderlik"));
    }

    @Test
    public void anAssignedVideoIsReportedByAttendeeEachIntervalUntilTheCourseIsDone() {
        AppDriver d = new AppDriver("deniz");
        EgitimDetayActivity c = fromHome(d, R.id.frame_size_atanan_egitimler, "Toplantı Verimliliği");
        c.findViewById(R.id.image_video).performClick();
        assertEquals("yt117", next().getStringExtra("video_id"));
        Activity player = into(d, com.google.android.youtube.player.StandalonePlayerActivity.class);
        assertEquals(List.of("yt117"), d.visibleTexts());
        // The course screen is paused as the player covers it, and reports must still arrive while
        // it stays paused.
        screen.pause();
        play(31);
        assertTrue(AppDriver.waitFor(() -> heard("deniz", 117, 30), 5000));
        assertEquals("STARTED", held("deniz", 117).get("status").getAsString());
        // The last position may differ from 30 by up to 3 seconds either way.
        assertEquals(30, held("deniz", 117).get("lastPosition").getAsInt(), 3);
        // Played time adds up to 31 + 570 = 601 seconds, and the test waits for a watched count of
        // at least 594 with a COMPLETED status.
        play(570);
        assertTrue(AppDriver.waitFor(() -> heard("deniz", 117, 594), 5000));
        assertEquals("COMPLETED", held("deniz", 117).get("status").getAsString());
        // The player's result reaches the course screen before that screen is resumed.
        back(d, player, c);
        screen.resume();
    }

    @Test
    public void aVideoTheUserTookUpHimselfIsReportedByCourse() {
        AppDriver d = new AppDriver("ali");
        EgitimDetayActivity c = fromHome(d, R.id.frame_populer_egitimler, "Python ile Veri Analizi");
        c.findViewById(R.id.image_video).performClick();
        assertEquals("yt116", next().getStringExtra("video_id"));
        // No player screen is built here: only the intent is checked, and pausing the course
        // screen plays the part of the player covering it.
        screen.pause();
        play(31);
        assertTrue(AppDriver.waitFor(() -> heard("ali", 116, 30), 5000));
        assertEquals("STARTED", held("ali", 116).get("status").getAsString());
    }

    @Test
    public void audioPlaysThroughKalturaAndReportsWhatWasListened() {
        AppDriver d = new AppDriver("deniz");
        EgitimDetayActivity c = fromHome(d, R.id.frame_size_atanan_egitimler, "Zamanı Yönetmek: Podcast");
        // The media exists (15 minutes) only at the address the app must build from the page-manager Kaltura settings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://kaltura.learning.example/p/1001/sp/100100/playManifest/entryId/audio102"
                + "/flavorParamIds/487071/format/url/protocol/https/a.mp4"), new ShadowMediaPlayer.MediaInfo(900_000, 0));
        // Threads named HandlerThread are listed before playback, so any the player adds can be
        // told apart afterwards.
        List<Thread> before = progressThreads();
        c.findViewById(R.id.image_video).performClick();
        play(31);
        assertTrue(AppDriver.waitFor(() -> heard("deniz", 102, 30), 5000));
        assertEquals("STARTED", held("deniz", 102).get("status").getAsString());
        assertEquals(30, held("deniz", 102).get("lastPosition").getAsInt(), 1);
        // The video image stays visible while the audio plays.
        assertEquals(View.VISIBLE, c.findViewById(R.id.image_video).getVisibility());
        // Leaving the screen stops the player, and the progress checker's thread ends with it.
        screen.pause();
        // Passes once every live HandlerThread is one that existed before playback, so those the
        // player started have ended.
        assertTrue(AppDriver.waitFor(() -> before.containsAll(progressThreads()), 2000));
    }

    static List<Thread> progressThreads() {
        // Matches the exact name HandlerThread across all live threads of the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("HandlerThread")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void likeWatchListShareAndDocuments() {
        AppDriver d = new AppDriver("ali");
        MainActivity main = home(d);
        ((SwipeView) main.findViewById(R.id.swipeview_banner)).getChildContainer().getChildAt(0).performClick();
        EgitimDetayActivity c = course(d);
        // For a signed-in user the yes tap is saved and confirmed by a dialog, after which the
        // percentage line updates.
        c.findViewById(R.id.button_anket_evet).performClick();
        answer("Tercihiniz kaydedildi.", "Tamam");
        // 410 likes and 30 dislikes in the data, and this one: 411 / 441.
        assertTrue(AppDriver.waitFor(() -> ((TextView) c.findViewById(R.id.text_anket_like_percentage)).getText().toString()
                .startsWith("Kişilerin %93.19"), 5000));

        // Adding to and then removing from the watch list each goes through the menu, and the
        // sheet's item text changes from ekle to çıkar between the two rounds.
        c.findViewById(R.id.imagebutton_menu).performClick();
        sheet("İzleyeceklerime ekle");
        answer("İzleyeceklerime eklendi.", "Tamam");
        c.findViewById(R.id.imagebutton_menu).performClick();
        sheet("İzleyeceklerimden çıkar");
        answer("İzleyeceklerimden çıkarıldı.", "Tamam");
        c.findViewById(R.id.imagebutton_menu).performClick();
        sheet("Paylaş");
        // Sharing starts a chooser, and the text inside it must end with the course's web path on
        // BASE_URL.
        Intent shared = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(NetworkManager.BASE_URL + "/kisisel-gelisim/iletisim/egitim-101"));
        // Takes the chooser intent off the queue, so the document's intent is the next one read.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        c.findViewById(R.id.frame_egitim_documents_toggle).performClick();
        tap(c.findViewById(R.id.linear_egitim_documents_content), "Ders notları");
        // For a signed-in user the document opens as a view intent with the file's URI and the PDF
        // MIME type, not as a dialog.
        assertEquals(Uri.parse("http://files.learning.example/101.pdf"), next().getData());
        assertEquals("application/pdf", next().getType());
    }

    @Test
    public void campaignNoticeOnceADayAndRegistrationBeforeTheContent() {
        AppDriver d = new AppDriver("ali");
        // Course 193, opened by push, first shows a campaign notice, and its video sits behind a
        // registration form.
        EgitimDetayActivity c = open(d, push(193));
        answer("Webinara kayıt olanlara e-kitap hediye!", "Tamam");
        c.findViewById(R.id.image_video).performClick();
        answer("Kayıt Aydınlatma Metni", null);
        Dialog form = dialog("Kayıt Aydınlatma Metni");
        assertEquals("Ad, e-posta ve telefon bilgileriniz yalnızca eğitim kaydı için kullanılır.",
                ((TextView) form.findViewById(R.id.text_terms)).getText().toString());
        ((EditText) form.findViewById(R.id.edittext_name)).setText("Deniz Şahin");
        ((EditText) form.findViewById(R.id.edittext_email)).setText("deniz@learning.example");
        ((EditText) form.findViewById(R.id.edittext_msisdn)).setText("5376667788");
        // The first submit has the terms box unticked, which must bring the acceptance prompt and
        // keep the form open for a second try.
        form.findViewById(R.id.button_ileri).performClick();
        answer("Lütfen sözleşmeyi kabul edin.", "Tamam");
        ((CheckBox) form.findViewById(R.id.checkbox_accept)).setChecked(true);
        form.findViewById(R.id.button_ileri).performClick();
        answer("Kaydınız başarıyla alındı.", "Tamam");
        // After registration the player intent arrives without another tap.
        assertTrue(AppDriver.waitFor(() -> next() != null, 5000));
        assertEquals("yt193", next().getStringExtra("video_id"));

        // Within a day the notice does not come again, and this phone is registered.
        c = open(d, new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.learning.example/kisisel-gelisim/zaman-yonetimi/egitim-193")));
        // Opened again through a web link in the same run, so still within the day. The check
        // needs no wait because open() returns a loaded screen.
        assertNull(dialog("Webinara kayıt olanlara e-kitap hediye!"));
        c.findViewById(R.id.image_video).performClick();
        assertEquals("yt193", next().getStringExtra("video_id"));
    }

    @Test
    public void clubSubscriptionNeedsTheTermsTickedAndThenOpensTheClubsCourse() {
        AppDriver d = new AppDriver("deniz");
        // Course 114 asks the user to join a club. Answering Evet without ticking the terms gives
        // a prompt, and the club dialog stays open so the box can be ticked and Evet pressed
        // again.
        EgitimDetayActivity c = open(d, push(114));
        c.findViewById(R.id.image_video).performClick();
        answer("Kulüp üyeliği ücretsizdir", "Evet");
        answer("Lütfen üyelik koşullarını kabul edin.", "Tamam");
        Dialog club = dialog("Kulüp üyeliği ücretsizdir");
        ((CheckBox) club.findViewById(R.id.checkbox_accept_terms)).setChecked(true);
        club.findViewById(R.id.button_evet).performClick();
        // The dialog closing marks the end of the subscription call, after which the app's data
        // must list club 1 among the user's clubs.
        assertTrue(AppDriver.waitFor(() -> !club.isShowing(), 5000));
        assertTrue(App.getMainObject().getUserClubIdList().contains(1L));
        c.findViewById(R.id.image_video).performClick();
        assertEquals("yt114", next().getStringExtra("video_id"));
    }

    @Test
    public void aClubCoursesDocumentTellsAnOutsiderWhomItIsFor() {
        AppDriver d = new AppDriver("mehmet");
        // Before launch, page 114 in the backend data gets one document, opened here by a user
        // outside the club.
        EgitimDetayActivity c = open(d, push(114), data -> {
            for (JsonElement p : data.getAsJsonArray("pages"))
                if (p.getAsJsonObject().get("id").getAsLong() == 114) p.getAsJsonObject().add("documentList",
                        JsonParser.parseString("[{\"name\": \"Kulüp notları\", \"url\": \"//files.learning.example/114.pdf\", \"fileName\": \"114.pdf\"}]"));
        });
        c.findViewById(R.id.frame_egitim_documents_toggle).performClick();
        tap(c.findViewById(R.id.linear_egitim_documents_content), "Kulüp notları");
        answer("Bu içerik Profesyoneller kulübüne özeldir.", "Tamam");
        // No intent is started for the document.
        assertNull(next());
    }

    @Test
    public void aPaidCourseStaysClosedToWhoeverHasNotBoughtIt() {
        AppDriver d = new AppDriver(null);
        EgitimDetayActivity c = fromHome(d, R.id.frame_populer_egitimler, "İleri Excel Teknikleri");
        // A guest tapping a paid course's video gets the sign-in prompt, and nothing is started.
        c.findViewById(R.id.image_video).performClick();
        answer("İzleyeceklerim listesini kullanmak için giriş yapmalısınız.", "Vazgeç");
        assertNull(next());

        d = new AppDriver("ali");
        c = fromHome(d, R.id.frame_populer_egitimler, "İleri Excel Teknikleri");
        // writePaymentLog is called directly with 110 and 0, and the wait only checks that the
        // backend logged an entry for this user.
        c.writePaymentLog(110L, 0L);
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().logs().toString().contains("\"user\":\"ali\""), 5000));
        c.findViewById(R.id.image_video).performClick();
        // Logging a payment does not open the course: the video still shows the paid-content
        // notice.
        answer("Bu içerik ücretlidir.", "Tamam");
        assertNull(next());

        d = new AppDriver("ayse");
        // A third user starts with course 110 marked as bought in the backend data, and for that
        // user the video starts.
        d.launch(null, data -> StartupTest.bought(data, "ayse", 110));
        tap(d.runUntil(MainActivity.class, 60000).findViewById(R.id.frame_populer_egitimler), "İleri Excel Teknikleri");
        c = course(d);
        c.findViewById(R.id.image_video).performClick();
        assertEquals("yt110", next().getStringExtra("video_id"));
    }
}
