/*
 * Shows a paged list of pages for one category, for a chosen sub-category or for a search keyword,
 * and fetches further blocks as the user scrolls to the bottom. loadInitialData reads the intent
 * extras to choose the category and the first request. A search or a sub-category goes through the
 * filter branch of loadNextPage, and a plain category asks the paging-by-slug service directly.
 * Each successful response is deserialized into a PageListResponse and handed to showPages.
 * showPages appends the rows to the shared adapter, records the last page and installs the scroll
 * listener that advances mStart by mOffset. filter, filterReset, sort and sortReset drop the
 * adapter and restart from offset 0.
 */
package com.sysabex.akademi;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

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
 * This activity represents the category list for a particular category item.
 */
public class CategoryListActivity extends BaseListActivity {

    /**
     * The category whose pages are listed. It is set from the HIGLIGHTS title match or from the
     * DATA_OBJECT extra, and its id is the default filter category in loadNextPage.
     */
    private Category category;
    private TextView txt_no_search_result;
    /**
     * Non-null only when the SUB_CATEGORY extra is present, and it then turns the first load into
     * a filter request on that single category id.
     */
    private Category subCategory = null;
    private boolean flag_loading = false;
    private View filterToolbar;

    /**
     * Copy of the rows from the most recent response. loadNextPage compares its size with mOffset
     * to set paging before sending the next filter request.
     */
    private final ArrayList<Page> lastPage = new ArrayList<>();

    @Override
    protected void loadInitialData() {

        // init ads
        initAds();

        // Set before the extras check, so it holds even when the activity starts without extras.
        isShowEgitim = true;
        Bundle extras = getIntent().getExtras();
        // Without extras nothing below runs: no category is chosen and no request is sent.
        if (extras == null)
            return;
        if (extras.containsKey("HIGLIGHTS")) {
            String highlight_title = getIntent().getExtras().getString("TITLE");
            // Linear search over all categories by exact title. The first match wins and the loop
            // stops there.
            for (Category c : App.getMainObject().getCategoryListAll()) {
                if (c.getTitle().equals(highlight_title)) {
                    category = c;
                    break;
                }
            }
            setPageTitle(category.getTitle());
        } else {
            // Both extras are read as serialized Category objects. SUB_CATEGORY may be absent,
            // which leaves subCategory null.
            this.category = (Category) extras.getSerializable("DATA_OBJECT");
            subCategory = (Category) extras.getSerializable("SUB_CATEGORY");

            setPageTitle(category.getTitle());
        }

        // A search replaces the category title with the search-results title, hides the toolbar
        // menu, disables mSlideHolder and shows a back button instead.
        if (extras.containsKey("SEARCH_KEYWORD")) {
            setPageTitle(getString(R.string.arama_sonuclari));
            findViewById(R.id.relative_toolbar_menu).setVisibility(View.GONE);
            mSlideHolder.setEnabled(false);

            View toolbarBack = findViewById(R.id.frame_toolbar_back);
            toolbarBack.setVisibility(View.VISIBLE);
            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        filterToolbar = findViewById(R.id.include_filter_toolbar);
        txt_no_search_result = (TextView) findViewById(R.id.text_no_search_result);
        Fonts.setTypeface("BOLD", txt_no_search_result, this);
        txt_no_search_result.setVisibility(View.GONE);
        // Starts in the list state. showPages switches to the no-result text only when both the
        // response and the adapter are empty.
        page_list.setVisibility(View.VISIBLE);

        // Three first-load paths. A search keyword and a sub-category both use the filter service
        // through loadNextPage, and anything else asks for the category by slug with the current
        // mStart and mOffset.
        if (extras.containsKey("SEARCH_KEYWORD")) {
            String keyword = extras.getString("SEARCH_KEYWORD");
            mFilterObject.setSearchQuery(keyword);
            // Setting mFilterApplied makes loadNextPage keep taking its filter branch even after
            // the adapter exists.
            mFilterApplied = true;
            loadNextPage();
        } else if (subCategory == null) {
            // Example: slug "x", mStart 0 and mOffset 20 give the paging URL followed by
            // ?slug=x&start=0&offset=20.
            String query = getString(R.string.ws_pagingbyslug)+"?slug="+category.getSlug()+"&start="+mStart+"&offset=" + mOffset;
            NetworkManager nm = new NetworkManager(this);
            nm.call(query, true, new NetworkListener() {
                @Override
                public void OnResponse(String responseResult) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                    PageListResponse pageListResponse = gsonBuilder.create().fromJson(responseResult, PageListResponse.class);
                    // Each level is null-checked, so a response without data or a page list leaves
                    // the screen unchanged.
                    if (pageListResponse != null && pageListResponse.getData() != null && pageListResponse.getData().getPageList() != null) {
                        showPages(pageListResponse.getData().getPageList());
                    }
                }

                @Override
                public void OnFail(Exception e) {
                }
            }, null);
        } else {
            ArrayList<Long> catList = new ArrayList<>();
            // The filter list holds only the sub-category id, so loadNextPage does not fill it
            // with the parent category.
            catList.add(subCategory.getId());
            mFilterObject.setCategoryIdList(catList);
            mFilterApplied = true;
            filter();
        }
        // Clears the static filter category kept on EgitimListActivity once this screen has chosen
        // its own.
        EgitimListActivity.sFilterCategory = "";
    }

    /**
     * Appends one block of results and updates paging, the empty state and the scroll listener.
     * Example: with mOffset 20, a block of 20 rows keeps paging on, while a block of 7 turns it
     * off because no further rows are expected.
     */
    private void showPages(ArrayList<Page> pageList) {

        page_list = (ListView) findViewById(R.id.listview_page);

        // A null adapter means a fresh list, either the first load or a list that filter or sort
        // dropped. A new adapter is then built and attached; otherwise the rows are appended to
        // the existing ones.
        if (adapter == null) {
            adapter = new LvPageListAdapter(this, false, this, null);
            adapter.addAll(pageList);
            page_list.setAdapter(adapter);
        } else {
            adapter.addAll(pageList);
            adapter.notifyDataSetChanged();
        }
        lastPage.clear();
        lastPage.addAll(pageList);

        if (pageList.size() < mOffset) {
            setMPagingEnabled(false);
        } else {
            setMPagingEnabled(true);
        }

        // The no-result view shows only when this block is empty and the adapter holds no earlier
        // rows. An empty block after scrolling keeps the list visible.
        if (pageList.size() == 0 && adapter.getCount() == 0) {
            txt_no_search_result.setVisibility(View.VISIBLE);
            page_list.setVisibility(View.GONE);
            filterToolbar.setVisibility(View.GONE);
        } else {
            txt_no_search_result.setVisibility(View.GONE);
            page_list.setVisibility(View.VISIBLE);
            filterToolbar.setVisibility(View.VISIBLE);
        }

        flag_loading = false;

        // A new listener is installed on every call, replacing the previous one. It reads
        // mPagingEnabled, mOffset and flag_loading at scroll time.
        page_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mPagingEnabled)
                    return;

                // Fires only when the last row is visible and the list holds at least one full
                // block. Example: mOffset 20, 20 rows, first visible 15 and 5 visible give 15 + 5
                // == 20, so mStart moves from 0 to 20.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && (totalItemCount != 0)
                        && (totalItemCount >= mOffset)) {

                    // flag_loading stops repeated requests while the user stays at the bottom.
                    // showPages resets it, and so does a failed later page.
                    if (totalItemCount >= mOffset && !flag_loading) {
                        // mStart advances before the request so that loadNextPage asks for the
                        // next block. The OnFail handlers step it back.
                        mStart += mOffset;
                        flag_loading = true;

                        loadNextPage();
                    }
                }
            }
        });

    }


    /**
     * Requests the block at mStart. The filter branch runs before any adapter exists or while a
     * filter or sort is active, and it posts mFilterObject to the filter service. Otherwise the
     * category is fetched by slug. Both branches pass a usable result to showPages.
     */
    @Override
    public void loadNextPage() {

        if (adapter == null || mFilterApplied || mSortApplied) {
            boolean isPurchasableMode = false;
            mFilterObject.setStart(mStart);
            mFilterObject.setOffset(mOffset);

            // Paging is judged from the size of the previous response before the request goes out.
            // showPages and the response handler adjust it again when the result arrives.
            if (lastPage.size() < mOffset) {
                setMPagingEnabled(false);
            } else {
                setMPagingEnabled(true);
            }

            String searchUrl = getString(R.string.ws_filter_result);
            // The search text is converted with Utils.convertTr2En and stored back into the filter
            // object, so later requests send the converted text.
            if (mFilterObject.getSearchQuery() != null) {
                String convertedQuery = Utils.convertTr2En(mFilterObject.getSearchQuery());
                mFilterObject.setSearchQuery(convertedQuery);
            }
            // An empty category list is filled with the current category id, or with the ids of
            // every category from the main object when no category is set.
            if (mFilterObject.getCategoryIdList().size() == 0) {
                if (category != null) {
                    mFilterObject.getCategoryIdList().add(category.getId());
                } else {
                    for (Category c : App.getMainObject().getCategoryList()) {
                        mFilterObject.getCategoryIdList().add(c.getId());
                    }
                }
            }
            // hem ücretsiz hem ücretli seçildiğinde bu iki filtre istekte gönderilmez,
            // istekten sonra geri yüklenir
            if(mFilterObject.getPurchasableContentOnly() != null && mFilterObject.getPurchasableContentOnly() == true && mFilterObject.getFreeContentOnly() != null && mFilterObject.getFreeContentOnly() == true) {
                isPurchasableMode = true;
                mFilterObject.setPurchasableContentOnly(null);
                mFilterObject.setFreeContentOnly(null);
            }

            NetworkManager nm = new NetworkManager(this);
             // The request body is the filter object as it stands at this point, with both content
             // flags cleared when both were set.
             nm.call(searchUrl, mFilterObject, true, new NetworkListener() {
                @Override
                public void OnResponse(String responseResult) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                    PageListResponse pageListResponse = gsonBuilder.create().fromJson(responseResult, PageListResponse.class);
                    if (pageListResponse != null && pageListResponse.getData() != null && pageListResponse.getData().getPageList() != null) {
                        showPages(pageListResponse.getData().getPageList());
                        int totalCount = pageListResponse.getData().getPageList().size();
                        // A start above 0 means a scroll-loaded block, where only a short block
                        // changes anything, by turning paging off. For the first block (start 0),
                        // the empty or list state is also set here.
                        if (mFilterObject.getStart() > 0) {
                            mNextPageLoading = false;
                            if(totalCount < mOffset) {
                                setMPagingEnabled(false);
                            }
                        } else {
                            if(totalCount == 0){
                                // Sonuç yok
                                txt_no_search_result.setVisibility(View.VISIBLE);
                                page_list.setVisibility(View.GONE);
                                filterToolbar.setVisibility(View.GONE);
                            } else {
                                txt_no_search_result.setVisibility(View.GONE);
                                page_list.setVisibility(View.VISIBLE);
                                filterToolbar.setVisibility(View.VISIBLE);
                            }
                            // Paging is re-enabled only for a full first block. A shorter one
                            // keeps the state that showPages set.
                            if(totalCount >= mOffset){
                                setMPagingEnabled(true);
                            }
                            mNextPageLoading = false;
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
            }, getString(R.string.error_getpagelisttask_fourth));
            if(isPurchasableMode) {
                mFilterObject.setPurchasableContentOnly(true);
                mFilterObject.setFreeContentOnly(true);
            }
        } else {
            String query = getString(R.string.ws_pagingbyslug) + "?slug=" + category.getSlug() + "&start=" + mStart + "&offset=" + mOffset;
            NetworkManager nm = new NetworkManager(this);
            nm.call(query, false, new NetworkListener() {
                @Override
                public void OnResponse(String responseResult) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                    PageListResponse pageListResponse = gsonBuilder.create().fromJson(responseResult, PageListResponse.class);
                    if (pageListResponse != null && pageListResponse.getData() != null && pageListResponse.getData().getPageList() != null) {
                        showPages(pageListResponse.getData().getPageList());
                        mNextPageLoading = false;
                        // A short block after the first one turns paging off. For the first block,
                        // showPages alone decides.
                        if (mStart > 0 && pageListResponse.getData().getPageList().size() < mOffset) {
                            setMPagingEnabled(false);
                        }
                    }
                }

                @Override
                public void OnFail(Exception e) {
                    // Only a scroll asks for a slug page here: mStart steps back so the next scroll
                    // asks for it again.
                    mStart -= mOffset;
                    flag_loading = false;
                }
            }, null);
        }
    }


    /**
     * Returns the category chosen in loadInitialData, which is null when the activity started
     * without extras.
     */
    @Override
    public Category getCategory() {
        return category;
    }

    /**
     * Starts the list over. Dropping the adapter makes showPages build a new one, and mStart 0
     * requests the first block. Because loadNextPage takes its filter branch whenever the adapter
     * is null, the request uses mFilterObject.
     */
    @Override
    protected void filter() {
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        if (mFilterDialog != null)
            mFilterDialog.dismiss();
        loadNextPage();
    }

    @Override
    public void filterReset() {
        // The rows are dropped and paging starts over only when the list is reloaded below.
        if (mFilterApplied) {
            adapter = null;
            mStart = 0;
        }
        mFilterObject.setStart(mStart);
        // The criteria are cleared before any reload, so loadNextPage sends the reset object. When
        // no filter was applied, only the criteria and the start are reset and nothing is
        // requested.
        mFilterObject.clearFilter();
        if (mFilterDialog != null)
            mFilterDialog.dismiss();
        if (mFilterApplied)
            loadNextPage();
    }

    /**
     * Restarts paging from offset 0. When mSortApplied is set, it sends the sorted request through
     * the filter branch of loadNextPage.
     */
    @Override
    public void sort() {
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        if (mSortDialog != null)
            mSortDialog.dismiss();
        if (mSortApplied)
            loadNextPage();
    }

    /**
     * Drops the adapter and always reloads from offset 0, so the result replaces the rows.
     */
    @Override
    public void sortReset() {
        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        // clearSort runs before loadNextPage, so the request carries no sort while any filter
        // criteria stay in place.
        mFilterObject.clearSort();
        if (mSortDialog != null)
            mSortDialog.dismiss();
        loadNextPage();
    }

}
