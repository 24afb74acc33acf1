/*
 * Shows a swipeable help dialog of four feature pages, each with an image, a title and detail
 * text, plus a row of dot indicators and a close button. The constructor inflates the layout and
 * fills the shared static page list through fillPages. It then hands that list to
 * VpAboutPageAdapter and redraws the dots through initBottomDots each time the pager selects a
 * page. The page list is filled once and reused by every later dialog, and the dot count is fixed
 * at four to match it.
 */
package com.sysabex.akademi.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.adapter.VpAboutPageAdapter;
import com.sysabex.akademi.models.AboutPage;

import java.util.ArrayList;

public class AboutDialog extends Dialog {

    /**
     * Static, so it outlives each dialog. fillPages adds pages only while it is empty, so opening
     * the dialog again never duplicates them. Its strings stay as resolved from the context that
     * first filled it.
     */
    private static ArrayList<AboutPage> pagesList = new ArrayList<>();
    private Context context;
    private LinearLayout sliderDots;

    public AboutDialog(Context context) {
        super(context, R.style.AkademiDialogTheme);
        setContentView(R.layout.dialog_about);
        this.context = context;

        ViewPager viewPager = (ViewPager) findViewById(R.id.swipeview_container);
        TextView sysabexAkademi = (TextView) findViewById(R.id.text_sysabex_akademi);
        Fonts.setTypeface("BOLD", sysabexAkademi, this.context);

        sliderDots = (LinearLayout) findViewById(R.id.sliderDots);

        findViewById(R.id.imagebutton_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Must run before the adapter is built, because the adapter is given this list.
        fillPages(this.context);

        VpAboutPageAdapter vpAboutPageAdapter = new VpAboutPageAdapter(this.context, pagesList);
        viewPager.setAdapter(vpAboutPageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the indicator row so that the dot at the selected position turns dark.
                initBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
        // Highlights the first dot directly, so the row is drawn as soon as the dialog opens,
        // before any swipe.
        initBottomDots(0);

    }

    /**
     * Throws away the current dots and adds four new bullet TextViews in light grey, then turns
     * the one at currentPage dark grey. currentPage must lie in 0 to 3; for example, page 2
     * darkens the third dot.
     */
    private void initBottomDots(int currentPage) {
        TextView[] dots = new TextView[4];
        int activeDots = ContextCompat.getColor(context, R.color.darkGrey);
        int inactiveDots = ContextCompat.getColor(context, R.color.lightGrey);
        sliderDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveDots);
            sliderDots.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(activeDots);
        }
    }

    /**
     * Adds the sideNav, search, customEducations and myWatchLater pages in that order, which fixes
     * their order in the pager. Once the list holds anything, the size check makes later calls
     * return without adding.
     */
    private void fillPages(Context context) {
        if (pagesList == null) {
            pagesList = new ArrayList<>();
        }
        if (pagesList.size() > 0) {
            return;
        }

        AboutPage sideNav = new AboutPage();
        sideNav.setImageResourceId(R.drawable.ic_about_sol_menu);
        sideNav.setTitle(context.getString(R.string.solMenu));
        sideNav.setDetail(context.getString(R.string.solMenuHakkinda));
        pagesList.add(sideNav);

        AboutPage search = new AboutPage();
        search.setImageResourceId(R.drawable.ic_about_arama);
        search.setTitle(context.getString(R.string.arama));
        search.setDetail(context.getString(R.string.aramaHakkinda));
        pagesList.add(search);

        AboutPage customEducations = new AboutPage();
        customEducations.setImageResourceId(R.drawable.ic_about_size_ozel_egitimler);
        customEducations.setTitle(context.getString(R.string.sizeOzel));
        customEducations.setDetail(context.getString(R.string.sizeOzelHakkinda));
        pagesList.add(customEducations);

        AboutPage myWatchLater = new AboutPage();
        myWatchLater.setImageResourceId(R.drawable.ic_about_izleyeceklerime_ekle);
        myWatchLater.setTitle(context.getString(R.string.izleyeceklerimeEkle));
        myWatchLater.setDetail(context.getString(R.string.izleyeceklerimeEkleHakkinda));
        pagesList.add(myWatchLater);
    }
}
