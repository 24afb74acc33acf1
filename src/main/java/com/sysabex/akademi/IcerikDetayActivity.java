/*
 * Shared behaviour for screens that show one course or program. It reads a course's tags into
 * flags, decides purchase rights and club warnings, shows a campaign notice at most once a day,
 * and builds the watch-list and share bottom sheet. It also sends likes and shows the like
 * percentage, lists the course documents, and opens Papagei lessons or plays Kaltura video.
 * Network work goes through NetworkManager callbacks whose OnResponse parses the body with Gson or
 * JSONObject before touching views; most OnFail bodies are empty, so a failed call leaves the
 * screen unchanged. Video state is shared by initScreenSize, initSurfaceView, playKaltura,
 * stopMediaPlayer and onConfigurationChanged: videoImage and surfaceView swap places, and both
 * must be set before playback, stopping or a rotation reaches them.
 */
package com.sysabex.akademi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.api.DavLog;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.enums.SysabexLoginDialogContent;
import com.sysabex.akademi.gson.CompleteTracklistResponseDeserializer;
import com.sysabex.akademi.gson.PapageiLoginResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.ClubSummary;
import com.sysabex.akademi.models.CompleteTracklistResponse;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.Document;
import com.sysabex.akademi.models.FileContentImageList;
import com.sysabex.akademi.models.GetLikePercentage;
import com.sysabex.akademi.models.LikeUnlikeResponse;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PapageiLoginResponse;
import com.sysabex.akademi.models.ProgramStatus;
import com.sysabex.akademi.models.Segment;
import com.sysabex.akademi.models.Tag;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.DocumentViewer;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.IzleyeceklerimUtil;
import com.sysabex.akademi.util.LoginUtil;
import com.sysabex.akademi.util.MediaPlayerProgressController;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.util.ResizableSurfaceView;
import com.sysabex.akademi.util.ToggleImageLabeledButton;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.SysabexInputDialog;
import com.sysabex.akademi.util.SysabexLoginDialog;
import com.sysabex.akademi.util.Utils;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base: the view ids it looks up (poll area, documents frame and toggle, video surface)
 * must exist in the subclass's layout before the method that uses them runs.
 */
public abstract class IcerikDetayActivity  extends MenuActivity {

    /**
     * Set to true when a guest whose item is not yet in the watch list chooses login from the
     * watch menu; nothing in this class reads it.
     */
    public boolean isAddWatch;
    //flags for tags
    public boolean isProfesyonel = false;
    /**
     * Like isProfesyonel above, each of these is only ever set to true, by initTags, and never
     * cleared here, so a second initTags call adds to the flags of the first; isShowClubWarning
     * reads all but isTurkcellilereOzel.
     */
    public boolean isGnctrkcll = false;
    public boolean isTurkcellilereOzel = false;
    public boolean isGnc = false;
    public boolean isPlatinum = false;

    public boolean isVideoPaused = false;
    /**
     * The portrait-sized video box worked out by initScreenSize; imagePortrait restores the image
     * to it, and both stay 0 until initScreenSize has run.
     */
    public int initialWidth;
    public int initialHeight;
    /**
     * changeVideoImage skips a null image, but imagePortrait, imageLandscape, playKaltura,
     * stopMediaPlayer and onConfigurationChanged use it directly, so it must be assigned before
     * any of them run.
     */
    public ImageView videoImage;
    public boolean isSizeInitialised = false;

    /**
     * True when the last tracklist answer contained the page; it decides whether the sheet's watch
     * item adds or removes. It stays false for guests, who never trigger the request.
     */
    private boolean isItemInWatchList;

    /**
     * Starts as the add menu, and only a tracklist answer changes it, so guests always get the add
     * menu.
     */
    private int bottomSheetMenuId = R.menu.menu_bottom_izleyeceklerime_ekle;


    /**
     * Only for a logged-in user: the yes/no poll row is hidden and the percentage line is shown in
     * bold, with the rate formatted by Utils.getNumberWithAdjunction between two string resources.
     */
    @SuppressLint("SetTextI18n")
    public void showPercentageWithoutYesNo(int rate) {
        if(App.getUser_2() != null) {
            LinearLayout yesnolayout = (LinearLayout) findViewById(R.id.linear_anket_yardimci_oldu_mu);
            yesnolayout.setVisibility(View.GONE);
            TextView text = (TextView) findViewById(R.id.text_anket_like_percentage);
            text.setVisibility(View.VISIBLE);
            Fonts.setTypeface("BOLD",text,this);
            text.setText(getString(R.string.kisilerin) + Utils.getNumberWithAdjunction(rate) + getString(R.string.buEgitimiFaydaliBuldu));
        }
    }

    /**
     * Shows the course's campaign text in an info dialog, at most once per 24 hours per course,
     * keyed by course id in PrefsUtil.
     */
    public void checkCampaignEgitim(Course course){

        // The text must exist, and the course must either have a price list, or have none but be
        // public content, or be an external DERSPEKTIF or DISC course. A getPagePriceList() that
        // returns null would throw here.
        if (course.getPageCampaignText() != null && ((course.getPagePriceList().size() <= 0 && course.getPublicContent()) || course.getPagePriceList().size() > 0 ||
                (!TextUtils.isEmpty(course.getExternalSiteType()) && (course.getExternalSiteType().equals("DERSPEKTIF") || course.getExternalSiteType().equals("DISC"))))){

            long prevCampaingTime = PrefsUtil.getCampaignEgitim(this,course.getId());

            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();

            // 24*3600000 is 86,400,000 ms, one day. A stored time of 0 counts as never shown.
            // Example: shown at 10:00, the next visit shows it again only after 10:00 the next
            // day, since at exactly one day the sum is not less than now.
            if(prevCampaingTime == 0 || ((prevCampaingTime + (24*3600000)) < currentTime)){

                SysabexDialog warningDialog = new SysabexDialog(this, SysabexDialogType.BILGI);
                warningDialog.setMessage(course.getPageCampaignText());
                warningDialog.show();
                // The time is stored after show(), so the day is counted from when the dialog
                // appeared.
                PrefsUtil.setCampaingEgitim(this,course.getId(),currentTime);
            }
        }
    }

    /**
     * The box is always based on the shorter screen side so that portrait and landscape give the
     * same size. Portrait 1080x1920: width 1080, height (1080/1920)*1080 = 607.5, cast to 607. Any
     * other orientation value leaves the fields unchanged.
     */
    public void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the metrics are swapped (e.g. 1920x1080), so heightPixels is the short
            // side: width 1080, height (1080/1920)*1080 = 607, the same box as portrait.
            initialWidth = displayMetrics.heightPixels;
            initialHeight = (int) (((double) displayMetrics.heightPixels / (double) displayMetrics.widthPixels) * initialWidth);
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initialWidth = displayMetrics.widthPixels;
            initialHeight = (int) (((double) displayMetrics.widthPixels / (double) displayMetrics.heightPixels) * initialWidth);
        }
    }

    /**
     * Matches each tag name against localized string resources and raises the flag of the first
     * match; names that match none are ignored, and a null or empty list changes nothing.
     */
    public void initTags(List<Tag> tags) {
        if (tags != null && tags.size() > 0) {
            for (Tag tag : tags) {
                // equals is called on the tag name, so a tag with a null name throws here; the
                // else-if chain lets one tag set at most one flag.
                if (tag.getName().equals(getString(R.string.profesyoneller))) {
                    isProfesyonel = true;
                } else if (tag.getName().equals(getString(R.string.turkcellilere_ozel))) {
                    isTurkcellilereOzel = true;
                } else if (tag.getName().equals(getString(R.string.gnctrkcll))) {
                    isGnctrkcll = true;
                } else if (tag.getName().equals(getString(R.string.genc))) {
                    isGnc = true;
                } else if (tag.getName().equals(getString(R.string.platinum))){
                    isPlatinum = true;
                }


            }
        }
    }

    /**
     * The club warning needs one of the club tags, at least one segment and a logged-in SYSABEX
     * or SOL_SYSABEX user. The Sysabex-only tag does not count.
     */
    boolean isShowClubWarning(Course course) {
        return (isGnctrkcll || isProfesyonel || isGnc || isPlatinum) &&
                course.getSegmentList().size() > 0 && App.getUser_2() != null &&
                (App.getUser_2().getUserSourceType().equals("SYSABEX") ||
                        App.getUser_2().getUserSourceType().equals("SOL_SYSABEX"));
    }

    /**
     * Public content is always purchasable. Otherwise, with segments, the user may buy when any
     * course segment number equals a club id in App.getMainObject().getSegmentWithContent().
     * Example: segments [3, 7] and clubs [7] give true, clubs [5] give false.
     */
    public boolean hasRightToPurchase(Course course) {
        // Any exception gives false. For example, with no logged-in user App.getUser_2() is null
        // and getUserSourceType() throws, so a non-public course is never purchasable for guests.
        try {
            if (course.getPublicContent())
                return true;
            // With no segments, every logged-in user may purchase except NON_SYSABEX users.
            if (course.getSegmentList().size() == 0) {
                if (App.getUser_2().getUserSourceType().equals("NON_SYSABEX")) {
                    return false;
                } else {
                    return true;
                }
            } else {
                for (Segment segment : course.getSegmentList()) {
                    for (ClubSummary clubSummary : App.getMainObject().getSegmentWithContent()) {
                        // Compares int values rather than the two objects, since == on objects
                        // compares identity.
                        if (segment.getSegmentNumber().intValue() == clubSummary.getClubId().intValue()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Plain info dialog; playKaltura also uses it for its error message.
     */
    public void showWarningMessage(String message) {
        SysabexDialog warningDialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
        warningDialog.setMessage(message);
        warningDialog.show();
    }

    /**
     * For a logged-in user it first fetches the full tracklist to learn whether the page is
     * already in it, then picks the remove or add menu and shows the sheet; guests get the sheet
     * at once.
     */
    public void setupWatchButtonMenu(final Page page, final String urlForSharing, final boolean isUserAppointed) {
        if (App.getUser_2() != null) {
            String ws_link = getString(R.string.ws_complete_tracklist);
            new NetworkManager(this).call(ws_link, true, new NetworkListener() {
                @Override
                public void OnResponse(String ResultBody) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(CompleteTracklistResponse.class, new CompleteTracklistResponseDeserializer());
                    Gson gson = gsonBuilder.create();
                    // The registered deserializer builds the response; a null result skips
                    // everything below.
                    CompleteTracklistResponse response = gson.fromJson(ResultBody, CompleteTracklistResponse.class);

                    if (response != null) {
                        // Without data or a page list, no sheet is shown at all, and the empty
                        // OnFail below does the same when the call fails.
                        if (response.getData() != null && response.getData().getPageList() != null) {
                            // Reset before the scan so a page removed since an earlier call is not
                            // still treated as listed.
                            isItemInWatchList = false;
                            for (Page iterPage : response.getData().getPageList()) {
                                // Ids are compared as long values, not as boxed Long objects.
                                if (iterPage.getId().longValue() == page.getId().longValue()) {
                                    isItemInWatchList = true;
                                    // The Page object itself is also marked as listed, for code
                                    // that receives it later.
                                    page.setAddedToTrackList(true);
                                }
                            }

                            if (isItemInWatchList)
                                bottomSheetMenuId = R.menu.menu_bottom_izleyeceklerimden_cikar;
                            else
                                bottomSheetMenuId = R.menu.menu_bottom_izleyeceklerime_ekle;

                            // Shown from inside the callback so the menu id is already chosen when
                            // the sheet is built.
                            showBottomSheet(page, urlForSharing, isUserAppointed);
                        }
                    }
                }

                @Override
                public void OnFail(Exception ex) {
                }
            }, getString(R.string.error_completetracklisttask));
        } else {
            // Guests get the sheet at once with the current menu id, which is the add menu for
            // them.
            showBottomSheet(page, urlForSharing, isUserAppointed);
        }

    }


    /**
     * Does nothing if the activity is finishing, since the tracklist answer may arrive after the
     * user has left the screen.
     */
    private void showBottomSheet(final Page page, final String urlForSharing, final boolean isUserAppointed) {
        if (!IcerikDetayActivity.this.isFinishing()) {
            new BottomSheet.Builder(IcerikDetayActivity.this)
                    .sheet(bottomSheetMenuId)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the id of the chosen menu item.
                            switch (which) {
                                case R.id.menu_izleyeceklerimekle:
                                    if (App.getUser_2() != null) {

                                        // The watch item is handled by one id in both menus;
                                        // isItemInWatchList decides whether it removes or adds.
                                        if (isItemInWatchList)
                                            IzleyeceklerimUtil.izleyeceklerimdenCikarMenu(IcerikDetayActivity.this, page);
                                        else
                                            IzleyeceklerimUtil.izleyeceklerimeEkleMenu(IcerikDetayActivity.this, page, isUserAppointed);

                                    } else {
                                        SysabexInputDialog loginDialog = new SysabexInputDialog(IcerikDetayActivity.this);
                                        loginDialog.setMessage(Utils.getPageManagerString(getString(R.string.loginrequired_watchlist)));
                                        loginDialog.setPositiveButtonText(getString(R.string.giris));
                                        loginDialog.setNegativeButtonText(getString(R.string.vazgec));
                                        loginDialog.setDialogListener(new SysabexDialogListener() {
                                            @Override
                                            public void OnPositive() {
                                                // Only an add request is remembered, so an item
                                                // already in the list is not re-added after login.
                                                if(!isItemInWatchList)
                                                    isAddWatch = true;
                                                LoginUtil.logInOrOut(IcerikDetayActivity.this, true, true, true, 100);
                                            }

                                            @Override
                                            public void OnNegative() {

                                            }
                                        });
                                        loginDialog.show();
                                    }
                                    break;

                                case R.id.menu_paylas:
                                    String link;
                                    // Example: urlForSharing "/egitim/42" gives BASE_URL +
                                    // "/egitim/42"; null or "" shares BASE_URL alone.
                                    if (urlForSharing != null && urlForSharing.length() > 0)
                                        link = NetworkManager.BASE_URL + urlForSharing;
                                    else
                                        link = NetworkManager.BASE_URL;
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    // The subject is the app name, ": " and the page title; the
                                    // body is the description, a space and the link, and a chooser
                                    // lets the user pick the target app.
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": " + page.getTitle());
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, page.getDescription() + " " + link);
                                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.paylas)));
                                    break;
                            }
                        };
                    }).show();
        }
    }


    /**
     * Only landscape gets the full-screen image; portrait and any other value restore the initial
     * box. It does nothing when videoImage is null. The layout params are edited in place, so the
     * caller must request a layout, as onConfigurationChanged does.
     */
    public void changeVideoImage(int orientation) {

        if(videoImage != null) {
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                imageLandscape();
            else
                imagePortrait();
        }
    }

    /**
     * Uses the box from initScreenSize, so calling it before that method sizes the image 0x0.
     */
    public void imagePortrait() {
        ViewGroup.LayoutParams imageParams = videoImage.getLayoutParams();
        imageParams.width = initialWidth;
        imageParams.height = initialHeight;
    }

    /**
     * Reads the metrics at call time, so after a rotation the image covers the whole current
     * display.
     */
    public void imageLandscape() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams imageParams = videoImage.getLayoutParams();
        imageParams.width = displayMetrics.widthPixels;
        imageParams.height = displayMetrics.heightPixels;
    }

    /**
     * Meant to follow a forced orientation: it releases it after 5 seconds, but only when system
     * auto-rotate is on (value 1, read as 0 if the setting is missing). Otherwise the forced
     * orientation stays in place.
     */
    public void delayOrientationReset() {

        int autoRotate= Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if(autoRotate==1) {
            // A new Timer, with its own thread, is made on each call; the task cancels it after
            // its single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // After 5000 ms the forced orientation is released so the sensor can rotate
                    // the screen again, and the timer's thread ends.
                    IcerikDetayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    timer.cancel();
                }
            }, 5000);
        }
    }

    /**
     * With directOpen the URL is opened as given. Otherwise a Papagei login call fetches a token,
     * appends it to the URL and then opens the web view in mActivity.
     */
    public void startPapagei(boolean directOpen, final String url, final String title, final Long courseId, final Long programId, final boolean isProgram, final Long attendeeId, final ProgramStatus programStatus, final CourseStatus courseStatusForCourse, final Activity mActivity) {

        if (directOpen) {
            showPapagei(url, title, courseId, programId, isProgram, attendeeId, programStatus, courseStatusForCourse, mActivity);
        } else {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(PapageiLoginResponse.class, new PapageiLoginResponseDeserializer());
            final Gson gson = gsonBuilder.create();
            NetworkManager nMan = new NetworkManager(mActivity);
            nMan.call(mActivity.getResources().getString(R.string.ws_papagei_login), true, new NetworkListener() {
                @Override
                public void OnResponse(String ResultBody) {
                    // Starts as the plain URL, so a reply without a token still opens the page
                    // without one.
                    String totalUrl = url;
                    if (ResultBody != null) {
                        if (ResultBody.length() > 0) {
                            PapageiLoginResponse papageiLoginResponse = gson.fromJson(ResultBody, PapageiLoginResponse.class);
                            if (papageiLoginResponse != null) {
                                if (papageiLoginResponse.getData() != null) {
                                    if (papageiLoginResponse.getData().getToken() != null) {
                                        // Example: "lesson" gives "lesson?token=abc", and
                                        // "lesson?id=5" gives "lesson?id=5&token=abc", so an
                                        // existing query string is extended, not replaced.
                                        if (url.contains("?"))
                                            totalUrl = url + "&token=" + papageiLoginResponse.getData().getToken();
                                        else
                                            totalUrl = url + "?token=" + papageiLoginResponse.getData().getToken();
                                    }
                                }
                            }
                            showPapagei(totalUrl, title, courseId, programId, isProgram, attendeeId, programStatus, courseStatusForCourse, mActivity);
                        } else {
                            SysabexDialog warningDialog = new SysabexDialog(mActivity, SysabexDialogType.HATA);
                            warningDialog.setMessage(mActivity.getString(R.string.error_getpapageiurltask));
                            warningDialog.show();
                        }
                    }
                }

                @Override
                public void OnFail(Exception ex) {

                }
            }, mActivity.getResources().getString(R.string.error_getpapageiurltask));
        }

    }

    /**
     * Opens WebviewActivity in Papagei mode with the course and program ids and whether this is a
     * program.
     */
    public void showPapagei(String url, String title, Long courseId, Long programId, boolean isProgram, Long attendeeId, ProgramStatus programStatus, CourseStatus courseStatusForCourse, Activity mActivity) {
        Intent in = new Intent(mActivity, WebviewActivity.class);
        in.putExtra("WEBVIEW_URL", url);
        in.putExtra("WEBVIEW_TITLE", title);
        in.putExtra("IS_PAPAGEI", true);
        in.putExtra("COURSE_ID", courseId);
        in.putExtra("PROGRAM_ID", programId);
        // The attendee id is sent only when the matching status, the program status for programs
        // and the course status otherwise, exists and has assign type ASSIGNED.
        if(isProgram){
             if(programStatus != null && programStatus.getAssignType() != null && programStatus.getAssignType().equals("ASSIGNED")){
                 in.putExtra("ATTENDEE_ID", attendeeId);
             }
         }else{
             if(courseStatusForCourse != null && courseStatusForCourse.getAssignType() != null && courseStatusForCourse.getAssignType().equals("ASSIGNED")){
                 in.putExtra("ATTENDEE_ID", attendeeId);
             }
         }
        in.putExtra("IS_PROGRAM", isProgram);
        // Started from mActivity with request code 0, so the result returns to that activity's
        // onActivityResult.
        mActivity.startActivityForResult(in,0);
    }

    /**
     * Guests get the login dialog instead. like and courseId are unboxed when passed to sendLike,
     * so a null value for either throws there.
     */
    public void startLikeUnlikeTask(Boolean like, final Long courseId) {
        if (App.getUser_2() != null) {
            sendLike(like, courseId);
        } else {
            SysabexLoginDialog tld = new SysabexLoginDialog(this, SysabexLoginDialogContent.WATCH_LIST);
            tld.show();
        }
    }

    private void sendLike(boolean like, final long courseId) {
        // Example: like true and course 42 append "?likeUnlike=true&courseId=42" to the service
        // path.
        String ws_link = getString(R.string.ws_like_course) + "?likeUnlike=" + like + "&courseId=" + courseId;
        new NetworkManager(IcerikDetayActivity.this).call(ws_link, true, new NetworkListener() {
            @Override
            public void OnResponse(String ResultBody) {
                LikeUnlikeResponse response = new Gson().fromJson(ResultBody, LikeUnlikeResponse.class);
                // The success dialog needs a result object with success true and an activity that
                // is not finishing.
                if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                    if (!IcerikDetayActivity.this.isFinishing()) {
                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BASARI);
                        dialog.setMessage(getString(R.string.tercihiniz_kaydedildi));
                        dialog.show();
                    }
                }
                // The percentage is refreshed after any reply, whether the like was stored or not.
                getLikingPercentage(courseId);
            }

            @Override
            public void OnFail(Exception ex) {

            }
        }, getString(R.string.error_likeunliketask));
    }

    /**
     * Fetches the share of users who found the course useful, hides the yes/no poll and shows the
     * share.
     */
    private void getLikingPercentage(final long courseId) {
        String ws_link = getString(R.string.ws_get_like_percentage) + "?courseId=" + courseId;
        new NetworkManager(IcerikDetayActivity.this).call(ws_link, true, new NetworkListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void OnResponse(String ResultBody) {
                GetLikePercentage glp = new Gson().fromJson(ResultBody, GetLikePercentage.class);
                // Stays 0 when the reply or its data is missing, so the screen then shows 0
                // percent.
                float rate = 0.0f;
                if (glp != null && glp.getData() != null) {
                    rate = glp.getData().floatValue();
                }
                // Any value of 0 or more is shown; only a negative rate from the server leaves the
                // poll as it is.
                if (rate >= 0) {
                    LinearLayout yesnolayout = (LinearLayout) findViewById(R.id.linear_anket_yardimci_oldu_mu);
                    yesnolayout.setVisibility(View.GONE);
                    TextView text = (TextView) findViewById(R.id.text_anket_like_percentage);
                    // The bold typeface set two lines later replaces this one, so the text ends up
                    // bold.
                    Fonts.setTypeface("REGULAR", text, IcerikDetayActivity.this.getBaseContext());
                    text.setVisibility(View.VISIBLE);
                    Fonts.setTypeface("BOLD",text,IcerikDetayActivity.this);
                    // The number is formatted by Utils.getNumberWithAdjunction and placed between
                    // a fixed Turkish prefix and suffix, not string resources.
                    text.setText("Kişilerin %" + Utils.getNumberWithAdjunction(Float.valueOf(rate)) + " bu eğitimi faydalı buldu.");
                }
            }

            @Override
            public void OnFail(Exception ex) {

            }
        }, getString(R.string.unknown_exception));
    }

    /**
     * Error dialog whose text comes from the page-manager key named by R.string.purchased_error.
     */
    public void showPurchasingError() {
        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.HATA);
        dialog.setMessage(Utils.getPageManagerString(getString(R.string.purchased_error)));
        dialog.show();
    }

    /**
     * Calls the payment logger service and reports problems through DavLog under the IAP tag, with
     * the course and program ids attached. A null body logs nothing.
     */
    public void writePaymentLog(final long courseId, final long programId) {
        final String url = getString(R.string.ws_native_payment_logger);
        NetworkManager networkManager = new NetworkManager(IcerikDetayActivity.this);
        networkManager.call(url, false, new NetworkListener() {
            @Override
            public void OnResponse(String responseBody) {
                if(responseBody != null){
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        JSONObject resultObj = object.getJSONObject("result");
                        // A reply with success false logs the server's errorCode.
                        if (!resultObj.getBoolean("success")) {
                            long errorCode = resultObj.getLong("errorCode");
                            DavLog.sendErrorDavLog(IcerikDetayActivity.this, url, "ERROR", "IAP", "200", "", courseId, programId, "" + errorCode);
                        }
                    } catch (JSONException ex) {
                        // A body that is not JSON, or lacks the result, success or errorCode
                        // fields, logs the code -1011.
                        DavLog.sendErrorDavLog(IcerikDetayActivity.this, url, "ERROR", "IAP", "200", "", courseId, programId, "-1011");
                    }
                }
            }

            @Override
            public void OnFail(Exception ex) {
                // A failed call logs the code -1.
                DavLog.sendErrorDavLog(IcerikDetayActivity.this, url, "ERROR", "IAP", "200", "", courseId, programId, "-1");
            }

        }, getString(R.string.no_message));
    }

    /**
     * True only when all five Kaltura page-manager settings are non-empty; playKaltura builds its
     * stream URL from them and refuses to play otherwise.
     */
    public boolean checkKalturaUrlPageManagerKeyIsValid() {
        return !Utils.getPageManagerString(getString(R.string.kaltura_android)).equals("") &&
                !Utils.getPageManagerString(getString(R.string.kaltura_partnerid)).equals("") &&
                !Utils.getPageManagerString(getString(R.string.kaltura_subpartnerid)).equals("") &&
                !Utils.getPageManagerString(getString(R.string.kaltura_phone)).equals("") &&
                !Utils.getPageManagerString(getString(R.string.kaltura_tablet)).equals("");
    }

    /**
     * The Kaltura player of a detail screen, drawn on surfaceView in the video image's place, and
     * the progress it reports.
     */
    public MediaPlayer mediaPlayer;
    public MediaPlayerProgressController progressController;
    public ResizableSurfaceView surfaceView;

    /**
     * Finds the video surface; the player draws on it once its surface exists.
     */
    public void initSurfaceView() {
        surfaceView = (ResizableSurfaceView) findViewById(R.id.surfaceview_video);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If the surface is created before a player exists, nothing is attached;
                // playKaltura attaches the display itself when the surface is already valid.
                if (mediaPlayer != null)
                    mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Plays a Kaltura entry from the page-manager Kaltura settings (video on the surface, or
     * audio), in place of any earlier one. onStarted, if given, runs once the player has started and
     * onCompleted, if given, at its end, after the progress has been reported complete. A failure
     * stops the player and shows errorMessage.
     */
    public void playKaltura(final String entryId, String sessionKey, boolean isAudio, final String errorMessage, final long courseId, final long programId,
                            final MediaPlayer.OnPreparedListener onStarted, final MediaPlayer.OnCompletionListener onCompleted) {
        // Stopping first releases any earlier player and puts the image back before a new one
        // starts. Because it touches both views, initSurfaceView must have run and videoImage must
        // be set.
        stopMediaPlayer();
        // Without an entry id or with a missing setting, only the warning is shown and no player
        // is created.
        if (entryId == null || !checkKalturaUrlPageManagerKeyIsValid()) {
            showWarningMessage(errorMessage);
            return;
        }
        // Example shape: base "/p/" partner "/sp/" subpartner "/playManifest/entryId/" entry
        // "/flavorParamIds/" flavor "/format/url/protocol/https/a.mp4", plus "?ks=" and the
        // session key when one is given.
        final String url = Utils.getPageManagerString(getString(R.string.kaltura_android))
                + "/p/" + Utils.getPageManagerString(getString(R.string.kaltura_partnerid))
                + "/sp/" + Utils.getPageManagerString(getString(R.string.kaltura_subpartnerid))
                + "/playManifest/entryId/" + entryId + "/flavorParamIds/"
                + Utils.getPageManagerString(getString(getResources().getBoolean(R.bool.isTablet) ? R.string.kaltura_tablet : R.string.kaltura_phone))
                + "/format/url/protocol/https/a.mp4"
                + (sessionKey != null ? "?ks=" + sessionKey : "");

        // Listeners are set before prepareAsync so none of its callbacks are missed.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns before the stream is ready, so playback starts here, before
                // the caller's onStarted.
                mp.start();
                if (onStarted != null)
                    onStarted.onPrepared(mp);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The progress controller is not created here; if the caller has set one, it is
                // moved back to the start before onCompleted runs.
                if (progressController != null)
                    progressController.setCurrentPositionToBeginning();
                if (onCompleted != null)
                    onCompleted.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Logs the URL, entry and ids with the player's what code, then stops and warns.
                DavLog.sendErrorDavLog(IcerikDetayActivity.this, url, "ERROR", "Kaltura", "", entryId, courseId, programId, "" + what);
                stopMediaPlayer();
                showWarningMessage(errorMessage);
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            ALog.e("IcerikDetayActivity", "Kaltura source: " + e.getMessage());
            stopMediaPlayer();
            showWarningMessage(errorMessage);
            return;
        }
        // For audio the image stays visible and the surface stays hidden.
        if (!isAudio) {
            // The surface takes the image's place; its holder callback attaches it to the player.
            surfaceView.setDimensions(videoImage.getLayoutParams().width, videoImage.getLayoutParams().height);
            surfaceView.setVisibility(View.VISIBLE);
            videoImage.setVisibility(View.GONE);
            // A holder whose surface is not made yet (none under a test host) has no surface.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid())
                mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    /**
     * Can run with nothing playing, since each step checks for null. The controller is stopped
     * before the player whose progress it reports is released, and both fields are cleared so
     * later calls and callbacks see no player.
     */
    public void stopMediaPlayer() {
        if (progressController != null) {
            progressController.stop();
            progressController = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The views are reset even when nothing was playing, so both must be non-null here.
        surfaceView.setVisibility(View.GONE);
        videoImage.setVisibility(View.VISIBLE);
    }

    /**
     * Page images of a PDF or PowerPoint course, in order.
     */
    public String[] getFileImageUrls(Course course) {
        // A null image list gives an empty array; URLs keep the list order.
        List<FileContentImageList> images = course.getFileContentImageList();
        String[] urls = new String[images != null ? images.size() : 0];
        for (int i = 0; i < urls.length; i++)
            urls[i] = images.get(i).getUrl();
        return urls;
    }

    /**
     * The manifest keeps the detail screens alive on rotation; the video area follows the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The image is resized first so the surface copies its new size, and both get a layout
        // request because their params were changed in place.
        super.onConfigurationChanged(newConfig);
        changeVideoImage(newConfig.orientation);
        surfaceView.setDimensions(videoImage.getLayoutParams().width, videoImage.getLayoutParams().height);
        videoImage.requestLayout();
        surfaceView.requestLayout();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down so no native player outlives the
        // screen.
        stopMediaPlayer();
        super.onDestroy();
    }

    /**
     * Fills a collapsible list of documents, each opening on click, with access rules from the
     * passed flags. These parameters shadow the same-named tag fields, so the click checks use the
     * arguments, not initTags' results.
     */
    public void listDocuments(List<Document> documents, int documentLayout, final boolean isSysabex, final boolean isGencSysabex, final boolean isProfesyonel, final boolean isGnc, final boolean isPlatinum) {
        LinearLayout frame = (LinearLayout) findViewById(documentLayout);
        // A null or empty list hides the whole frame, and no toggle or rows are set up.
        if (documents == null) {
            frame.setVisibility(View.GONE);
            return;
        }
        if (documents.size() == 0) {
            frame.setVisibility(View.GONE);
            return;
        }
        View toggleView = findViewById(R.id.frame_egitim_documents_toggle);
        final ToggleImageLabeledButton toggleButton = ((ToggleImageLabeledButton) toggleView.findViewById(R.id.togglebutton_egitim_documents));
        // The toggle starts off; the content's visibility is not set here, only when the toggle is
        // clicked.
        toggleButton.setState(false);

        final LinearLayout egitimDocumentsContent = (LinearLayout) findViewById(R.id.linear_egitim_documents_content);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleButton.setState(!toggleButton.getState());
                if (toggleButton.getState())
                    egitimDocumentsContent.setVisibility(View.VISIBLE);
                else {
                    egitimDocumentsContent.setVisibility(View.GONE);
                }
            }
        });

        TextView documentsLabel = (TextView) findViewById(R.id.text_egitim_dokumanlari);
        Fonts.setTypeface("BOLD", documentsLabel, getBaseContext());

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (Document document : documents) {
            // Inflated against the content layout for its layout params but not attached; addView
            // at the end of the loop attaches it.
            View documentView = inflater.inflate(R.layout.item_document_list, egitimDocumentsContent, false);
            ImageView documentImage = (ImageView) documentView.findViewById(R.id.image_document);

            int imageResource = R.drawable.ic_file_default;
            if (document.getFileName() != null) {
                // The icon follows the text after the last dot. Example: "notes.v2.pdf" splits
                // into three parts, giving "pdf"; a name with no dot keeps the default icon.
                String[] splittedFileName = document.getFileName().split("\\.");
                if (splittedFileName.length > 1) {
                    String fileExtension = splittedFileName[splittedFileName.length-1];
                    // startsWith lets "docx", "xlsx" and "pptx" match their families; the check is
                    // case-sensitive, so "PDF" gets the default icon.
                    if (fileExtension.startsWith("acd")) {
                        imageResource = R.drawable.ic_file_acd;
                    } else if (fileExtension.startsWith("doc")) {
                        imageResource = R.drawable.ic_file_doc;
                    } else if (fileExtension.startsWith("pdf")) {
                        imageResource = R.drawable.ic_file_pdf;
                    } else if (fileExtension.startsWith("ppt")) {
                        imageResource = R.drawable.ic_file_ppt;
                    } else if (fileExtension.startsWith("xls")) {
                        imageResource = R.drawable.ic_file_xls;
                    } else if (fileExtension.startsWith("zip") || fileExtension.startsWith("rar")) {
                        imageResource = R.drawable.ic_file_zip;
                    }
                }
            }

            documentImage.setImageResource(imageResource);
            TextView documentText = (TextView) documentView.findViewById(R.id.text_document_name);
            Fonts.setTypeface("MEDIUM", documentText, getBaseContext());
            documentText.setText(document.getName());
            documentView.setTag(document);
            documentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The document is read back from the view's tag, not from the loop variable.
                    Document document = (Document) v.getTag();
                    if (App.getUser_2() != null) {

                        // For tagged content, KKTCELL, SOL_SYSABEX and NON_SYSABEX users get a
                        // message instead of the document. Each branch chain covers all four
                        // flags, so for these three sources tagged content never opens; other
                        // source types fall through to open it. A null source type would throw in
                        // the switch.
                        if(isGencSysabex || isProfesyonel || isGnc || isPlatinum) {

                            switch (App.getUser_2().getUserSourceType()) {
                                case "KKTCELL":
                                    // The order sets which message wins: professional, then the
                                    // Sysabex youth tag, then platinum with gnc together, then
                                    // platinum, then gnc.
                                    if (isProfesyonel) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString(getString(R.string.kktcell_profesyoneller)));
                                        dialog.show();
                                        return;
                                    } else if (isGencSysabex) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.kkTcell.gnctrkcll.descriptionText"));
                                        dialog.show();
                                        return;
                                    } else if (isPlatinum && isGnc){
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this,SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
                                        dialog.show();
                                        return;

                                    } else if (isPlatinum) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
                                        dialog.show();
                                        return;

                                    } else if (isGnc) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
                                        dialog.show();
                                        return;
                                    }
                                    break;
                                case "SOL_SYSABEX":
                                    if (isProfesyonel) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString(getString(R.string.soluser_profesyoneller)));
                                        dialog.show();
                                        return;
                                    } else if (isGencSysabex) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.solUser.gnctrkcll.descriptionText"));
                                        dialog.show();
                                        return;
                                    } else if (isPlatinum && isGnc){
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this,SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
                                        dialog.show();
                                        return;

                                    } else if (isPlatinum) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
                                        dialog.show();
                                        return;

                                    } else if (isGnc) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
                                        dialog.show();
                                        return;
                                    }
                                    break;
                                case "NON_SYSABEX":
                                    if (isProfesyonel) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString(getString(R.string.nonturkcell_profesyoneller)));
                                        dialog.show();
                                        return;
                                    } else if(isGencSysabex) {
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.nonSysabex.gnctrkcll.descriptionText"));
                                        dialog.show();
                                        return;
                                    } else if(isPlatinum && isGnc){
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
                                        dialog.show();
                                        return;
                                    } else if(isPlatinum){
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
                                        dialog.show();
                                        return;
                                    } else if(isGnc){
                                        SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                                        dialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
                                        dialog.show();
                                        return;
                                    }
                                    break;
                            }
                        }

                        // Reached for untagged content and for source types the switch does not
                        // stop.
                        new DocumentViewer(IcerikDetayActivity.this).openDocument(document.getUrl(), document.getFileName());
                    } else {
                        // Guests get the login dialog for any tagged or Sysabex-only content, and
                        // a not-accessible message otherwise.
                        if (isSysabex || isGencSysabex || isProfesyonel || isGnc || isPlatinum ) {
                            SysabexLoginDialog tld = new SysabexLoginDialog(IcerikDetayActivity.this, SysabexLoginDialogContent.WATCH_LIST);
                            tld.show();
                        } else {
                            SysabexDialog dialog = new SysabexDialog(IcerikDetayActivity.this, SysabexDialogType.BILGI);
                            dialog.setMessage(getString(R.string.error_dokumana_erisilemez));
                            dialog.show();
                        }
                    }
                }
            });
            egitimDocumentsContent.addView(documentView);
        }
    }
}
