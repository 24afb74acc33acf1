/*
 * Shows the detail page of one course and starts its content. onCreate takes the course from the
 * intent, or fetches it by id through getEgitimContent. showEgitim then fills the views and resets
 * course, courseId, courseStatus and attendeeId, which later steps read. A tap on the image runs
 * startContent, then NewPlayVideoUtil.playLogic, then openContent, which checks registration,
 * survey login, segments and club before it dispatches on the course type to a player or another
 * screen. Screens started for a result can make the course load again in onActivityResult, which
 * refreshes its status.
 */
package com.sysabex.akademi;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.enums.SysabexLoginDialogContent;
import com.sysabex.akademi.gson.EgitimOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.EgitimOnly;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.Segment;
import com.sysabex.akademi.models.Tag;
import com.sysabex.akademi.models.ValueHolder;
import com.sysabex.akademi.util.ContentRegistrationDialog;
import com.sysabex.akademi.util.IzleyeceklerimUtil;
import com.sysabex.akademi.util.MediaPlayerProgressController;
import com.sysabex.akademi.util.NewPlayVideoUtil;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.util.SwipeUtil;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.SysabexLoginDialog;
import com.sysabex.akademi.util.TaskUtil;
import com.sysabex.akademi.util.UcretUtil;
import com.sysabex.akademi.util.UserLikeUtil;
import com.sysabex.akademi.util.UserUtil;
import com.sysabex.akademi.util.YoutubeUtil;

import java.util.List;

/**
 * Course detail screen: shows one course (EgitimOnly) and starts its content by course type,
 * after the purchase, login and segment checks of the shared helpers.
 */
public class EgitimDetayActivity extends IcerikDetayActivity implements View.OnClickListener {

    /**
     * Request code YoutubeUtil starts the standalone player with.
     */
    private static final int REQ_YOUTUBE_PLAYER = 1;

    /**
     * Starts as the intent extra, or 0 when it is absent. showEgitim replaces it with the loaded
     * course's own id, so later reloads and likes use the server's id.
     */
    long courseId;
    /**
     * Starts from the intent and is overwritten by the status's attendee id when there is one. It
     * is sent to the server only when it is above 0.
     */
    private long attendeeId;
    /**
     * The whole server answer. course and courseStatus are taken from it in showEgitim, so it must
     * be replaced before showEgitim runs.
     */
    private EgitimOnly egitimOnly;
    /**
     * Stays null until showEgitim runs. onClick treats it as the flag that the course has loaded.
     */
    private Course course;
    private CourseStatus courseStatus;
    /**
     * Set to true before each UcretUtil check, so paid content stays closed until it has decided.
     */
    private final ValueHolder<Boolean> purchaseRequired = new ValueHolder<>();

    /**
     * The standalone YouTube player runs in its own screen, so this one is paused while it plays.
     */
    private volatile boolean isPaused;
    /**
     * An elapsedRealtime stamp taken when the standalone player starts. Progress is the wall time
     * since then, not the player's position: started at 10000 and read at 70000, it reports 60000
     * ms.
     */
    private long youtubeStartedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image view is looked up before changeVideoImage, and before showEgitim loads a
        // picture into it.
        setContentView(R.layout.activity_egitim_detay);

        videoImage = (ImageView) findViewById(R.id.image_video);
        initScreenSize();
        changeVideoImage(getResources().getConfiguration().orientation);

        videoImage.setOnClickListener(this);
        findViewById(R.id.frame_toolbar_back).setOnClickListener(this);
        findViewById(R.id.imagebutton_menu).setOnClickListener(this);
        // The menu is shown at once, but onClick ignores it until the course has loaded.
        findViewById(R.id.imagebutton_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.button_anket_evet).setOnClickListener(this);
        findViewById(R.id.button_anket_hayir).setOnClickListener(this);

        initSurfaceView();

        // Missing extras become 0. With courseId 0 the fetch asks the server for courseId=0.
        courseId = getIntent().getLongExtra("courseId", 0L);
        attendeeId = getIntent().getLongExtra("ATTENDEE_ID", 0L);
        // When the caller passed the whole object, no request is made and showEgitim draws it at
        // once.
        egitimOnly = (EgitimOnly) getIntent().getSerializableExtra("EGITIM_ONLY_OBJECT");
        // Deep links bring only the course id, so the course is fetched here.
        if (egitimOnly != null)
            showEgitim();
        else
            getEgitimContent(courseId);
    }

    @Override
    public void onClick(View v) {
        // Nothing but back works before the course has loaded.
        if (v.getId() == R.id.frame_toolbar_back) {
            onBackPressed();
        } else if (course != null) {
            switch (v.getId()) {
                case R.id.image_video:
                    startContent();
                    break;
                case R.id.imagebutton_menu:
                    // egitimOnly is set whenever course is, so its sharing URL can be read here.
                    setupWatchButtonMenu(course, egitimOnly.getUrlForSocialSharing(), course.isUserAppointed());
                    break;
                case R.id.button_anket_evet:
                    // The yes and no buttons differ only in the flag, true or false, passed with
                    // the loaded course's id.
                    startLikeUnlikeTask(true, courseId);
                    break;
                case R.id.button_anket_hayir:
                    startLikeUnlikeTask(false, courseId);
                    break;
            }
        }
    }

    /**
     * Loads the course again; also called by BaseActivity after a login on this screen.
     */
    void getEgitimContent(long courseId) {
        // For example, courseId 42, attendeeId 7 on a tablet appends
        // "?courseId=42&courseAttendeeId=7&tabletSize=true". With attendeeId 0 the attendee
        // parameter is left out.
        String url = getString(R.string.ws_egitim_only) + "?courseId=" + courseId;
        if (attendeeId > 0)
            url += "&courseAttendeeId=" + attendeeId;
        if (getResources().getBoolean(R.bool.isTablet))
            url += "&tabletSize=true";

        new NetworkManager(this).call(url, true, new NetworkListener() {
            @Override
            public void OnResponse(String result) {
                GsonBuilder builder = new GsonBuilder();
                // The top-level type is read through EgitimOnlyResponseDeserializer, so the shape
                // of the response is handled there.
                builder.registerTypeAdapter(EgitimOnlyResponse.class, new EgitimOnlyResponseDeserializer());
                EgitimOnlyResponse response = builder.create().fromJson(result, EgitimOnlyResponse.class);

                // Only an answer with a current course counts. Anything else shows the error
                // dialog and leaves the screen as it was.
                if (response != null && response.getData() != null && response.getData().getCurrentCourse() != null) {
                    // Stored before showEgitim, so every derived field comes from the new answer.
                    egitimOnly = response.getData();
                    showEgitim();
                } else {
                    SysabexDialog dialog = new SysabexDialog(EgitimDetayActivity.this, SysabexDialogType.HATA);
                    dialog.setMessage(getString(R.string.error_getegitimonlytask));
                    dialog.show();
                }
            }

            @Override
            public void OnFail(Exception ex) {
            }
        }, getString(R.string.error_getegitimonlytask));
    }

    /**
     * Runs after onCreate and after every reload, so each container it fills is emptied first.
     */
    private void showEgitim() {
        course = egitimOnly.getCurrentCourse();
        courseId = course.getId();
        courseStatus = egitimOnly.getContentStatus();
        // Without a status attendee id, the id from the intent is kept.
        if (courseStatus != null && courseStatus.getAttendeeId() != null)
            attendeeId = courseStatus.getAttendeeId();

        ((TextView) findViewById(R.id.text_toolbar_title)).setText(course.getTitle());
        ((TextView) findViewById(R.id.text_egitim_title)).setText(course.getTitle());
        if (course.getPageDetailImage() != null) {
            // The image URL is prefixed with "http:" and gets the initial width and height as
            // query parameters.
            Picasso.with(this).load("http:" + course.getPageDetailImage().getUrl() + "?width=" + initialWidth + "&height=" + initialHeight).into(videoImage);
        }
        // Description and author are rendered as HTML and set only when they are not empty.
        if (!TextUtils.isEmpty(course.getText()))
            ((TextView) findViewById(R.id.text_egitim_description)).setText(Html.fromHtml(course.getText()));
        if (!TextUtils.isEmpty(course.getAuthor()))
            ((TextView) findViewById(R.id.text_egitim_author)).setText(Html.fromHtml(getString(R.string.html_educator, course.getAuthor())));
        ((TextView) findViewById(R.id.text_detay_sure)).setText(course.getDurationFormatted());
        // The day label is shown only when the duration type is exactly "DAY".
        findViewById(R.id.text_detay_gun_name).setVisibility("DAY".equals(course.getDurationType()) ? View.VISIBLE : View.GONE);
        if (course.getViews() != null)
            ((TextView) findViewById(R.id.text_detay_izleme_sayisi)).setText(String.valueOf(course.getViews()));

        initTags(course.getTagList());
        StringBuilder tags = new StringBuilder();
        if (course.getTagList() != null) {
            // The separator goes before every name but the first. Tags A, B and C give "A, B, C",
            // and no tags give an empty text.
            for (Tag tag : course.getTagList())
                tags.append(tags.length() > 0 ? ", " : "").append(tag.getName());
        }
        ((TextView) findViewById(R.id.text_egitim_tags)).setText(tags);

        // listDocuments appends rows, so a reload starts from an empty list.
        ((LinearLayout) findViewById(R.id.linear_egitim_documents_content)).removeAllViews();
        listDocuments(course.getDocumentList(), R.id.linear_egitim_documents, isTurkcellilereOzel, isGnctrkcll, isProfesyonel, isGnc, isPlatinum);

        UserUtil.initSizeAtananLayout(this, courseStatus, course.getAssignedBy(), course);
        new UserLikeUtil(this, null, course).checkUserVoted();

        FrameLayout relatedFrame = (FrameLayout) findViewById(R.id.frame_benzer_egitimler);
        // getSwipe may return null, for example with no related content; the frame then stays
        // empty.
        relatedFrame.removeAllViews();
        View related = SwipeUtil.getSwipe(this, egitimOnly.getOrderedRelatedContent(), getString(R.string.egitim_detay_benzer_egitimler), R.id.frame_benzer_egitimler, null);
        if (related != null)
            relatedFrame.addView(related);

        purchaseRequired.setValue(true);
        // Only the trial-ended callback writes purchaseRequired here. The other two leave the
        // holder as it is.
        UcretUtil.setupUcret(this, course, R.id.frame_ucret, purchaseRequired, new UcretUtil.OnPurchaseSetupCompleteListener() {
            @Override
            public void onPurchaseNotRequired() {
            }

            @Override
            public void onPurchaseRequired() {
            }

            @Override
            public void onDerspektifTrialEnded() {
                // The trial is used up, so the content has to be bought.
                purchaseRequired.setValue(true);
            }
        });

        checkCampaignEgitim(course);

        // A guest who chose to log in from the watch-list prompt gets the page added after login.
        if (isAddWatch && App.getUser_2() != null) {
            // The flag is cleared before adding, so a later reload does not add the page again.
            isAddWatch = false;
            IzleyeceklerimUtil.izleyeceklerimeEkleMenu(this, course, course.isUserAppointed());
        }
    }

    private void startContent() {
        // openContent runs only if playLogic calls back playVideo. It gets the public flag, the
        // permission, the warnings, the current purchase state and whether the user may buy.
        NewPlayVideoUtil.playLogic(this, course.getPublicContent(), egitimOnly.isContentPermitted(),
                egitimOnly.getContentCompatibilityWarnings(), new NewPlayVideoUtil.OnPlayVideoListener() {
                    @Override
                    public void playVideo() {
                        openContent();
                    }
                }, purchaseRequired.getValue(), hasRightToPurchase(course));
    }

    private void openContent() {
        // A course that needs registration, and whose id is not yet in the stored list, opens the
        // dialog. On completion openContent runs again from the top, so every check repeats.
        if (Boolean.TRUE.equals(course.getRequireReminderRegister()) && !PrefsUtil.getRegisteredContentList(this).contains(course.getId())) {
            new ContentRegistrationDialog(course.getId(), this, new ContentRegistrationDialog.ContentRegistrationListener() {
                @Override
                public void onRegistrationCompleted() {
                    openContent();
                }
            }).show();
            return;
        }

        // Surveys always return from this branch and never reach the type switch below.
        if (course.getCourseType() == CourseType.SURVEY) {
            // The survey screen shows the user's name, so it needs a login.
            if (App.getUser_2() == null) {
                new SysabexLoginDialog(this, SysabexLoginDialogContent.DEFAULT).show();
            } else if (!UserUtil.canViewAnket(course.getTagList(), course.getPublicContent())) {
                showWarningMessage(getString(R.string.egitim_detay_anket_yetki_yok));
            } else {
                Intent intent = new Intent(this, AnketActivity.class);
                intent.putExtra("EGITIM_ONLY_OBJECT", egitimOnly);
                intent.putExtra("ATTENDEE_ID", attendeeId);
                intent.putExtra("courseId", courseId);
                // The survey answers under IS_FROM_SURVEY. With RESULT_OK, onActivityResult
                // reloads the course.
                startActivityForResult(intent, MainActivity.IS_FROM_SURVEY);
            }
            return;
        }

        // canWatchVideo shows its own message when it refuses.
        if (App.getUser_2() != null && !UserUtil.canWatchVideo(this, course.getSegmentList(), course.getPublicContent()))
            return;
        // The club warning stops only users who are not members of a club of the course's
        // segments.
        if (isShowClubWarning(course) && !isClubMember()) {
            NewPlayVideoUtil.showKulup(this, course.getSegmentList());
            return;
        }

        // Any player already running is stopped before new content opens, even if the type is then
        // null.
        stopMediaPlayer();
        if (course.getCourseType() == null)
            return;
        switch (course.getCourseType()) {
            case VIDEO:
            case LIVE_STREAM:
                // Only "KALTURA" plays inside this screen. Any other video type, null included,
                // goes to the standalone YouTube player.
                if ("KALTURA".equals(course.getVideoType())) {
                    playMedia(course.getVideoId(), false);
                } else {
                    youtubeStartedAt = SystemClock.elapsedRealtime();
                    YoutubeUtil.showPlayer(this, course.getVideoId());
                    // The progress controller gets no MediaPlayer and reads these two methods.
                    // isPlaying follows isPaused, and the time comes from youtubeStartedAt.
                    startProgress(null, new YouTubePlayer() {
                        @Override
                        public boolean isPlaying() {
                            return isPaused;
                        }

                        @Override
                        public int getCurrentTimeMillis() {
                            return (int) (SystemClock.elapsedRealtime() - youtubeStartedAt);
                        }
                    }, false);
                }
                break;
            case AUDIO:
                // Audio takes the same Kaltura path with the audio id and isAudio set.
                playMedia(course.getAudioId(), true);
                break;
            case PDF: {
                Intent intent = new Intent(this, PdfActivity.class);
                intent.putExtra("title", course.getTitle());
                intent.putExtra("pdfList", getFileImageUrls(course));
                intent.putExtra("attendeeId", attendeeId);
                intent.putExtra("courseId", courseId);
                // PDF_ACTION_RESULT as the request code makes onActivityResult reload the course
                // whatever the result.
                startActivityForResult(intent, PdfActivity.PDF_ACTION_RESULT);
                break;
            }
            case POWERPOINT: {
                Intent intent = new Intent(this, PptActivity.class);
                intent.putExtra("title", course.getTitle());
                intent.putExtra("pptList", getFileImageUrls(course));
                intent.putExtra("attendeeId", attendeeId);
                // Without a status, completeStatus is sent as null.
                intent.putExtra("completeStatus", courseStatus != null ? courseStatus.getCompleteStatus() : null);
                // Request code 0 reloads the course only if the screen returns one of the result
                // codes checked in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            }
            case HTML: {
                Intent intent = new Intent(this, HTMLContentActivity.class);
                intent.putExtra("course", course);
                startActivityForResult(intent, 0);
                break;
            }
            case ELEARNING:
                TaskUtil.getELearningURLTask(courseId, 0L, false, course.getPublicContent(), course.getTitle(), attendeeId, null, courseStatus, this);
                break;
            case ASSESSMENT:
                TaskUtil.getOSPUrlTask(courseId, course.getTitle(), 0L, false, attendeeId, null,
                        courseStatus != null && "COMPLETED".equals(courseStatus.getCompleteStatus()), courseStatus, this);
                break;
            case EXTERNAL_SITE:
                // External sites branch on their site type. Any type other than the two named ones
                // opens in WebviewActivity.
                if ("PAPAGEI".equals(course.getExternalSiteType())) {
                    startPapagei(false, course.getExternalSiteUrl(), course.getTitle(), courseId, 0L, false, attendeeId, null, courseStatus, this);
                } else if ("SELECTION_GUIDE".equals(course.getExternalSiteType())) {
                    TaskUtil.userTokenTask(course.getExternalSiteUrl(), course.getTitle(), courseId, 0L, false, attendeeId, null, courseStatus, this);
                } else {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra(WebviewActivity.WEBVIEW_URL, course.getExternalSiteUrl());
                    intent.putExtra(WebviewActivity.WEBVIEW_TITLE, course.getTitle());
                    intent.putExtra(WebviewActivity.COURSE_ID, courseId);
                    intent.putExtra(WebviewActivity.COURSE_TYPE, course.getExternalSiteType());
                    intent.putExtra(WebviewActivity.IS_DERSPEKTIF, "DERSPEKTIF".equals(course.getExternalSiteType()));
                    intent.putExtra(WebviewActivity.IS_DISC, "DISC".equals(course.getExternalSiteType()));
                    // The attendee id is passed to the web view only for content whose assign type
                    // is "ASSIGNED".
                    if (courseStatus != null && "ASSIGNED".equals(courseStatus.getAssignType()))
                        intent.putExtra(WebviewActivity.ATTENDEE_ID, attendeeId);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True when the user belongs to a club of one of the course's segments.
     */
    private boolean isClubMember() {
        // Example: club ids [3, 5] and a segment numbered 5 give true. A null club list makes
        // every segment fail, so the result is false.
        List<Long> clubIds = App.getMainObject().getUserClubIdList();
        for (Segment segment : course.getSegmentList()) {
            if (clubIds != null && clubIds.contains(segment.getSegmentNumber()))
                return true;
        }
        return false;
    }

    /**
     * Plays a Kaltura entry (video on the surface, or audio) and reports its progress.
     */
    private void playMedia(final String entryId, final boolean isAudio) {
        // The session key comes from the loaded course answer. 0L sits in the slot where
        // ProgramDetayActivity passes its program id.
        playKaltura(entryId, egitimOnly.getKALTURA_SESSION_KEY(), isAudio, getString(R.string.egitim_detay_icerik_acilamadi), courseId, 0L,
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Progress starts only once the player is prepared, so the controller gets
                        // a ready player.
                        startProgress(mp, null, isAudio);
                    }
                }, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopMediaPlayer();
                    }
                });
    }

    private void startProgress(MediaPlayer player, YouTubePlayer youtubePlayer, boolean isAudio) {
        // The new controller replaces whatever progressController held before.
        progressController = new MediaPlayerProgressController(this, player, youtubePlayer, course, courseStatus, egitimOnly, isAudio);
        progressController.startPlayerProgressController();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        isPaused = true;
        // The YouTube progress keeps counting while its player screen covers this one.
        if (mediaPlayer != null)
            stopMediaPlayer();
        super.onPause();
    }

    /**
     * Any content screen that reports progress makes the course status load again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the standalone player calls stopMediaPlayer before the reload below.
        if (requestCode == REQ_YOUTUBE_PLAYER)
            stopMediaPlayer();

        // Request codes and result codes are checked together. A screen started with request 0
        // reloads only through one of the result codes listed here.
        if (requestCode == REQ_YOUTUBE_PLAYER
                || (requestCode == MainActivity.IS_FROM_SURVEY && resultCode == RESULT_OK)
                || requestCode == PdfActivity.PDF_ACTION_RESULT
                || resultCode == WebviewActivity.ELEARNING_OK
                || resultCode == 555
                || resultCode == HTMLContentActivity.HTML_OK) {
            getEgitimContent(courseId);
        }
    }

    /**
     * Opened from a push or a link, this screen is the task root, so back goes to the home screen.
     */
    @Override
    public void onBackPressed() {
        // Both flags default to false, so a normal launch takes the usual back path.
        if (getIntent().getBooleanExtra("isFromPushNotification", false) || getIntent().getBooleanExtra("isFromLinking", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // The switch to the home screen is made without a transition animation.
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
        }
    }
}
