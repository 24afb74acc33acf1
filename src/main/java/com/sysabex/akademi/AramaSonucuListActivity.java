/*
 * Shows results for a search or a filter: mFilterObject is sent to a web service, and each
 * response is split into two lists. One list is shown at a time behind two tab buttons, and more
 * pages load as the user scrolls. loadNextPage builds each request from mStart and mOffset. Its
 * callback appends to sysabexList and disSiteList, calls showPages, and turns paging off once the
 * selected tab gets fewer than mOffset rows. filter, sort and their resets put mStart back to 0
 * and reload. When a search finds nothing in either tab, a strip of category tiles is shown
 * instead.
 */
package com.sysabex.akademi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.adapter.LvPageListAdapter;
import com.sysabex.akademi.gson.PageListExtendedResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.FilterObject;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PageListExtendedResponse;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;

/**
 * Search results shown in two tabs: index 0 lists sysabexList and index 1 lists disSiteList.
 * Pages are fetched 15 items at a time, starting at mStart.
 */
public class AramaSonucuListActivity extends BaseListActivity {

    private LinearLayout switchLayout;
    /**
     * Endpoint used by loadNextPage; being static, one value is shared by every instance.
     * loadInitialData sets the search URL, and filter or sort switch it to the filter URL.
     */
    private static String sUrl = "";
    /**
     * Extras key for the query, shared with AramaActivity, which puts the typed text under it.
     */
    public static final String SEARCH_KEYWORD = "null";
    public static final String SHOW_MENU_BUTTON = "SHOW_MENU_BUTTON";
    public static final String GSA_SEARCH = "GSA_SEARCH";
    public static final String FROM_SEARCH = "FROM_SEARCH";
    private static final String FILTER_OBJECT = "FILTER_OBJECT";
    private TextView txt_no_search_result;
    /**
     * Set while a scroll-triggered page is being fetched, so onScroll starts only one request at a
     * time; showPages and OnFail clear it.
     */
    private boolean flag_loading = false;
    private View filterToolbar;

    private TextView didYouMeanText;
    private LinearLayout didYouMeanLayout;
    private String searchKeyword;

    /**
     * Passed to NetworkManager.call. It is true for the first load, becomes false once a scroll
     * page is requested, and stays false from then on.
     */
    private boolean isShowMainLoading = true;

    private ScrollView swipingCategories;

    private RadioButton leftSwitchView;
    private RadioButton rightSwitchView;

    /**
     * 0 shows sysabexList and 1 shows disSiteList; only the two tab buttons change it.
     */
    private int selectedSwitchIndex = 0;

    /**
     * Both lists gather every page fetched for the current request; they are cleared only when a
     * response for start 0 arrives.
     */
    private ArrayList<Page> sysabexList = new ArrayList<>();
    private ArrayList<Page> disSiteList = new ArrayList<>();


    /**
     * Runs again from the suggestion link and from filterReset, so it re-reads the intent extras
     * each time, sets sUrl back to the search endpoint and turns paging on.
     */
    @Override
    protected void loadInitialData() {
        switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
        leftSwitchView = (RadioButton) findViewById(R.id.leftSwitchView);
        rightSwitchView = (RadioButton) findViewById(R.id.rightSwitchView);

        // Each tab button switches the list to its own already-fetched data without a new request,
        // then marks the chosen tab blue and the other white.
        leftSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSwitchIndex = 0;
                changeSwitchContents();
                leftSwitchView.setTextColor(ContextCompat.getColor(AramaSonucuListActivity.this, R.color.blue));
                rightSwitchView.setTextColor(ContextCompat.getColor(AramaSonucuListActivity.this, R.color.white));
            }
        });

        rightSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSwitchIndex = 1;
                changeSwitchContents();
                leftSwitchView.setTextColor(ContextCompat.getColor(AramaSonucuListActivity.this, R.color.white));
                rightSwitchView.setTextColor(ContextCompat.getColor(AramaSonucuListActivity.this, R.color.blue));
            }
        });

        this.isShowEgitim = true;
        sUrl = getString(R.string.ws_search_extended);
        setMPagingEnabled(true);
        setPageTitle(getString(R.string.arama_sonuclari));

        toolbarTitle.setContentDescription(getString(R.string.arama_sonuclari));

        didYouMeanText = (TextView) findViewById(R.id.didYouMeanText);
        didYouMeanLayout = (LinearLayout) findViewById(R.id.didYouMeanLayout);

        didYouMeanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchKeyword is set before the rerun so the isEmpty check below keeps it
                // instead of taking the intent's keyword again.
                AramaSonucuListActivity.this.searchKeyword = AramaSonucuListActivity.this.didYouMeanText.getText().toString();
                loadInitialData();
            }
        });

        Bundle extras = getIntent().getExtras();
        // Only the key's presence counts, not its boolean value: AramaActivity puts true, but
        // false would also show the menu and hide the back view.
        if (extras != null && extras.containsKey(SHOW_MENU_BUTTON)) {
            findViewById(R.id.relative_toolbar_menu).setVisibility(View.VISIBLE);
            mSlideHolder.setEnabled(true);
            findViewById(R.id.frame_toolbar_back).setVisibility(View.GONE);
        } else {
            findViewById(R.id.relative_toolbar_menu).setVisibility(View.GONE);
            mSlideHolder.setEnabled(false);

            View backView = findViewById(R.id.frame_toolbar_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        filterToolbar = findViewById(R.id.include_filter_toolbar);

        txt_no_search_result = (TextView) findViewById(R.id.text_no_search_result);
        txt_no_search_result.setVisibility(View.GONE);

        swipingCategories = (ScrollView) findViewById(R.id.scrollview_main);

        // A query extra takes precedence over FILTER_OBJECT; with neither present, no request is
        // made and the list stays empty.
        if (extras != null && extras.containsKey(SEARCH_KEYWORD)) {

            // The intent's keyword fills searchKeyword only when it is empty, so a chosen
            // suggestion survives a rerun of this method.
            if (TextUtils.isEmpty(this.searchKeyword)) {
                this.searchKeyword = extras.getString(SEARCH_KEYWORD);
            }

            mFilterObject.setSearchQuery(this.searchKeyword);
            mFilterApplied = true;
            loadNextPage();

        } else if (extras != null && extras.containsKey(FILTER_OBJECT)) {

            FilterObject filterObject = (FilterObject) extras.getSerializable(FILTER_OBJECT);

            mFilterObject.copyFromExceptCategoryList(filterObject);
            mFilterApplied = true;
            loadNextPage();
        }

        // FROM_SEARCH overrides the toolbar chosen above: the title becomes the query, the menu is
        // shown and the back view is hidden.
        if (extras != null && extras.containsKey(FROM_SEARCH)) {
            setPageTitle(this.searchKeyword);
            toolbarTitle.setContentDescription(this.searchKeyword);

            findViewById(R.id.relative_toolbar_menu).setVisibility(View.VISIBLE);
            mSlideHolder.setEnabled(true);
            findViewById(R.id.frame_toolbar_back).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list from the selected tab only. Fewer than 15 rows means no further page
     * exists, so paging is turned off. Before a response has made the adapter, there is nothing
     * to rebuild: showPages then fills it from the selected tab.
     */
    private void changeSwitchContents() {
        if (adapter == null) {
            return;
        }
        adapter.clear();

        if (selectedSwitchIndex == 0) {

            adapter.addAll(sysabexList);
            // With no empty view, an empty tab shows a blank list; showEmtpyMessage reports it
            // with a toast instead.
            page_list.setEmptyView(null);

        } else if (selectedSwitchIndex == 1) {

            adapter.addAll(disSiteList);
            page_list.setEmptyView(null);
        }

        adapter.notifyDataSetChanged();

        if (adapter.getCount() < mOffset) {
            setMPagingEnabled(false);
        }

        showEmtpyMessage();
    }

    /**
     * Judges emptiness by the selected tab's whole list, so switching to an empty tab shows the
     * toast even when the other tab has results.
     */
    private void showEmtpyMessage() {
        if (selectedSwitchIndex == 0) {
            if (sysabexList.size() == 0) {
                showToast();
            }
        } else if (selectedSwitchIndex == 1) {
            if (disSiteList.size() == 0) {
                showToast();
            }
        }
    }

    private void showToast() {
        Toast toast = Toast.makeText(AramaSonucuListActivity.this, getString(R.string.sonucYok), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The first call, or the first after filter/sort set the adapter to null, creates the adapter.
     * Later calls refill it from the selected tab's list, which holds every page fetched so far.
     */
    private void showPages() {

        ListView pageListView = (ListView) findViewById(R.id.listview_page);

        if (adapter == null) {
            adapter = new LvPageListAdapter(AramaSonucuListActivity.this, false, this, null);

            if (selectedSwitchIndex == 0) {
                adapter.addAll(sysabexList);
            } else if (selectedSwitchIndex == 1) {
                adapter.addAll(disSiteList);
            }

            pageListView.setAdapter(adapter);

        } else {
            adapter.clear();
            if (selectedSwitchIndex == 0) {
                adapter.addAll(sysabexList);
            } else if (selectedSwitchIndex == 1) {
                adapter.addAll(disSiteList);
            }

            adapter.notifyDataSetChanged();
        }

        showEmtpyMessage();

        flag_loading = false;

        pageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //load next page
                if (!mPagingEnabled)
                    return;
                // A request starts only when the last row is visible and the list holds at least
                // mOffset rows. With mOffset at 15, the first page fills rows 0 to 14; seeing row
                // 14 gives 15 == 15 >= 15, so mStart moves from 0 to 15 and that page is fetched.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount >= mOffset) {
                    if (!flag_loading) {
                        mStart += mOffset;
                        flag_loading = true;
                        // Pages after the first are requested with isShowMainLoading false.
                        isShowMainLoading = false;
                        loadNextPage();
                    }
                }
            }
        });

        // The filter toolbar is visible only while the selected tab has rows.
        if (adapter.getCount() == 0) {
            filterToolbar.setVisibility(View.GONE);
        } else {
            filterToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadNextPage() {
        // The offset here must match the step added to mStart and the row-count checks, or pages will
        // overlap or skip items.
        this.mFilterObject.setStart(mStart);
        this.mFilterObject.setOffset(mOffset);

        txt_no_search_result.setVisibility(View.GONE);

        // When both purchasable-only and free-only are true, both are set to null before the call
        // and back to true after it returns, so mFilterObject keeps the user's choice of both.
        boolean restoreContentFilters = false;

        if (mFilterObject.getPurchasableContentOnly() != null
                && mFilterObject.getPurchasableContentOnly() == true
                && mFilterObject.getFreeContentOnly() != null
                && mFilterObject.getFreeContentOnly() == true) {

            restoreContentFilters = true;
            mFilterObject.setPurchasableContentOnly(null);
            mFilterObject.setFreeContentOnly(null);
        }

        NetworkManager networkManager = new NetworkManager(this);
        networkManager.call(sUrl,
                mFilterObject, isShowMainLoading, new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(PageListExtendedResponse.class, new PageListExtendedResponseDeserializer());
                        Gson gson = gsonBuilder.create();
                        PageListExtendedResponse response = gson.fromJson(result, PageListExtendedResponse.class);

                        // Both lists must be non-null; otherwise this response changes nothing on
                        // screen.
                        if (response != null &&
                                response.getData() != null &&
                                response.getData().getAkademiPageList() != null &&
                                response.getData().getDisSitePageList() != null) {

                            // The lists hold every page fetched so far, so both tabs keep their
                            // earlier pages. The first page replaces them.
                            if (mFilterObject.getStart() == 0) {
                                sysabexList.clear();
                                disSiteList.clear();
                            }
                            sysabexList.addAll(response.getData().getAkademiPageList());
                            disSiteList.addAll(response.getData().getDisSitePageList());

                            showPages();

                            // Paging depends on the selected tab only. With tab 0 selected and
                            // mOffset 15, 15 rows from getAkademiPageList and 3 from
                            // getDisSitePageList keep paging on, though the other tab has run out.
                            int loadedPageSize = 0;

                            if (selectedSwitchIndex == 0) {

                                loadedPageSize = response.getData().getAkademiPageList().size();

                            } else if (selectedSwitchIndex == 1) {

                                loadedPageSize = response.getData().getDisSitePageList().size();
                            }


                            // Later pages clear mNextPageLoading here; a first page clears it at
                            // the end of the else branch below.
                            if (mFilterObject.getStart() > 0) {
                                mNextPageLoading = false;
                                if (loadedPageSize < mOffset) {
                                    setMPagingEnabled(false);
                                }
                            } else {

                                // A first page empty in both tabs from a search hides the list and
                                // tabs, shows any suggestion, and shows the category strip instead.
                                if (sysabexList.size() == 0 && disSiteList.size() == 0) {

                                    // Without FROM_SEARCH, for example after a filter passed in
                                    // extras, an empty result leaves the list and tabs as they
                                    // are.
                                    if (getIntent().getExtras().containsKey(FROM_SEARCH)) {
                                        page_list.setVisibility(View.GONE);
                                        switchLayout.setVisibility(View.GONE);

                                        // The suggestion link appears only when the response
                                        // carries a non-empty suggestion; tapping it reruns
                                        // loadInitialData with that text.
                                        if (!TextUtils.isEmpty(response.getData().getSuggestion())) {
                                            didYouMeanLayout.setVisibility(View.VISIBLE);
                                            didYouMeanText.setText(response.getData().getSuggestion());
                                        }

                                        initKategorilerScrollView();
                                    }
                                } else {
                                    // Results hide the category strip that an earlier empty search
                                    // may have shown.
                                    swipingCategories.setVisibility(View.GONE);
                                    page_list.setVisibility(View.VISIBLE);
                                    switchLayout.setVisibility(View.VISIBLE);
                                }

                                if (loadedPageSize < mOffset) {
                                    setMPagingEnabled(false);
                                }

                                mNextPageLoading = false;
                            }
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                        // A failed scroll page is asked for again at the next scroll to the end.
                        if (mFilterObject.getStart() > 0) {
                            // With mStart at 30 it goes back to 15, so the next scroll adds
                            // mOffset and asks for 30 again; a failed first page has nothing to
                            // roll back.
                            mStart -= mOffset;
                        }
                        flag_loading = false;
                    }
                }, getString(R.string.error_getpagelisttask_first));

        if (restoreContentFilters) {
            mFilterObject.setPurchasableContentOnly(true);
            mFilterObject.setFreeContentOnly(true);
        }
    }

    /**
     * Applies the filter dialog. A null adapter makes showPages build a new one, and mStart 0
     * makes the response replace both lists. sUrl moves to the filter endpoint for this page and
     * every later one.
     */
    @Override
    public void filter() {
        setMPagingEnabled(true);

        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);

        mFilterDialog.dismiss();

        sUrl = getString(R.string.ws_filter_extended);

        // The query is written back converted by Utils.convertTr2En, so every later request also
        // sends the converted text.
        if (mFilterObject.getSearchQuery() != null) {
            String tr2en = Utils.convertTr2En(mFilterObject.getSearchQuery());
            mFilterObject.setSearchQuery(tr2en);
        }

        // An empty category selection is filled with every category from App.getMainObject()
        // before the request is sent.
        if (mFilterObject.getCategoryIdList().size() == 0) {
            for (Category category : App.getMainObject().getCategoryList()) {
                mFilterObject.getCategoryIdList().add(category.getId());
            }
        }

        loadNextPage();
    }

    /**
     * Clears the filter and reloads. With a sort still applied it keeps sUrl and fetches again;
     * otherwise loadInitialData rebuilds the request from the intent and sets sUrl back to the
     * search endpoint.
     */
    @Override
    public void filterReset() {
        setMPagingEnabled(true);

        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);
        mFilterObject.clearFilter();

        mFilterDialog.dismiss();

        if (mSortApplied) {
            loadNextPage();
        } else {
            loadInitialData();
        }
    }

    /**
     * Same steps as filter, for the sort dialog; both use the filter endpoint and the same query
     * conversion and category fill.
     */
    @Override
    public void sort() {
        setMPagingEnabled(true);

        adapter = null;
        mStart = 0;
        mFilterObject.setStart(mStart);

        mSortDialog.dismiss();

        sUrl = getString(R.string.ws_filter_extended);

        if (mFilterObject.getSearchQuery() != null) {
            String tr2En = Utils.convertTr2En(mFilterObject.getSearchQuery());
            mFilterObject.setSearchQuery(tr2En);
        }

        if (mFilterObject.getCategoryIdList().size() == 0) {
            for (Category category : App.getMainObject().getCategoryList()) {
                mFilterObject.getCategoryIdList().add(category.getId());
            }
        }

        loadNextPage();
    }

    /**
     * The adapter is not reset here, unlike in filter, filterReset and sort: showPages refills it
     * with the first page.
     */
    @Override
    public void sortReset() {
        setMPagingEnabled(true);

        mStart = 0;
        mFilterObject.setStart(mStart);
        // clearSort leaves any filter and the current sUrl as they are.
        mFilterObject.clearSort();

        mSortDialog.dismiss();

        loadNextPage();
    }

    /**
     * Fills the category strip from App.getMainObject(); with no categories it stays hidden.
     * removeAllViews runs first so a second empty search doesn't add the tiles twice.
     */
    private void initKategorilerScrollView() {

        if (App.getMainObject() != null
                && App.getMainObject().getCategoryList() != null
                && App.getMainObject().getCategoryList().size() > 0) {

            swipingCategories.setVisibility(View.VISIBLE);

            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            TextView kategoriler_txt = (TextView) findViewById(R.id.text_kategoriler);
            Fonts.setTypeface("BOLD", kategoriler_txt, getBaseContext());

            LinearLayout ll_category_holder = (LinearLayout) findViewById(R.id.linear_category_holder);
            ll_category_holder.removeAllViews();

            DisplayMetrics displaymetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.kategory_padding, typedValue, true);
            // Each tile's width is the screen width divided by the kategory_padding float, rounded
            // up: 1080 px over 2.5 gives 432.
            int kategoriler_cell_width = (int) Math.ceil(width / typedValue.getFloat());

            for (int i = 0; i < App.getMainObject().getCategoryList().size(); i++) {
                Category category = App.getMainObject().getCategoryList().get(i);

                LinearLayout ll_category = (LinearLayout) layoutInflater.inflate(R.layout.item_category_swipe,
                        ll_category_holder, false);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(kategoriler_cell_width,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                ll_category.setLayoutParams(layoutParams);

                ImageView category_image = (ImageView) ll_category.findViewById(R.id.image_category_swipe);

                // "https:" is put before the category's icon URL, and the width and height query
                // values come from Utils.getPxFrom4x for 336 and 380.
                String catImgUrl = "https:" + category.getNativeCategoryMainIconURL() + "?width=" + Utils.getPxFrom4x(336.0f, this) + "&height=" + Utils.getPxFrom4x(380.0f, this);

                Picasso
                        .with(this)
                        .load(catImgUrl)
                        .placeholder(R.drawable.ic_main_category_default)
                        .into(category_image);

                TextView category_name = (TextView) ll_category.findViewById(R.id.text_category_swipe);
                Fonts.setTypeface("BOLD", category_name, getBaseContext());
                category_name.setText(category.getTitle());

                // index is copied to a final local so the click listener can use it; the category
                // is looked up again by that index when the tile is tapped.
                final int index = i;
                category_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent categoryListPages = new Intent(getBaseContext(), CategoryListActivity.class);
                        categoryListPages.putExtra("DATA_OBJECT", App.getMainObject().getCategoryList().get(index));
                        categoryListPages.putExtra("NO_MENU_BUTTON", true);
                        startActivity(categoryListPages);
                        overridePendingTransition(0, 0);
                    }
                });

                category_image.setContentDescription(category_name.getText().toString());

                ll_category_holder.addView(ll_category);
            }
        }
    }
}
