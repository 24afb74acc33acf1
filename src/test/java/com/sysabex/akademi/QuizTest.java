/*
 * Robolectric tests drive the programme quiz dialog through a few helpers. startQuiz taps the quiz
 * row and waits for the dialog that quiz() finds. answer ticks options by their text, presses a
 * button and lets time pass. shown and mark read back the dialog's texts and each option's box
 * drawable. The tests share the backend's JSON data through AppDriver.server(), and one test edits
 * that data in place while a quiz is open, so the server's next answer changes.
 */
package com.sysabex.akademi;

import static backend.AppDriver.*;
import static com.sysabex.akademi.ProgramTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.AppDriver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysabex.akademi.models.CourseStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The quiz of a programme (util/Quiz, opened from the programme's course list), scored by the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** Taps the quiz row of the programme and waits for the quiz to open. */
    static Dialog startQuiz(ProgramDetayActivity p) {
        // Passing null to waitForQuiz accepts any quiz dialog, because every found dialog differs
        // from null.
        tapRow(p, "Java Temelleri Sınavı");
        return waitForQuiz(null);
    }

    /** Waits for a quiz other than the one given. */
    static Dialog waitForQuiz(Dialog old) {
        // The comparison is by identity, so after a retake this waits for a new Dialog instance
        // rather than the old one still held. The assertion fails if none appears within 5000 ms.
        assertTrue(AppDriver.waitFor(() -> quiz() != null && quiz() != old, 5000));
        return quiz();
    }

    /**
     * All shown dialogs are scanned and the last one still showing that has the continue button
     * wins, so a newer quiz dialog is returned over an earlier one. The result is null when none
     * is showing.
     */
    static Dialog quiz() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.button_quiz_devam) != null) found = d;
        return found;
    }

    /** Ticks the options of the question shown and presses the button that goes on. */
    static void answer(Dialog q, int button, String... options) {
        // Each option is tapped by its visible text anywhere in the dialog's window, so tapping
        // two options ticks both on a multi-answer question.
        for (String o : options) tap(q.getWindow().getDecorView(), o);
        q.findViewById(button).performClick();
        // The condition is never true, so this only lets 500 ms pass for the click's work,
        // including any server round trip, to finish; the result is ignored.
        AppDriver.waitFor(() -> false, 500);
    }

    static List<String> shown(Dialog q) {
        return texts(q.getWindow().getDecorView());
    }

    /** The drawable an option's box shows. */
    static int mark(Dialog q, String option) {
        // The option's text view and its checkbox are siblings, so the box is found through the
        // text view's parent. An unknown option fails with its own text as the message.
        for (View v : all(q.findViewById(R.id.linear_quiz_secenek_container)))
            if (v.getId() == R.id.text_secenek && option.contentEquals(((TextView) v).getText()))
                return shadowOf(((CheckBox) ((View) v.getParent()).findViewById(R.id.checkbox_secenek)).getButtonDrawable()).getCreatedFromResId();
        throw new AssertionError(option);
    }

    @Test
    public void aSignedInAttemptIsScoredByTheServerAFailIsRetakenAndAPassCompletesTheQuiz() {
        AppDriver d = new AppDriver("mehmet");
        ProgramDetayActivity p = openProgramme(d);
        Dialog q = startQuiz(p);
        assertTrue(shown(q).contains("Soru 1 / 3"));
        // Pressing on with nothing ticked must leave the quiz on question 1 and raise the warning
        // dialog.
        answer(q, R.id.button_quiz_devam);
        assertEquals("Lütfen soruyu cevaplayın.", dialog().get(0));
        assertTrue(shown(q).contains("Soru 1 / 3"));

        answer(q, R.id.button_quiz_devam, "A) String");
        assertTrue(shown(q).contains("Soru 2 / 3"));
        // After the first question the button that goes on is button_quiz_ileri, not
        // button_quiz_devam.
        answer(q, R.id.button_quiz_ileri, "B) if");
        answer(q, R.id.button_quiz_ileri, "B) this");
        assertTrue(shown(q).containsAll(List.of("Üzgünüz", "Başarı yüzdesine ulaşılmadı.", "%0", "Yanlış cevap sayısı", "3", "Sınava dön")));
        assertTrue(d.visibleTexts().contains("0 / 3 eğitim tamamlandı"));

        q.findViewById(R.id.button_return_to_quiz).performClick();
        q = waitForQuiz(q);
        assertTrue(shown(q).contains("Soru 1 / 3"));
        answer(q, R.id.button_quiz_devam, "B) int");
        answer(q, R.id.button_quiz_ileri, "A) for");
        answer(q, R.id.button_quiz_ileri, "A) new");
        // Two of three right gives 2 / 3 = 66.67%, shown with one decimal as "%66.7", with 2 right
        // answers and 1 wrong. Only this pass moves the programme count from 0 to 1.
        assertTrue(shown(q).toString(), shown(q).containsAll(List.of("Tebrikler", "%66.7", "Doğru cevap sayısı", "2", "1", "Çözümleri gör")));
        assertTrue(AppDriver.waitFor(() -> d.visibleTexts().contains("1 / 3 eğitim tamamlandı"), 5000));
        assertTrue(shows(row(p, "Java Temelleri Sınavı"), R.id.image_content_list_thumbnail, R.drawable.ic_completed_course));

        // Solutions: the chosen right option, the chosen half of a question and the missed option.
        answer(q, R.id.button_show_solutions);
        assertTrue(shown(q).contains("Tebrikler, doğru cevap!"));
        assertEquals(R.drawable.ic_quiz_radio_true, mark(q, "B) int"));
        answer(q, R.id.button_quiz_devam);
        assertTrue(shown(q).containsAll(List.of("Üzgünüz, yanlış cevapladınız.", "Vermiş olduğunuz cevaplar: A")));
        assertEquals(R.drawable.ic_quiz_checkbox_true, mark(q, "C) while"));
        assertEquals(R.drawable.ic_quiz_checkbox, mark(q, "B) if"));
    }

    @Test
    public void anAnswerTheServerTurnsDownIsSentAgainByTheNextPressAndNoQuestionIsSkipped() {
        AppDriver d = new AppDriver("mehmet");
        Dialog q = startQuiz(openProgramme(d));
        // For a moment the server knows the first question under another id and turns its answer down.
        JsonObject first = null;
        // Finds page 108's first exam question in the server data; the reference is kept so its id
        // can be changed and changed back.
        for (JsonElement p : AppDriver.server().data().getAsJsonArray("pages"))
            if (p.getAsJsonObject().get("id").getAsLong() == 108)
                first = p.getAsJsonObject().getAsJsonObject("examinationForm").getAsJsonArray("examQuestionList").get(0).getAsJsonObject();
        first.addProperty("id", 0);
        answer(q, R.id.button_quiz_devam, "A) String");
        assertTrue(AppDriver.waitFor(() -> dialog().contains("Cevabınız gönderilemedi."), 5000));
        assertTrue(shown(q).contains("Soru 1 / 3"));
        first.addProperty("id", 8011);
        // No option is passed because the earlier tick is still set, so this press sends the same
        // answer again and must advance.
        answer(q, R.id.button_quiz_devam);
        assertTrue(AppDriver.waitFor(() -> shown(q).contains("Soru 2 / 3"), 5000));
    }

    /** The quiz course's status as the programme screen last had it from the server. */
    static CourseStatus quizStatus(ProgramDetayActivity p) {
        // Keyed by the course id 108; the result is null when the screen's statuses have no entry
        // for it.
        return p.getProgramOnly().getCourseStatusMap().get(108L);
    }

    @Test
    public void anAssignedUserResumesTheQuizByAttendeeIdAndThePassCompletesThatRecord() {
        AppDriver d = new AppDriver("emre");
        ProgramDetayActivity p = openProgramme(d);
        CourseStatus before = quizStatus(p);
        assertTrue(before.getAttendeeId() > 0);
        Dialog q = startQuiz(p);
        answer(q, R.id.button_quiz_devam, "B) int");
        // The second question takes both A and C, and here every answer is right, so the score is
        // %100 with 3 right.
        answer(q, R.id.button_quiz_ileri, "A) for", "C) while");
        answer(q, R.id.button_quiz_ileri, "A) new");
        assertTrue(shown(q).toString(), shown(q).containsAll(List.of("Tebrikler", "%100", "3")));
        // the statuses read back from the server after the pass: the same record, now completed
        assertTrue(AppDriver.waitFor(() -> quizStatus(p) != before && "COMPLETED".equals(quizStatus(p).getCompleteStatus()), 5000));
        assertEquals(before.getAttendeeId(), quizStatus(p).getAttendeeId());
        assertTrue(d.visibleTexts().contains("1 / 3 eğitim tamamlandı"));
    }

    @Test
    public void aQuizWithoutAStatusOfItsOwnStartsANewAttemptNotAnEarlierQuizsRecord() {
        // Opening and closing the quiz as another assigned user leaves that user's attempt record
        // on the server.
        startQuiz(openProgramme(new AppDriver("emre"))).dismiss();
        ProgramDetayActivity p = openProgramme(new AppDriver("mehmet"));
        // the statuses the screen read have none for the quiz
        p.programStatus.getCourseStatusList().removeIf(s -> s.getCourseId() == 108L);
        Dialog q = startQuiz(p);
        answer(q, R.id.button_quiz_devam, "B) int");
        assertTrue(shown(q).toString(), shown(q).contains("Soru 2 / 3"));
    }

    @Test
    public void aGuestGetsTheBulkScoreOfAllAnswers() {
        AppDriver d = new AppDriver(null);
        Dialog q = startQuiz(openProgramme(d));
        answer(q, R.id.button_quiz_devam, "B) int");
        answer(q, R.id.button_quiz_ileri, "A) for", "C) while");
        // "C) static" is wrong here, so the guest's bulk score is 2 of 3 = %66.7. It is awaited
        // because it arrives only after the last answer is sent.
        answer(q, R.id.button_quiz_ileri, "C) static");
        assertTrue(AppDriver.waitFor(() -> shown(q).contains("%66.7"), 5000));
        assertTrue(shown(q).containsAll(List.of("Tebrikler", "Doğru cevap sayısı", "2", "1")));
    }
}
