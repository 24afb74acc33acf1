/*
 * Shows one of several course lists, chosen by which intent extra key is present: the track list,
 * courses in progress, completed, purchased, appointed, or certificates. loadInitialData sends the
 * first request to that mode's endpoint and parses the reply with Gson, using a custom
 * deserializer for some models. The rows go to showPages or showCertificatePages, and the screen
 * switches between the list and a no-result text. When the user scrolls to the end, the scroll
 * listener installed by showPages advances mStart by mOffset and calls loadNextPage. loadNextPage
 * repeats the mode's request, or posts mFilterObject to the filter endpoint when a filter or sort
 * is applied or no adapter exists. In the track-list mode an edit button lets rows be marked and
 * removed as one batch.
 */
package com.sysabex.akademi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.adapter.LvCertificateListAdapter;
import com.sysabex.akademi.adapter.LvPageListAdapter;
import com.sysabex.akademi.enums.DuzenlemeAction;
import com.sysabex.akademi.gson.CompleteTracklistResponseDeserializer;
import com.sysabex.akademi.gson.PageListResponseDeserializer;
import com.sysabex.akademi.gson.PurchasedListResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.MultiSelectListener;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.AppointedListResponse;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.CertificateList;
import com.sysabex.akademi.models.CertificateListResponse;
import com.sysabex.akademi.models.CompleteTracklist;
import com.sysabex.akademi.models.CompleteTracklistResponse;
import com.sysabex.akademi.models.CompletedList;
import com.sysabex.akademi.models.CompletedListResponse;
import com.sysabex.akademi.models.NotCompletedList;
import com.sysabex.akademi.models.NotCompletedListResponse;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PageCertificate;
import com.sysabex.akademi.models.PageList;
import com.sysabex.akademi.models.PageListResponse;
import com.sysabex.akademi.models.PurchasedList;
import com.sysabex.akademi.models.PurchasedListResponse;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.IzleyeceklerimUtil;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;

public class EgitimListActivity extends BaseListActivity implements MultiSelectListener {

    /**
     * Only the presence of these keys is checked, never their values. If several are present, the
     * if-else chains take the first match, in the order track list, not completed, completed,
     * purchased, appointed, certificate.
     */
    public static final String SHOW_TRACK_LIST = "SHOW_TRACK_LIST";
    public static final String SHOW_NOT_COMPLETED = "SHOW_NOT_COMPLETED";
    public static final String SHOW_COMPLETED = "SHOW_COMPLETED";
    public static final String SHOW_PURCHASED = "SHOW_PURCHASED";
    public static final String SHOW_APPOINTED = "SHOW_APPOINTED";
    public static final String SHOW_CERTIFICATE = "SHOW_CERTIFICATE";

    /**
     * Static, so one value is shared by every instance of this activity. beforeLoadPage sets it
     * only in the track-list, not-completed, completed and purchased modes. The appointed and
     * certificate modes leave it unchanged.
     */
    public static String sFilterCategory = "";
    /**
     * The scroll listener sets this to true before it calls loadNextPage. showPages and the
     * failure handlers that step mStart back set it to false again. Scroll events that arrive
     * while a request is pending therefore do not start a second one.
     */
    private boolean flag_loading = false;
    /**
     * Flipped only by changeMultipleSelectionState and passed on to the adapter, so the adapter's
     * selection mode and this flag always change together.
     */
    private boolean isMultipleSelect = false;
    /**
     * The same list object is handed to each LvPageListAdapter built here. The edit button reads
     * isChecked from these pages to decide which rows to delete, and an empty list after a
     * deletion shows the no-result text.
     */
    private final ArrayList<Page> arrayList = new ArrayList<>();
    /**
     * Cleared and refilled on each certificate batch, so it holds only the latest batch. The
     * adapter keeps what earlier batches added to it.
     */
    private final ArrayList<PageCertificate> certarrayList = new ArrayList<>();
    private View filterToolbar;
    private TextView txt_no_search_result;
    /**
     * Sets what the next press of the edit button does. DUZENLE turns selection on, VAZGEC turns
     * it off again, and SIL deletes the checked rows. The setButton methods change this together
     * with the button text, and OnSelected switches between SIL and VAZGEC.
     */
    private DuzenlemeAction duzenlemeAction = DuzenlemeAction.DUZENLE;
    /**
     * True only between the moment loadNextPage fills the category id list itself and the moment
     * the filter response clears that list.
     */
    private boolean isCategoryEmtpy = false;

    /**
     * False when the intent has no extras bundle. True when the key is present with any value,
     * including null.
     */
    public boolean isContainsKey(String key) {
        return getIntent().getExtras() != null && getIntent().getExtras().containsKey(key);
    }

    @Override
    protected void beforeLoadPage() {
        // Chooses the static filter category label from the mode key. No label is set for the
        // appointed or certificate mode.
        if (isContainsKey(SHOW_TRACK_LIST)) {
            sFilterCategory = getString(R.string.izleyeceklerim);
        } else if (isContainsKey(SHOW_NOT_COMPLETED)) {
            sFilterCategory = getString(R.string.devam_edenler);
        } else if (isContainsKey(SHOW_COMPLETED)) {
            sFilterCategory = getString(R.string.tamamlananlar);
        } else if (isContainsKey(SHOW_PURCHASED)) {
            sFilterCategory = getString(R.string.satin_alinan_egitimler);
        }
    }

    @Override
    protected boolean checkIzleyeceklerimeEkleFromServer() {
        // In the track-list mode this returns false without asking the base class. In every other
        // mode the base class decides.
        return !isContainsKey(SHOW_TRACK_LIST) && super.checkIzleyeceklerimeEkleFromServer();
    }


    private void showCertificatePages(ArrayList<PageCertificate> list) {
        // The list view is looked up again on each batch and stored in page_list, which showResult
        // and showNoResult also use.
        page_list = (ListView) findViewById(R.id.listview_page);
        certarrayList.clear();
        certarrayList.addAll(list);
        // The certificate adapter is built only once, on the first batch. Later batches are added
        // to it and the view is told to redraw.
        if (certifcateAdapter == null) {
            certifcateAdapter = new LvCertificateListAdapter(this, this);
            certifcateAdapter.addAll(certarrayList);
            page_list.setAdapter(certifcateAdapter);
        } else {
            certifcateAdapter.addAll(certarrayList);
            certifcateAdapter.notifyDataSetChanged();
        }
    }

    private void showPages(ArrayList<Page> list) {
        showPages(list, false);
    }

    /**
     * When isFromAss is true, a new adapter is always built, so rows from earlier batches are
     * dropped. Otherwise an existing adapter keeps its rows and this batch is appended to it and
     * to arrayList, which the multi-select marks rows in by position.
     */
    private void showPages(ArrayList<Page> list, boolean isFromAss) {
        // The list view is looked up on each batch, so page_list is set before the scroll listener
        // and the visibility methods use it.
        page_list = (ListView) findViewById(R.id.listview_page);
        if (adapter == null || isFromAss)
            arrayList.clear();
        arrayList.addAll(list);
        if (adapter == null || isFromAss) {
            adapter = new LvPageListAdapter(this, false, this, arrayList);
            adapter.addAll(list);
            page_list.setAdapter(adapter);
        } else {
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }
        flag_loading = false;
        // A new listener replaces the earlier one on each batch, which is harmless because each
        // one reads the same activity fields.
        page_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The response handlers turn paging off once a batch comes back shorter than
                // mOffset, so scrolling past the last row then sends nothing.
                if (!mPagingEnabled)
                    return;
                // True when the last row is on screen. For example, with 20 rows and 3 visible
                // from position 17, 17 + 3 = 20. An empty list (0 rows) never matches.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)
                        && totalItemCount != 0)
                    if (totalItemCount >= mOffset) {
                        if (!flag_loading) {
                            // mStart moves ahead before the request, so loadNextPage puts the new
                            // start into its URL or filter object. For example, 0 becomes 20 with
                            // mOffset 20. The failure handlers subtract mOffset again.
                            mStart += mOffset;
                            flag_loading = true;
                            loadNextPage();
                        }
                    }
            }
        });
    }

    private void setIzleyeceklerimDuzenleButton() {
        // A new click listener is set on every track-list response, which replaces the previous
        // one.
        duzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is flipped first, so the branches below see the new state. From
                // DUZENLE it turns selection on; from VAZGEC or SIL it turns selection off.
                changeMultipleSelectionState();

                // In the edit and cancel states, the press only turns selection on or off, and the
                // button label follows the new state.
                if (duzenlemeAction != DuzenlemeAction.SIL) {
                    if (isMultipleSelect) {
                        setButtonVazgec();
                    } else {
                        setButtonDuzenle();
                    }
                } else {
                    // The checked pages are collected first and removed from arrayList in a second
                    // loop, because a for-each loop cannot remove from the list it is walking.
                    ArrayList<Page> silinecekler = new ArrayList<Page>();
                    for (Page page : arrayList) {
                        if (page.isChecked()) {
                            silinecekler.add(page);
                            adapter.remove(page);
                        }
                    }
                    for (Page page : silinecekler) {
                        arrayList.remove(page);
                    }
                    // The removed pages are passed on together in one call. They are taken off the
                    // screen before this call is made.
                    IzleyeceklerimUtil.izleyeceklerimdenCokluCikarMenu(EgitimListActivity.this, silinecekler);
                    // Selection was already turned off at the start of this click, so the button
                    // goes back to its edit label.
                    setButtonDuzenle();
                }
                adapter.notifyDataSetChanged();
                // Once the last row has been deleted, the empty-list text replaces the list, and
                // in the track-list mode the toolbar is hidden as well.
                if (arrayList != null && arrayList.size() == 0) {
                    showNoResult();
                }
            }
        });
    }

    //multiple selection methods
    private void changeMultipleSelectionState() {
        // Needs a non-null adapter. The edit button and onBackPressed reach this only after
        // showPages has built one.
        isMultipleSelect = !isMultipleSelect;
        adapter.setIsIzleyeceklerim(isMultipleSelect);
    }

    private void setButtonDuzenle() {
        // The label and duzenlemeAction are always changed together here, so the text on the
        // button matches what the next click does.
        duzenle.setText(getString(R.string.duzenle));
        duzenlemeAction = DuzenlemeAction.DUZENLE;
    }

    private void setButtonVazgec() {
        duzenle.setText(getString(R.string.vazgec));
        duzenlemeAction = DuzenlemeAction.VAZGEC;
    }

    private void setButtonSil() {
        duzenle.setText(getString(R.string.sil));
        duzenlemeAction = DuzenlemeAction.SIL;
    }


    private void showNoResult() {
        // Hides the filter toolbar and the list and shows the mode's empty text. In the track-list
        // mode the track-list toolbar is hidden as well.
        filterToolbar.setVisibility(View.GONE);
        txt_no_search_result.setVisibility(View.VISIBLE);
        page_list.setVisibility(View.GONE);
        if (isContainsKey(SHOW_TRACK_LIST)) {
            setIzleyeceklerimToolbar(View.GONE);
        }
    }

    private void showResult() {
        // The reverse of showNoResult: it shows the filter toolbar and the list and hides the
        // empty text.
        filterToolbar.setVisibility(View.VISIBLE);
        txt_no_search_result.setVisibility(View.GONE);
        page_list.setVisibility(View.VISIBLE);
        if (isContainsKey(SHOW_TRACK_LIST)) {
            setIzleyeceklerimToolbar(View.VISIBLE);
        }
    }

    @Override
    protected void loadInitialData() {
        initAds();
        isShowEgitim = false;
        // Paging starts on, and each response turns it off once a batch comes back shorter than
        // mOffset.
        setMPagingEnabled(true);
        filterToolbar = findViewById(R.id.include_filter_toolbar);
        // These views must be found before any request, because showResult and showNoResult use
        // them in every response handler.
        txt_no_search_result = findViewById(R.id.text_no_search_result);
        Fonts.setTypeface("BOLD", txt_no_search_result, EgitimListActivity.this);
        if (isContainsKey(SHOW_TRACK_LIST)) {
            setPageTitle(getResources().getString(R.string.izleyeceklerim));
            txt_no_search_result.setText(getString(R.string.izleyeceklerimegitimbulunmamaktadir));
            String url = getString(R.string.ws_complete_tracklist);
            // The first batch uses the current start and size. For example, mStart 0 and mOffset
            // 20 give "?start=0&offset=20".
            url += "?start=" + mStart + "&offset=" + mOffset;
            NetworkManager task = new NetworkManager(this);
            // The first request passes true as its second argument, where the requests in
            // loadNextPage pass false.
            task.call(url, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(CompleteTracklistResponse.class, new CompleteTracklistResponseDeserializer());
                    Gson gson = builder.create();
                    CompleteTracklistResponse response = gson.fromJson(result, CompleteTracklistResponse.class);
                    // A reply missing at any level shows the empty text and returns early, so the
                    // paging flags are left as they were.
                    if (response == null || response.getData() == null || response.getData().getPageList() == null) {
                        showNoResult();
                        return;
                    }
                    showPages(response.getData().getPageList());
                    // A short batch means the server has no further rows. For example, 7 rows with
                    // mOffset 20 turns paging off, while exactly 20 rows leaves it on.
                    int pageCount = response.getData().getPageList().size();
                    if (pageCount == 0) {
                        showNoResult();
                    } else {
                        showResult();
                    }
                    if (pageCount < mOffset) {
                        setMPagingEnabled(false);
                    }
                    mNextPageLoading = false;

                    //buton gorunurlugu
                    if (arrayList != null && arrayList.size() > 0) {
                        setIzleyeceklerimToolbar(View.VISIBLE);
                    } else {
                        setIzleyeceklerimToolbar(View.GONE);
                    }
                    // The edit button is wired again after each batch, so its listener is in place
                    // once rows exist.
                    setIzleyeceklerimDuzenleButton();
                }

                @Override
                public void OnFail(Exception message) {

                }
            }, getString(R.string.error_completetracklisttask));

        } else if (isContainsKey(SHOW_NOT_COMPLETED)) {
            setPageTitle(getString(R.string.devam_edenler));
            txt_no_search_result.setText(getString(R.string.devamedenegitimbulunmamaktadir));
            String url = getString(R.string.ws_notcompleted_list);
            url += "?start=" + mStart + "&offset=" + mOffset;
            NetworkManager task = new NetworkManager(this);
            task.call(url, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    // This mode's response is parsed with plain Gson and no custom deserializer.
                    Gson gson = new Gson();
                    NotCompletedListResponse response = gson.fromJson(result, NotCompletedListResponse.class);
                    if (response == null || response.getData() == null) {
                        showNoResult();
                        return;
                    }
                    showPages(response.getData().getNotCompletedContents());
                    // Missing contents count as zero rows, which shows the empty text and turns
                    // paging off.
                    int pageCount = response.getData().getNotCompletedContents() != null
                            ? response.getData().getNotCompletedContents().size() : 0;
                    if (pageCount == 0) {
                        showNoResult();
                    } else {
                        showResult();
                    }
                    if (pageCount < mOffset) {
                        setMPagingEnabled(false);
                    }
                    mNextPageLoading = false;
                }

                @Override
                public void OnFail(Exception message) {

                }
            }, null);
        } else if (isContainsKey(SHOW_COMPLETED)) {
            setPageTitle(getString(R.string.tamamlananlar));
            txt_no_search_result.setText(getString(R.string.tamamlananegitimbulunmamaktadir));
            String url = getString(R.string.ws_completed_list);
            url += "?start=" + mStart + "&offset=" + mOffset;
            NetworkManager task = new NetworkManager(this);
            task.call(url, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    Gson gson = new Gson();
                    CompletedListResponse response = gson.fromJson(result, CompletedListResponse.class);
                    if (response == null || response.getData() == null) {
                        showNoResult();
                        return;
                    }
                    showPages(response.getData().getCompletedContents());
                    int pageCount = response.getData().getCompletedContents() != null
                            ? response.getData().getCompletedContents().size() : 0;
                    if (pageCount == 0) {
                        showNoResult();
                    } else {
                        showResult();
                    }
                    if (pageCount < mOffset) {
                        setMPagingEnabled(false);
                    }
                    mNextPageLoading = false;
                }

                @Override
                public void OnFail(Exception message) {

                }
            }, null);
        } else if (isContainsKey(SHOW_PURCHASED)) {
            setPageTitle(getString(R.string.satin_alinan_egitimler));
            txt_no_search_result.setText(getString(R.string.satinalanegitimbulunmamaktadir));
            // The purchased request has no start or offset parameters in its URL.
            String url = getString(R.string.ws_purchased_list);
            NetworkManager task = new NetworkManager(this);
            task.call(url, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    // The count stays 0 when the reply is missing at any level, so the paging
                    // check below then turns paging off.
                    int pageCount = 0;
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(PurchasedListResponse.class, new PurchasedListResponseDeserializer());
                    Gson gson = builder.create();
                    PurchasedListResponse response = gson.fromJson(result, PurchasedListResponse.class);
                    if (response == null || response.getData() == null || response.getData().getPageList() == null) {
                        showNoResult();
                    } else {
                        showPages(response.getData().getPageList());
                        pageCount = response.getData().getPageList().size();
                        if (pageCount == 0) {
                            showNoResult();
                        } else {
                            showResult();
                        }
                    }
                    if (pageCount < mOffset) {
                        setMPagingEnabled(false);
                    }
                    mNextPageLoading = false;
                }

                @Override
                public void OnFail(Exception message) {
                    // A failed purchased request shows the empty text.
                    showNoResult();
                }
            }, null);
        } else if (isContainsKey(SHOW_APPOINTED)) {
            setPageTitle(getString(R.string.size_atanan_egitimler));
            txt_no_search_result.setText(getString(R.string.sizeatananegitimbulunmamaktadir));
            String url = getString(R.string.ws_appointed_list);
            url += "?start=" + mStart + "&offset=" + mOffset;
            NetworkManager task = new NetworkManager(this);
            task.call(url, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    Gson gson = new Gson();
                    AppointedListResponse response = gson.fromJson(result, AppointedListResponse.class);
                    if (response == null || response.getData() == null) {
                        showNoResult();
                        return;
                    }
                    // In the appointed reply, getData is itself the list of pages.
                    showPages(response.getData());
                    int pageCount = response.getData().size();
                    if (pageCount == 0) {
                        showNoResult();
                    } else {
                        showResult();
                    }
                    if (pageCount < mOffset) {
                        setMPagingEnabled(false);
                    }
                    mNextPageLoading = false;
                }

                @Override
                public void OnFail(Exception message) {

                }
            }, null);
        } else if (isContainsKey(SHOW_CERTIFICATE)) {
            setPageTitle(getString(R.string.sertifikalarim));
            txt_no_search_result.setText(getString(R.string.sertifikabulunmamaktadir));
            // The filter toolbar is hidden before the request, and the success path below never
            // shows it again.
            filterToolbar.setVisibility(View.GONE);
            String url = getString(R.string.ws_certificate_list);
            NetworkManager task = new NetworkManager(this);
            task.call(url, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    int pageCount = 0;
                    Gson gson = new Gson();
                    CertificateListResponse response = gson.fromJson(result, CertificateListResponse.class);
                    if (response == null || response.getData() == null || response.getData().getCertificateList() == null) {
                        showNoResult();
                    } else {
                        showCertificatePages(response.getData().getCertificateList());
                        pageCount = response.getData().getCertificateList().size();
                        if (pageCount == 0) {
                            showNoResult();
                        } else {
                            // The list and empty text are switched here directly rather than
                            // through showResult, because showResult would make the filter toolbar
                            // visible.
                            txt_no_search_result.setVisibility(View.GONE);
                            page_list.setVisibility(View.VISIBLE);
                        }
                    }
                    // The certificate list also turns paging off when it is shorter than mOffset,
                    // or when the reply was missing.
                    if (pageCount < mOffset) {
                        setMPagingEnabled(false);
                    }
                    mNextPageLoading = false;
                }

                @Override
                public void OnFail(Exception message) {
                    showNoResult();
                }
            }, null);
        }
    }

    @Override
    public void loadNextPage() {
        // The mode's own request is repeated only when some adapter exists and no filter or sort
        // is applied. Otherwise the filter endpoint is used. For example, filter() drops the
        // adapter, so with no certificate adapter the call goes to the filter branch.
        if ((adapter != null || certifcateAdapter != null) && !mFilterApplied && !mSortApplied) {
            // The views are looked up again here, because this method is also reached directly
            // from filter and sort, not only from the scroll listener.
            filterToolbar = findViewById(R.id.include_filter_toolbar);
            txt_no_search_result = findViewById(R.id.text_no_search_result);
            Fonts.setTypeface("BOLD", txt_no_search_result, getBaseContext());
            if (isContainsKey(SHOW_TRACK_LIST)) {
                setPageTitle(getString(R.string.izleyeceklerim));
                txt_no_search_result.setText(getString(R.string.izleyeceklerimegitimbulunmamaktadir));
                String url = getString(R.string.ws_complete_tracklist);
                url += "?start=" + mStart + "&offset=" + mOffset;
                NetworkManager task = new NetworkManager(this);
                task.call(url, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(CompleteTracklistResponse.class, new CompleteTracklistResponseDeserializer());
                        Gson gson = builder.create();
                        CompleteTracklistResponse response = gson.fromJson(result, CompleteTracklistResponse.class);
                        if (response == null || response.getData() == null || response.getData().getPageList() == null) {
                            // A missing reply returns without touching flag_loading or
                            // mNextPageLoading.
                            return;
                        }
                        showPages(response.getData().getPageList());
                        // The paging flags are updated only for a later page. When mStart is 0
                        // they stay as they were set before.
                        if (mStart > 0) {
                            int pageCount = response.getData().getPageList().size();
                            mNextPageLoading = false;
                            // A full batch keeps paging on. For example, 20 rows with mOffset 20
                            // does, while 12 rows turns it off.
                            if (pageCount >= mOffset) {
                                setMPagingEnabled(true);
                            } else {
                                setMPagingEnabled(false);
                            }
                        }

                        //buton gorunurlugu
                        if (arrayList != null && arrayList.size() > 0) {
                            setIzleyeceklerimToolbar(View.VISIBLE);
                        } else {
                            setIzleyeceklerimToolbar(View.GONE);
                        }
                        // The edit button is wired again so that it acts on the grown list.
                        setIzleyeceklerimDuzenleButton();
                    }

                    @Override
                    public void OnFail(Exception message) {
                        // The page the scroll asked for did not come: mStart steps back so the next
                        // scroll asks for it again.
                        mStart -= mOffset;
                        flag_loading = false;
                    }
                }, getString(R.string.error_completetracklisttask));

            } else if (isContainsKey(SHOW_NOT_COMPLETED)) {
                setPageTitle(getString(R.string.devam_edenler));
                txt_no_search_result.setText(getString(R.string.devamedenegitimbulunmamaktadir));
                String url = getString(R.string.ws_notcompleted_list);
                url += "?start=" + mStart + "&offset=" + mOffset;
                NetworkManager task = new NetworkManager(this);
                task.call(url, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        Gson gson = new Gson();
                        NotCompletedListResponse response = gson.fromJson(result, NotCompletedListResponse.class);
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        // The batch is appended to the existing adapter, because adapter is not
                        // null in this branch.
                        showPages(response.getData().getNotCompletedContents());
                        if (mStart > 0) {
                            int pageCount = response.getData().getNotCompletedContents() != null
                                    ? response.getData().getNotCompletedContents().size() : 0;
                            mNextPageLoading = false;
                            if (pageCount >= mOffset) {
                                setMPagingEnabled(true);
                            } else {
                                setMPagingEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void OnFail(Exception message) {
                        // As above, the next scroll asks for the page again.
                        mStart -= mOffset;
                        flag_loading = false;
                    }
                }, null);
            } else if (isContainsKey(SHOW_COMPLETED)) {
                setPageTitle(getString(R.string.tamamlananlar));
                txt_no_search_result.setText(getString(R.string.tamamlananegitimbulunmamaktadir));
                String url = getString(R.string.ws_completed_list);
                url += "?start=" + mStart + "&offset=" + mOffset;
                NetworkManager task = new NetworkManager(this);
                task.call(url, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        Gson gson = new Gson();
                        CompletedListResponse response = gson.fromJson(result, CompletedListResponse.class);
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        // Unlike the track-list and not-completed modes, this mode updates the
                        // paging flags on every page, whatever mStart is.
                        showPages(response.getData().getCompletedContents());
                        int pageCount = response.getData().getCompletedContents() != null
                                ? response.getData().getCompletedContents().size() : 0;
                        mNextPageLoading = false;
                        if (pageCount >= mOffset) {
                            setMPagingEnabled(true);
                        } else {
                            setMPagingEnabled(false);
                        }
                    }

                    @Override
                    public void OnFail(Exception message) {
                        // As above, the next scroll asks for the page again.
                        mStart -= mOffset;
                        flag_loading = false;
                    }
                }, null);
            } else if (isContainsKey(SHOW_PURCHASED)) {
                setPageTitle(getString(R.string.satin_alinan_egitimler));
                txt_no_search_result.setText(getString(R.string.satinalanegitimbulunmamaktadir));
                String url = getString(R.string.ws_purchased_list);
                NetworkManager task = new NetworkManager(this);
                task.call(url, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        int pageCount = 0;
                        Gson gson = new Gson();
                        PurchasedListResponse response = gson.fromJson(result, PurchasedListResponse.class);
                        // Any missing level leaves the count at 0, which turns paging off below.
                        if (response != null && response.getData() != null && response.getData().getPageList() != null)
                            pageCount = response.getData().getPageList().size();
                        mNextPageLoading = false;
                        if (pageCount >= mOffset) {
                            setMPagingEnabled(true);
                        } else {
                            setMPagingEnabled(false);
                        }
                    }

                    @Override
                    public void OnFail(Exception message) {
                        // Rows already shown stay; the no-result text is only for an empty list.
                        if (arrayList.isEmpty())
                            showNoResult();
                    }
                }, null);
            } else if (isContainsKey(SHOW_APPOINTED)) {
                setPageTitle(getString(R.string.size_atanan_egitimler));
                txt_no_search_result.setText(getString(R.string.sizeatananegitimbulunmamaktadir));
                String url = getString(R.string.ws_appointed_list);
                url += "?start=" + mStart + "&offset=" + mOffset;
                NetworkManager task = new NetworkManager(this);
                task.call(url, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        Gson gson = new Gson();
                        AppointedListResponse response = gson.fromJson(result, AppointedListResponse.class);
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        // The appointed reply's data is the page list itself, appended as one more
                        // batch.
                        showPages(response.getData());
                        // The count decides paging. For example, 20 rows with mOffset 20 keeps it
                        // on, and anything shorter turns it off.
                        int pageCount = response.getData().size();
                        mNextPageLoading = false;
                        if (pageCount >= mOffset) {
                            setMPagingEnabled(true);
                        } else {
                            setMPagingEnabled(false);
                        }
                    }

                    @Override
                    public void OnFail(Exception message) {
                        if (arrayList.isEmpty())
                            showNoResult();
                        // As above, the next scroll asks for the page again.
                        mStart -= mOffset;
                        flag_loading = false;
                    }
                }, null);
            } else if (isContainsKey(SHOW_CERTIFICATE)) {
                setPageTitle(getString(R.string.sertifikalarim));
                txt_no_search_result.setText(getString(R.string.sertifikabulunmamaktadir));
                filterToolbar.setVisibility(View.GONE);
                String url = getString(R.string.ws_certificate_list);
                NetworkManager task = new NetworkManager(this);
                task.call(url, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        int pageCount = 0;
                        Gson gson = new Gson();
                        // The count is read only to set paging. A missing reply counts as zero
                        // rows.
                        CertificateListResponse response = gson.fromJson(result, CertificateListResponse.class);
                        if (response != null && response.getData() != null && response.getData().getCertificateList() != null)
                            pageCount = response.getData().getCertificateList().size();
                        mNextPageLoading = false;
                        if (pageCount >= mOffset) {
                            setMPagingEnabled(true);
                        } else {
                            setMPagingEnabled(false);
                        }
                    }

                    @Override
                    public void OnFail(Exception message) {
                        // A failed certificate request shows the empty text.
                        showNoResult();
                    }
                }, null);
            }
        } else {
            // In the filter branch, start and offset travel inside the posted filter object rather
            // than in the URL.
            mFilterObject.setStart(mStart);
            mFilterObject.setOffset(mOffset);
            // Paging is set from the rows already held before the request is sent. For example, 20
            // rows with mOffset 20 keeps it on. The response may turn it off again.
            if (arrayList.size() >= mOffset) {
                setMPagingEnabled(true);
            } else {
                setMPagingEnabled(false);
            }
            // With no category chosen, every category flagged for the category tree is sent. In
            // the appointed, not-completed, completed and track-list modes, -1 is appended.
            // isCategoryEmtpy records that the list was filled here, so it is cleared again after
            // the response.
            if (mFilterObject.getCategoryIdList().isEmpty()) {
                ArrayList<Long> categoryIdList = new ArrayList<>();
                for (Category category : App.getMainObject().getCategoryListAll()) {
                    if (category.getShowInCategoryTree()) {
                        categoryIdList.add(category.getId());
                    }
                }
                if (isContainsKey(SHOW_APPOINTED) || isContainsKey(SHOW_NOT_COMPLETED) || isContainsKey(SHOW_COMPLETED) || isContainsKey(SHOW_TRACK_LIST)) {
                    categoryIdList.add((long) -1);
                }
                isCategoryEmtpy = true;
                mFilterObject.setCategoryIdList(categoryIdList);
            }
            String url = getString(R.string.ws_filter_result);
            // The stored query is replaced by its converted form, so the text stays converted for
            // later requests too.
            if (mFilterObject.getSearchQuery() != null) {
                String trToEn = Utils.convertTr2En(mFilterObject.getSearchQuery());
                mFilterObject.setSearchQuery(trToEn);
            }
            boolean isSetFilter = false;
            // A second fallback, used when the first still produced no ids. This happens when no
            // category is flagged for the tree and the mode adds no -1, for example in the
            // purchased mode.
            if (mFilterObject.getCategoryIdList().size() == 0) {
                for (Category cat : App.getMainObject().getCategoryList()) {
                    mFilterObject.getCategoryIdList().add(cat.getId());
                }
                isCategoryEmtpy = true;
            }
            // When both "purchasable only" and "free only" are set, both are sent as null for this
            // request. isSetFilter records this so that both can be set back to true afterwards.
            if (mFilterObject.getPurchasableContentOnly() != null && mFilterObject.getPurchasableContentOnly()
                    && mFilterObject.getFreeContentOnly() != null && mFilterObject.getFreeContentOnly()) {
                mFilterObject.setPurchasableContentOnly(null);
                mFilterObject.setFreeContentOnly(null);
                isSetFilter = true;
            }
            NetworkManager task = new NetworkManager(this);
            // The filter object is posted as the request body, with true as the flag that the
            // first-page requests also pass.
            task.call(url, mFilterObject, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    // Ids filled in automatically are cleared, so the next request rebuilds them from
                    // the current mode; ids chosen in the filter are kept.
                    if (isCategoryEmtpy) {
                        mFilterObject.getCategoryIdList().clear();
                        isCategoryEmtpy = false;
                    }
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                    Gson gson = builder.create();
                    PageListResponse response = gson.fromJson(result, PageListResponse.class);
                    // A missing reply returns after the automatic ids have been cleared, but
                    // leaves the paging flags as they were.
                    if (response == null || response.getData() == null || response.getData().getPageList() == null) {
                        return;
                    }
                    ArrayList<Page> pages = response.getData().getPageList();
                    showPages(pages);
                    // A later page only turns paging off on a short batch. The first page (start
                    // 0) sets the empty text and list visibility and decides paging both ways.
                    if (mFilterObject.getStart() > 0) {
                        int pageCount = pages.size();
                        mNextPageLoading = false;
                        if (pageCount < mOffset) {
                            setMPagingEnabled(false);
                        }
                    } else {
                        int pageCount = pages.size();
                        if (pageCount == 0) {
                            // A first filter page with no rows shows the general no-search-result
                            // text in place of the mode's own empty text.
                            txt_no_search_result.setText(getResources().getString(R.string.txt_no_search_result));
                            txt_no_search_result.setVisibility(View.VISIBLE);
                            page_list.setVisibility(View.GONE);
                        } else {
                            txt_no_search_result.setVisibility(View.GONE);
                            page_list.setVisibility(View.VISIBLE);
                        }
                        if (pageCount >= mOffset) {
                            setMPagingEnabled(true);
                        } else {
                            setMPagingEnabled(false);
                        }
                        mNextPageLoading = false;
                    }
                }

                @Override
                public void OnFail(Exception message) {
                    // A later page that did not come: mStart steps back so the next scroll asks for it
                    // again. A first page (mStart 0) has nothing to step back.
                    if (mStart > 0) {
                        mStart -= mOffset;
                        flag_loading = false;
                    }
                }
            }, getString(R.string.error_getpagelisttask_fourth));
            // Both flags are set back right after the call is issued, so the stored filter keeps
            // both choices for the next request.
            if (isSetFilter) {
                mFilterObject.setPurchasableContentOnly(true);
                mFilterObject.setFreeContentOnly(true);
            }
        }
    }

    @Override
    public void filter() {
        // Dropping the adapter makes the next showPages clear arrayList and build a new adapter,
        // so the filtered rows replace the old ones. It also sends loadNextPage to the filter
        // branch, unless a certificate adapter exists and no filter is applied.
        adapter = null;
        mStart = 0;
        // The filter object carries its own start, so it is reset here along with mStart.
        mFilterObject.setStart(mStart);
        if (mFilterDialog != null)
            mFilterDialog.dismiss();
        loadNextPage();
    }

    @Override
    public void filterReset() {
        // The filter is cleared first, so a reload below uses the cleared filter.
        mFilterObject.clearEgitimFilter();
        // The rows are dropped and paging starts over only when the list is reloaded below.
        if (mFilterApplied) {
            adapter = null;
            mStart = 0;
        }
        if (mFilterDialog != null)
            mFilterDialog.dismiss();
        if (mFilterApplied)
            loadNextPage();
    }

    @Override
    public void sort() {
        // The adapter and mStart are reset even when no sort is applied and nothing is reloaded,
        // so the next batch that arrives replaces the rows on screen.
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        if (mSortDialog != null)
            mSortDialog.dismiss();
        if (mSortApplied)
            loadNextPage();
    }

    @Override
    public void sortReset() {
        // Unlike sort, this always reloads: the sort is cleared and loading restarts from the
        // first page.
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        mFilterObject.clearSort();
        if (mSortDialog != null)
            mSortDialog.dismiss();
        loadNextPage();
    }

    @Override
    protected void onStart() {
        // Each mode marks the filter object so that filter requests search within that list, and
        // names the analytics screen. The certificate mode sets neither.
        super.onStart();
        Tracker t = ((App) getApplication()).getDefaultTracker();
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (isContainsKey(SHOW_TRACK_LIST)) {
                mFilterObject.setSearchInTrackListCourses(true);
                t.setScreenName(getString(R.string.izleyeceklerimEkrani));
            } else if (isContainsKey(SHOW_NOT_COMPLETED)) {
                mFilterObject.setSearchInNotCompletedCourses(true);
                t.setScreenName(getString(R.string.devamedenlerEkrani));
            } else if (isContainsKey(SHOW_COMPLETED)) {
                mFilterObject.setSearchInCompletedCourses(true);
                t.setScreenName(getString(R.string.tamamlananlarEkrani));
            } else if (isContainsKey(SHOW_PURCHASED)) {
                mFilterObject.setSearchInPurchasedCourses(true);
                t.setScreenName(getString(R.string.satinalinanlarEkrani));
            } else if (isContainsKey(SHOW_APPOINTED)) {
                mFilterObject.setSearchInAppointedCourses(true);
                t.setScreenName(getString(R.string.atananegitimlistesiEkrani));
            }

        }
        // A screen-view hit is sent on every start of the activity, including when it comes back
        // to the foreground.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Reported on start and paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void OnSelected(boolean isSelect) {
        if (isSelect) {
            setButtonSil();
        } else {
            setButtonVazgec();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished survey (IS_FROM_SURVEY) always reloads the appointed list from the first
        // page, whatever mode the screen is in. showPages is called with true so the old rows are
        // replaced rather than appended.
        if (requestCode == MainActivity.IS_FROM_SURVEY && resultCode == RESULT_OK) {
            // Paging restarts from the first page of the appointed list.
            mStart = 0;
            setPageTitle(getString(R.string.size_atanan_egitimler));
            txt_no_search_result.setText(getString(R.string.sizeatananegitimbulunmamaktadir));
            String url = getString(R.string.ws_appointed_list);
            url += "?start=" + mStart + "&offset=" + mOffset;
            // This adapter is replaced when showPages runs with true, which builds a new one from
            // the new batch.
            adapter = new LvPageListAdapter(this, false, this, arrayList);
            NetworkManager task = new NetworkManager(this);
            task.call(url, true, new NetworkListener() {
                @Override
                public void OnResponse(String result) {
                    Gson gson = new Gson();
                    AppointedListResponse response = gson.fromJson(result, AppointedListResponse.class);
                    if (response == null || response.getData() == null) {
                        return;
                    }
                    showPages(response.getData(), true);
                    int pageCount = response.getData().size();
                    mNextPageLoading = false;
                    // A full first batch keeps paging on. For example, 20 rows with mOffset 20
                    // does, while fewer rows turns it off.
                    if (pageCount >= mOffset) {
                        setMPagingEnabled(true);
                    } else {
                        setMPagingEnabled(false);
                    }
                }

                @Override
                public void OnFail(Exception message) {
                    // A failed reload shows the empty text.
                    showNoResult();
                }
            }, null);
        }
    }

    @Override
    public void onBackPressed() {
        // While selection is active, back leaves selection mode instead of closing the screen. The
        // toggle turns selection off, because any state other than DUZENLE is reached only with
        // selection on.
        if (duzenlemeAction != DuzenlemeAction.DUZENLE) {
            changeMultipleSelectionState();
            adapter.notifyDataSetChanged();
            setButtonDuzenle();
        } else {
            super.onBackPressed();
        }
    }
}
