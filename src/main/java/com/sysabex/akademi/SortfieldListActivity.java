/*
 * Shows a paged list of pages picked by an intent extra, and adds each page the server returns to
 * one list adapter. loadInitialData reads the extra, sets the title and requests the first page.
 * showPages adds the rows and sets a scroll listener; when the last row is visible it moves mStart
 * on by mOffset and calls loadNextPage. loadNextPage sends a plain paging GET until a filter or
 * sort is applied, and after that it sends mFilterObject to the filter endpoint. filter,
 * filterReset, sort and sortReset drop the adapter and set mStart to 0, so the next response
 * starts a new list. flag_loading and mPagingEnabled stop scroll events from asking for more pages
 * while one is pending or after a short page.
 */
package com.sysabex.akademi;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.adapter.LvPageListAdapter;
import com.sysabex.akademi.gson.PageListResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PageListResponse;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;

/**
 * Every method here reads and writes state inherited from BaseListActivity: adapter, page_list,
 * mStart, mOffset, mFilterObject, the applied flags, the dialogs and title.
 */
public class SortfieldListActivity extends BaseListActivity {
    /**
     * Intent extra key. The switch in loadInitialData handles its values "segment", "createdAt"
     * and "popularity"; any other value sets no title but is still sent as the sortField query
     * parameter.
     */
    public static final String SORTFIELD = "SORTFIELD";
    private View filterToolbar;
    private TextView txt_no_search_result;
    private String sortField;
    /**
     * Set true by the scroll listener just before it requests a page. Set false again when
     * showPages runs, or when a later page fails. While it is true, more scroll events at the
     * bottom do not start another request.
     */
    private boolean flag_loading = false;

    @Override
    protected void loadInitialData() {
        initAds();
        // Paging starts enabled so the first scroll can ask for more; showPages then sets it from
        // the size of each page that arrives.
        setMPagingEnabled(true);

        filterToolbar = findViewById(R.id.include_filter_toolbar);
        txt_no_search_result = (TextView) findViewById(R.id.text_no_search_result);
        Fonts.setTypeface("BOLD", txt_no_search_result, getBaseContext());

        Bundle extras = getIntent().getExtras();
        // The extra must be present: a switch on a null String throws NullPointerException.
        sortField = extras.getString(SORTFIELD);
        switch (sortField) {
            case "segment":
                setPageTitle(getString(R.string.size_ozel_egitimler));
                break;
            case "createdAt":
                setPageTitle(getString(R.string.yeni_egitimler));
                // Only "createdAt" and "popularity" are copied into the filter object here. For
                // "segment", loadNextPage fills in sortField later if the filter object's sort
                // field is still empty.
                mFilterObject.setSortField(sortField);
                break;
            case "popularity":
                setPageTitle(getString(R.string.populer_egitimler));
                mFilterObject.setSortField(sortField);
                break;
        }

        String restCall;
        // "segment" has its own endpoint and sends no sortField. For example, with mStart 0 and
        // mOffset 20 the query ends in "?start=0&offset=20".
        if (sortField.equals("segment")) {
            restCall = getString(R.string.ws_forsegment_withpaging) + "?start=" + mStart + "&offset=" + mOffset;
        } else {
            restCall = getString(R.string.ws_showallbypaging) + "?sortField=" + sortField + "&start=" + mStart + "&offset=" + mOffset;
        }

        new NetworkManager(this).call(restCall, true, new NetworkListener() {
            @Override
            public void OnResponse(String json) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                Gson gson = gsonBuilder.create();

                PageListResponse pageListResponse = gson.fromJson(json, PageListResponse.class);

                // A null at any level of the response leaves the screen as it was: no rows are
                // added and no visibility changes.
                if (pageListResponse != null && pageListResponse.getData() != null && pageListResponse.getData().getPageList() != null) {
                    showPages(pageListResponse.getData().getPageList(), false);
                    // On the first load the new list is the whole list, so its emptiness decides
                    // between the no-result text and the list.
                    if (pageListResponse.getData().getPageList().isEmpty()) {
                        filterToolbar.setVisibility(View.GONE);
                        txt_no_search_result.setVisibility(View.VISIBLE);
                        page_list.setVisibility(View.GONE);
                    } else {
                        filterToolbar.setVisibility(View.VISIBLE);
                        txt_no_search_result.setVisibility(View.GONE);
                        page_list.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void OnFail(Exception e) {

            }
        }, getString(R.string.error_getpagelisttask_third)
        );
    }

    /**
     * Builds the adapter when it is null (first load, or after any reset) and otherwise adds to
     * it. isFilter is used only when the adapter is created.
     */
    private void showPages(ArrayList<Page> page_list_, boolean isFilter) {
        if (adapter == null) {
            adapter = new LvPageListAdapter(this, isFilter, SortfieldListActivity.this, null);
            adapter.addAll(page_list_);
            page_list.setAdapter(adapter);
        } else {
            adapter.addAll(page_list_);
            adapter.notifyDataSetChanged();
        }
        // Any page that arrives, even an empty one, lets the next scroll request another page.
        flag_loading = false;

        // A full page may mean more rows exist. With mOffset 20, a page of 20 rows keeps paging
        // on; a page of 12 turns it off, so scrolling to the end requests nothing more.
        if (page_list_.size() >= mOffset) {
            setMPagingEnabled(true);
        } else {
            setMPagingEnabled(false);
        }

        // The listener is replaced on every call, but each new one behaves the same, so only the
        // latest counts.
        page_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mPagingEnabled) return;
                // True only when the last row is on screen and the list has rows.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // Lists shorter than one page never page. mStart moves before the request,
                    // e.g. from 0 to 20 when mOffset is 20, and the failure handlers step it back.
                    if (totalItemCount >= mOffset && !flag_loading) {
                        mStart += mOffset;
                        flag_loading = true;
                        loadNextPage();
                    }
                }
            }
        });
    }

    @Override
    public void loadNextPage() {
        filterToolbar = findViewById(R.id.include_filter_toolbar);
        txt_no_search_result = (TextView) findViewById(R.id.text_no_search_result);
        Fonts.setTypeface("BOLD", txt_no_search_result, getBaseContext());

        // With no filter or sort applied, this sends the same GET as loadInitialData at the
        // current mStart; otherwise the filter endpoint gets mFilterObject as its body.
        if (!(mFilterApplied || mSortApplied)) {
            String restCall;
            if (sortField.equals("segment")) {
                restCall = getString(R.string.ws_forsegment_withpaging) + "?start=" + mStart + "&offset=" + mOffset;
            } else {
                restCall = getString(R.string.ws_showallbypaging) + "?sortField=" + sortField + "&start=" + mStart + "&offset=" + mOffset;
            }

            // Same request as in loadInitialData, but with false as the second argument.
            new NetworkManager(this).call(restCall, false, new NetworkListener() {
                @Override
                public void OnResponse(String json) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                    Gson gson = gsonBuilder.create();

                    PageListResponse pageListResponse = gson.fromJson(json, PageListResponse.class);

                    if (pageListResponse != null && pageListResponse.getData() != null && pageListResponse.getData().getPageList() != null) {
                        showPages(pageListResponse.getData().getPageList(), false);
                        // A later page adds to the rows shown, so only an empty list shows the
                        // no-result text.
                        if (adapter.isEmpty()) {
                            filterToolbar.setVisibility(View.GONE);
                            txt_no_search_result.setVisibility(View.VISIBLE);
                            page_list.setVisibility(View.GONE);
                        } else {
                            filterToolbar.setVisibility(View.VISIBLE);
                            txt_no_search_result.setVisibility(View.GONE);
                            page_list.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void OnFail(Exception e) {
                    // A later page that did not come: mStart steps back so the next scroll asks for it
                    // again. A first page (mStart 0) has nothing to step back.
                    if (mStart > 0) {
                        mStart -= mOffset;
                        flag_loading = false;
                    }
                }
            }, getString(R.string.error_getpagelisttask_third)
            );
        } else {
            // The filter body carries the paging position from the activity's fields, so the
            // filter endpoint pages in the same way.
            mFilterObject.setStart(mStart);
            mFilterObject.setOffset(mOffset);
            // A null or empty sort field falls back to the extra's value. In this branch even
            // "segment" is sent as the sort field.
            if ((mFilterObject.getSortField() == null) || mFilterObject.getSortField().equals("")) {
                mFilterObject.setSortField(sortField);
            }

            String restCall = getString(R.string.ws_filter_result);

            // The converted query is stored back in the filter object, so each later page converts
            // text that has already been converted.
            if (mFilterObject.getSearchQuery() != null) {
                String query = mFilterObject.getSearchQuery();
                query = Utils.convertTr2En(query);
                mFilterObject.setSearchQuery(query);
            }

            // An empty category list is filled with every category id from the main object. The
            // response handlers clear only ids filled in here, so the next call refills them and the
            // categories chosen in the filter are kept.
            final boolean isCategoryEmtpy = mFilterObject.getCategoryIdList().size() == 0;
            if (isCategoryEmtpy) {
                for (Category category : App.getMainObject().getCategoryList()) {
                    mFilterObject.getCategoryIdList().add(category.getId());
                }
            }

            // Both flags set means no price filter: send neither, then restore them after the call
            if (mFilterObject.getPurchasableContentOnly() != null && mFilterObject.getPurchasableContentOnly() && mFilterObject.getFreeContentOnly() != null && mFilterObject.getFreeContentOnly()) {
                mFilterObject.setPurchasableContentOnly(null);
                mFilterObject.setFreeContentOnly(null);
                // Both branches parse and show the response in the same way; they differ only in
                // the price flags sent.
                new NetworkManager(this).call(restCall, mFilterObject, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String json) {
                        if (isCategoryEmtpy) {
                            mFilterObject.getCategoryIdList().clear();
                        }
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                        Gson gson = gsonBuilder.create();

                        PageListResponse pageListResponse = gson.fromJson(json, PageListResponse.class);

                        if (pageListResponse != null && pageListResponse.getData() != null && pageListResponse.getData().getPageList() != null) {
                            showPages(pageListResponse.getData().getPageList(), false);
                            if (adapter.isEmpty()) {
                                filterToolbar.setVisibility(View.GONE);
                                txt_no_search_result.setVisibility(View.VISIBLE);
                                page_list.setVisibility(View.GONE);
                            } else {
                                filterToolbar.setVisibility(View.VISIBLE);
                                txt_no_search_result.setVisibility(View.GONE);
                                page_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                        // As above: the next scroll asks for a later page again.
                        if (mStart > 0) {
                            mStart -= mOffset;
                            flag_loading = false;
                        }
                    }
                }, getString(R.string.error_getpagelisttask_third)
                );
                // Both flags are set back as soon as call() returns, so the filter object again
                // holds the state the dialog showed.
                mFilterObject.setPurchasableContentOnly(true);
                mFilterObject.setFreeContentOnly(true);
            } else {
                new NetworkManager(this).call(restCall, mFilterObject, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String json) {
                        if (isCategoryEmtpy) {
                            mFilterObject.getCategoryIdList().clear();
                        }
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                        Gson gson = gsonBuilder.create();

                        PageListResponse pageListResponse = gson.fromJson(json, PageListResponse.class);

                        if (pageListResponse != null && pageListResponse.getData() != null && pageListResponse.getData().getPageList() != null) {
                            showPages(pageListResponse.getData().getPageList(), false);
                            if (adapter.isEmpty()) {
                                filterToolbar.setVisibility(View.GONE);
                                txt_no_search_result.setVisibility(View.VISIBLE);
                                page_list.setVisibility(View.GONE);
                            } else {
                                filterToolbar.setVisibility(View.VISIBLE);
                                txt_no_search_result.setVisibility(View.GONE);
                                page_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                        // As above: the next scroll asks for a later page again.
                        if (mStart > 0) {
                            mStart -= mOffset;
                            flag_loading = false;
                        }
                    }
                }, getString(R.string.error_getpagelisttask_third)
                );
            }
        }
    }

    @Override
    public void filter() {
        // A null adapter makes showPages build a new one, so the old rows go away when the new
        // first page arrives. loadNextPage chooses the filter endpoint only if the base class has
        // set mFilterApplied or mSortApplied.
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        if (mFilterDialog != null) {
            mFilterDialog.dismiss();
        }

        loadNextPage();
    }

    @Override
    public void filterReset() {
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        // When a sort is still applied, the filter endpoint is still needed. Otherwise
        // loadInitialData runs again, which also calls initAds and sets the title again.
        mFilterObject.clearFilter();
        if (mFilterDialog != null) {
            mFilterDialog.dismiss();
        }

        if (mSortApplied) {
            loadNextPage();
        } else {
            loadInitialData();
        }
    }

    @Override
    public void sort() {
        // Same reset as filter(), but it closes the sort dialog.
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        if (mSortDialog != null) {
            mSortDialog.dismiss();
        }
        loadNextPage();
    }

    @Override
    public void sortReset() {
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        // Unlike filterReset, this always goes through loadNextPage, whatever the applied flags
        // now are.
        mFilterObject.clearSort();
        if (mSortDialog != null) {
            mSortDialog.dismiss();
        }
        loadNextPage();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Send a screen view.
        Tracker mTracker = App.getInstance().getDefaultTracker();
        // The screen name is the title field from the base class, so it reflects the title set in
        // loadInitialData.
        mTracker.setScreenName(title);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
