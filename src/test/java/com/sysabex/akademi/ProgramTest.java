/*
 * Tests the programme screen through AppDriver: locked and preview courses, a PDF and a Kaltura
 * video marked done, and the certificate flow. Both the programme and each course it opens are
 * ProgramDetayActivity instances, so tests keep p for the programme and c for the course. The
 * static helpers find views by their visible text and wait with AppDriver.waitFor. Waits with a
 * condition that is never true just let the looper run for a set time. Results coming back to a
 * screen are delivered through ShadowActivity.receiveResult, and d.current is set back so later
 * lookups reach that screen.
 */
package com.sysabex.akademi;

import static backend.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.AppDriver;

import com.google.gson.Gson;
import com.sysabex.akademi.models.CertificateList;
import com.sysabex.akademi.swipe.SwipeView;
import com.sysabex.akademi.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** The programme screen (ProgramDetayActivity): its course list, the courses it opens, their progress and its certificate. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    // ---- how a person reaches a programme and acts on it ----

    /** Starts the app signed in as the driver's user and taps the programme banner of the home screen. */
    static ProgramDetayActivity openProgramme(AppDriver d) {
        LinearLayout banners = ((SwipeView) home(d).findViewById(R.id.swipeview_banner)).getChildContainer();
        // The child at index 1 of the banner container is the one these tests tap to reach the
        // programme.
        banners.getChildAt(1).performClick();
        return (ProgramDetayActivity) open(d, ProgramDetayActivity.class);
    }

    /** Searches from the home screen and taps the programme in the results. */
    static ProgramDetayActivity searchProgramme(AppDriver d, String word, String title) {
        EditText search = home(d).findViewById(R.id.main_search);
        search.setText(word);
        // Sends the search key's editor action, as a keyboard's search button would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = open(d, AramaSonucuListActivity.class);
        // The results load asynchronously, so the test waits up to 5 seconds for the title to
        // appear.
        assertTrue(AppDriver.waitFor(() -> texts(results.getWindow().getDecorView()).contains(title), 5000));
        tap(results, title);
        return (ProgramDetayActivity) open(d, ProgramDetayActivity.class);
    }

    /** The screen the app starts next, with the request code it was started for. */
    static ShadowActivity.IntentForResult forResult(Activity a) {
        // Waits until next() reports a started screen, then peeks at its for-result record without
        // consuming it.
        assertTrue(AppDriver.waitFor(() -> next() != null, 10000));
        return shadowOf(a).peekNextStartedActivityForResult();
    }

    static List<String> dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The row of the course list that shows the title, scrolled into view. */
    static View row(ProgramDetayActivity p, String title) {
        ExpandableListView list = p.findViewById(R.id.expandable_program_courses);
        // An ExpandableListView creates views only for visible positions. Each position is
        // selected to scroll it into view, then its child is read at i minus the first visible
        // position.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            AppDriver.waitFor(() -> false, 100);
            View v = list.getChildAt(i - list.getFirstVisiblePosition());
            if (v != null && texts(v).contains(title)) return v;
        }
        throw new AssertionError(title + " not in the course list");
    }

    static void tapRow(ProgramDetayActivity p, String title) {
        tap(row(p, title), title);
        // The 300 ms pause lets a group expand or a started screen register before the next step.
        AppDriver.waitFor(() -> false, 300);
    }

    static boolean shows(View v, int id, int drawable) {
        ImageView image = v.findViewById(id);
        // True only when the image is on screen and its drawable was built from the given resource
        // id, as Robolectric's drawable shadow records.
        return image.isShown() && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
    }

    // ---- jobs ----

    @Test
    public void theCourseListLocksByPreconditionAndAPdfReadToTheEndIsMarkedDone() {
        AppDriver d = new AppDriver("ali");
        ProgramDetayActivity p = openProgramme(d);
        assertTrue(texts(p.findViewById(R.id.linear_program_intro)).contains("Java'ya Giriş Kitapçığı"));
        assertTrue(d.visibleTexts().contains("0 / 3 eğitim tamamlandı"));
        // The expandable list shows only the group with its summary and the quiz row; the group is
        // still collapsed, so its course rows are not listed.
        assertEquals(List.of("Temel Konular", "1 Eğitim, 1 E-Eğitim", "Java Temelleri Sınavı", "Programın bitirme sınavı."),
                texts(p.findViewById(R.id.expandable_program_courses)));
        View quiz = row(p, "Java Temelleri Sınavı");
        // The quiz shows a lock icon; tapping it lists its unfinished prerequisites, one per line,
        // instead of opening it.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.image_kilit_icon).getVisibility());
        tapRow(p, "Java Temelleri Sınavı");
        assertEquals("Bu içeriği izlemek için önce şunları tamamlayın:\nJava'ya Giriş Kitapçığı\nGit ile Sürüm Kontrolü", dialog().get(0));
        ShadowDialog.getLatestDialog().dismiss();

        tapRow(p, "Temel Konular");
        tapRow(p, "Java'ya Giriş Kitapçığı");
        // The course screen is started for a result with request code 345.
        assertEquals(345, forResult(p).requestCode);
        ProgramDetayActivity c = (ProgramDetayActivity) open(d, ProgramDetayActivity.class);
        assertTrue(d.visibleTexts().contains("Değişkenler, döngüler ve sınıflar."));

        c.findViewById(R.id.image_video).performClick();
        Intent reading = forResult(c).intent;
        PdfActivity pdf = (PdfActivity) open(d, PdfActivity.class);
        ViewPager pages = pdf.findViewById(R.id.viewpager_pdf);
        // Moving through pages 1 to 4 reaches the last page. The 200 ms waits let each page change
        // register before the next.
        for (int i = 1; i < 5; i++) {
            pages.setCurrentItem(i);
            AppDriver.waitFor(() -> false, 200);
        }
        // Going back sets the reading screen's result, which is then passed to the course screen.
        pdf.onBackPressed();
        shadowOf(c).receiveResult(reading, shadowOf(pdf).getResultCode(), shadowOf(pdf).getResultIntent());
        d.current = c;
        expect(d, "1 / 3 eğitim tamamlandı");
        assertTrue(d.visibleTexts().contains("Tamamlandı"));
        tapRow(c, "Temel Konular");
        // Once the group is expanded, the finished course's thumbnail is the completed-course
        // icon.
        assertTrue(shows(row(c, "Java'ya Giriş Kitapçığı"), R.id.image_content_list_thumbnail, R.drawable.ic_completed_course));
    }

    @Test
    public void aGuestPreviewsTheCoursesPublicInTheProgrammeAndIsAskedToSignInForTheOthers() {
        // A null user opens the app as a guest.
        AppDriver d = new AppDriver(null);
        ProgramDetayActivity p = searchProgramme(d, "Yöneticilik", "Yöneticilik Programı");
        // The preview icon appears only on the course open to guests.
        assertEquals(View.VISIBLE, row(p, "Liderlik Üzerine Notlar").findViewById(R.id.image_onizleme).getVisibility());
        assertNotEquals(View.VISIBLE, row(p, "Takım Yönetimi").findViewById(R.id.image_onizleme).getVisibility());

        // The open course is the preview one: it plays.
        p.findViewById(R.id.image_video).performClick();
        open(d, HTMLContentActivity.class);

        tapRow(p, "Takım Yönetimi");
        ProgramDetayActivity c = (ProgramDetayActivity) open(d, ProgramDetayActivity.class);
        c.findViewById(R.id.image_video).performClick();
        // A course that is not open to guests asks for sign-in, and next() shows no screen was
        // started.
        assertTrue(dialog().contains("Bu içeriği izlemek için giriş yapmalısınız."));
        assertNull(next());
    }

    @Test
    public void aKalturaVideoWatchedInAProgrammeIsReportedUntilTheServerMarksItDone() {
        // The media (10 minutes) exists only at the address the app builds from the page-manager Kaltura settings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://kaltura.learning.example/p/1001/sp/100100/playManifest/entryId/kaltura150"
                + "/flavorParamIds/487071/format/url/protocol/https/a.mp4"), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        AppDriver d = new AppDriver("ali");
        ProgramDetayActivity p = searchProgramme(d, "Yöneticilik", "Yöneticilik Programı");
        tapRow(p, "Geri Bildirim Vermek");
        ProgramDetayActivity c = (ProgramDetayActivity) open(d, ProgramDetayActivity.class);
        // A course not yet taken up may come with no attendee id at all: it is reported by course all the same.
        for (com.sysabex.akademi.models.CourseStatus s : c.programStatus.getCourseStatusList())
            if (s.getCourseId() == 150) s.setAttendeeId(null);
        c.findViewById(R.id.image_video).performClick();
        AppDriver.waitFor(() -> false, 300);
        // Clicking the video image starts the course screen's MediaPlayer on the Kaltura address.
        assertTrue(c.mediaPlayer.isPlaying());
        play(31);
        AppDriver.waitFor(() -> false, 1000);
        // After the first play(31) the count still reads 0 / 3; only after the second does the
        // server mark the course done.
        assertTrue(d.visibleTexts().contains("0 / 3 eğitim tamamlandı"));
        play(31);
        expect(d, "1 / 3 eğitim tamamlandı");
        assertTrue(d.visibleTexts().contains("Tamamlandı"));
    }

    @Test
    public void aCompletedProgrammeGetsItsCertificateMailedAndShown() {
        // "elif" has finished all three courses, so the programme offers to create the
        // certificate.
        AppDriver d = new AppDriver("elif");
        ProgramDetayActivity p = openProgramme(d);
        expect(d, "Sertifikanı Oluştur");
        assertTrue(d.visibleTexts().contains("3 / 3 eğitim tamamlandı"));
        tap(p, "Sertifikanı Oluştur");
        CertificateInfoActivity form = (CertificateInfoActivity) open(d, CertificateInfoActivity.class);
        assertTrue(d.visibleTexts().containsAll(List.of("Java Geliştirici Sertifikası", "Elif Koç", "elif@learning.example", "Java Geliştirici Programı")));
        ((EditText) form.findViewById(R.id.edittext_name)).setText("");
        form.findViewById(R.id.frame_tamamla).performClick();
        assertEquals("Lütfen bütün alanları geçerli bilgilerle doldurun.", dialog().get(0));
        assertNull(next());

        ((EditText) form.findViewById(R.id.edittext_name)).setText("Elif Koç Yıldız");
        form.findViewById(R.id.frame_tamamla).performClick();
        Activity created = open(d, AttendanceCertificateCreateActivity.class);
        String reference = ((TextView) created.findViewById(R.id.text_referance_number)).getText().toString();
        // The reference starts with "AK-". The digits after those three characters are the log id
        // sent in the mail request checked below.
        assertTrue(reference.startsWith("AK-"));
        created.findViewById(R.id.frame_email_send).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && dialog().contains("Sertifikanız e-posta adresinize gönderildi."), 5000));
        assertTrue(AppDriver.server().logs().toString().contains("{\"mail\":\"elif@learning.example\",\"certificateLogId\":\"" + reference.substring(3) + "\"}"));

        // After the form's result comes back, even as canceled, the programme's button offers to
        // view the certificate instead of creating it.
        shadowOf(p).receiveResult(form.getIntent(), Activity.RESULT_CANCELED, null);
        d.current = p;
        expect(d, "Sertifikanı Görüntüle");
        tap(p, "Sertifikanı Görüntüle");
        open(d, AttendanceCertificateActivity.class);
        assertTrue(d.visibleTexts().contains(reference));
    }

    /** Certificate and HTML screens opened without their optional extras open, and their link frames do nothing. */
    @Test
    public void screensOpenWithoutTheirOptionalExtras() {
        PrefsUtil.setLastUpdate(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        Activity cert = Robolectric.buildActivity(AttendanceCertificateActivity.class, new Intent().putExtra("certificateLogId", "7001")).setup().get();
        // The link frame is clicked on screens started without a link extra; next() staying null
        // shows neither click started anything.
        cert.findViewById(R.id.frame_certificate_public_url).performClick();
        Activity listed = Robolectric.buildActivity(AttendanceCertificateListActivity.class, new Intent().putExtra("id", "7001")).setup().get();
        listed.findViewById(R.id.frame_certificate_public_url).performClick();
        assertNull(next());
        // A certificate list entry with no image field, passed in as the screen's certificate
        // extra.
        CertificateList noImage = new Gson().fromJson("{\"certificateList\": [{\"id\": \"7001\", \"referenceNumber\": \"AK-7001\"}]}", CertificateList.class);
        listed = Robolectric.buildActivity(AttendanceCertificateListActivity.class, new Intent().putExtra("id", "7001")
                .putExtra(AttendanceCertificateListActivity.ATTENDANCE_CERTIFICATE, noImage)).setup().get();
        assertEquals("AK-7001", ((TextView) listed.findViewById(R.id.text_referance_number)).getText().toString());
        Robolectric.buildActivity(CertificateInfoActivity.class, new Intent().putExtra("programId", 201L)).setup();
        // The course extra is present but null.
        Robolectric.buildActivity(HTMLContentActivity.class, new Intent().putExtra("course", (java.io.Serializable) null)).setup();
    }
}
