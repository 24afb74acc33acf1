/*
 * Shows a list of image URLs as swipeable pages, each in a zoomable TouchImageView loaded by
 * Picasso, with a spinner shown until the image arrives. The ViewPager asks instantiateItem for a
 * page, which inflates and adds the page view and returns that view as the page key; destroyItem
 * removes it again.
 */
package com.sysabex.akademi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.R;

import java.util.List;

import ooo.oxo.library.widget.TouchImageView;

public class LvPdfPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List<String> imageList;

    public LvPdfPagerAdapter(Context context, List<String> imageList) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View itemView = mLayoutInflater.inflate(R.layout.item_pdf_list, container, false);
        final TouchImageView pdfTouchImageView = (TouchImageView) itemView.findViewById(R.id.touchimageview_pdf);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.item_progress);
        progressBar.setVisibility(View.VISIBLE);

        Picasso.with(mContext)
                .load(imageList.get(position))
                .into(pdfTouchImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of item_pdf_list to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page after
        // notifyDataSetChanged, so a changed image list is shown.
        return POSITION_NONE;
    }

}
