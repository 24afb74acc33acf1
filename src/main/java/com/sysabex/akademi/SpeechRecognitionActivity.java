/*
 * Captures one spoken query through the platform SpeechRecognizer, sends the recognized text to a
 * paged search service and lists the hits under two tabs; when the search yields nothing it shows
 * a paged popular list instead. onCreate wires the views and either opens the help screen on first
 * launch or starts listening at once. onResults stops the recognizer, resets the tab lists and
 * calls getSearchList, whose response fills the lists and the adapter. The scroll listener,
 * mStart, isLoading and isSpeechFound together drive load-more paging into whichever loader
 * produced the current list.
 */
package com.sysabex.akademi;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.adapter.LvPageListAdapter;
import com.sysabex.akademi.api.DavLog;
import com.sysabex.akademi.enums.SpeechView;
import com.sysabex.akademi.gson.PageListExtendedResponseDeserializer;
import com.sysabex.akademi.gson.PageListResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.FilterObject;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PageList;
import com.sysabex.akademi.models.PageListExtended;
import com.sysabex.akademi.models.PageListExtendedResponse;
import com.sysabex.akademi.models.PageListResponse;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.GaUtil;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;

/**
 * Implements RecognitionListener so the activity itself receives the recognizer callbacks;
 * initSpeechRecognition registers it on each new recognizer.
 */
public class SpeechRecognitionActivity extends BaseActivity implements RecognitionListener {

    /**
     * Request code shared by both launches of the help screen; onActivityResult acts only on
     * results carrying it.
     */
    private static final int REQUEST_HELP = 10;
    private LinearLayout switchLayout;
    private RadioButton leftSwitchView;
    private RadioButton rightSwitchView;
    private ImageView progressBarService;
    private ProgressBar progressBarVoice;
    private TextView textViewVerbalAssistant;
    private ListView listView;
    private TextView emptyView;
    private LvPageListAdapter adapter;
    private TextView textViewSpeech;
    private TextView sizeOnerebileceklerim;
    private ImageButton imageButtonMic;
    private RelativeLayout layoutMic;
    /**
     * Recreated on every startListening and destroyed in stopListening, so one instance never
     * outlives a single listening session.
     */
    private SpeechRecognizer speech = null;
    private Intent recognizerIntent;
    /**
     * Starts true, so the first stopListening runs even before a recognizer exists; the null check
     * on speech lets that call just reset the UI.
     */
    private boolean isListeningNow = true;
    /**
     * An empty string means nothing has been recognized yet; stopListening shows the
     * not-understood prompt only in that case.
     */
    private String searchingText = "";
    /**
     * Drives changeInputOutputView: LISTEN shows the assistant prompt, RESULT and RESULT_NOT_FOUND
     * show the list.
     */
    private SpeechView speechView = SpeechView.LISTEN;

    /**
     * Progress row at the end of the list; it is present only while another page may exist, and
     * loaders remove or re-add it after each page.
     */
    private View footer;
    /**
     * Blocks a second page request while one is in flight; set by the scroll listener and cleared
     * when a response arrives.
     */
    private boolean isLoading = false;
    /**
     * Row offset of the next page to request; 0 means a fresh first page, and several callbacks
     * reset the spinner, mic and tabs only in that case.
     */
    private int mStart = 0;
    private final int mOffset = 15;

    /**
     * True once the current query returned a row in either tab; it tells the scroll listener which
     * loader to call and gates the left tab's empty view.
     */
    private boolean isSpeechFound = false;
    /**
     * 0 selects the left tab (sysabexList), 1 the right tab (disSiteList).
     */
    private int selectedSwitchIndex = 0;

    /**
     * Both lists build up across load-more pages so a tab switch can refill the adapter without a
     * new request.
     */
    private ArrayList<Page> sysabexList = new ArrayList<>();
    private ArrayList<Page> disSiteList = new ArrayList<>();

    private Button buttonYardim;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.speech_recognition);

        progressBarVoice = (ProgressBar) findViewById(R.id.progressBarVoice);
        progressBarService = (ImageView) findViewById(R.id.progressBarService);
        textViewVerbalAssistant = (TextView) findViewById(R.id.textViewVerbalAssistant);
        listView = (ListView) findViewById(R.id.listView);

        // Created before setAdapter and before any list is attached, so changeSwitchContents can
        // clear and refill it later.
        adapter = new LvPageListAdapter(this, false, this, null);
        textViewSpeech = (TextView) findViewById(R.id.textViewSpeech);
        sizeOnerebileceklerim = (TextView) findViewById(R.id.sizeOnerebileceklerim);
        switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
        leftSwitchView = (RadioButton) findViewById(R.id.leftSwitchView);
        rightSwitchView = (RadioButton) findViewById(R.id.rightSwitchView);

        leftSwitchView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            selectedSwitchIndex = 0;
            changeSwitchContents();
        } });
        rightSwitchView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            selectedSwitchIndex = 1;
            changeSwitchContents();
        } });

        listView.setAdapter(adapter);
        // Inflated against listView without attaching, so it gets ListView layout params; it is
        // added as a non-selectable footer.
        footer = getLayoutInflater().inflate(R.layout.item_progressbar, listView, false);
        listView.addFooterView(footer, null, false);

        emptyView = (TextView) findViewById(R.id.emptyView);

        buttonYardim = (Button) findViewById(R.id.buttonYardim);
        buttonYardim.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stops the recognizer before the help screen opens, so it does not keep listening
                // behind it.
                if (isListeningNow) {
                    stopListening();
                }
                textViewVerbalAssistant.setVisibility(View.GONE);
                progressBarVoice.setVisibility(View.INVISIBLE);

                Intent startIntent = new Intent(v.getContext(), SpeechHelpActivity.class);
                startActivityForResult(startIntent, REQUEST_HELP);
                overridePendingTransition(0, 0);
            }
        });

        final ImageButton imageButtonClose = (ImageButton) findViewById(R.id.imageButtonClose);
        final View parentClose = (View) imageButtonClose.getParent();
        // Posted so it runs after layout, when getHitRect returns real bounds; the rectangle grows
        // by 30 px on each side, and the parent forwards touches in it to the close button.
        parentClose.post(new Runnable() { @Override public void run() {
            final Rect rect = new Rect();
            imageButtonClose.getHitRect(rect);
            rect.top -= 30;
            rect.left -= 30;
            rect.bottom += 30;
            rect.right += 30;
            parentClose.setTouchDelegate(new TouchDelegate(rect, imageButtonClose));
        } });

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                closeWindow();
            }
        });

        imageButtonMic = (ImageButton) findViewById(R.id.imageButtonMic);
        layoutMic = (RelativeLayout) findViewById(R.id.layoutMic);
        layoutMic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                micClickEvent();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // totalItemCount counts the footer too: a full first page of 15 rows plus the footer
            // gives 16, so scrolling to the end passes 16 > 15 and requests start 15. Once a short
            // page removes the footer, 15 rows give 15, and no further load fires.
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (totalItemCount > mOffset && !isLoading) {
                        mStart += mOffset;
                        isLoading = true;
                        // Continues the same kind of list that is on screen: search pages while
                        // the query has hits, popular pages otherwise.
                        if (isSpeechFound) {
                            getSearchList();
                        } else {
                            getPopulerEgitimler();
                        }
                    }
                }
            }
        });

        // On first launch the flag is stored before help opens, and listening starts later from
        // onActivityResult; on later launches it starts right away.
        if (!PrefsUtil.isSpeechHelpShown(this)) {
            PrefsUtil.setSpeechHelpShown(this);
            Intent startIntent = new Intent(this, SpeechHelpActivity.class);
            startIntent.putExtra("showDevam", true);
            startActivityForResult(startIntent, REQUEST_HELP);
            overridePendingTransition(0, 0);
        } else {
            startListening();
        }
    }

    /**
     * Returns to the listening view and restarts recognition from scratch, ending any session
     * still running.
     */
    private void micClickEvent() {
        isSpeechFound = false;
        speechView = SpeechView.LISTEN;
        changeInputOutputView();
        if (isListeningNow) {
            stopListening();
        }
        // Cleared after stopListening, so that call skips the not-understood prompt; a later stop
        // with no new result will show it.
        searchingText = "";
        startListening();
    }

    /**
     * Sets which views are visible for the current speechView; the tab switch appears only for
     * RESULT, because the popular fallback has no tabs.
     */
    private void changeInputOutputView() {
        if (speechView == SpeechView.RESULT || speechView == SpeechView.RESULT_NOT_FOUND) {
            listView.setVisibility(View.VISIBLE);
            textViewVerbalAssistant.setVisibility(View.GONE);

            if (speechView == SpeechView.RESULT) {
                switchLayout.setVisibility(View.VISIBLE);
            } else if (speechView == SpeechView.RESULT_NOT_FOUND) {
                switchLayout.setVisibility(View.GONE);
            }
            sizeOnerebileceklerim.setVisibility(View.VISIBLE);
            textViewSpeech.setVisibility(View.VISIBLE);
        } else if (speechView == SpeechView.LISTEN) {
            listView.setVisibility(View.GONE);
            textViewVerbalAssistant.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.GONE);
            sizeOnerebileceklerim.setVisibility(View.GONE);
            textViewSpeech.setVisibility(View.INVISIBLE);
        }
        // Always hidden here; callers that need the empty view set it after this call.
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh intent and recognizer each time; max results 1 means onResults reads a single
     * match, and the language extras request tr-TR.
     */
    private void initSpeechRecognition() {
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "tr-TR");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        speech = SpeechRecognizer.createSpeechRecognizer(this);
        speech.setRecognitionListener(SpeechRecognitionActivity.this);
    }

    /**
     * The mic area is disabled while listening so a tap cannot start a second session;
     * stopListening enables it again.
     */
    private void startListening() {
        isListeningNow = true;
        initSpeechRecognition();
        if (speech != null) {
            speech.startListening(recognizerIntent);
        }
        progressBarVoice.setVisibility(View.VISIBLE);
        textViewVerbalAssistant.setText(getString(R.string.seniDinliyorum));
        layoutMic.setEnabled(false);
    }

    /**
     * Called from onPause, onError, onResults, the help button and a mic tap; destroy frees the
     * recognizer, so the next startListening must build a new one.
     */
    private void stopListening() {
        progressBarVoice.setVisibility(View.INVISIBLE);
        if (speech != null) {
            speech.stopListening();
            speech.destroy();
        }
        if (searchingText.equals("")) {
            textViewVerbalAssistant.setText(Utils
                    .getPageManagerString(getString(R.string.sesliasistan_sesanlasilmadi_text)));
        }
        layoutMic.setEnabled(true);
        isListeningNow = false;
    }

    /**
     * Stops before super.onPause so the recognizer is freed whenever the activity leaves the
     * foreground.
     */
    @Override protected void onPause() {
        stopListening();
        super.onPause();
    }

    @Override public void onReadyForSpeech(Bundle params) {
        ALog.v("log", "ready");
    }

    @Override public void onBeginningOfSpeech() {
    }

    @Override public void onRmsChanged(float rmsdB) {
        // The cast drops the fraction, so an RMS of 6.8 dB shows as level 6 on the voice bar.
        progressBarVoice.setProgress((int) rmsdB);
    }

    @Override public void onBufferReceived(byte[] buffer) {
    }

    @Override public void onEndOfSpeech() {
    }

    /**
     * The error is logged both locally and through DavLog, then stopListening shows the
     * not-understood prompt if no query exists yet.
     */
    @Override public void onError(int error) {
        String errorMessage = getErrorText(error);
        ALog.e("log", errorMessage);
        DavLog.sendErrorDavLog(this, errorMessage, "ERROR", "STT", "", "", 0L, 0L, "");
        stopListening();
    }

    /**
     * Takes the single match, resets paging to the first page and stops the recognizer; with
     * searchingText now set, stopListening keeps the prompt text unchanged. initSearchList must
     * run before getSearchList so old rows are cleared.
     */
    @Override public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        searchingText = matches.get(0);
        mStart = 0;
        if (isListeningNow) {
            stopListening();
        }
        initSearchList();
        getSearchList();
    }

    @Override public void onPartialResults(Bundle partialResults) {
    }

    @Override public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Codes without a case keep the generic not-understood message.
     */
    public String getErrorText(int errorCode) {
        String message = getString(R.string.didnt_understand);
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = getString(R.string.audio_recording_error);
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = getString(R.string.clientside_error);
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = getString(R.string.insufficient_permissions);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = getString(R.string.network_error);
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = getString(R.string.network_timeout);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = getString(R.string.no_match);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = getString(R.string.recognitionservice_busy);
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = getString(R.string.error_from_server);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = getString(R.string.no_speech_input);
                break;
        }
        return message;
    }

    /**
     * The service spinner is an ImageView with a rotate animation; stopProgressAnimation clears it
     * and hides the view.
     */
    private void startProgressAnimation() {
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(SpeechRecognitionActivity.this,
                R.anim.anim_loading_rotate);
        progressBarService.startAnimation(hyperspaceJumpAnimation);
        progressBarService.setVisibility(View.VISIBLE);
    }

    private void stopProgressAnimation() {
        progressBarService.clearAnimation();
        progressBarService.setVisibility(View.GONE);
    }

    /**
     * While the first page loads, help is disabled and the mic hidden; both tab lists are emptied
     * and the left tab selected, which empties the adapter too.
     */
    private void initSearchList() {
        buttonYardim.setEnabled(false);
        imageButtonMic.setVisibility(View.GONE);
        startProgressAnimation();
        sysabexList.clear();
        disSiteList.clear();

        selectedSwitchIndex = 0;
        changeSwitchContents();
    }

    /**
     * A first page clears every list, so popular rows do not mix with earlier search rows; later
     * pages only append.
     */
    private void initPopularsList() {
        switchLayout.setVisibility(View.GONE);
        if (mStart == 0) {
            sysabexList.clear();
            disSiteList.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends start, offset and query as a FilterObject; load-more calls reuse the same
     * searchingText with a larger mStart.
     */
    private void getSearchList() {
        FilterObject filterObject = new FilterObject();
        filterObject.setStart(mStart);
        filterObject.setOffset(mOffset);
        filterObject.setSearchQuery(searchingText);

        NetworkManager nwm = new NetworkManager(this);
        nwm.setStopWarning();
        nwm.call(getString(R.string.ws_search_extended), filterObject, false, new NetworkListener() {
            @Override public void OnResponse(String result) {
                // For a first page, the left tab is selected again and the adapter rebuilt from
                // the lists before the new rows are added.
                if (mStart == 0) {
                    selectedSwitchIndex = 0;
                    changeSwitchContents();
                }
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.registerTypeAdapter(PageListExtendedResponse.class, new PageListExtendedResponseDeserializer());
                Gson gson = gsonb.create();
                PageListExtendedResponse response = gson.fromJson(result, PageListExtendedResponse.class);

                // The response is used only when all four parts are present; otherwise nothing is
                // added, and the outcome falls back to isSpeechFound.
                if (response != null && response.getData() != null && response.getData().getAkademiPageList() != null
                        && response.getData().getDisSitePageList() != null) {
                    // The lists keep every page of this query for the tabs; the adapter gets the
                    // new page of the shown tab.
                    sysabexList.addAll(response.getData().getAkademiPageList());
                    disSiteList.addAll(response.getData().getDisSitePageList());
                    if (selectedSwitchIndex == 0) {
                        adapter.addAll(response.getData().getAkademiPageList());
                    } else if (selectedSwitchIndex == 1) {
                        adapter.addAll(response.getData().getDisSitePageList());
                    }
                    adapter.notifyDataSetChanged();

                    textViewSpeech.setText(searchingText);
                    speechView = SpeechView.RESULT;
                    changeInputOutputView();

                    // Fewer rows than full pages up to this one means this page was short and
                    // nothing more is left, so the footer goes away. Otherwise the footer is put
                    // back if an earlier short page removed it.
                    if (adapter.getCount() < mStart + mOffset) {
                        listView.removeFooterView(footer);
                    } else if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footer);
                    }

                    // Worked out from the cumulative lists, so a later empty page does not clear
                    // hits from earlier pages.
                    isSpeechFound = sysabexList.size() > 0 || disSiteList.size() > 0;

                    // On the left tab the empty view shows only when that tab is empty but the
                    // right tab has hits.
                    if (selectedSwitchIndex == 0) {
                        if (sysabexList.size() == 0 && isSpeechFound) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
                isLoading = false;
                // Spinner and mic were changed only for the first page, so only the first page
                // restores them.
                if (mStart == 0) {
                    stopProgressAnimation();
                    imageButtonMic.setVisibility(View.VISIBLE);
                }
                // No hits in either tab falls through to the popular list, which hides the tabs
                // and shows the not-found caption.
                if (isSpeechFound) {
                    sizeOnerebileceklerim.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_sonucvar)));
                    buttonYardim.setEnabled(true);
                } else {
                    getPopulerEgitimler();
                }
            }

            // The footer is removed so scrolling stops asking for pages, and the controls hidden
            // during loading come back.
            @Override public void OnFail(Exception ex) {
                stopProgressAnimation();
                textViewVerbalAssistant.setVisibility(View.GONE);
                imageButtonMic.setVisibility(View.VISIBLE);
                listView.removeFooterView(footer);
                buttonYardim.setEnabled(true);
            }
        }, null);
        // Logs the keyword on each call, load-more pages included.
        GaUtil.logSpeechRecognitionKeyword(this, "voice_search", searchingText);
    }

    /**
     * Loads the popular fallback list page by page; with mStart 15 the query string is
     * ?sortField=popularity&start=15&offset=15.
     */
    private void getPopulerEgitimler() {
        initPopularsList();

        String url = getString(R.string.ws_get_popular_all) + "?sortField=popularity" + "&start=" + mStart + "&offset="
                + mOffset;

        NetworkManager nwm = new NetworkManager(this);
        nwm.call(url, false, new NetworkListener() {
            @Override public void OnResponse(String result) {
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                Gson gson = gsonb.create();
                PageListResponse response = gson.fromJson(result, PageListResponse.class);

                if (response != null && response.getData() != null && response.getData().getPageList() != null) {
                    adapter.addAll(response.getData().getPageList());
                    adapter.notifyDataSetChanged();

                    textViewSpeech.setText(searchingText);
                    speechView = SpeechView.RESULT_NOT_FOUND;
                    changeInputOutputView();

                    // A page shorter than mOffset is the last, so the footer goes; a full page
                    // puts it back if it was gone.
                    if (response.getData().getPageList().size() < mOffset) {
                        listView.removeFooterView(footer);
                    } else if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footer);
                    }
                }
                isLoading = false;

                if (mStart == 0) {
                    stopProgressAnimation();
                    imageButtonMic.setVisibility(View.VISIBLE);
                }

                // The not-found caption and the help button are set even when the response could
                // not be parsed.
                sizeOnerebileceklerim.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_sonucyok)));
                buttonYardim.setEnabled(true);
            }

            @Override public void OnFail(Exception ex) {
                stopProgressAnimation();
                imageButtonMic.setVisibility(View.VISIBLE);
                buttonYardim.setEnabled(true);
                // The footer is removed only when both views exist.
                if (listView != null && footer != null) {
                    listView.removeFooterView(footer);
                }
            }
        }, getString(R.string.error_getpagelisttask_third));
    }

    /**
     * Rebuilds the adapter from the chosen tab's accumulated list, marks that tab and sets the
     * footer for its row count.
     */
    private void changeSwitchContents() {
        adapter.clear();
        if (selectedSwitchIndex == 0) {
            leftSwitchView.setTextColor(ContextCompat.getColor(this, R.color.blue));
            rightSwitchView.setTextColor(ContextCompat.getColor(this, R.color.white));

            leftSwitchView.setChecked(true);
            rightSwitchView.setChecked(false);

            adapter.addAll(sysabexList);

            // The left tab shows its empty view only when the query found hits elsewhere; the
            // right tab shows it whenever its list is empty.
            if (sysabexList.size() == 0 && isSpeechFound) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else if (selectedSwitchIndex == 1) {
            leftSwitchView.setTextColor(ContextCompat.getColor(this, R.color.white));
            rightSwitchView.setTextColor(ContextCompat.getColor(this, R.color.blue));

            leftSwitchView.setChecked(false);
            rightSwitchView.setChecked(true);

            adapter.addAll(disSiteList);

            if (disSiteList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Example: with mStart 15 and 22 rows in the chosen tab, 22 < 30 marks that tab as
        // finished and removes the footer.
        if (adapter.getCount() < mStart + mOffset) {
            listView.removeFooterView(footer);
        } else if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footer);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * RESULT_OK from help restarts listening from scratch; RESULT_CANCELED closes this screen only
     * when help set isToFinish, otherwise it stays as it was.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HELP) {
            if (resultCode == RESULT_OK) {
                micClickEvent();
            } else if (resultCode == RESULT_CANCELED) {
                boolean isToFinish = false;
                if (data != null) {
                    isToFinish = data.getBooleanExtra("isToFinish", false);
                }
                if (isToFinish) {
                    finish();
                }
            }
        }
    }

    /**
     * Finishes with no exit animation; the back button goes through here too for the same instant
     * close.
     */
    private void closeWindow() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override public void onBackPressed() {
        closeWindow();
    }
}
