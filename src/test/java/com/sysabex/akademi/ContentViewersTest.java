/*
 * Drives the app from a course screen into each content viewer and checks what the viewer shows,
 * the result code it returns and the status later read back for the user and course. Each test
 * starts its own AppDriver as "ali", opens a course by id and taps the play image to reach the
 * viewer. Conditions that change later are polled with AppDriver.waitFor for up to 5000 ms.
 */
package com.sysabex.akademi;

import static backend.AppDriver.all;
import static backend.AppDriver.next;
import static com.sysabex.akademi.CourseDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content screens the course screen opens: PDF, slides, web content and the survey. */
@RunWith(RobolectricTestRunner.class)
public class ContentViewersTest {

    /**
     * Reads the "status" field of held's result, giving null instead of failing when held returns
     * null.
     */
    static String status(String user, long course) {
        return held(user, course) == null ? null : held(user, course).get("status").getAsString();
    }

    /**
     * Unlike status, this fails when held returns null; it is used only after status has shown
     * STARTED.
     */
    static int page(String user, long course) {
        return held(user, course).get("lastPosition").getAsInt();
    }

    @Test
    public void pdfResumesAtTheSavedPageAndReportsEachPage() {
        AppDriver d = new AppDriver("ali");
        EgitimDetayActivity c = open(d, push(103));
        c.findViewById(R.id.image_video).performClick();
        Activity pdf = into(d, PdfActivity.class);
        assertTrue(AppDriver.waitFor(() -> "STARTED".equals(status("ali", 103)), 5000));
        ((ViewPager) pdf.findViewById(R.id.viewpager_pdf)).setCurrentItem(2);
        assertEquals("3/5", ((TextView) pdf.findViewById(R.id.pageNumber)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> page("ali", 103) == 3, 5000));
        pdf.onBackPressed();
        // Confirming the dialog leaves the PDF before its end, which yields RESULT_CANCELED below.
        answer("Dokümanı bitirmeden çıkmak istiyor musunuz?", "Evet");
        back(d, pdf, c);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pdf).getResultCode());

        c.findViewById(R.id.image_video).performClick();
        Activity again = into(d, PdfActivity.class);
        assertTrue(AppDriver.waitFor(() -> ((ViewPager) again.findViewById(R.id.viewpager_pdf)).getCurrentItem() == 2, 5000));
        assertEquals("3/5", ((TextView) again.findViewById(R.id.pageNumber)).getText().toString());
        ((ViewPager) again.findViewById(R.id.viewpager_pdf)).setCurrentItem(4);
        assertTrue(AppDriver.waitFor(() -> "COMPLETED".equals(status("ali", 103)), 5000));
        back(d, again, c);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void pdfShowsItsFirstPageWhenTheSavedPageCannotBeHad() {
        AppDriver d = new AppDriver("ali");
        EgitimDetayActivity c = open(d, push(103));
        c.findViewById(R.id.image_video).performClick();
        assertTrue(AppDriver.waitFor(() -> next() != null, 5000));
        // The server is stopped once the viewer's Intent is waiting and before d.step() enters it,
        // so the saved page cannot be read; the pager must still show page 1 of 5.
        AppDriver.server().stop();
        d.step();
        assertTrue(AppDriver.waitFor(() -> d.current.findViewById(R.id.viewpager_pdf).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1/5", ((TextView) d.current.findViewById(R.id.pageNumber)).getText().toString());
    }

    @Test
    public void slidesStartTheCourseAndTheLastSlideCompletesIt() {
        AppDriver d = new AppDriver("ali");
        EgitimDetayActivity c = open(d, push(104));
        c.findViewById(R.id.image_video).performClick();
        Activity ppt = into(d, PptActivity.class);
        assertTrue(d.visibleTexts().contains("/4"));
        assertTrue(AppDriver.waitFor(() -> "STARTED".equals(status("ali", 104)), 5000));
        // Moving to slide 2 keeps the course STARTED; only the last slide completes it.
        tap(ppt.getWindow().getDecorView(), "Sonraki slayt");
        assertEquals("2", ((TextView) ppt.findViewById(R.id.text_current_position)).getText().toString());
        assertEquals("STARTED", status("ali", 104));
        tap(ppt.getWindow().getDecorView(), "Son slayt");
        assertTrue(AppDriver.waitFor(() -> "COMPLETED".equals(status("ali", 104)), 5000));
        back(d, ppt, c);
        // Finishing the slides returns the result code 555 rather than RESULT_OK.
        assertEquals(555, shadowOf(ppt).getResultCode());
    }

    @Test
    public void webContentOpensWithItsAddressAndTheVisitIsReported() {
        // Columns: course id, the pattern the WEBVIEW_URL extra must match, a boolean extra that
        // must be true, the expected requested orientation and the expected final status; the
        // patterns escape "?" and expect a number or a 36-character hex-and-hyphen token.
        Object[][] cases = {
                {106L, "https://elearning.learning.example/player/106\\?attendee=\\d+", "IS_ELEARNING", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "COMPLETED"},
                {113L, "https://osp.learning.example/course/113\\?attendee=\\d+", "IS_OSP", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "STARTED"},
                {191L, "https://papagei.learning.example/kurs\\?token=[0-9a-f-]{36}", "IS_PAPAGEI", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, "COMPLETED"},
                {192L, "https://rehber.learning.example/secim\\?kaynak=akademi&token=[0-9a-f-]{36}", "IS_SELECTIONGUIDE", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "COMPLETED"}};
        for (Object[] k : cases) {
            long id = (Long) k[0];
            AppDriver d = new AppDriver("ali");
            EgitimDetayActivity c = open(d, push(id));
            c.findViewById(R.id.image_video).performClick();
            assertTrue(AppDriver.waitFor(() -> next() != null, 5000));
            Intent web = next();
            assertTrue(web.getStringExtra(WebviewActivity.WEBVIEW_URL), web.getStringExtra(WebviewActivity.WEBVIEW_URL).matches((String) k[1]));
            assertTrue(web.getBooleanExtra((String) k[2], false));
            Activity page = into(d, WebviewActivity.class);
            assertEquals((int) k[3], page.getRequestedOrientation());
            // A pause followed by a resume must reach the WebView's own onResume.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_content)).wasOnResumeCalled());
            // The case's id is the failure message, naming the course whose result never became
            // ELEARNING_OK.
            assertTrue(id + "", AppDriver.waitFor(() -> shadowOf(page).getResultCode() == WebviewActivity.ELEARNING_OK, 5000));
            assertEquals(k[4], status("ali", id));
        }
    }

    @Test
    public void surveyHasSixChoicesRefusesAnUnansweredQuestionAndReturnsItsResult() {
        AppDriver d = new AppDriver("ali");
        EgitimDetayActivity c = open(d, push(109));
        c.findViewById(R.id.image_video).performClick();
        Activity survey = into(d, AnketActivity.class);
        // Layout param heights for match_parent and wrap_content are negative, so this requires a
        // set pixel height on the header image.
        assertTrue(survey.findViewById(R.id.image_video).getLayoutParams().height > 0);
        ViewGroup questions = survey.findViewById(R.id.listview_anket);
        assertEquals(2, questions.getChildCount());
        for (int q = 0; q < 2; q++)
            assertEquals(6, all(questions.getChildAt(q)).stream().filter(v -> v instanceof ImageView).count());
        questions.getChildAt(0).findViewById(R.id.image_likert_5).performClick();
        tap(survey.getWindow().getDecorView(), "Bitir");
        // With only the first of two questions answered, Bitir shows the fill-in-all warning and
        // nothing is saved.
        answer("Lütfen bütün alanları doldurun.", "Tamam");
        assertEquals("NOT_STARTED", status("ali", 109));

        // a row scrolled off and reused for the other question shows and stores that question's answer
        Adapter rows = ((AdapterView<?>) questions).getAdapter();
        // Row 0 passed as convertView for question 2 must drop question 1's selection: its fifth
        // choice shows the unselected drawable.
        View reused = rows.getView(1, questions.getChildAt(0), questions);
        assertTrue(ProgramTest.shows(reused, R.id.image_likert_5, R.drawable.ic_katiliyorum));
        reused.findViewById(R.id.image_likert_3).performClick();
        // Binding that view back to question 1 shows its fifth choice as selected again, so each
        // answer follows its question, not the row view.
        assertTrue(ProgramTest.shows(rows.getView(0, reused, questions), R.id.image_likert_5, R.drawable.ic_katiliyorum_secili));

        // Picking the sixth choice replaces the third one picked through the reused view, as the
        // single option id for 9012 below shows.
        questions.getChildAt(1).findViewById(R.id.image_likert_6).performClick();
        tap(survey.getWindow().getDecorView(), "Bitir");
        answer("Anketiniz kaydedildi, teşekkürler.", "Tamam");
        assertEquals("COMPLETED", status("ali", 109));
        // The logged body pairs each question with one option id: 9011 with 90115, its fifth
        // choice, and 9012 with 90126, its sixth.
        assertTrue(AppDriver.server().logs().toString().contains("[{\"questionId\":9011,\"optionIdList\":[90115]},{\"questionId\":9012,\"optionIdList\":[90126]}]"));
        assertTrue(survey.isFinishing());
        back(d, survey, c);
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
    }
}
