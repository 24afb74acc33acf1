/*
 * Shows the pages of a document as entries in a swipeable pager and keeps the reader's place on
 * the server. onCreate reads the page list and course ids, then hides the pager until
 * getPdfPosition has decided the starting page. For a logged-in user the saved position is fetched
 * and applied, and every later page change is reported back. Both calls refresh whether the course
 * is completed. Arrows and the page counter appear once and fade out after two seconds. Leaving
 * early asks the user to confirm and sets RESULT_CANCELED; otherwise RESULT_OK is set.
 */
package com.sysabex.akademi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.akademi.adapter.LvPdfPagerAdapter;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.util.HackyViewPager;
import com.sysabex.akademi.util.SysabexInputDialog;
import com.sysabex.akademi.util.Utils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfActivity extends BaseActivity {

    private Context context;
    private String[] pdfList;
    private TextView pageNumber;
    private HackyViewPager viewPager;
    private ImageView leftArrow, rightArrow;
    /**
     * Set from the server by both sendPdfPosition and getPdfPosition. Once true, onBackPressed
     * finishes without asking.
     */
    private boolean isCompleted = false;
    public static final int PDF_ACTION_RESULT = 50;
    private String title;
    /**
     * One-based number of the page last selected, starting at 1. onBackPressed compares it with
     * pdfList.length to decide whether the reader stopped early.
     */
    private int latestPage = 1;

    /**
     * These ids come from the extras and are 0 when absent. sendPdfPosition adds attendeeId and
     * programId to its URL only when they are above 0.
     */
    private long courseId;
    private long attendeeId;
    private long programId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        context = this;

        // Shown in the toolbar and passed as the label to the analytics chronometer in onStart.
        title = getIntent().getStringExtra("title");

        findViewById(R.id.frame_toolbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.text_toolbar_title)).setText(title);
        pageNumber = (TextView) findViewById(R.id.pageNumber);
        findViewById(R.id.imagebutton_menu).setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pdfList = bundle.getStringArray("pdfList");
            // A single-page document never shows the navigation arrows.
            if (pdfList != null && pdfList.length == 1) {
                isSinglePage = true;
            }
            attendeeId = bundle.getLong("attendeeId", 0);
            courseId = bundle.getLong("courseId", 0);
            programId = bundle.getLong("programId", 0);
        }

        viewPager = (HackyViewPager) findViewById(R.id.viewpager_pdf);
        // Arrays.asList and the page counter below both use pdfList, so the intent must carry a
        // non-null "pdfList" string array.
        final LvPdfPagerAdapter pagerAdapter = new LvPdfPagerAdapter(this, Arrays.asList(pdfList));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.notifyDataSetChanged();
                // The pager position is zero-based and the shown page is one-based. Selecting
                // position 2 of 10 pages shows "3/10" and reports page 3.
                latestPage = position + 1;
                pageNumber.setText(latestPage + "/" + pdfList.length);
                hidePageNumber();
                sendPdfPosition(latestPage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // onPageScrolled fires many times during a swipe, and each call restarts the quick
                // fade-in of the counter. hidePageNumber fades it out again later.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_quick);
                pageNumber.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The pager stays hidden until showViewPager fades it in 800ms later. That happens after
        // the saved position is applied or fails to come, or right away when there is no user.
        viewPager.setVisibility(View.INVISIBLE);
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);

        pageNumber.setText("1/" + pdfList.length);
        getPdfPosition();
    }

    /**
     * Makes sure the arrows are shown at most once, whichever branch of getPdfPosition shows them.
     */
    private boolean isArrowsShown = false;
    private boolean isSinglePage = false;

    /**
     * After 2000ms, plays one shared fade-out animation on each arrow that is visible and on the
     * page counter.
     */
    private void hideArrows() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
                if (leftArrow.getVisibility() == View.VISIBLE) {
                    leftArrow.startAnimation(hideAnimation);
                }
                if (rightArrow.getVisibility() == View.VISIBLE) {
                    rightArrow.startAnimation(hideAnimation);
                }
                pageNumber.startAnimation(hideAnimation);
            }
        }, 2000L);
    }

    /**
     * Each page selection posts its own delayed fade-out, so quick swipes queue several of them,
     * each two seconds after its own selection.
     */
    private void hidePageNumber() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
                pageNumber.startAnimation(hideAnimation);
            }
        }, 2000L);
    }

    /**
     * Only a logged-in user's position is reported. Example: courseId 7, page 3, attendeeId 0,
     * programId 5 gives "?courseId=7&lastPosition=3&programId=5". A reply without courseStatus
     * throws JSONException, which is caught, so isCompleted keeps its old value.
     */
    private void sendPdfPosition(int lastPosition) {
        if (App.getUser_2() != null) {
            String url = getString(R.string.ws_set_pdf_page) + "?courseId=" + courseId + "&lastPosition="
                    + lastPosition;
            if (attendeeId > 0) {
                url += "&attendeeId=" + attendeeId;
            }
            if (programId > 0) {
                url += "&programId=" + programId;
            }
            NetworkManager networkManager = new NetworkManager(this);
            networkManager.setStopWarning();
            networkManager.call(url, false, new NetworkListener() {

                @Override
                public void OnFail(Exception e) {
                    Log.v("log", "fail");
                }

                @Override
                public void OnResponse(String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // This reply has courseStatus at its top level, while getPdfPosition reads
                        // courseCompleteStatus inside "data".
                        String courseCompleteStatus = data.getString("courseStatus");
                        if (courseCompleteStatus != null) {
                            isCompleted = courseCompleteStatus.equals("COMPLETED");
                        }
                    } catch (JSONException e) {
                    }
                }
            }, null);
        }
    }

    /**
     * Unlike sendPdfPosition, this URL always includes attendeeId, even when it is 0. Every path
     * shows the pager: on success, on failure, on a malformed reply and when no user is logged in.
     */
    private void getPdfPosition() {
        if (App.getUser_2() != null) {
            String url = getString(R.string.ws_get_pdf_page) + "?courseId=" + courseId + "&attendeeId=" + attendeeId;
            if (programId > 0) {
                url += "&programId=" + programId;
            }
            NetworkManager networkManager = new NetworkManager(this);
            networkManager.setStopWarning();
            networkManager.call(url, true, new NetworkListener() {

                @Override
                public void OnFail(Exception e) {
                    Log.v("log", "fail");
                    // Without the saved position the document opens at its first page.
                    showViewPager();
                }

                @Override
                public void OnResponse(String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        JSONObject course = data.getJSONObject("data");
                        int position = course.getInt("lastPosition");
                        String courseCompleteStatus = course.getString("courseCompleteStatus");
                        if (courseCompleteStatus != null) {
                            isCompleted = courseCompleteStatus.equals("COMPLETED");
                        }
                        // The server position is one-based. A lastPosition of 4 selects item 3,
                        // and onPageSelected then updates the counter and reports page 4.
                        viewPager.setCurrentItem(position - 1);
                        showViewPager();
                        pageNumber.setVisibility(View.VISIBLE);
                        // With 10 pages, position 1 shows only the right arrow, position 10 only
                        // the left arrow, and anything in between both arrows.
                        if (!isArrowsShown && !isSinglePage) {
                            isArrowsShown = true;
                            if (position == 1) {
                                rightArrow.setVisibility(View.VISIBLE);
                                leftArrow.setVisibility(View.GONE);
                            } else if (position == pdfList.length) {
                                leftArrow.setVisibility(View.VISIBLE);
                                rightArrow.setVisibility(View.GONE);
                            } else {
                                leftArrow.setVisibility(View.VISIBLE);
                                rightArrow.setVisibility(View.VISIBLE);
                            }
                            hideArrows();
                        }
                        // Position 1 leaves the pager on its first item, where no page change is
                        // signalled, so page 1 is reported here directly.
                        if (position == 1) {
                            sendPdfPosition(1);
                        }
                    } catch (JSONException e) {
                        showViewPager();
                    }
                }
            }, null);
        } else {
            // With no user there is no saved position, so the document opens at page 1 with only
            // the right arrow.
            showViewPager();
            pageNumber.setVisibility(View.VISIBLE);
            if (!isArrowsShown && !isSinglePage) {
                isArrowsShown = true;
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                hideArrows();
            }
        }
    }

    /**
     * Fades the pager in and makes it visible 800ms after the call, so it appears after any
     * setCurrentItem made just before.
     */
    private void showViewPager() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_quick);
                viewPager.startAnimation(hideAnimation);
                viewPager.setVisibility(View.VISIBLE);
            }
        }, 800L);
    }

    @Override
    public void onBackPressed() {
        // Asks only when the reader is before the last page, the course is not completed and a
        // user is logged in. With 10 pages, leaving on page 7 asks, while leaving on page 10 sets
        // RESULT_OK at once. "Yes" finishes with RESULT_CANCELED; "no" keeps the reader here.
        if (latestPage < pdfList.length && !isCompleted && App.getUser_2() != null) {
            SysabexInputDialog dialog = new SysabexInputDialog(this);
            dialog.setMessage(Utils.getPageManagerString(getString(R.string.pdfexit_message)));
            dialog.setPositiveButtonText(getString(R.string.evet));
            dialog.setNegativeButtonText(getString(R.string.hayir));
            dialog.setDialogListener(new SysabexDialogListener() {

                @Override
                public void OnPositive() {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }

                @Override
                public void OnNegative() {
                }
            });
            dialog.show();
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The chronometer started here with the title is stopped in onStop, once for each period
        // the activity is visible.
        Utils.startChronometerForAnalytics(this,title);
    }

    @Override
    protected void onStop() {
        Utils.stopChronometerForAnalytics();
        super.onStop();
    }
}
