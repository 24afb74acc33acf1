/*
 * Runs a multiple-choice quiz in a full-screen dialog over the parent activity. It draws one
 * question at a time, keeps the chosen option ids for each question, sends answers to the server
 * and ends on a results page. Navigation follows a 1-based currentQuestionIndex and the exam's
 * answer show type. In SHOW_AT_THE_END_QUESTION each question is graded on screen before moving
 * on; in SHOW_AT_THE_END_QUIZ the finished quiz can be replayed read-only with correct and wrong
 * options marked. Signed-in users send each answer as they go and then call finish, while others
 * send the whole selection map once at the end; returnToQuiz opens a fresh Quiz for a new attempt.
 */
package com.sysabex.akademi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysabex.akademi.App;
import com.sysabex.akademi.ProgramDetayActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.AnswerShowType;
import com.sysabex.akademi.enums.QuestionType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.AnswerInput;
import com.sysabex.akademi.models.AnswerOutput;
import com.sysabex.akademi.models.AnswerQuestionResponse;
import com.sysabex.akademi.models.BulkAnswerResponse;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.CourseStatusMap;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.ExamOption;
import com.sysabex.akademi.models.ExamQuestion;
import com.sysabex.akademi.models.ExaminationForm;
import com.sysabex.akademi.models.FinishQuizResponse;
import com.sysabex.akademi.models.QuizAnswers;
import com.sysabex.akademi.models.QuizAttemtResult;
import com.sysabex.akademi.models.StartQuizByAttendeeIdResponse;
import com.sysabex.akademi.models.StartQuizResponse;
import com.sysabex.akademi.models.StatusListForPage;
import com.sysabex.akademi.models.StatusListForPageResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Quiz {
    /**
     * Correct option ids for each question, read by the grading methods. The drawing code checks
     * it for null before grading.
     */
    private final QuizAnswers quizAnswers;
    private final ExaminationForm examForm;
    /**
     * Supplies the context, strings and fonts. Completion, the course list and the next course are
     * passed to it when it is a ProgramDetayActivity.
     */
    private final Activity parentActivity;
    /**
     * Fixed at construction from the size of the question list. The finish path is taken once
     * currentQuestionIndex passes this value.
     */
    private final int totalQuestions;
    /**
     * Option labels: the first 26 options get a letter, and any later ones get a number.
     */
    private final char[] alphabet;
    private final Course course;
    private final Long programId;
    private final Long attendeeId;
    /**
     * Attempt id sent with every single answer and with the finish request for signed-in users.
     */
    private final Long trainingAttendeId;
    /**
     * Set once the results page has been reached. From then on options are read-only, and going
     * past the last question shows the stored result again instead of contacting the server.
     */
    private boolean isQuizFinished;
    /**
     * Attempt id for the restarted quiz. It is set by the start-quiz response, or copied from
     * attendeeId when no user is signed in.
     */
    private Long restartTrainingAttendeeId;
    /**
     * 1-based position in the question list. It goes up to totalQuestions + 1, and that extra step
     * is what starts the finishing flow.
     */
    private int currentQuestionIndex;
    /**
     * Question id mapped to the option ids chosen for it. It is filled by the checkbox listeners
     * and sent whole in the bulk request.
     */
    private Map<Long, List<Long>> questionMap = new HashMap<>();
    /**
     * Id of the question now on screen, set only by showQuestion. The answer request and grading
     * read it, so it must match the drawn question when they run.
     */
    private Long currentQuestionId;
    private Dialog quizDialog;
    /**
     * Last result shown on the completion page, kept so it can be shown again after a replay.
     */
    private QuizAttemtResult quizAttemtResult;
    /**
     * Set when the status answer allows a restart before the start-quiz answer has brought an
     * attempt id, so that the start-quiz callback opens the new quiz.
     */
    private boolean restartWaitsForAttempt;

    /**
     * Takes the attempt id, course, exam form and optional answer key. It starts at question 1 and
     * gives every question an empty selection list, so a question with no key in the map never
     * occurs for listed questions.
     */
    public Quiz(Long trainingAttendeId, Course course, ExaminationForm examForm, Activity parentActivity, QuizAnswers quizAnswers, Long programId, Long attendeeId) {

        this.trainingAttendeId = trainingAttendeId;
        this.course = course;
        this.examForm = examForm;
        this.parentActivity = parentActivity;
        this.currentQuestionIndex = 1;
        // The exam form must have a non-null question list here; its size is read once and never
        // refreshed.
        this.totalQuestions = examForm.getExamQuestionList().size();
        this.quizAnswers = quizAnswers;
        this.programId = programId;
        this.attendeeId = attendeeId;

        // Empty lists make isCurrentQuestionAnswered mean that at least one option is ticked, and
        // give the bulk request an entry for every question.
        fillDefaultQuestionMap();

        alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    }

    /**
     * Builds and shows the dialog at the current question. The dialog is created first because
     * showQuestion and setupButtons both look their views up in it.
     */
    public void show() {

        quizDialog = new Dialog(parentActivity, R.style.AkademiDialogTheme);

        quizDialog.setContentView(R.layout.dialog_quiz);

        TextView textTollbarTitle = (TextView) quizDialog.findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", textTollbarTitle, parentActivity.getBaseContext());
        textTollbarTitle.setText(examForm.getHeader());

        // Draws the question before the handlers are attached, which also sets currentQuestionId
        // for the first answer check.
        this.showQuestion(examForm.getAnswerShowType());

        setupButtons();

        // check if activity is still alive
        if (!parentActivity.isFinishing()) {
            quizDialog.show();
        }
    }

    /**
     * Attaches all dialog handlers. Devam is the only forward button on question 1, and the
     * Geri/İleri pair takes over afterwards. Both forward buttons run the same check, grade,
     * advance and finish steps; the only difference is that Devam also swaps the containers.
     */
    private void setupButtons() {
        ImageView imageToolbarClose = (ImageView) quizDialog.findViewById(R.id.image_toolbar_close);
        imageToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quizDialog.dismiss();
            }
        });

        // With a single question and immediate grading not in use, Devam is the last step, so it
        // is labelled as finishing the exam right away.
        final Button buttonQuizDevam = (Button) quizDialog.findViewById(R.id.button_quiz_devam);
        Fonts.setTypeface("BOLD", buttonQuizDevam, parentActivity.getBaseContext());
        if (totalQuestions == 1 && examForm.getAnswerShowType() != null && !examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION)) {

            buttonQuizDevam.setText(parentActivity.getString(R.string.sinavibitir));
        }

        // One press either refuses an empty answer, reveals the grade of the current question
        // (SHOW_AT_THE_END_QUESTION only), or moves forward. In SHOW_AT_THE_END_QUESTION it
        // therefore takes two presses to leave a question: the first shows the result panel, the
        // second hides it and advances.
        buttonQuizDevam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** soru boş bırakıldı mı || tamamlandı mı*/
                if (!isCurrentQuestionAnswered() && !examForm.isAllowEmpty()) {

                    // An empty answer is blocked only when the exam does not allow blanks. The
                    // message key depends on whether the form came from the CMS.
                    SysabexDialog emptyQuestion = new SysabexDialog(parentActivity, SysabexDialogType.UYARI);

                    if (examForm.getFromCms()) {

                        emptyQuestion.setMessage(Utils.getPageManagerString("native.quiz.notanswered.message"));
                    } else {
                        emptyQuestion.setMessage(Utils.getPageManagerString("native.corporate.quiz.notanswered.message"));
                    }

                    emptyQuestion.show();
                } else if (examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION) && quizDialog.findViewById(R.id.linear_answer_result).getVisibility() != View.VISIBLE) {
                    // Grades the question at the current index, which makes the result panel
                    // visible. The redraw then paints each option as right or wrong, because
                    // showQuestion checks that panel's visibility.
                    checkQuestionSuccession(examForm.getExamQuestionList().get(currentQuestionIndex - 1));
                    showQuestion(examForm.getAnswerShowType());
                    ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_devam_container)).setVisibility(View.GONE);
                    ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_geri_ileri_container)).setVisibility(View.VISIBLE);

                    // On the last question the next press finishes the exam, so the İleri label
                    // changes now.
                    if (currentQuestionIndex == totalQuestions)
                        ((Button) quizDialog.findViewById(R.id.button_quiz_ileri)).setText(parentActivity.getString(R.string.sinavibitir));

                } else {

                    if (quizDialog.findViewById(R.id.linear_answer_result).getVisibility() == View.VISIBLE) {
                        quizDialog.findViewById(R.id.linear_answer_result).setVisibility(View.GONE);
                    }

                    // Advancing happens before the send. currentQuestionId still holds the
                    // question just answered, because showQuestion has not run for the new index
                    // yet.
                    currentQuestionIndex++;

                    // Example with 3 questions: pressing on question 3 makes the index 4, and 4 >
                    // 3 leads to the finishing flow.
                    if (currentQuestionIndex > totalQuestions) {

                        /** start complete quiz task */
                        if (!isQuizFinished) {

                            // Signed-in users send the last answer; its success callback sees the
                            // index past the end and calls finish. Others send all selections in
                            // one request.
                            if (App.getUser_2() != null) {

                                startAnswerQuestionTask();
                            } else {

                                startBulkAnswerTask();
                            }
                        } else {
                            // The quiz was already completed and is being replayed, so the stored
                            // result page is shown again without any request.
                            showTamamlandiPage(quizAttemtResult);
                        }
                    } else {
                        // Signed-in users send the answer first, and the next question is drawn
                        // from the success callback. A failed send leaves the old question on
                        // screen and takes the index back.
                        if (App.getUser_2() != null && !isQuizFinished) {

                            startAnswerQuestionTask();
                        } else {
                            showQuestion(examForm.getAnswerShowType());
                        }

                        ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_devam_container)).setVisibility(View.GONE);
                        ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_geri_ileri_container)).setVisibility(View.VISIBLE);

                        // At the last question the İleri label reads Bitir during a finished
                        // SHOW_AT_THE_END_QUIZ replay, and reads as finishing the exam otherwise.
                        if (currentQuestionIndex == totalQuestions && examForm.getAnswerShowType() != null && !examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION)) {
                            Button buttonQuizIleri = (Button) quizDialog.findViewById(R.id.button_quiz_ileri);

                            if (isQuizFinished && examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUIZ))
                                buttonQuizIleri.setText(parentActivity.getString(R.string.bitir));
                             else
                                buttonQuizIleri.setText(parentActivity.getString(R.string.sinavibitir));
                        }
                    }
                }
            }
        });

        // Geri moves back one question. In SHOW_AT_THE_END_QUESTION it first steps through the
        // result view of the question it is on.
        Button buttonQuizGeri = (Button) quizDialog.findViewById(R.id.button_quiz_geri);
        Fonts.setTypeface("BOLD", buttonQuizGeri, parentActivity.getBaseContext());
        buttonQuizGeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Herbir soruya cevap verildiktende cevap açıklaması en son gösterilecekse. Bir önceki butonuna tıklandığında
                 cevap ekranı gösterilsin, hemen ardından diğer tıklamadaysa önceki soruyu göstersin */

                if (examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION) && quizDialog.findViewById(R.id.linear_answer_result).getVisibility() == View.VISIBLE) {
                    // The result panel is open on this question: hiding it and redrawing shows the
                    // same question with plain options, without moving.
                    quizDialog.findViewById(R.id.linear_answer_result).setVisibility(View.GONE);
                    showQuestion(examForm.getAnswerShowType());
                } else if (examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION)) {
                    /**Sıradaki ekranda önceki sorunun cevabını göstermek için*/
                    quizDialog.findViewById(R.id.linear_answer_result).setVisibility(View.VISIBLE);

                    // The panel is made visible before the redraw so that showQuestion paints the
                    // previous question's options as graded.
                    currentQuestionIndex--;
                    showQuestion(examForm.getAnswerShowType());
                } else {
                    // Going back does not touch the saved selections, so the redrawn question
                    // shows the options chosen before.
                    currentQuestionIndex--;
                    showQuestion(examForm.getAnswerShowType());
                }
                /** Bulunduğumuz sorunun 1. soru olmuş olması durumunda ekranda "Devam" butonu gösterilecek, bir önceki soru olmadığı için*/
                if (currentQuestionIndex == 1 && (quizDialog.findViewById(R.id.linear_answer_result).getVisibility() != View.VISIBLE || (examForm.getAnswerShowType() != null && !examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION)))) {
                    ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_devam_container)).setVisibility(View.VISIBLE);
                    ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_geri_ileri_container)).setVisibility(View.GONE);
                }
                /** Önceki soruya dönüldüğünde son soruda değilsek buton Bitir olmasın, "İleri" olsun */
                if (currentQuestionIndex != totalQuestions || (examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION))) {
                    // Any step back leaves İleri as a plain next label, except at the last
                    // question when immediate grading is off.
                    Button buttonQuizIleri = (Button) quizDialog.findViewById(R.id.button_quiz_ileri);
                    buttonQuizIleri.setText(parentActivity.getString(R.string.ileri));
                }
            }
        });


        Button buttonQuizIleri = (Button) quizDialog.findViewById(R.id.button_quiz_ileri);
        Fonts.setTypeface("BOLD", buttonQuizIleri, parentActivity.getBaseContext());
        // Same logic as Devam, without swapping the containers, since İleri is already in the
        // Geri/İleri row.
        buttonQuizIleri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** soru boş bırakıldı mı || tamamlandı mı*/
                if (!isCurrentQuestionAnswered() && !examForm.isAllowEmpty()) {

                    SysabexDialog emptyQuestion = new SysabexDialog(parentActivity, SysabexDialogType.UYARI);

                    if (examForm.getFromCms()) {

                        emptyQuestion.setMessage(Utils.getPageManagerString("native.quiz.notanswered.message"));
                    } else {
                        emptyQuestion.setMessage(Utils.getPageManagerString("native.corporate.quiz.notanswered.message"));
                    }

                    emptyQuestion.show();
                } else if (examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION) && quizDialog.findViewById(R.id.linear_answer_result).getVisibility() != View.VISIBLE) {
                    // First press in SHOW_AT_THE_END_QUESTION: grade and redraw in place. The
                    // index advances only on the following press.
                    checkQuestionSuccession(examForm.getExamQuestionList().get(currentQuestionIndex - 1));
                    showQuestion(examForm.getAnswerShowType());

                    if (currentQuestionIndex == totalQuestions)
                        ((Button) quizDialog.findViewById(R.id.button_quiz_ileri)).setText(parentActivity.getString(R.string.sinavibitir));

                } else {

                    if (quizDialog.findViewById(R.id.linear_answer_result).getVisibility() == View.VISIBLE) {
                        quizDialog.findViewById(R.id.linear_answer_result).setVisibility(View.GONE);
                    }

                    // currentQuestionId still names the question on screen, so a signed-in send
                    // below reports this question's answer.
                    currentQuestionIndex++;

                    if (currentQuestionIndex > totalQuestions) {

                        /** start complete quiz task */
                        if (!isQuizFinished) {

                            if (App.getUser_2() != null) {

                                startAnswerQuestionTask();
                            } else {
                                startBulkAnswerTask();
                            }
                        } else {
                            showTamamlandiPage(quizAttemtResult);
                        }
                    } else {
                        // Signed-in users redraw only after the server accepts the answer. In
                        // replay or without a user the next question is drawn at once.
                        if (App.getUser_2() != null  && !isQuizFinished) {

                            startAnswerQuestionTask();
                        } else {
                            showQuestion(examForm.getAnswerShowType());
                        }
                        if (currentQuestionIndex == totalQuestions && examForm.getAnswerShowType() != null && !examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUESTION)) {
                            Button buttonQuizIleri = (Button) quizDialog.findViewById(R.id.button_quiz_ileri);

                            if (isQuizFinished && examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUIZ))
                                buttonQuizIleri.setText(parentActivity.getString(R.string.bitir));
                             else
                                buttonQuizIleri.setText(parentActivity.getString(R.string.sinavibitir));
                        }
                    }
                }
            }
        });

        // Both solution buttons, the normal one and the gray one on the failure screen, replay the
        // quiz from question 1.
        Button buttonShowSolutions = (Button) quizDialog.findViewById(R.id.button_show_solutions);
        Fonts.setTypeface("BOLD", buttonShowSolutions, parentActivity.getBaseContext());
        buttonShowSolutions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolutions();
            }
        });


        Button buttonShowSolutionsGray = (Button) quizDialog.findViewById(R.id.button_show_solutions_gray);
        Fonts.setTypeface("BOLD", buttonShowSolutionsGray, parentActivity.getBaseContext());
        buttonShowSolutionsGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolutions();
            }
        });

        Button buttonReturnToQuiz = (Button) quizDialog.findViewById(R.id.button_return_to_quiz);
        Fonts.setTypeface("BOLD", buttonReturnToQuiz, parentActivity.getBaseContext());
        buttonReturnToQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToQuiz();
            }
        });

    }

    /**
     * True only if the current question has a non-null, non-empty selection list.
     */
    private boolean isCurrentQuestionAnswered() {

        return questionMap.containsKey(currentQuestionId) && (questionMap.get(currentQuestionId) != null && questionMap.get(currentQuestionId).size() > 0);
    }

    @SuppressLint("SetTextI18n")
    private void showTamamlandiPage(QuizAttemtResult quizAttemtResult) {

        // The button texts are compared with the literal "Bitir". That label is set only once the
        // quiz is finished in SHOW_AT_THE_END_QUIZ mode, so a match means the user pressed finish
        // while replaying.
        boolean ileriShowsBitir = (((Button) quizDialog.findViewById(R.id.button_quiz_ileri)).getText().toString().equals("Bitir")) ? true : false;
        boolean devamShowsBitir = (((Button) quizDialog.findViewById(R.id.button_quiz_devam)).getText().toString().equals("Bitir")) ? true : false;

        if(devamShowsBitir){

            openNextCourse();
            return;
        }

        if(ileriShowsBitir) {

            openNextCourse();
            return;
        }
        /* Eğer "Tamamlandı" sayfası geldi ise  quiz bitti. */

        this.isQuizFinished = true;

        // Stored so that going past the last question in a replay can show this page again with
        // the same numbers.
        this.quizAttemtResult = quizAttemtResult;
        /* Eğer sınavda belirlenmiş geçme notundan küçük bir sonuç ise quiz tamamlanmış sayılmıyor */
        boolean isQuizFailed = false; //sınav geçilmedi durumunu tutmak için değişken algılamak için tanımlanıyor.
        // Without a pass mark every attempt completes the course. With one, completion needs a
        // percentage at or above it; a null result also counts as failed.
        if (examForm.getSuccessPoint() != null) {

            // checkQuizFailed returns true when the attempt did not reach the pass mark, or
            // when the result is null. The course is therefore completed only when it returns
            // false.
            isQuizFailed = checkQuizFailed(quizAttemtResult);

            if (!isQuizFailed)
                completeQuiz();

        } else {
            // quizi complete et
            completeQuiz();
        }
        ((ScrollView) quizDialog.findViewById(R.id.quiz_main_content)).setVisibility(View.GONE);
        ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_devam_container)).setVisibility(View.GONE);
        ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_geri_ileri_container)).setVisibility(View.GONE);
        ((RelativeLayout) quizDialog.findViewById(R.id.relative_tamamlandi_content)).setVisibility(View.VISIBLE);
        // Hides any answer panel left over from the last graded question so it does not show on
        // the results page.
        removeLLAnswerResult();

        TextView successMessage1 = (TextView) quizDialog.findViewById(R.id.text_success_message1);
        Fonts.setTypeface("MEDIUM", successMessage1, parentActivity.getBaseContext());
        TextView successMessage2 = (TextView) quizDialog.findViewById(R.id.text_success_message2);
        Fonts.setTypeface("MEDIUM", successMessage2, parentActivity.getBaseContext());

        TextView successRate = (TextView) quizDialog.findViewById(R.id.text_success_rate);
        Fonts.setTypeface("MEDIUM", successRate, parentActivity.getBaseContext());
        TextView successRateValue = (TextView) quizDialog.findViewById(R.id.text_success_rate_value);
        Fonts.setTypeface("BOLD", successRateValue, parentActivity.getBaseContext());

        TextView correctCount = (TextView) quizDialog.findViewById(R.id.text_correct_count);
        Fonts.setTypeface("MEDIUM", correctCount, parentActivity.getBaseContext());
        TextView correctCountValue = (TextView) quizDialog.findViewById(R.id.text_correct_count_value);
        Fonts.setTypeface("BOLD", correctCountValue, parentActivity.getBaseContext());

        TextView wrongCount = (TextView) quizDialog.findViewById(R.id.text_wrong_count);
        Fonts.setTypeface("MEDIUM", wrongCount, parentActivity.getBaseContext());
        TextView wrongCountValue = (TextView) quizDialog.findViewById(R.id.text_wrong_count_value);
        Fonts.setTypeface("BOLD", wrongCountValue, parentActivity.getBaseContext());

        // The solutions button appears only when the answer show type is SHOW_AT_THE_END_QUIZ and
        // the attempt was not judged failed. With no pass mark set, isQuizFailed stays false,
        // so the button is shown.
        if (examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUIZ) && isQuizFailed == false) {
            Button buttonShowSolutions = (Button) quizDialog.findViewById(R.id.button_show_solutions);
            Fonts.setTypeface("BOLD", buttonShowSolutions, parentActivity.getBaseContext());
            buttonShowSolutions.setVisibility(View.VISIBLE);
        }
        // Example: 7 correct of 10 with 70.0 percent shows "%70", 3 wrong. The "#.#" pattern keeps
        // at most one decimal, so 66.666 shows as "%66.7".
        if (quizAttemtResult != null) {
            DecimalFormat df = new DecimalFormat("#.#");
            successRateValue.setText("%" + df.format(quizAttemtResult.getCompletePercentage().floatValue()));
            correctCountValue.setText(String.valueOf(quizAttemtResult.getCountCorrect()));
            wrongCountValue.setText(String.valueOf(quizAttemtResult.getCountTotal() - quizAttemtResult.getCountCorrect()));
        }

        // eğer sınavda boş bırakmaya izin verilmemişse yanlış cevap sayısı yazısı kullanılsın.
        if (!examForm.isAllowEmpty()) {
            // When blanks are not allowed every unanswered count is a wrong answer, so the label
            // uses the wrong-answer text.
            wrongCount.setText(parentActivity.getString(R.string.yanliscevapsayisi));
        }

        // A single-question replay stays in the Devam row, so Devam is relabelled Bitir. Pressing
        // it past the end then reaches the Bitir check above.
        if (totalQuestions == 1 && isQuizFinished && examForm.getAnswerShowType() != null && examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUIZ)) {

            ((Button) quizDialog.findViewById(R.id.button_quiz_devam)).setText(parentActivity.getString(R.string.bitir));
        }
    }

    /**
     * Returns true for a null result or a percentage below the pass mark, and in the second case
     * also switches the completion view to the failure layout. Example: 60 against a pass mark of
     * 70 shows the failure view, 70 against 70 passes. getSuccessPoint must be non-null, which the
     * only caller checks.
     */
    private boolean checkQuizFailed(QuizAttemtResult quizAttemtResult) {
        /* Eğer sınavda belirlenmiş başarı puanından küçük bir not almış ise başarısız olmuş oluyor */
        if (quizAttemtResult != null) {
            if (quizAttemtResult.getCompletePercentage() < examForm.getSuccessPoint()) {
                ((LinearLayout) quizDialog.findViewById(R.id.linear_unsuccessful_buttons)).setVisibility(View.VISIBLE);
            } else {
                return false;
            }
            // The gray solutions button stays only in SHOW_AT_THE_END_QUIZ mode; it is hidden for
            // any other non-null show type.
            if (examForm.getAnswerShowType() != null && !examForm.getAnswerShowType().equals(AnswerShowType.SHOW_AT_THE_END_QUIZ))
                ((Button) quizDialog.findViewById(R.id.button_show_solutions_gray)).setVisibility(View.GONE);

            ((ImageView) quizDialog.findViewById(R.id.image_quiz_completion)).setImageResource(R.drawable.ic_size_atananlar_info);

            TextView successMessage1 = (TextView) quizDialog.findViewById(R.id.text_success_message1);
            Fonts.setTypeface("MEDIUM", successMessage1, parentActivity.getBaseContext());
            successMessage1.setText(parentActivity.getString(R.string.uzgunuz));
            TextView successMessage2 = (TextView) quizDialog.findViewById(R.id.text_success_message2);
            Fonts.setTypeface("MEDIUM", successMessage2, parentActivity.getBaseContext());
            successMessage2.setText(parentActivity.getString(R.string.basariyuzdesineulasilmadi));
            //Quiz tamamlanmadı ekranı gösterildi.
        }
        return true;
    }

    /**
     * Resets the views to the question screen and replays from question 1. isQuizFinished is
     * already true, so options are drawn read-only with the kept selections and their right or
     * wrong marks.
     */
    private void showSolutions() {
        setDefaults();
        /** cevapları ve soru numarasını baştan başlat */
        currentQuestionIndex = 1;

        showQuestion(examForm.getAnswerShowType());

    }

    /**
     * Closes this dialog and prepares a new attempt. Two requests run side by side: one gets a
     * fresh attempt id, the other refreshes course statuses and checks that the course may still
     * be taken. The new Quiz is opened once both have answered.
     */
    private void returnToQuiz() {
        quizDialog.cancel();
        /**
         1. start quiz*/
        NetworkManager networkManager = new NetworkManager(parentActivity);

        if (App.getUser_2() != null) {

            // An attendeeId of 0 means there is no attendee record, so the attempt is started by
            // course and program instead.
            if (attendeeId == 0) {

                networkManager.call(parentActivity.getString(R.string.ws_start_quiz) + "?courseId=" + course.getId() + "&programId=" + programId, true, new NetworkListener() {
                    @Override
                    public void OnResponse(String response) {

                        StartQuizResponse startQuizResponse = new Gson().fromJson(response, StartQuizResponse.class);
                        if (startQuizResponse != null) {
                            if (startQuizResponse.getData() != null && startQuizResponse.getData().getValue() != null) {

                                restartTrainingAttendeeId = startQuizResponse.getData().getValue();
                                // The status answer already allowed the restart and is waiting
                                // only for this id, so the new quiz is opened here.
                                if (restartWaitsForAttempt)
                                    getRestartedDialog();
                            }
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                    }
                }, null);
            } else {
                networkManager.call(parentActivity.getString(R.string.ws_start_quiz_by_attendee_id) + "?attendeeId=" + attendeeId, true, new NetworkListener() {
                    @Override
                    public void OnResponse(String response) {
                        StartQuizByAttendeeIdResponse startQuizResponse = new Gson().fromJson(response, StartQuizByAttendeeIdResponse.class);
                        if (startQuizResponse != null) {
                            if (startQuizResponse.getData() != null && startQuizResponse.getData().getValue() != null) {

                                restartTrainingAttendeeId = startQuizResponse.getData().getValue();
                                if (restartWaitsForAttempt)
                                    getRestartedDialog();
                            }
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                    }
                }, null);
            }
        } else {
            // Without a signed-in user no start request is made, and the existing attendee id
            // serves as the attempt id.
            restartTrainingAttendeeId = attendeeId;
        }

        // This request runs alongside the start-quiz request above and does not wait for it. The
        // new Quiz is built only once restartTrainingAttendeeId is set, after whichever answer comes last.
        StringBuilder statusUrlList = new StringBuilder(parentActivity.getString(R.string.ws_statuslistforpage) + "?pageId=" + programId);
        if (App.getUser_2() != null) {
            // The parent is cast to ProgramDetayActivity here and in the callback below, so this
            // path needs that activity.
            Long programAttendeId = ((ProgramDetayActivity) parentActivity).getProgramAttendeeId();
            if (programAttendeId != null && programAttendeId != 0) {
                statusUrlList.append("&attendeeId=");
                statusUrlList.append(String.valueOf(programAttendeId));
            }
        }
        NetworkManager statusNetworkManager = new NetworkManager(parentActivity);
        statusNetworkManager.setStopWarning();
        statusNetworkManager.call(statusUrlList.toString(), true, new NetworkListener() {
            @Override
            public void OnResponse(String response) {
                StatusListForPageResponse statusListForPageResponse = new Gson().fromJson(response, StatusListForPageResponse.class);

                if (statusListForPageResponse != null && statusListForPageResponse.getData() != null) {

                    StatusListForPage statusListForPage = statusListForPageResponse.getData();

                    // Rebuilds the program's status map from the response, keyed by course id,
                    // replacing the old one on the program.
                    CourseStatusMap courseStatusMap = new CourseStatusMap();

                    for (CourseStatus statusItem : statusListForPage.getCourseStatusList()) {

                        courseStatusMap.put(statusItem.getCourseId(), statusItem);
                    }

                    ((ProgramDetayActivity) parentActivity).getProgramOnly().setCourseStatusMap(courseStatusMap);


                    // If the course has no status entry it stays watchable and the restart goes
                    // ahead.
                    boolean isCourseWatchable = true;

                    if (((ProgramDetayActivity) parentActivity).getProgramOnly().getCourseStatusMap() != null) {

                        for (Map.Entry<Long, CourseStatus> entry : ((ProgramDetayActivity) parentActivity).getProgramOnly().getCourseStatusMap().entrySet()) {
                            if (course.getId().equals(entry.getValue().getCourseId())) {

                                isCourseWatchable = entry.getValue().isCourseWatchable();
                            }
                        }
                    }

                    if (isCourseWatchable) {
                        // The new quiz needs the attempt id, so it waits for the start-quiz answer
                        // when that has not come yet.
                        if (App.getUser_2() == null || restartTrainingAttendeeId != null)
                            getRestartedDialog();
                        else
                            restartWaitsForAttempt = true;

                    } else {

                        SysabexDialog warningDialog = new SysabexDialog(parentActivity, SysabexDialogType.BILGI);
                        warningDialog.setMessage(Utils.getPageManagerString(parentActivity.getString(R.string.playOutquiz_message)));
                        warningDialog.show();

                    }
                }
            }

            @Override
            public void OnFail(Exception e) {
            }
        }, null);
    }

    /**
     * Loads the course data again, including a new exam form and answer key, and opens a new Quiz
     * on the new attempt id. It is registered with the activity so the activity refers to the new
     * instance.
     */
    private void getRestartedDialog() {

        String egitimUrl = parentActivity.getString(R.string.ws_egitim_only) + "?courseId=" + course.getId();
        if (programId != null && programId > 0) {
            egitimUrl += "&programId=" + programId;
        }
        // Tablet devices ask for the tablet-sized variant of the course data.
        if (this.parentActivity.getResources().getBoolean(R.bool.isTablet)) {

            egitimUrl += "&tabletSize=true";
        }

        NetworkManager networkManager = new NetworkManager(parentActivity);

        networkManager.call(egitimUrl, true, new NetworkListener() {
            @Override
            public void OnResponse(String response) {

                EgitimOnlyResponse egitimOnlyResponse = new Gson().fromJson(response, EgitimOnlyResponse.class);

                if (egitimOnlyResponse != null && egitimOnlyResponse.getData() != null) {

                    if (egitimOnlyResponse.getData().getCurrentCourse() != null && egitimOnlyResponse.getData().getCurrentCourse().getExaminationForm() != null) {

                        Course currentCourse = egitimOnlyResponse.getData().getCurrentCourse();
                        ExaminationForm examinationForm = egitimOnlyResponse.getData().getCurrentCourse().getExaminationForm();
                        QuizAnswers quizAnswers = egitimOnlyResponse.getData().getQuizAnswers();

                        // A new quiz is built only for a form that has an id. Otherwise nothing
                        // opens, and the old dialog is already cancelled.
                        if (examinationForm.getId() != null) {

                            Quiz quiz = new Quiz(restartTrainingAttendeeId, currentCourse, examinationForm, parentActivity, quizAnswers, programId, attendeeId);
                            quiz.show();

                            if (parentActivity instanceof ProgramDetayActivity)
                                ((ProgramDetayActivity) parentActivity).quiz = quiz;
                        }
                    }
                }
            }

            @Override
            public void OnFail(Exception e) {

            }
        }, null);
    }

    /**
     * Puts the dialog back in its first-question layout: the question area and Devam visible, and
     * the results, failure buttons and solutions button hidden.
     */
    private void setDefaults() {
        ((Button) quizDialog.findViewById(R.id.button_show_solutions)).setVisibility(View.GONE);

        ((ScrollView) quizDialog.findViewById(R.id.quiz_main_content)).setVisibility(View.VISIBLE);
        ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_devam_container)).setVisibility(View.VISIBLE);
        ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_geri_ileri_container)).setVisibility(View.GONE);
        ((RelativeLayout) quizDialog.findViewById(R.id.relative_tamamlandi_content)).setVisibility(View.GONE);
        ((LinearLayout) quizDialog.findViewById(R.id.linear_unsuccessful_buttons)).setVisibility(View.GONE);
        ((Button) quizDialog.findViewById(R.id.button_quiz_ileri)).setText(parentActivity.getString(R.string.ileri));
    }

    /**
     * Finishing path for users who are not signed in: sends the whole selection map and gets the
     * scored result in the same response.
     */
    private void startBulkAnswerTask() {
        if (App.getUser_2() != null)
            return;

        final OnBulkAnswerSuccessListener onBulkAnswerSuccessListener = new OnBulkAnswerSuccessListener() {
            @Override
            public void onBulkAnswerSuccess(QuizAttemtResult quizAttemtResult) {

                showTamamlandiPage(quizAttemtResult);
            }
        };

        String url = parentActivity.getString(R.string.ws_get_public_user_success_rate) + "?quizId=" + examForm.getId();

        // questionMap goes as the request body. Every question has an entry, even if its list is
        // empty.
        new NetworkManager(parentActivity).call(url, questionMap, true, new NetworkListener() {
            @Override
            public void OnResponse(String response) {

                BulkAnswerResponse bulkAnswerResponse = new Gson().fromJson(response, BulkAnswerResponse.class);

                if (bulkAnswerResponse != null) {

                    if (bulkAnswerResponse.getData() != null) {

                        // The result flag is read only when data is present. A parsed response
                        // with no data gets the same error dialog.
                        if (bulkAnswerResponse.getResult().isSuccess()) {
                            onBulkAnswerSuccessListener.onBulkAnswerSuccess(bulkAnswerResponse.getData());
                        } else {

                            SysabexDialog warningDialog = new SysabexDialog(parentActivity, SysabexDialogType.HATA);
                            warningDialog.setMessage(parentActivity.getString(R.string.error_answerquestiontask));
                            warningDialog.show();
                        }
                    } else {
                        SysabexDialog warningDialog = new SysabexDialog(parentActivity, SysabexDialogType.HATA);
                        warningDialog.setMessage(parentActivity.getString(R.string.error_answerquestiontask));
                        warningDialog.show();
                    }
                }
            }

            @Override
            public void OnFail(Exception e) {

            }
        }, parentActivity.getString(R.string.error_answerquestiontask));
    }

    /**
     * Sends the answer for currentQuestionId under the current attempt, then either draws the
     * question at the already advanced index or, past the last question, calls finish.
     */
    private void startAnswerQuestionTask() {

        if (App.getUser_2() == null)
            return;
        /**
         1. answer question currentQuestionIndex*/
        AnswerInput answerInput = new AnswerInput();

        // The same attempt id fills both the attempt and the training attendee fields of the
        // request.
        answerInput.setAttemptId(trainingAttendeId);
        answerInput.setTrainingAttendeId(trainingAttendeId);
        answerInput.setQuestionId(currentQuestionId);
        // With blanks allowed this list can be empty, and the server receives the question with no
        // options.
        answerInput.setOptionList(questionMap.get(currentQuestionId));

        final OnQuestionAnsweredListener onQuestionAnsweredListener = new OnQuestionAnsweredListener() {
            @Override
            public void onQuestionAnswered() {

                // The index was advanced before the send, so a value past the end means this was
                // the last answer and the attempt can be closed.
                if (currentQuestionIndex > totalQuestions) {

                    OnQuizFinishedListener onQuizFinishedListener = new OnQuizFinishedListener() {
                        @Override
                        public void onQuizFinished(QuizAttemtResult quizAttemtResult) {

                            showTamamlandiPage(quizAttemtResult);
                        }
                    };

                    /** start finish quiz task*/
                    String url = parentActivity.getString(R.string.ws_finish_quiz) + "?attemptId=" + String.valueOf(trainingAttendeId);
                    NetworkManager networkManager = new NetworkManager(parentActivity);
                    networkManager.call(url, true, new NetworkListener() {
                        @Override
                        public void OnResponse(String response) {

                            FinishQuizResponse finishQuizResponse = new Gson().fromJson(response, FinishQuizResponse.class);

                            if (finishQuizResponse != null && finishQuizResponse.getData() != null) {

                                onQuizFinishedListener.onQuizFinished(finishQuizResponse.getData());
                            }
                        }

                        @Override
                        public void OnFail(Exception e) {

                        }
                    }, null);

                } else {


                    // Only now is the next question drawn, so the screen changes only after the
                    // server has accepted the answer.
                    showQuestion(examForm.getAnswerShowType());
                }
            }
        };

        new NetworkManager(parentActivity).call(parentActivity.getString(R.string.ws_answer_question), answerInput, true, new NetworkListener() {
            @Override
            public void OnResponse(String response) {

                AnswerQuestionResponse answerQuestionResponse = new Gson().fromJson(response, AnswerQuestionResponse.class);

                if (answerQuestionResponse != null) {

                    // An error dialog appears here only when the response parses but reports
                    // failure; NetworkManager shows the one of a transport failure.
                    if (answerQuestionResponse.getData() != null && answerQuestionResponse.getData().getSuccess()) {

                        if (answerQuestionResponse.getResult().isSuccess()) {

                            onQuestionAnsweredListener.onQuestionAnswered();
                        } else {

                            stepBackAfterFailedAnswer();
                            SysabexDialog warningDialog = new SysabexDialog(parentActivity, SysabexDialogType.HATA);
                            warningDialog.setMessage(parentActivity.getString(R.string.error_answerquestiontask));
                            warningDialog.show();
                        }
                    } else {
                        stepBackAfterFailedAnswer();
                        SysabexDialog warningDialog = new SysabexDialog(parentActivity, SysabexDialogType.HATA);
                        warningDialog.setMessage(parentActivity.getString(R.string.error_answerquestiontask));
                        warningDialog.show();
                    }
                }
            }

            @Override
            public void OnFail(Exception e) {
                stepBackAfterFailedAnswer();
            }
        }, parentActivity.getString(R.string.error_answerquestiontask));
    }

    /**
     * Takes back the index step of a press whose answer was not accepted, so that the question
     * still shown is the one the next press sends. Question 1 shows Devam again, and a question
     * before the last shows İleri.
     */
    private void stepBackAfterFailedAnswer() {
        // Example: pressing İleri on question 2 sends question 2 and makes the index 3. If it
        // fails, the index returns to 2, which matches the screen. A failed last answer goes back
        // to totalQuestions, so the İleri label keeps its finishing text.
        currentQuestionIndex--;
        if (currentQuestionIndex == 1) {
            ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_devam_container)).setVisibility(View.VISIBLE);
            ((LinearLayout) quizDialog.findViewById(R.id.linear_quiz_geri_ileri_container)).setVisibility(View.GONE);
        }
        if (currentQuestionIndex < totalQuestions)
            ((Button) quizDialog.findViewById(R.id.button_quiz_ileri)).setText(parentActivity.getString(R.string.ileri));
    }

    /**
     * Callback types used inside this class to pass the finish, single-answer and bulk results on
     * to the next step.
     */
    public interface OnQuizFinishedListener {
        void onQuizFinished(QuizAttemtResult quizAttemtResult);
    }

    public interface OnQuestionAnsweredListener {
        void onQuestionAnswered();
    }

    public interface OnBulkAnswerSuccessListener {
        void onBulkAnswerSuccess(QuizAttemtResult quizAttemtResult);
    }

    @SuppressLint("SetTextI18n")
    private void showQuestion(AnswerShowType answerShowType) {

        if (!examForm.getExamQuestionList().isEmpty() && examForm.getExamQuestionList().size() > currentQuestionIndex - 1) {
            LayoutInflater inflater = (LayoutInflater) parentActivity.getBaseContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

            ExamQuestion currentQuestion = examForm.getExamQuestionList().get(currentQuestionIndex - 1);

            // From here on, sending and grading refer to this question.
            currentQuestionId = currentQuestion.getId();

            TextView textQuizQuestionNumber = (TextView) quizDialog.findViewById(R.id.text_quiz_question_number);
            Fonts.setTypeface("BOLD", textQuizQuestionNumber, parentActivity.getBaseContext());
            textQuizQuestionNumber.setText("Soru " + currentQuestionIndex + " / " + totalQuestions);

            TextView textQuizQuestion = (TextView) quizDialog.findViewById(R.id.text_quiz_question);
            Fonts.setTypeface("MEDIUM", textQuizQuestion, parentActivity.getBaseContext());

            // Root-relative link targets in the question HTML get an absolute prefix so the links
            // open from the text view.
            String text = currentQuestion.getQuestionText().replace("href=\"/", "href=\"http://www.portal.example/");
            textQuizQuestion.setText(Html.fromHtml(text, null, new MyTagHandler()));

            textQuizQuestion.setMovementMethod(LinkMovementMethod.getInstance());

            textQuizQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            LinearLayout quizSecenekContainer = (LinearLayout) quizDialog.findViewById(R.id.linear_quiz_secenek_container);
            // Old option rows are removed first; otherwise the options of several questions would
            // pile up in the container.
            quizSecenekContainer.removeAllViews();

            /**linear answer layoutu gösterim ve gizleme */
            if (isQuizFinished && answerShowType != null && answerShowType.equals(AnswerShowType.SHOW_AT_THE_END_QUIZ) && quizAnswers != null) {
                // In a finished SHOW_AT_THE_END_QUIZ replay, the question's result panel is filled
                // before its options are drawn.
                checkQuestionSuccession(currentQuestion);
            }

            int i = 0;
            for (ExamOption examOption : currentQuestion.getFormOptionList()) {

                View convertView = inflater.inflate(R.layout.item_quiz_secenek_layout, quizSecenekContainer, false);

                CheckBox checkBoxSecenek = (CheckBox) convertView.findViewById(R.id.checkbox_secenek);

                // Sets the checkbox or radio look for the question type. Rows of any other type
                // keep the layout's default look.
                checkBoxSecenek = checkOptionType(currentQuestion, checkBoxSecenek);

                /** Daha önce seçilmiş seçenek işaretli gösterilsin */
                if (questionMap.containsKey(currentQuestionId) && questionMap.get(currentQuestionId).contains(examOption.getId())) {
                    // The row is ticked before its listener is attached at the end of the loop, so
                    // restoring a selection does not add the option id to the map a second time.
                    checkBoxSecenek.setChecked(true);
                }

                /* Quiz bittiyse ve cevaplar geldiyse seçeneklerin doğru/yanlış görünümü atanıyor */
                if (isQuizFinished && answerShowType != null && answerShowType.equals(AnswerShowType.SHOW_AT_THE_END_QUIZ) && quizAnswers != null) {
                    // Must run after the checked state is restored, because ticked and unticked
                    // options are marked differently.
                    checkBoxSecenek = checkOptionSuccession(checkBoxSecenek, examOption, currentQuestion);
                }

                /** Her bir soruya cevap verildiğinde cevap direk verilsin */
                if (answerShowType != null && answerShowType.equals(AnswerShowType.SHOW_AT_THE_END_QUESTION) && quizAnswers != null) {
                    // The panel is visible only after a grade was shown, so options are marked
                    // while it is open and drawn plain otherwise.
                    if (quizDialog.findViewById(R.id.linear_answer_result).getVisibility() == View.VISIBLE) {
                        checkBoxSecenek = checkOptionSuccession(checkBoxSecenek, examOption, currentQuestion);
                    } else {
                        checkBoxSecenek = checkOptionType(currentQuestion, checkBoxSecenek);
                    }

                }

                final TextView textSecenek = (TextView) convertView.findViewById(R.id.text_secenek);
                // The label holds its checkbox in a tag so a tap on the text toggles the box,
                // which in turn runs the selection listener.
                textSecenek.setTag(checkBoxSecenek);

                textSecenek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v.getTag();
                        cb.setChecked(!cb.isChecked());
                    }
                });

                Fonts.setTypeface("MEDIUM", textSecenek, parentActivity.getBaseContext());
                String optionLabel;

                // harfler bitince seçenekler sayı ile gösteriliyor
                if (i >= alphabet.length) {
                    optionLabel = String.valueOf(i + 1 - alphabet.length);
                } else {
                    optionLabel = String.valueOf(alphabet[i]);
                }

                textSecenek.setText(optionLabel + ") " + examOption.getText());

                // The option id in the tag is what the selection listener and clearOtherOptions
                // read to identify the row.
                checkBoxSecenek.setTag(examOption.getId());

                checkBoxSecenek.setOnCheckedChangeListener(checkChanged(quizSecenekContainer, currentQuestion));

                if (isQuizFinished) {

                    // In replays the selections are shown but can no longer be changed through the
                    // box or its text.
                    checkBoxSecenek.setClickable(false);
                    textSecenek.setClickable(false);
                }

                quizSecenekContainer.addView(convertView);

                i++;
            }
        }
    }

    /**
     * Returns the same checkbox so callers can chain it; types other than the two handled keep
     * their current look.
     */
    private CheckBox checkOptionType(ExamQuestion currentQuestion, CheckBox checkBoxSecenek) {
        if (currentQuestion.getType().equals(QuestionType.FORM_MULTI_OPTION_SELECTABLE)) {
            checkBoxSecenek.setButtonDrawable(R.drawable.item_selector_checkbox);
        } else if (currentQuestion.getType().equals(QuestionType.SINGLE_OPTION_SELECTABLE)) {
            checkBoxSecenek.setButtonDrawable(R.drawable.item_selector_radiobutton);
        }
        return checkBoxSecenek;
    }

    /**
     * Keeps questionMap in step with the boxes of one question. A single-choice question keeps at
     * most one id by clearing the others before the new id is added.
     */
    private CompoundButton.OnCheckedChangeListener checkChanged(final LinearLayout quizSecenekContainer, final ExamQuestion currentQuestion) {

        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Long questionId = currentQuestion.getId();
                // The tag is a Long, so remove(optionId) below takes the remove-by-object overload
                // and not removal by index.
                Long optionId = (Long) buttonView.getTag();

                if (!questionMap.containsKey(questionId)) {

                    questionMap.put(questionId, new ArrayList<Long>());
                }

                // Covers a key that exists but maps to null, as well as a missing key.
                if (questionMap.get(questionId) == null) {

                    questionMap.put(questionId, new ArrayList<Long>());
                }

                if (isChecked) {

                    if (currentQuestion.getType().equals(QuestionType.SINGLE_OPTION_SELECTABLE)) {

                        // Unticking the other boxes runs their own listeners, which take their ids
                        // out of the list before this id is added.
                        clearOtherOptions(quizSecenekContainer, questionId, optionId);
                    }

                    questionMap.get(questionId).add(optionId);
                } else {

                    questionMap.get(questionId).remove(optionId);
                }
            }
        };
    }

    /**
     * Unticks every other ticked option in the container and removes its id from the question's
     * list.
     */
    private void clearOtherOptions(LinearLayout quizSecenekContainer, Long questionId, Long optionId) {
        for (int i = 0; i < quizSecenekContainer.getChildCount(); i++) {

            View entryOption = quizSecenekContainer.getChildAt(i);

            CheckBox entryCheckBox = ((CheckBox) entryOption.findViewById(R.id.checkbox_secenek));

            /* checkBoxSecenek tagleri, option idleri */
            Long innerCheckboxId = (Long) entryCheckBox.getTag();

            /* hali hazırda seçili olan seçeneğin bu tur seçiliiğini sil */
            if (!innerCheckboxId.equals(optionId) && entryCheckBox.isChecked()) {


                entryCheckBox.setChecked(false);

                // The unticked box's listener has usually removed the id already, so the check
                // stops a second removal.
                if (questionMap.get(questionId).contains(innerCheckboxId)) {

                    questionMap.get(questionId).remove(innerCheckboxId);
                }
            }
        }
    }

    /**
     * Picks the icon for one option from the answer key: a ticked option shows true if it is a
     * correct option and false if not; an unticked correct option shows true; an unticked wrong
     * option shows the plain icon. With no key entry for the question the look stays unchanged.
     */
    private CheckBox checkOptionSuccession(CheckBox checkBoxSecenek, ExamOption examOption, ExamQuestion currentQuestion) {
        //option cevabının true veya false olma durumu

        if (checkBoxSecenek.isChecked()) {
            // Here true means the ticked option is not among the correct ones.
            Boolean flag = true;

            for (AnswerOutput answerOutput : quizAnswers.getAnswerOutputVOList()) {

                if (answerOutput.getId().equals(currentQuestion.getId())) {
                    flag = true;
                    for (Long answerOutputId : answerOutput.getCorrectOptionIdList()) {

                        if (examOption.getId().equals(answerOutputId)) {
                            flag = false; // işaretlenen seçenek doğru cevaplar arasında
                        }
                    }

                    if (flag) {
                        if (currentQuestion.getType().equals(QuestionType.FORM_MULTI_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_checkbox_false);
                        } else if (currentQuestion.getType().equals(QuestionType.SINGLE_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_radio_false);
                        }
                    } else {
                        if (currentQuestion.getType().equals(QuestionType.FORM_MULTI_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_checkbox_true);
                        } else if (currentQuestion.getType().equals(QuestionType.SINGLE_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_radio_true);
                        }

                    }
                }
            }
        } else {// eğer işaretli değil ise
            // Here true means the unticked option is a correct one the user missed.
            Boolean flag = false;
            for (AnswerOutput answerOutput : quizAnswers.getAnswerOutputVOList()) {

                if (answerOutput.getId().equals(currentQuestion.getId())) {
                    flag = false;
                    for (Long answerOutputId : answerOutput.getCorrectOptionIdList()) {

                        if (examOption.getId().equals(answerOutputId)) {
                            flag = true; // işaretlenmeyen seçenek doğru cevaplar arasında
                        }
                    }

                    if (flag) {//optionlar işaretlenecek.
                        if (currentQuestion.getType().equals(QuestionType.FORM_MULTI_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_checkbox_true);
                        } else if (currentQuestion.getType().equals(QuestionType.SINGLE_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_radio_true);
                        }

                    } else {
                        if (currentQuestion.getType().equals(QuestionType.FORM_MULTI_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_checkbox);
                        } else if (currentQuestion.getType().equals(QuestionType.SINGLE_OPTION_SELECTABLE)) {
                            checkBoxSecenek.setButtonDrawable(R.drawable.ic_quiz_radio);
                        }

                    }
                }
            }
        }
        return checkBoxSecenek;

    }

    /**
     * Grades one question against the answer key and shows the true, wrong or blank panel.
     * Selections are read under currentQuestionId, which showQuestion has set to this question's
     * id before every call. Nothing is shown if the key has no entry for it.
     */
    private void checkQuestionSuccession(ExamQuestion currentQuestion) {

        for (AnswerOutput answerOutput : quizAnswers.getAnswerOutputVOList()) {

            if (answerOutput.getId().equals(currentQuestion.getId())) {
                Boolean trueAnswer = true; // doğru olduğu bilinsin
                Boolean blankAnswer = true;
                // Example with correct {A, C}: {A, C} is true; {A} is wrong because C is missed;
                // {B} is wrong and stops the loop; {} is blank.
                for (ExamOption examOption : currentQuestion.getFormOptionList()) {
                    if (questionMap.containsKey(currentQuestionId)) {
                        if (questionMap.get(currentQuestionId).contains(examOption.getId())) {
                            //eğer seçenek seçilmişse ama kendisine ait correctId'de yoksa sorunun yanlış olduğunu gösterir
                            if (!answerOutput.getCorrectOptionIdList().contains(examOption.getId())) {

                                trueAnswer = false;
                                blankAnswer = false;
                                break;
                            } else {

                                blankAnswer = false;

                            }

                        } else {//eğer seçenek seçilmemişse ama kendisine ait correctId'leri var ise bu sorunun yanlış olduğunu gösterir
                            if (answerOutput.getCorrectOptionIdList().contains(examOption.getId())) {
                                trueAnswer = false;
                            }
                        }
                    }
                }
                // Blank wins over missed correct options: with nothing ticked, the empty panel is
                // shown even though the answer counts as wrong.
                if (blankAnswer) { // soru boş bırakılmış ise açıklama ekranı gösterilir.
                    showQuestionEmpty();
                    return;
                }
                if (trueAnswer) {
                    showQuestionTrue();
                } else {
                    showQuestionWrong(currentQuestion);
                }
                break;
            }
        }
    }

    /**
     * Opens the result panel in its correct state and hides the list of chosen options.
     */
    private void showQuestionTrue() {
        ((LinearLayout) quizDialog.findViewById(R.id.linear_answer_result)).setVisibility(View.VISIBLE);
        ((ImageView) quizDialog.findViewById(R.id.image_answer_result)).setImageResource(R.drawable.ic_result_true);
        ((TextView) quizDialog.findViewById(R.id.text_answer_result)).setText(parentActivity.getString(R.string.tebriklerdogrucevap));
        ((TextView) quizDialog.findViewById(R.id.text_selected_options)).setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void showQuestionWrong(ExamQuestion examQuestion) {
        ((LinearLayout) quizDialog.findViewById(R.id.linear_answer_result)).setVisibility(View.VISIBLE);
        ((ImageView) quizDialog.findViewById(R.id.image_answer_result)).setImageResource(R.drawable.ic_quiz_false);
        ((TextView) quizDialog.findViewById(R.id.text_answer_result)).setText(parentActivity.getString(R.string.uzgunuzyanliscevapladiniz));

        if (examQuestion.getType().equals(QuestionType.FORM_MULTI_OPTION_SELECTABLE)) {
            TextView selectedOptions = ((TextView) quizDialog.findViewById(R.id.text_selected_options));
            selectedOptions.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (ExamOption examOption : examQuestion.getFormOptionList()) {

                if (questionMap.containsKey(currentQuestionId) && questionMap.get(currentQuestionId).contains(examOption.getId())) {
                    String optionLabel;

                    if (i >= alphabet.length) {
                        optionLabel = String.valueOf(i + 1 - alphabet.length);
                    } else {
                        optionLabel = String.valueOf(alphabet[i]);
                    }
                    // A separator is added only when a label is already written, so the list never
                    // starts with a comma.
                    if (i != 0 && !stringBuilder.toString().equals(""))
                        stringBuilder.append(", ").append(optionLabel);
                    else
                        stringBuilder.append(optionLabel);
                }
                i++;
            }
            selectedOptions.setText("Vermiş olduğunuz cevaplar: " + stringBuilder.toString());
        } else {
            ((TextView) quizDialog.findViewById(R.id.text_selected_options)).setVisibility(View.GONE);
        }
    }

    private void showQuestionEmpty() {
        ((LinearLayout) quizDialog.findViewById(R.id.linear_answer_result)).setVisibility(View.VISIBLE);
        ((ImageView) quizDialog.findViewById(R.id.image_answer_result)).setImageResource(R.drawable.ic_quiz_empty);
        ((TextView) quizDialog.findViewById(R.id.text_answer_result)).setText(parentActivity.getString(R.string.bosbiraktiniz));
        ((TextView) quizDialog.findViewById(R.id.text_selected_options)).setVisibility(View.GONE);
    }

    /**
     * Only hides the panel; its image and text stay until the next grading changes them.
     */
    private void removeLLAnswerResult() {
        ((LinearLayout) quizDialog.findViewById(R.id.linear_answer_result)).setVisibility(View.GONE);
    }

    /**
     * Replaces the map with one empty list per question id. Questions that share an id share one
     * entry.
     */
    private void fillDefaultQuestionMap() {

        questionMap = new HashMap<>();
        for (ExamQuestion question : examForm.getExamQuestionList()) {
            Long questionId = question.getId();
            questionMap.put(questionId, new ArrayList<Long>());
        }
    }

    /**
     * Only a ProgramDetayActivity parent is told about the completion and refreshes its list; with
     * any other parent nothing happens.
     */
    private void completeQuiz() {

        if (parentActivity instanceof ProgramDetayActivity) {
            ((ProgramDetayActivity) parentActivity).completeQuiz(course);
            ((ProgramDetayActivity) parentActivity).setCompleteds();
            ((ProgramDetayActivity) parentActivity).refreshCourseListStatus();
        }
    }

    /**
     * Shows a thank-you dialog. Confirming it closes the quiz and, for a ProgramDetayActivity
     * parent, opens the course after this one; cancelling leaves the results page open.
     */
    private void openNextCourse(){
        SysabexDialog infoDialog = new SysabexDialog(parentActivity, SysabexDialogType.BILGI);
        infoDialog.setMessage(parentActivity.getString(R.string.tesekkur));

        infoDialog.setDialogListener(new SysabexDialogListener() {
            @Override
            public void OnPositive() {
                quizDialog.dismiss();
                if (parentActivity instanceof ProgramDetayActivity)
                    ((ProgramDetayActivity) parentActivity).openNextCourse(course);
            }

            @Override
            public void OnNegative() {

            }
        });
        infoDialog.show();
    }
}
