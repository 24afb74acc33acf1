package com.sysabex.akademi.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.models.AboutPage;
import com.sysabex.akademi.util.Fonts;

import java.util.ArrayList;

/**
 * Shows the about pages, each with an image, a bold title and detail text.
 */
public class VpAboutPageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<AboutPage> list;

    /**
     * The context must be an Activity, since instantiateItem casts it to get the inflater.
     */
    public VpAboutPageAdapter(Context context, ArrayList<AboutPage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // View object is the layout we use for each page, we remove it from the ViewGroup passed.
        View v = (View) object;
        container.removeView(v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Call the layout inflator for the pager item, add the inflated view to the viewPager
        View pageView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_about_page, container, false);
        ((ImageView) pageView.findViewById(R.id.image_page_about)).setImageResource(list.get(position).getImageResourceId());
        TextView txtTitle = (TextView) pageView.findViewById(R.id.text_page_title);
        // Pages are inflated fresh each time, so the bold typeface is applied to every new title.
        Fonts.setTypeface("BOLD", txtTitle, context);
        txtTitle.setText(list.get(position).getTitle());
        ((TextView) pageView.findViewById(R.id.text_page_detail)).setText(list.get(position).getDetail());
        // The inflated view is both added to the pager and returned as its key, which
        // isViewFromObject relies on.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged rebuilds all of them.
        return POSITION_NONE;
    }

    // Check if the objects passed are the same
    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }


}
