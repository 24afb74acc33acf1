/*
 * Shows a program, a set of courses, with its open course or a selected intro at the top, its
 * intro rows, its completion and certificate state, and its course list. onCreate takes the
 * program from the intent or fetches it. showProgram derives the program, course and video fields
 * and builds the list adapter and the price box, then showHeader and setCompleteds draw the top
 * and the completion state. Playing the top item goes through NewPlayVideoUtil.playLogic to
 * openCourseContent, which dispatches on the course type. Returning screens and quiz results lead
 * to checkCompleted, which reads the course statuses again and redraws counts and rows.
 * Certificates are loaded by listCertificate and opened or created by openCertificate. The public
 * fields are shared with the list adapter and Quiz.
 */
package com.sysabex.akademi;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.adapter.ElvProgramCourseListAdapter;
import com.sysabex.akademi.adapter.LvIntroAdapter;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.enums.SysabexLoginDialogContent;
import com.sysabex.akademi.gson.ProgramOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.CertificateListResponse;
import com.sysabex.akademi.models.CertificateStatusMap;
import com.sysabex.akademi.models.ContentPurchaseStatus;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseId;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.CourseStatusMap;
import com.sysabex.akademi.models.CreateCertificateResponse;
import com.sysabex.akademi.models.EgitimOnly;
import com.sysabex.akademi.models.Intro;
import com.sysabex.akademi.models.NativeProgramSet;
import com.sysabex.akademi.models.PageCertificate;
import com.sysabex.akademi.models.Program;
import com.sysabex.akademi.models.ProgramOnly;
import com.sysabex.akademi.models.ProgramOnlyResponse;
import com.sysabex.akademi.models.ProgramStatus;
import com.sysabex.akademi.models.StatusListForPageResponse;
import com.sysabex.akademi.models.ValueHolder;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.IzleyeceklerimUtil;
import com.sysabex.akademi.util.MediaPlayerProgressController;
import com.sysabex.akademi.util.NewPlayVideoUtil;
import com.sysabex.akademi.util.Quiz;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.SysabexLoginDialog;
import com.sysabex.akademi.util.TaskUtil;
import com.sysabex.akademi.util.UcretUtil;
import com.sysabex.akademi.util.Utils;
import com.sysabex.akademi.util.YoutubeUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Program detail: the open course (or the selected intro) on top, the program's intros, its
 * completion and certificate state, and its course list. A course chosen from the list opens in a
 * new ProgramDetayActivity (request code 345, see ElvProgramCourseListAdapter.selectCourse).
 */
public class ProgramDetayActivity extends IcerikDetayActivity {

    private static final int REQUEST_COURSE = 345;
    /**
     * onActivityResult compares 0 and 1. REQUEST_PPT, REQUEST_HTML and REQUEST_CERTIFICATE are the
     * codes this class's own startActivityForResult calls pass.
     */
    private static final int REQUEST_WEBVIEW = 0;
    private static final int REQUEST_YOUTUBE = 1;
    private static final int REQUEST_PPT = 555;
    private static final int REQUEST_HTML = 556;
    private static final int REQUEST_CERTIFICATE = 557;

    /**
     * Read and written by ElvProgramCourseListAdapter and Quiz. course is the open course and is
     * set before the list is shown; completed is also rewritten by the adapter for every row it
     * binds.
     */
    public Course course;
    public boolean completed;
    /**
     * courseType and videoType are copied from the open course in showProgram, and
     * openCourseContent switches on them.
     */
    public CourseType courseType;
    public String videoType;
    public View youtubeView;
    public Date date;
    public Date date2;
    public String dateNow;
    /**
     * The program's own status from the server. Its attendee id is used for status reads and
     * certificate creation.
     */
    public ProgramStatus programStatus;
    public ValueHolder<Boolean> purchaseRequired;
    public Quiz quiz;
    /**
     * The attendee id from the intent, or 0 when it is absent. It is added to the program request
     * only when above 0.
     */
    public Long attendeeId;
    /**
     * Starts from the intent and is replaced by the loaded program's id. It is the pageId or
     * programId of every later request.
     */
    long programSummaryId;

    /**
     * Stays null until the program has loaded. The play listener, onActivityResult and
     * setCompleteds return early while it is null.
     */
    private ProgramOnly programOnly;
    private Program program;
    /**
     * Only handed on to the progress controller.
     */
    private EgitimOnly egitimOnly;
    /**
     * The selected intro. While it is set, the header and the play button use it instead of the
     * open course.
     */
    private Intro intro;
    /**
     * videoId and kalturaSessionKey are taken from the intent, and only while still null from the
     * course or the program. Later reloads keep the first values.
     */
    private String videoId;
    private String kalturaSessionKey;
    private boolean isPreview;
    private boolean programCompleted;
    /**
     * The user's certificates, or null until listCertificate has an answer. findCertificate
     * matches this program's certificate in it.
     */
    private ArrayList<PageCertificate> certificateList;

    private ElvProgramCourseListAdapter adapter;
    private ExpandableListView courseListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detay);

        Intent intent = getIntent();
        programOnly = (ProgramOnly) intent.getSerializableExtra("PROGRAM_ONLY_OBJECT");
        egitimOnly = (EgitimOnly) intent.getSerializableExtra("EGITIM_ONLY_OBJECT");
        course = (Course) intent.getSerializableExtra("COURSE_OBJECT");
        intro = (Intro) intent.getSerializableExtra("INTRO_OBJECT");
        videoId = intent.getStringExtra("VIDEO_ID");
        kalturaSessionKey = intent.getStringExtra("KALTURA_SESSION_KEY");
        attendeeId = intent.getLongExtra("ATTENDEE_ID", 0L);
        programSummaryId = intent.getLongExtra("programSummaryId", 0L);
        isPreview = intent.getBooleanExtra("IS_PREVIEW", false);

        purchaseRequired = new ValueHolder<>();
        // Until UcretUtil has decided, the program counts as not yet purchased.
        purchaseRequired.setValue(true);

        videoImage = (ImageView) findViewById(R.id.image_video);
        initSurfaceView();
        // YouTube plays in the standalone player, so nothing on this screen plays it; the click
        // the course list adapter sends to this view before a quiz has nothing to stop.
        youtubeView = findViewById(R.id.frame_program_video);
        initScreenSize();
        changeVideoImage(getResources().getConfiguration().orientation);
        // The surface gets the same initial size the image was laid out with.
        surfaceView.setDimensions(initialWidth, initialHeight);

        View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the program has loaded do nothing.
                if (programOnly == null)
                    return;
                if (intro != null)
                    playIntro(intro);
                else
                    playCourse();
            }
        };
        videoImage.setOnClickListener(playListener);
        findViewById(R.id.image_video_tl_icon).setOnClickListener(playListener);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses a playing player and resumes a stopped one. It does nothing when
                // there is no player.
                if (isPlaying())
                    pause();
                else if (mediaPlayer != null)
                    mediaPlayer.start();
            }
        });

        findViewById(R.id.frame_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View menuButton = findViewById(R.id.imagebutton_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // program is null until it has loaded, so the menu does nothing before that.
                if (program != null)
                    setupWatchButtonMenu(program, programOnly.getUrlForSocialSharing(), program.isUserAppointed());
            }
        });

        findViewById(R.id.text_program_sertifika).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCertificate();
            }
        });

        courseListView = (ExpandableListView) findViewById(R.id.expandable_program_courses);
        courseListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Group positions are taken as indexes into the program's set list.
                NativeProgramSet ps = program.getProgramSetList().get(groupPosition);
                // A set with an id is a header that opens and closes; a set without one is a
                // single course row.
                if (ps.getId() != null)
                    return false;
                // A single-course set opens its first course id. Returning true consumes the tap,
                // so the group does not expand.
                openCourse(findCourse(ps.getCourseIdList().get(0)));
                return true;
            }
        });
        courseListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each child is a course id. An id with no course in the program makes findCourse
                // return null, and openCourse ignores it.
                openCourse(findCourse((Long) adapter.getChild(groupPosition, childPosition)));
                return true;
            }
        });
        courseListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Only one set stays open at a time.
                Integer expanded = adapter.getExpandedGroup();
                // Example: with group 2 open, expanding group 4 collapses 2 and records 4.
                if (expanded != null && expanded != groupPosition)
                    courseListView.collapseGroup(expanded);
                adapter.setExpandedGroup(groupPosition);
            }
        });

        if (programOnly != null)
            showProgram();
        else
            getProgramContent(programSummaryId);
        // Runs apart from the program load. For a guest it returns without a request.
        listCertificate();
    }

    /**
     * Fetches the program. An open course stays open; otherwise the course a link names, or else
     * the program's current course, is shown. Also called by BaseActivity after a login here.
     */
    public void getProgramContent(long programId) {
        // Example: programId 12 and attendeeId 0 give just "?programId=12", plus
        // "&tabletSize=true" on tablets.
        String url = getString(R.string.ws_program_only) + "?programId=" + programId;
        if (attendeeId != null && attendeeId > 0)
            url += "&attendeeId=" + attendeeId;
        if (getResources().getBoolean(R.bool.isTablet))
            url += "&tabletSize=true";

        new NetworkManager(this).call(url, true, new NetworkListener() {
            @Override
            public void OnResponse(String response) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(ProgramOnlyResponse.class, new ProgramOnlyResponseDeserializer());
                ProgramOnlyResponse programOnlyResponse = gsonBuilder.create().fromJson(response, ProgramOnlyResponse.class);
                // An answer Gson could not read returns without a dialog.
                if (programOnlyResponse == null)
                    return;
                // A failed result, a missing summary or a missing current course all show the same
                // error dialog and keep the old state.
                if (!programOnlyResponse.getResult().isSuccess() || programOnlyResponse.getData().getProgramSummary() == null
                        || programOnlyResponse.getData().getCurrentCourse() == null) {
                    SysabexDialog dialog = new SysabexDialog(ProgramDetayActivity.this, SysabexDialogType.HATA);
                    dialog.setMessage(getString(R.string.error_getprogramonlytask));
                    dialog.show();
                    return;
                }
                programOnly = programOnlyResponse.getData();
                // An open course stays. Otherwise a missing courseId extra is 0, findCourse finds
                // nothing, and showProgram falls back to the program's current course.
                if (course == null)
                    course = findCourse(getIntent().getLongExtra("courseId", 0L));
                showProgram();
                // A guest who chose "add to watch list" and then logged in gets the program added.
                if (isAddWatch && App.getUser_2() != null) {
                    isAddWatch = false;
                    // program was set by showProgram just above.
                    IzleyeceklerimUtil.izleyeceklerimeEkleMenu(ProgramDetayActivity.this, program, program.isUserAppointed());
                }
            }

            @Override
            public void OnFail(Exception ex) {
            }
        }, getString(R.string.error_getprogramonlytask));
    }

    private void showProgram() {
        program = programOnly.getProgramSummary();
        // From here on, requests use the loaded program's id, not the one the screen was opened
        // with.
        programSummaryId = program.getId();
        programStatus = programOnly.getContentStatus();
        // The program's current course is used only when no course is open yet.
        if (course == null)
            course = programOnly.getCurrentCourse();
        // The course a programme opens with is a preview when it is public in the programme, as
        // for a course chosen from the list (IS_PREVIEW).
        if (program.getCourseIdList() != null)
            for (CourseId cid : program.getCourseIdList())
                if (cid.getId().equals(course.getId()) && Boolean.TRUE.equals(cid.getPublicInProgram()))
                    isPreview = true;
        // isPreview is only ever set to true, so a true from the intent or an earlier load is
        // kept.
        courseType = course.getCourseType();
        // A missing video type becomes an empty string, which openCourseContent treats like any
        // non-YouTube type.
        videoType = course.getVideoType() != null ? course.getVideoType() : "";
        if (videoId == null)
            videoId = course.getVideoId() != null ? course.getVideoId() : programOnly.getVideoId();
        if (kalturaSessionKey == null)
            kalturaSessionKey = programOnly.getKALTURA_SESSION_KEY();
        initTags(program.getTagList());

        TextView toolbarTitle = (TextView) findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", toolbarTitle, this);
        toolbarTitle.setText(program.getTitle());
        TextView programTitle = (TextView) findViewById(R.id.text_program_title);
        Fonts.setTypeface("BOLD", programTitle, this);
        programTitle.setText(program.getTitle());

        // The adapter is rebuilt on every load with the current intro.
        adapter = new ElvProgramCourseListAdapter(this, programOnly, intro);
        courseListView.setAdapter(adapter);

        // All three outcomes redraw the list rows, so they show the price state once UcretUtil has
        // decided.
        UcretUtil.setupUcret(this, program, R.id.frame_ucret, purchaseRequired, new UcretUtil.OnPurchaseSetupCompleteListener() {
            @Override
            public void onPurchaseNotRequired() {
                refreshCourseListStatus();
            }

            @Override
            public void onPurchaseRequired() {
                refreshCourseListStatus();
            }

            @Override
            public void onDerspektifTrialEnded() {
                refreshCourseListStatus();
            }
        });

        LinearLayout documentsContent = (LinearLayout) findViewById(R.id.linear_egitim_documents_content);
        documentsContent.removeAllViews();
        // The document rows are emptied and collapsed while the section itself is shown.
        // listDocuments then fills it from the open course.
        documentsContent.setVisibility(View.GONE);
        findViewById(R.id.linear_egitim_documents).setVisibility(View.VISIBLE);
        listDocuments(course.getDocumentList(), R.id.linear_egitim_documents, isTurkcellilereOzel, isGnctrkcll, isProfesyonel, isGnc, isPlatinum);

        // setCompleteds runs after showHeader and reads the open course and intro fields that
        // showProgram set.
        showHeader();
        setCompleteds();
    }

    /**
     * Draws the selected intro, or the open course when no intro is selected, and the intro rows.
     */
    private void showHeader() {
        TextView title = (TextView) findViewById(R.id.text_program_course_title);
        TextView description = (TextView) findViewById(R.id.text_program_course_description);
        Fonts.setTypeface("BOLD", title, this);
        Fonts.setTypeface("REGULAR", description, this);
        String imageUrl = null;
        // A selected intro takes the title, text and picture. Otherwise the open course does.
        if (intro != null) {
            title.setText(intro.getName());
            description.setText(intro.getAbout());
            if (intro.getDetailImage() != null)
                imageUrl = intro.getDetailImage().getUrl();
        } else {
            title.setText(course.getTitle());
            description.setText(course.getDescription());
            if (course.getPageDetailImage() != null)
                imageUrl = course.getPageDetailImage().getUrl();
        }
        if (imageUrl != null)
            Picasso.with(this).load("http:" + imageUrl).into(videoImage);

        LinearLayout introLayout = (LinearLayout) findViewById(R.id.linear_program_intro);
        introLayout.removeAllViews();
        // The intro rows are built by calling the adapter's getView straight into a LinearLayout
        // and are rebuilt on each showHeader call. Each row gets its own listener.
        if (program.getIntros() != null) {
            LvIntroAdapter introAdapter = new LvIntroAdapter(this, R.layout.item_content_list, intro);
            introAdapter.addAll(program.getIntros());
            for (int i = 0; i < introAdapter.getCount(); i++) {
                final Intro rowIntro = introAdapter.getItem(i);
                View row = introAdapter.getView(i, null, introLayout);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting an intro updates the field and the adapter, redraws the header
                        // and rows, hides the completed label, then plays it.
                        intro = rowIntro;
                        adapter.setIntro(rowIntro);
                        adapter.notifyDataSetChanged();
                        showHeader();
                        setCompleteds();
                        playIntro(rowIntro);
                    }
                });
                introLayout.addView(row);
            }
        }
    }

    private Course findCourse(Long id) {
        if (programOnly != null && id != null) {
            // A linear search over the program's course list. It returns null for a null id, an
            // unloaded program or no match.
            for (Course c : programOnly.getProgramSummary().getCourseList()) {
                if (c.getId().equals(id))
                    return c;
            }
        }
        return null;
    }

    private void openCourse(Course crs) {
        // Goes through the adapter's content-click path with the open course and intro, the same
        // path a tap on a row takes.
        if (crs != null)
            ElvProgramCourseListAdapter.onContentClick(crs, course, this, programOnly, intro);
    }

    private Long getCourseAttendeeId() {
        CourseStatusMap map = programOnly.getCourseStatusMap();
        // The status map is keyed by course id. It returns null when there is no map or no entry
        // for the open course.
        if (map != null && map.get(course.getId()) != null)
            return map.get(course.getId()).getAttendeeId();
        return null;
    }

    /**
     * Plays the open course. Paid, login-only and not permitted content is stopped by
     * NewPlayVideoUtil.playLogic, as for quizzes in the course list.
     */
    private void playCourse() {
        // A course counts as public if it is public itself or opened as a preview. The last
        // argument says whether the server requires buying from the learning platform.
        NewPlayVideoUtil.playLogic(this, course.getPublicContent() || isPreview, programOnly.isContentPermitted(),
                programOnly.getContentCompatibilityWarnings(), new NewPlayVideoUtil.OnPlayVideoListener() {
                    @Override
                    public void playVideo() {
                        openCourseContent();
                    }
                }, purchaseRequired.getValue(), isToPurhcaseFromLms());
    }

    private void openCourseContent() {
        Long courseAttendeeId = getCourseAttendeeId();
        // Intent extras get 0 for a missing attendee id, while the tasks below get the nullable
        // value.
        long courseAttendee = courseAttendeeId != null ? courseAttendeeId : 0L;
        switch (courseType) {
            case VIDEO:
            case LIVE_STREAM:
                // Only "YOUTUBE" opens the standalone player. Every other type, the empty one
                // included, plays through Kaltura with progress reporting.
                if ("YOUTUBE".equals(videoType)) {
                    stopMediaPlayer();
                    YoutubeUtil.showPlayer(this, videoId);
                } else {
                    playKaltura(videoId, kalturaSessionKey, false, true);
                }
                break;
            case AUDIO:
                playKaltura(course.getAudioId(), kalturaSessionKey, true, true);
                break;
            case PDF: {
                Intent intent = new Intent(this, PdfActivity.class);
                intent.putExtra("title", course.getTitle());
                intent.putExtra("pdfList", getFileImageUrls(course));
                intent.putExtra("attendeeId", courseAttendee);
                intent.putExtra("courseId", course.getId().longValue());
                intent.putExtra("programId", programSummaryId);
                startActivityForResult(intent, PdfActivity.PDF_ACTION_RESULT);
                break;
            }
            case POWERPOINT: {
                Intent intent = new Intent(this, PptActivity.class);
                intent.putExtra("title", course.getTitle());
                intent.putExtra("pptList", getFileImageUrls(course));
                // courseAttendee above 0 means getCourseAttendeeId found this course in the status
                // map, so the lookup below finds the same entry.
                if (courseAttendee > 0) {
                    intent.putExtra("attendeeId", courseAttendee);
                    intent.putExtra("completeStatus", programOnly.getCourseStatusMap().get(course.getId()).getCompleteStatus());
                }
                startActivityForResult(intent, REQUEST_PPT);
                break;
            }
            case HTML: {
                Intent intent = new Intent(this, HTMLContentActivity.class);
                intent.putExtra("course", course);
                startActivityForResult(intent, REQUEST_HTML);
                break;
            }
            case ELEARNING:
                TaskUtil.getELearningURLTask(course.getId(), programSummaryId, true, course.getPublicContent(), course.getTitle(),
                        courseAttendeeId, programStatus, null, this);
                break;
            case ASSESSMENT:
                TaskUtil.getOSPUrlTask(course.getId(), course.getTitle(), programSummaryId, true, courseAttendeeId, programStatus,
                        false, null, this);
                break;
            case EXTERNAL_SITE:
                // Every external site here goes through startPapagei with the program's id and
                // status, whatever its site type.
                startPapagei(true, course.getExternalSiteUrl(), course.getTitle(), course.getId(), programSummaryId, true,
                        courseAttendeeId, programStatus, null, this);
                break;
            case QUIZ:
                // A quiz goes back through the row-tap path instead of opening a screen here.
                openCourse(course);
                break;
            default:
                break;
        }
    }

    private void playIntro(Intro playedIntro) {
        if ("YOUTUBE".equals(playedIntro.getVideoType())) {
            stopMediaPlayer();
            YoutubeUtil.showPlayer(this, playedIntro.getVideoId());
        } else {
            // Intros play with reporting off, so they never create a progress controller.
            playKaltura(playedIntro.getVideoId(), playedIntro.getKalturaSessionKey(), false, false);
        }
    }

    /**
     * Plays a Kaltura entry through the page-manager Kaltura settings. When reporting is on, the
     * progress goes to the server every interval seconds.
     */
    private void playKaltura(String entryId, String sessionKey, final boolean isAudio, final boolean report) {
        // The course id passed is the open course's, even when an intro is playing.
        playKaltura(entryId, sessionKey, isAudio, getString(R.string.program_detay_video_oynatilamadi), course.getId().longValue(), programSummaryId,
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Only reporting playback gets a controller. It is created once the player
                        // is prepared.
                        if (report) {
                            progressController = new MediaPlayerProgressController(ProgramDetayActivity.this, mp, null, course,
                                    programStatus, programOnly, egitimOnly, isAudio);
                            progressController.startPlayerProgressController();
                        }
                    }
                }, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion only the controller reference is dropped. The player
                        // itself is left to the superclass.
                        progressController = null;
                    }
                });
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in states where it cannot answer;
            // that case counts as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying())
            mediaPlayer.pause();
    }

    /**
     * Free when the program has no active price other than a certificate price.
     */
    public boolean isProgramFree() {
        // Returns false only when the price list is not empty and UcretUtil finds an active
        // certificate price in it.
        return program.getPagePriceList() == null || program.getPagePriceList().size() == 0
                || !UcretUtil.isThereActivePagePriceCertificate(program.getPagePriceList());
    }

    /**
     * The program is on sale and this user has not bought it.
     */
    public boolean isPurchaseAble() {
        // Example: a program that is not free, with the holder still true, is purchasable. Once
        // the holder turns false it is not.
        return !isProgramFree() && purchaseRequired.getValue();
    }

    /**
     * The server says the program must be bought from the learning platform.
     */
    public boolean isToPurhcaseFromLms() {
        return ContentPurchaseStatus.CONTENT_MUST_BE_PURCHASED.equals(programOnly.getContentPurchaseStatus());
    }

    public ProgramOnly getProgramOnly() {
        return programOnly;
    }

    public Long getProgramAttendeeId() {
        return programStatus != null ? programStatus.getAttendeeId() : null;
    }

    /**
     * Reads the course statuses of this program back from the server after a progress report.
     */
    public void checkCompleted() {
        // Guests and an unloaded program make no request.
        if (programOnly == null || App.getUser_2() == null)
            return;
        String url = getString(R.string.ws_statuslistforpage) + "?pageId=" + programSummaryId;
        Long programAttendeeId = getProgramAttendeeId();
        // An attendee id of 0 or null is left out of the URL.
        if (programAttendeeId != null && programAttendeeId != 0)
            url += "&attendeeId=" + programAttendeeId;
        NetworkManager networkManager = new NetworkManager(this);
        networkManager.setStopWarning();
        networkManager.call(url, false, new NetworkListener() {
            @Override
            public void OnResponse(String response) {
                StatusListForPageResponse statusResponse = new Gson().fromJson(response, StatusListForPageResponse.class);
                if (statusResponse != null && statusResponse.getData() != null && statusResponse.getData().getCourseStatusList() != null) {
                    // The map is rebuilt from the answer alone, so a status the server does not
                    // list is dropped.
                    CourseStatusMap courseStatusMap = new CourseStatusMap();
                    for (CourseStatus status : statusResponse.getData().getCourseStatusList())
                        courseStatusMap.put(status.getCourseId(), status);
                    programOnly.setCourseStatusMap(courseStatusMap);
                    // The counts and certificate button are redrawn before the list rows.
                    setCompleteds();
                    refreshCourseListStatus();
                }
            }

            @Override
            public void OnFail(Exception ex) {
            }
        }, null);
    }

    /**
     * Marks a passed quiz as completed here; the finish-quiz answer already stored it on the
     * server, and a logged-in user's statuses are read back from there.
     */
    public void completeQuiz(Course quizCourse) {
        // The map and the status entry are created when missing, so the mark always has a place.
        CourseStatusMap courseStatusMap = programOnly.getCourseStatusMap();
        if (courseStatusMap == null) {
            courseStatusMap = new CourseStatusMap();
            programOnly.setCourseStatusMap(courseStatusMap);
        }
        CourseStatus status = courseStatusMap.get(quizCourse.getId());
        if (status == null) {
            status = new CourseStatus();
            courseStatusMap.put(quizCourse.getId(), status);
        }
        status.setCompleteStatus("COMPLETED");
        // For a guest checkCompleted returns at once, so the local map alone holds the mark.
        checkCompleted();
    }

    /**
     * Shows whether the open course and the whole program are completed, and the certificate
     * button that follows from it.
     */
    public void setCompleteds() {
        if (programOnly == null)
            return;
        // Example: 5 courses with 3 completed show 3 of 5 and leave programCompleted false. A
        // program with no courses is never completed.
        int total = program.getCourseList().size();
        int done = 0;
        for (Course c : program.getCourseList()) {
            if (isCourseCompleted(c.getId()))
                done++;
        }
        completed = isCourseCompleted(course.getId());
        programCompleted = total > 0 && done == total;
        // The completed label belongs to the open course, so it is hidden while an intro is
        // selected.
        findViewById(R.id.text_program_course_tamamlandi).setVisibility(completed && intro == null ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.text_program_durum)).setText(getString(R.string.program_detay_durum, done, total));

        TextView certificateButton = (TextView) findViewById(R.id.text_program_sertifika);
        CertificateStatusMap certificateStatus = programOnly.getCertificateStatusMap();
        // Guests, and programs without certificate data, get no button.
        if (App.getUser_2() == null || certificateStatus == null) {
            certificateButton.setVisibility(View.GONE);
        } else if (findCertificate() != null || isCertificateCreated(certificateStatus)) {
            certificateButton.setText(getString(R.string.program_detay_sertifika_goruntule));
            certificateButton.setVisibility(View.VISIBLE);
        } else if (Boolean.TRUE.equals(certificateStatus.getcertificateEnabled())
                || (programCompleted && certificateStatus.getCertificateTemplate() != null)) {
            // The server's flag, or a program completed here that has a certificate template.
            certificateButton.setText(getString(R.string.program_detay_sertifika_olustur));
            certificateButton.setVisibility(View.VISIBLE);
        } else {
            certificateButton.setVisibility(View.GONE);
        }
    }

    private boolean isCourseCompleted(Long id) {
        CourseStatusMap map = programOnly.getCourseStatusMap();
        // Only the exact status "COMPLETED" counts. A missing map or entry counts as not
        // completed.
        return map != null && map.get(id) != null && "COMPLETED".equals(map.get(id).getCompleteStatus());
    }

    public void refreshCourseListStatus() {
        if (adapter != null) {
            // The adapter gets the current programOnly, whose status map may have been replaced,
            // before it redraws.
            adapter.setProgramOnly(programOnly);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the course that follows the given one in the program's order, through the same checks
     * as a tap on its row.
     */
    public void openNextCourse(Course finishedCourse) {
        // When there is no next course, openCourse gets null and does nothing.
        openCourse(findNextCourse(finishedCourse));
    }

    private Course findNextCourse(Course finishedCourse) {
        boolean found = false;
        // The sets are walked in order as one flat id list. Example: sets [1, 2] and [3] with 2
        // finished give course 3. A last or unknown course gives null.
        for (NativeProgramSet ps : program.getProgramSetList()) {
            for (Long id : ps.getCourseIdList()) {
                if (found) {
                    // Ids after the finished one that match no course are skipped.
                    Course next = findCourse(id);
                    if (next != null)
                        return next;
                } else if (id.equals(finishedCourse.getId())) {
                    found = true;
                }
            }
        }
        return null;
    }

    /**
     * Loads the user's certificates, so that this program's certificate can be shown with its
     * image. Also called by BaseActivity after a login on this screen.
     */
    public void listCertificate() {
        // Guests have no certificates, so no request is made.
        if (App.getUser_2() == null)
            return;
        new NetworkManager(this).call(getString(R.string.ws_certificate_list), false, new NetworkListener() {
            @Override
            public void OnResponse(String response) {
                CertificateListResponse certificateListResponse = new Gson().fromJson(response, CertificateListResponse.class);
                if (certificateListResponse != null && certificateListResponse.getData() != null) {
                    // The button is redrawn so a found certificate can switch it to "view".
                    certificateList = certificateListResponse.getData().getCertificateList();
                    setCompleteds();
                }
            }

            @Override
            public void OnFail(Exception ex) {
            }
        }, null);
    }

    private boolean isCertificateCreated(CertificateStatusMap certificateStatus) {
        // A created certificate needs both the exists flag and a log id.
        return Boolean.TRUE.equals(certificateStatus.getcertificateExists()) && certificateStatus.getcertificateLogId() != null;
    }

    private PageCertificate findCertificate() {
        CertificateStatusMap certificateStatus = programOnly != null ? programOnly.getCertificateStatusMap() : null;
        if (certificateList != null && certificateStatus != null && certificateStatus.getcertificateLogId() != null) {
            for (PageCertificate pageCertificate : certificateList) {
                // This program's certificate is the list entry whose id equals the status map's
                // log id.
                if (certificateStatus.getcertificateLogId().equals(pageCertificate.getId()))
                    return pageCertificate;
            }
        }
        return null;
    }

    private void openCertificate() {
        final CertificateStatusMap certificateStatus = programOnly.getCertificateStatusMap();
        PageCertificate pageCertificate = findCertificate();
        // A matching list entry is preferred because it also carries the image. Otherwise the
        // status map's own fields are sent.
        if (pageCertificate != null || isCertificateCreated(certificateStatus)) {
            Intent intent = new Intent(this, AttendanceCertificateActivity.class);
            if (pageCertificate != null) {
                intent.putExtra("certificateLogId", pageCertificate.getId());
                intent.putExtra("referenceNumber", pageCertificate.getReferenceNumber());
                intent.putExtra("publicUrl", pageCertificate.getPublicUrl());
                if (pageCertificate.getMainImage() != null)
                    intent.putExtra("mainImage", pageCertificate.getMainImage().geturl());
            } else {
                intent.putExtra("certificateLogId", certificateStatus.getcertificateLogId());
                intent.putExtra("referenceNumber", certificateStatus.getreferenceNumber());
                intent.putExtra("publicUrl", certificateStatus.getpublicUrl());
            }
            startActivity(intent);
            return;
        }
        // Creating a certificate needs a login, so guests get the login dialog.
        if (App.getUser_2() == null) {
            new SysabexLoginDialog(this, SysabexLoginDialogContent.DEFAULT).show();
            return;
        }
        // A certificate that has to be bought is created only once it is accessible.
        if (Boolean.TRUE.equals(certificateStatus.getmustBePurchased())
                && !ContentPurchaseStatus.CONTENT_IS_ACCESSABLE.equals(certificateStatus.getContentPurchaseStatus())) {
            showWarningMessage(Utils.getPageManagerString("native.purchasable.warning"));
            return;
        }
        final Long programAttendeeId = getProgramAttendeeId();
        // Example: programId 12 with program attendee 34 gives
        // "?programId=12&programAttendeeId=34". Without an attendee id the parameter is left out.
        String url = getString(R.string.ws_create_certificate) + "?programId=" + programSummaryId;
        if (programAttendeeId != null && programAttendeeId != 0)
            url += "&programAttendeeId=" + programAttendeeId;
        new NetworkManager(this).call(url, true, new NetworkListener() {
            @Override
            public void OnResponse(String response) {
                CreateCertificateResponse createCertificateResponse = new Gson().fromJson(response, CreateCertificateResponse.class);
                if (createCertificateResponse != null && createCertificateResponse.getData() != null) {
                    Intent intent = new Intent(ProgramDetayActivity.this, CertificateInfoActivity.class);
                    intent.putExtra("programId", programSummaryId);
                    // A missing attendee id is sent as 0.
                    intent.putExtra("programAttendeeId", programAttendeeId != null ? programAttendeeId : 0L);
                    intent.putExtra(CertificateInfoActivity.CERTIFICATE_ONLY_OBJECT, createCertificateResponse.getData());
                    // REQUEST_CERTIFICATE makes onActivityResult load the certificates and the
                    // program again.
                    startActivityForResult(intent, REQUEST_CERTIFICATE);
                }
            }

            @Override
            public void OnFail(Exception ex) {
            }
        }, getString(R.string.unknown_exception));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is refreshed before the program has loaded.
        if (programOnly == null)
            return;
        if (requestCode == REQUEST_CERTIFICATE) {
            // After the certificate screen, both the certificate list and the program are loaded
            // again, so the button shows the new state.
            listCertificate();
            getProgramContent(programSummaryId);
        } else if (requestCode == REQUEST_COURSE || requestCode == REQUEST_WEBVIEW || requestCode == REQUEST_YOUTUBE
                || requestCode == PdfActivity.PDF_ACTION_RESULT || requestCode == REQUEST_PPT || requestCode == REQUEST_HTML) {
            // Whatever was opened from here may have moved the program's course statuses on.
            checkCompleted();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the in-screen player is paused. The standalone YouTube player is not affected.
        pause();
    }
}
