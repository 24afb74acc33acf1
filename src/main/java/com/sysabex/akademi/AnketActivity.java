/*
 * Shows a survey for one course and sends the chosen answers to the server. onCreate reads the
 * intent extras, fills the participant and course labels, sizes and loads the header image, and
 * fills LvAnketAdapter with the survey form's questions in order. The calls must stay in order:
 * initScreenSize sets the size fields, imagePortrait copies them into the image's layout params,
 * and only then is the image URL built from those params. anketSonlandirOnClick reads the
 * adapter's selected option ids by question index and posts them through NetworkManager. On a
 * positive reply it shows a success dialog whose positive button returns RESULT_OK to the caller
 * and finishes.
 */
package com.sysabex.akademi;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.adapter.LvAnketAdapter;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.EgitimOnly;
import com.sysabex.akademi.models.SurveyAnswers;
import com.sysabex.akademi.models.SurveyCompleteResponse;
import com.sysabex.akademi.models.SurveyQuestionAnswer;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.FullLengthListView;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnketActivity extends BaseActivity {

    /**
     * Both ids start at 0L and are sent in the SurveyAnswers body; attendeeId is later replaced by
     * the course's own attendee id in onCreate.
     */
    private Long courseId = 0L;
    private Long attendeeId = 0L;
    /**
     * Taken from the EgitimOnly extra, and onCreate reads it without a null check, so the
     * EGITIM_ONLY_OBJECT extra has to be present.
     */
    private Course course;

    private ImageView image_video;
    private EditText focusHere;
    private LvAnketAdapter anketAdapter;
    private EgitimOnly egitimOnly;

    /**
     * Target image size in pixels, set by initScreenSize and applied by imagePortrait; both stay 0
     * when the orientation is neither landscape nor portrait.
     */
    int initialWidth;
    int initialHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anket);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is missing, so an absent id keeps the 0L
            // default.
            attendeeId = bundle.getLong("ATTENDEE_ID");
            courseId = bundle.getLong("courseId");
            egitimOnly = (EgitimOnly) bundle.get("EGITIM_ONLY_OBJECT");
            course = egitimOnly.getCurrentCourse();
        }

        // Must run before imagePortrait, which copies initialWidth and initialHeight into the
        // image's layout params.
        initScreenSize();
        findViewById(R.id.imagebutton_menu).setVisibility(View.GONE);

        /*Backbutton from toolbar*/
        findViewById(R.id.frame_toolbar_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onBackPressed();
                    }
                }
        );

        TextView textViewToolbarTitle = (TextView) findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", textViewToolbarTitle, getBaseContext());
        textViewToolbarTitle.setText(course.getTitle());

        TextView textViewAnketDescription = (TextView) findViewById(R.id.text_anket_description);
        TextView textViewAnketKatlimciBilgileri = (TextView) findViewById(R.id.text_anket_katilimcibilgileri);
        TextView textViewAnketAdSoyadTitle = (TextView) findViewById(R.id.text_anket_ad_soyad_title);
        TextView textViewAnketAdSoyad = (TextView) findViewById(R.id.text_anket_ad_soyad);
        TextView textViewAnketBaslangicTarihiTitle = (TextView) findViewById(R.id.text_anket_baslangic_tarihi_title);
        TextView textViewAnketBaslangicTarihi = (TextView) findViewById(R.id.text_anket_baslangic_tarihi);
        TextView textViewAnketSirketAdiTitle = (TextView) findViewById(R.id.text_anket_sirket_adi_title);
        TextView textViewAnketSirketAdi = (TextView) findViewById(R.id.text_anket_sirket_adi);
        TextView textViewAnketEgitimBilgilendirme = (TextView) findViewById(R.id.text_anket_egitimbilgilendirme);
        TextView textViewAnketEgitimProgramAdiTitle = (TextView) findViewById(R.id.text_anket_egitimprogram_adi_title);
        TextView textViewAnketEgitimProgramAdi = (TextView) findViewById(R.id.text_anket_egitimprogram_adi);

        image_video = (ImageView) findViewById(R.id.image_video);
        focusHere = (EditText) findViewById(R.id.edittext_focus);
        FullLengthListView listview_anket = (FullLengthListView) findViewById(R.id.listview_anket);

        /*Fonts config*/
        Fonts.setTypeface("REGULAR", textViewAnketDescription, this);
        Fonts.setTypeface("BOLD", textViewAnketKatlimciBilgileri, this);
        Fonts.setTypeface("BOLD", textViewAnketAdSoyadTitle, this);
        Fonts.setTypeface("REGULAR", textViewAnketAdSoyad, this);
        Fonts.setTypeface("BOLD", textViewAnketBaslangicTarihiTitle, this);
        Fonts.setTypeface("REGULAR", textViewAnketBaslangicTarihi, this);
        Fonts.setTypeface("BOLD", textViewAnketSirketAdiTitle, this);
        Fonts.setTypeface("REGULAR", textViewAnketSirketAdi, this);
        Fonts.setTypeface("BOLD", textViewAnketEgitimBilgilendirme, this);
        Fonts.setTypeface("BOLD", textViewAnketEgitimProgramAdiTitle, this);
        Fonts.setTypeface("REGULAR", textViewAnketEgitimProgramAdi, this);

        // Reads the user stored in App by App.setUser, so a user has to be set before this screen
        // opens.
        textViewAnketAdSoyad.setText(App.getUser_2().getFullName());

        // The organisation is optional; without one the company label keeps its layout text.
        if (course.getOrganisation()!=null) {
        textViewAnketSirketAdi.setText(course.getOrganisation().getName());
        }

        textViewAnketBaslangicTarihi.setText(egitimOnly.getContentStatus().getCreatedAtDateAsString());
        textViewAnketEgitimProgramAdi.setText(egitimOnly.getSurveyRelatedPage().getTitle());
        // Sizing the image first matters because the URL below reads the layout params; a
        // 1080x1920 portrait screen gives "?width=1080&height=607".
        imagePortrait();
        // Replaces any attendee id that came in the extras, so the course's value is the one sent
        // with the answers.
        attendeeId = course.getAttendeeId();

        // Prepends "http:" to the stored image URL and appends the target size as query
        // parameters; Picasso's fit() then scales the result to the view's bounds.
        String imgUrl = "http:" + course.getPageDetailImage().getUrl();
        imgUrl += "?width=" + image_video.getLayoutParams().width + "&height=" + image_video.getLayoutParams().height;
        Picasso.with(this).load(imgUrl).fit().into(image_video);

        // The description is set only when the text is non-empty, and it is rendered as HTML.
        if (!TextUtils.isEmpty(course.getText())) {
            textViewAnketDescription.setText(Html.fromHtml(course.getText()));
        }

        int formQuestions = course.getSurveyform().getFormQuestions().size();

        // Questions are added in form order, so position i in the adapter's selected-id list
        // matches question i of the form; anketSonlandirOnClick depends on that match.
        anketAdapter = new LvAnketAdapter(this, R.layout.item_anket_list, formQuestions);

        for (int i = 0; i < formQuestions; i++) {
            anketAdapter.add(course.getSurveyform().getFormQuestions().get(i));
        }

        listview_anket.setAdapter(anketAdapter);

    }

    /**
     * Applies the computed size to the image. The hidden EditText is made visible only long enough
     * to request focus, because a view that is GONE cannot take focus, and is then hidden again.
     */
    void imagePortrait() {
        image_video.getLayoutParams().width = initialWidth;
        image_video.getLayoutParams().height = initialHeight;
        focusHere.setVisibility(View.VISIBLE);
        focusHere.requestFocus();
        focusHere.setVisibility(View.GONE);
    }

    /**
     * Sets the width to the screen's short side and the height to it scaled by short side over long
     * side in either orientation. A 1080x1920 screen gives 1080 and 1080/1920*1080 = 607. Any other
     * orientation leaves both unchanged.
     */
    void initScreenSize(){

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initialWidth = display.heightPixels;
            initialHeight = (int) ((display.heightPixels * 1.0 / display.widthPixels) * initialWidth);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initialWidth = display.widthPixels;
            initialHeight = (int) ((display.widthPixels * 1.0 / display.heightPixels) * initialWidth);
        }
    }

    /**
     * Builds one answer per answered question, each holding a one-element option list. A selected
     * id of 0L means nothing was picked. When the form does not allow empty answers, the first
     * such question shows a warning and returns without sending anything. When it does, that
     * question is left out. For example, selections [5, 0, 7] send answers [5] and [7] if empty
     * answers are allowed; otherwise the warning appears at index 1.
     */
    public void anketSonlandirOnClick(View view) {

        NetworkManager manager = new NetworkManager(this);

        List<SurveyQuestionAnswer> questionAnswers = new ArrayList<>();

        SurveyAnswers surveyAnswers = new SurveyAnswers();
        surveyAnswers.setAttendeeId(attendeeId);
        surveyAnswers.setCourseId(courseId);

        int formQuestions = course.getSurveyform().getFormQuestions().size();

        for (int i = 0; i < formQuestions; i++) {

            SurveyQuestionAnswer questionAnswer = new SurveyQuestionAnswer();
            questionAnswer.setQuestionId(course.getSurveyform().getFormQuestions().get(i).getQuestion().getId());

            List<Long> listOptions = new ArrayList<>();

            if (!course.getSurveyform().isAllowEmpty() && anketAdapter.getSelectedOptionsIdList().get(i) == 0L) {
                SysabexDialog sysabexDialog = new SysabexDialog(this, SysabexDialogType.UYARI);
                sysabexDialog.setMessage(getString(R.string.anket_butun_alanlar));
                sysabexDialog.show();
                return;
            }


            // This is reached with a 0L only when empty answers are allowed, and the question is
            // then left out of the request entirely.
            if (anketAdapter.getSelectedOptionsIdList().get(i) == 0L) {
                continue;
            }
            listOptions.add(anketAdapter.getSelectedOptionsIdList().get(i));

            questionAnswer.setOptionIdList(listOptions);

            questionAnswers.add(questionAnswer);

        }

        surveyAnswers.setAnswers(questionAnswers);

        // The request goes to the endpoint named by the ws_complete_survey string resource; the
        // last argument is the anket_hata message passed to the manager.
        manager.call(
                getString(R.string.ws_complete_survey),
                surveyAnswers,
                true,
                new NetworkListener() {

                    @Override
                    public void OnResponse(String result) {

                        Gson gson = new Gson();
                        // The response is parsed with a plain Gson, and its boolean data field
                        // decides between the success dialog and the warning.
                        SurveyCompleteResponse surveyCompleteResponse = gson.fromJson(result, SurveyCompleteResponse.class);

                        if (surveyCompleteResponse.getData()) {

                            String info;
                            SysabexDialogType sysabexDialogType;

                            // A null or empty additional-info text falls back to the success
                            // message fetched through Utils.getPageManagerString; both branches
                            // use the BASARI dialog type.
                            if (course.getSurveyform().getAdditionalInfo()==null||course.getSurveyform().getAdditionalInfo().equals("")){
                                info= Utils.getPageManagerString(getString(R.string.survey_success_message));
                                sysabexDialogType=SysabexDialogType.BASARI;
                            }
                            else {
                                info=course.getSurveyform().getAdditionalInfo();
                                sysabexDialogType=SysabexDialogType.BASARI;
                            }
                            SysabexDialog sysabexDialogBasari = new SysabexDialog(AnketActivity.this, sysabexDialogType);
                            sysabexDialogBasari.setMessage(info);
                            sysabexDialogBasari.setDialogListener(new SysabexDialogListener() {
                                @Override
                                public void OnPositive() {
                                    // Only the positive button reports RESULT_OK and closes the
                                    // screen; the negative button leaves the user on the survey.
                                    setResult(android.app.Activity.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void OnNegative() {
                                }
                            });
                            sysabexDialogBasari.show();
                        } else {
                            // A false result from the server shows the same "anket_butun_alanlar"
                            // warning as the local check for empty answers.
                            SysabexDialog sysabexDialog = new SysabexDialog(AnketActivity.this, SysabexDialogType.UYARI);
                            sysabexDialog.setMessage(getString(R.string.anket_butun_alanlar));
                            sysabexDialog.show();
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {

                    }

                },getString(R.string.anket_hata)
        );
    }

}
