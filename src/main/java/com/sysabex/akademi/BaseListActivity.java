/*
 * Base for list screens that can filter, sort and page. onCreate sets the shared layout, adds a
 * progress footer to the list, runs the beforeLoadPage hook, and sets up the toolbar, switching to
 * a back button when the NO_MENU_BUTTON extra is present. It then wires the filter and sort
 * buttons to dialogs that share one FilterObject and calls loadInitialData last. Subclasses supply
 * the loading, filtering, sorting and reset steps; the apply and reset listeners call them and
 * then update flags and label colours. The two Adform banners are set up only through initAds,
 * which onCreate does not call, and the lifecycle overrides act only on banners that already
 * exist.
 */
package com.sysabex.akademi;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adform.sdk.network.entities.AdformEnum;
import com.adform.sdk.pub.views.AdInline;
import com.adform.sdk.utils.SmartAdSize;
import com.sysabex.akademi.adapter.LvCertificateListAdapter;
import com.sysabex.akademi.adapter.LvPageListAdapter;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.FilterObject;
import com.sysabex.akademi.util.FilterDialogUtil;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.SortDialogUtil;
import com.sysabex.akademi.util.Utils;

/**
 * Filtreleme ve siralama yapilabilen liste sayfalari icin temel class.
 */
public abstract class BaseListActivity extends MenuActivity {

    /**
     * Only the key's presence is checked, not its value, to switch the toolbar to back-button
     * mode.
     */
    public static final String NO_MENU_BUTTON = "NO_MENU_BUTTON";

    ListView page_list;

    public String title;

    /**
     * One FilterObject is passed to both dialogs, so filter and sort choices live in the same
     * object and persist across dialog openings.
     */
    final FilterObject mFilterObject = new FilterObject();
    Dialog mFilterDialog = null;
    Dialog mSortDialog = null;
    boolean mFilterApplied = false;
    boolean mSortApplied = false;
    Button duzenle;
    int mStart = 0;
    final int mOffset = 15;
    boolean mNextPageLoading = false;
    private View footer;
    /**
     * Set only through setMPagingEnabled, which also adds or removes the footer to match.
     */
    boolean mPagingEnabled;
    TextView toolbarTitle;
    LvPageListAdapter adapter = null;
    LvCertificateListAdapter certifcateAdapter = null;

    protected boolean isShowEgitim = false;
    private AdInline mAdInlineTop;
    private AdInline mAdInlineBottom;

    /**
     * Needs toolbarTitle, which onCreate assigns after beforeLoadPage, so calling this from
     * beforeLoadPage would find it null.
     */
    void setPageTitle(String pTitle) {
        title = pTitle;
        toolbarTitle.setText(pTitle);
    }

    String getPageTitle() {
        return toolbarTitle.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_list);
        super.initializeLeftMenu();

        page_list = (ListView) findViewById(R.id.listview_page);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with the list as parent but without attaching gives the footer the list's
        // layout params.
        footer = inflater.inflate(R.layout.item_progressbar, page_list, false);
        // The footer is added before any adapter is set, with no data and not selectable, so
        // tapping it does nothing.
        page_list.addFooterView(footer, null, false);

        // Runs before the toolbar views are looked up and before any listeners are set.
        beforeLoadPage();


        toolbarTitle = (TextView) findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", toolbarTitle, getBaseContext());

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(NO_MENU_BUTTON)) {
            findViewById(R.id.relative_toolbar_menu).setVisibility(View.GONE);

            // With the menu button hidden, the slide menu is disabled as well, so it cannot be
            // opened another way.
            mSlideHolder.setEnabled(false);

            View view = findViewById(R.id.frame_toolbar_back);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        // Applies in both toolbar modes.
        mSlideHolder.setAllowInterceptTouch(false);


        findViewById(R.id.linear_filter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap builds a new dialog and keeps a reference in mFilterDialog;
                // getCategory() is null unless a subclass overrides it.
                mFilterDialog = FilterDialogUtil.showFilterDialog(getCategory(), BaseListActivity.this, getFilterApplyListener(), getFilterResetListener(), mFilterObject, isShowEgitim);

            }
        });

        findViewById(R.id.linear_sort).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSortDialog = SortDialogUtil.showSortDialog(BaseListActivity.this, getSortApplyListener(), getSortResetListener(), mFilterObject);

            }
        });

        TextView text_sort = (TextView) findViewById(R.id.text_sort);
        TextView text_filter = (TextView) findViewById(R.id.text_filter);
        Fonts.setTypeface("BOLD", text_sort, getBaseContext());
        Fonts.setTypeface("BOLD", text_filter, getBaseContext());

        // Called last, so subclasses can rely on the list, toolbar and listeners already being set
        // up.
        loadInitialData();


    }

    public void initAds() {
        initAdTop();
        initAdBottom();
    }

    public void initAdTop() {
        mAdInlineTop = (AdInline) findViewById(R.id.adViewTop);
        mAdInlineTop.setAdSize(new SmartAdSize());

        // The ad space id comes from a page-manager string. An empty value or one that is not an
        // integer, e.g. "abc" throwing NumberFormatException, returns early after the size is set,
        // so no ad is loaded.
        String adform_adspace = Utils.getPageManagerString("native.adform.standartbanner1.android");


        if (TextUtils.isEmpty(adform_adspace)) {
            return;
        }

        int adform_adspace_id = 0;
        try {
            adform_adspace_id = Integer.parseInt(adform_adspace);
        } catch (NumberFormatException e) {
            return;
        }

        mAdInlineTop.setMasterTagId(adform_adspace_id);
        mAdInlineTop.setBannerAnimationType(AdformEnum.AnimationType.FADE);
        mAdInlineTop.setModalPresentationStyle(AdformEnum.AnimationType.SLIDE);
        mAdInlineTop.loadAd();
    }

    public void initAdBottom() {
        mAdInlineBottom = (AdInline) findViewById(R.id.adViewBottom);
        mAdInlineBottom.setAdSize(new SmartAdSize());

        // Same steps as the top banner, keyed on the second banner's page-manager string.
        String adform_adspace = Utils.getPageManagerString("native.adform.standartbanner2.android");


        if (TextUtils.isEmpty(adform_adspace)) {
            return;
        }

        int adform_adspace_id = 0;
        try {
            adform_adspace_id = Integer.parseInt(adform_adspace);
        } catch (NumberFormatException e) {
            return;
        }

        mAdInlineBottom.setMasterTagId(adform_adspace_id);
        mAdInlineBottom.setBannerAnimationType(AdformEnum.AnimationType.FADE);
        mAdInlineBottom.setModalPresentationStyle(AdformEnum.AnimationType.SLIDE);
        mAdInlineBottom.loadAd();
    }

    private View.OnClickListener getFilterApplyListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before filter() runs. Reset does the reverse: filterReset() runs
                // while mFilterApplied is still true, and the flag is cleared afterwards.
                mFilterApplied = true;
                filter();
                TextView text_filter = (TextView) findViewById(R.id.text_filter);
                    // Blue marks an active filter; the reset listener returns the label to gray
                    // 4D4D4D.
                    text_filter.setTextColor(Color.parseColor("#3FB0E8"));
            }
        };
    }

    private View.OnClickListener getFilterResetListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterReset();
                mFilterApplied = false;
                TextView text_filter = (TextView) findViewById(R.id.text_filter);
                text_filter.setTextColor(Color.parseColor("#4D4D4D"));
            }
        };
    }

    private View.OnClickListener getSortApplyListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSortApplied = true;
                sort();
                TextView text_sort = (TextView) findViewById(R.id.text_sort);
                // The label turns blue only when the FilterObject holds a sort field, even though
                // mSortApplied is set to true in both cases.
                if (mFilterObject.getSortField() != null) {
                    text_sort.setTextColor(Color.parseColor("#3FB0E8"));
                } else {
                    text_sort.setTextColor(Color.parseColor("#4D4D4D"));
                }
            }
        };
    }

    private View.OnClickListener getSortResetListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortReset();
                mSortApplied = false;
                TextView text_sort = (TextView) findViewById(R.id.text_sort);
                text_sort.setTextColor(Color.parseColor("#4D4D4D"));
            }
        };
    }

    /**
     * Enabling re-adds the footer if it was removed, or otherwise makes it visible. Disabling
     * removes it only when an adapter is set and a footer is present, and any exception from the
     * removal is ignored. Disabling with no adapter leaves the footer in place.
     */
    void setMPagingEnabled(boolean pEnabled) {

        mPagingEnabled = pEnabled;

        if (mPagingEnabled) {
            if (page_list.getFooterViewsCount() == 0) {
                page_list.addFooterView(footer, null, false);
            } else {
                footer.setVisibility(View.VISIBLE);
            }
        } else {
            if (page_list.getAdapter() != null) {
                if (page_list.getFooterViewsCount() != 0) {
                    try {
                        page_list.removeFooterView(footer);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Hook with an empty default, called in onCreate before the toolbar and listeners are set up.
     */
    void beforeLoadPage() {
    }

   public abstract void loadNextPage();

    protected abstract void loadInitialData();

    protected abstract void filter();

    protected abstract void sort();

    protected abstract void filterReset();

    protected abstract void sortReset();

    /**
     * Default null, passed to the filter dialog as its category.
     */
    Category getCategory() {
        return null;
    }

    /**
     * Default true in this class.
     */
    boolean checkIzleyeceklerimeEkleFromServer() {
        return true;
    }

    void setIzleyeceklerimToolbar(int pVisibility) {

        // Duzenle Butonu Gizleme Gosterme
        duzenle = (Button) this.findViewById(R.id.button_duzenle);
        // pVisibility takes View.VISIBLE, INVISIBLE or GONE, as setVisibility expects.
        duzenle.setVisibility(pVisibility);


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Null checks are needed because the banners exist only after initAdTop or initAdBottom
        // has run.
        if (mAdInlineTop != null) {
            mAdInlineTop.onResume();
        }
        if (mAdInlineBottom != null) {
            mAdInlineBottom.onResume();
        }
    }

    @Override
    protected void onPause() {

        // The banners are paused before super.onPause(), the reverse of onResume, which resumes
        // them after super.
        if (mAdInlineTop != null) {
            mAdInlineTop.onPause();
        }
        if (mAdInlineBottom != null) {
            mAdInlineBottom.onPause();
        }

        super.onPause();
    }


    @Override
    protected void onDestroy() {

        // The banners are released before super.onDestroy().
        if (mAdInlineTop != null) {
            mAdInlineTop.destroy();
        }
        if (mAdInlineBottom != null) {
            mAdInlineBottom.destroy();
        }

        super.onDestroy();
    }
}
