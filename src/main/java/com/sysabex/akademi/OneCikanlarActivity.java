/*
 * Shows a highlights screen from a HighLights object passed in the intent. Its top-ten pages fill
 * a vertical list whose height is fixed to the sum of its rows. The first five collection entries
 * each become a carousel in frames frame_main1 to frame_main5. Tapping a carousel requests the
 * first page of that collection by slug, and a parsed, non-null page list opens
 * CategoryListActivity with the carousel's title. onRestart builds the carousels again from the
 * same collection list.
 */
package com.sysabex.akademi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.adapter.LvOneCikanlarAdapter;
import com.sysabex.akademi.gson.PageListResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.HighLights;
import com.sysabex.akademi.models.HighLightsContentList;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PageListResponse;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.SwipeUtil;

import java.util.ArrayList;

public class OneCikanlarActivity extends MenuActivity{
    /**
     * Extras key the caller must fill with a HighLights object. onCreate reads it through
     * getExtras() and uses it at once, so the intent needs extras holding this key.
     */
    public static final String HIGHLIGHT_ONLY_OBJECT = "HIGHLIGHT_ONLY_OBJECT";

    private Context context;
    /**
     * Collection entries from the highlights, kept so onRestart can rebuild the carousels. Only
     * indexes 0 to 4 are ever used.
     */
    private ArrayList<HighLightsContentList> highlightsarraycontent;
    private HighLights highlights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_cikanlar);
        super.initializeLeftMenu();
        context = this;
        mSlideHolder.setAllowInterceptTouch(false);
        HighLights highlights = (HighLights) getIntent().getExtras().get(HIGHLIGHT_ONLY_OBJECT);
        this.highlights=highlights;
        ArrayList<Page> popularHighlights = highlights.getTopTen();
        this.highlightsarraycontent=highlights.getCollectionList();
        ListView lv = (ListView) findViewById(R.id.listview_onecikanlar);
        LvOneCikanlarAdapter adapter = new LvOneCikanlarAdapter(this, true,this,null);
        adapter.addAll(popularHighlights);
        lv.setAdapter(adapter);
        // Runs after setAdapter because the measuring reads the list's adapter; with no adapter
        // set it returns without resizing.
        setListViewHeightBasedOnChildren(lv);
        initScreen();
    }
    private void initScreen() {
        TextView textView = (TextView) findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", textView, getBaseContext());
        textView.setText(getString(R.string.onecikanlar));
        initSwipes();
    }

    /**
     * Index i of the collection list goes to frame_main(i+1). Each step checks the size, so three
     * collections fill frames 1 to 3 and leave frames 4 and 5 untouched. A sixth or later
     * collection is not shown.
     */
    private void initSwipes(){
        if (highlightsarraycontent.size()>0)
            SwipeUtil.initSwipe(this, highlightsarraycontent.get(0).getContentList(), highlightsarraycontent.get(0).getTitle(), R.id.frame_main1, setCarouseOnClickListener(highlightsarraycontent.get(0).getTitle(), highlightsarraycontent.get(0).getSlugName()));
        if (highlightsarraycontent.size()>1)
            SwipeUtil.initSwipe(this, highlightsarraycontent.get(1).getContentList(), highlightsarraycontent.get(1).getTitle(), R.id.frame_main2, setCarouseOnClickListener(highlightsarraycontent.get(1).getTitle(), highlightsarraycontent.get(1).getSlugName()));
        if (highlightsarraycontent.size()>2)
            SwipeUtil.initSwipe(this, highlightsarraycontent.get(2).getContentList(), highlightsarraycontent.get(2).getTitle(), R.id.frame_main3, setCarouseOnClickListener(highlightsarraycontent.get(2).getTitle(), highlightsarraycontent.get(2).getSlugName()));
        if (highlightsarraycontent.size()>3)
            SwipeUtil.initSwipe(this, highlightsarraycontent.get(3).getContentList(), highlightsarraycontent.get(3).getTitle(), R.id.frame_main4, setCarouseOnClickListener(highlightsarraycontent.get(3).getTitle(), highlightsarraycontent.get(3).getSlugName()));
        if (highlightsarraycontent.size()>4)
            SwipeUtil.initSwipe(this, highlightsarraycontent.get(4).getContentList(), highlightsarraycontent.get(4).getTitle(), R.id.frame_main5, setCarouseOnClickListener(highlightsarraycontent.get(4).getTitle(), highlightsarraycontent.get(4).getSlugName()));
    }

    private void goToCateogoriesList(final String selectedTitle, String slug) {
        // Requests only the first page (start 0, offset 15) of the tapped collection's paged list.
        String url = getString(R.string.ws_pagingbyslug) + "?" + "slug=" + slug
                + "&start=0&offset=" + App.PAGING_OFFSET;
        NetworkManager networkManager = new NetworkManager(context);
        networkManager.call(url, true, new NetworkListener() {

            // A failed request does nothing here, so the user stays on this screen.
            @Override
            public void OnFail(Exception e) {
            }

            @Override
            public void OnResponse(String response) {
                GsonBuilder gsonb = new GsonBuilder();
                // Registers the custom deserializer so the top-level PageListResponse is built by
                // it rather than by Gson's default reflection.
                gsonb.registerTypeAdapter(PageListResponse.class, new PageListResponseDeserializer());
                Gson gson = gsonb.create();
                PageListResponse pageListResponse = gson.fromJson(response, PageListResponse.class);
                // Navigation needs a response, its data and its page list, all non-null. An empty
                // but non-null page list still opens the category screen. The parsed list itself
                // is not put in the intent; it only decides whether to navigate.
                if (pageListResponse != null && pageListResponse.getData() != null
                        && pageListResponse.getData().getPageList() != null) {
                    Intent intent = new Intent(context, CategoryListActivity.class);
                    intent.putExtra("HIGLIGHTS", "HIGLIGHTS");
                    intent.putExtra("TITLE", selectedTitle);
                    intent.putExtra("NO_MENU_BUTTON", true);

                    startActivity(intent);
                }
            }
        }, null);
    }

    /**
     * Each carousel gets its own listener that captures its title, which is passed on as the
     * category screen's TITLE, and its slug, whose list is requested.
     */
    private View.OnClickListener setCarouseOnClickListener(final String selectedTitle, final String slug) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCateogoriesList(selectedTitle, slug);
            }
        };
    }
    /**
     * On returning to this activity, SwipeUtil.initSwipe is called again for each filled frame,
     * using the same collection entries as the first time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initSwipes();
    }

    /**
     * Fixes the ListView's layout height to the measured height of all its rows. Each row adds its
     * height plus three divider heights, and count minus one dividers are added at the end.
     * Example: 4 rows of 100px with 2px dividers give 4 × (100 + 6) = 424, plus 3 × 2 = 430.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so every row
            // is measured on its own.
            view = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which is UNSPECIFIED with size 0, so each row reports the
            // height it wants with no width limit.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight()+(listView.getDividerHeight()*3);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
