/*
 * Lists intro items with a sized thumbnail, a name, a description and a ribbon for the INTRO or
 * PREVIEW type. The item whose name matches the selected intro is drawn at full opacity, and all
 * others are half transparent. The constructor converts the requested image size from dp to pixels
 * once; getView appends those pixel values to each image URL and loads it with Picasso into a
 * recycled row. With no selected intro, every row is dimmed.
 */
package com.sysabex.akademi.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sysabex.akademi.R;
import com.sysabex.akademi.models.Intro;
import com.sysabex.akademi.util.Fonts;

public class LvIntroAdapter extends ArrayAdapter<Intro> {
    private final LayoutInflater mLayoutInflater;
    private final int imageWidth;
    private final int imageHeight;
    private final Intro selectedIntro;

    public LvIntroAdapter(Context context,int resource,Intro intro) {
        super(context, resource);
        mLayoutInflater = LayoutInflater.from(context);

        // 60 by 40 dp are converted to pixels for the current screen density and truncated to int;
        // at a density of 2.0 that gives 120 by 80, so URLs end with "?width=120&height=80".
        imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        selectedIntro = intro;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_content_list, parent, false);

            holder = new ViewHolder();
            holder.thumbnailImg = (ImageView) convertView.findViewById(R.id.image_content_list_thumbnail);
            holder.titleText = (TextView) convertView.findViewById(R.id.text_content_list_title);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.text_content_list_description);
            holder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.relative_content_list_root);

            // tanitim and onizleme are the two ribbon images, switched by the item's ribbon type
            // below.
            holder.tanitim = (ImageView) convertView.findViewById(R.id.image_tanitim);
            holder.onizleme = (ImageView) convertView.findViewById(R.id.image_onizleme);

            Fonts.setTypeface("BOLD", holder.titleText, getContext());

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The thumbnail is preferred, then the detail image. With neither, the recycled image view
        // is cleared.
        if (getItem(position).getThumbnailImage() != null) {
            // The stored URL has no scheme, so "http:" is prepended before the size query is
            // added.
            String url = "http:" + getItem(position).getThumbnailImage().getUrl() + "?width=" + imageWidth + "&height=" + imageHeight;
            Picasso.with(getContext()).load(url).into(holder.thumbnailImg);
        }
        else if (getItem(position).getDetailImage() != null) {
            String url = "http:" + getItem(position).getDetailImage().getUrl() + "?width=" + imageWidth + "&height=" + imageHeight;
            Picasso.with(getContext()).load(url).into(holder.thumbnailImg);
        }
        else {
            // Cancelling first stops a load still running for the row's previous item from filling
            // the cleared image later.
            Picasso.with(getContext()).cancelRequest(holder.thumbnailImg);
            holder.thumbnailImg.setImageDrawable(null);
        }
        holder.titleText.setText(getItem(position).getName());
        holder.descriptionText.setText(getItem(position).getAbout());

        // The ribbon type must not be null. Values other than INTRO and PREVIEW hide both ribbons.
        if (getItem(position).getIntroRibonType().equals("INTRO")) {
            holder.tanitim.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so a hidden ribbon takes no space.
            holder.onizleme.setVisibility(View.GONE);
        }
        else if (getItem(position).getIntroRibonType().equals("PREVIEW")) {
            holder.tanitim.setVisibility(View.GONE);
            holder.onizleme.setVisibility(View.VISIBLE);
        }
        else {
            holder.tanitim.setVisibility(View.GONE);
            holder.onizleme.setVisibility(View.GONE);
        }
        // Items are matched by name, which must be non-null on each item. Every row is set to one
        // of the two alpha values, so a recycled row never keeps the previous item's opacity.
        if (selectedIntro!= null) {
            if(getItem(position).getName().equals(selectedIntro.getName())){
                holder.containerLayout.setAlpha(1f);
            }
            else {
                holder.containerLayout.setAlpha(.5f);
            }
        }
        else {
            holder.containerLayout.setAlpha(.5f);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView thumbnailImg;
        ImageView tanitim;
        ImageView onizleme;
        TextView titleText;
        TextView descriptionText;
        RelativeLayout containerLayout;
    }
}
