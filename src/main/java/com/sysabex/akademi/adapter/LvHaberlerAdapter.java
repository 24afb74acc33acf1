/*
 * Shows news items. The first item is drawn in a larger header layout that also carries the
 * section label, a category text and the item's date, and every later item uses the common list
 * layout. getView inflates a new row for each position of zero or above, so convertView is
 * replaced rather than reused for these positions. It then fills in the title, image and HTML
 * description and sets a click listener that opens HaberDetayActivity through navigateTo.
 */
package com.sysabex.akademi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sysabex.akademi.HaberDetayActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.models.NativeNews;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.MyTagHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LvHaberlerAdapter extends ArrayAdapter<NativeNews> {
    private final LayoutInflater mLayoutInflater;

    public LvHaberlerAdapter(Context context) {
        super(context, R.layout.item_content_list);
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Position 0 gets the header layout, whose views have different ids from the list layout
        // but are stored in the same ViewHolder fields, so the binding below serves both layouts.
        if (position == 0) {
            convertView = mLayoutInflater.inflate(R.layout.item_content_list_header, parent, false);

            holder = new ViewHolder();
            holder.txtContentListDescription = (TextView) convertView.findViewById(R.id.text_haber_ana_detay);
            holder.imgContentListThumbnail = (ImageView) convertView.findViewById(R.id.image_haber_ana);
            holder.txtContentListTitle = (TextView) convertView.findViewById(R.id.text_haber_ana_baslik);

            TextView textHaberler = (TextView) convertView.findViewById(R.id.text_haberler);
            TextView textDevamini = (TextView) convertView.findViewById(R.id.text_devamini_oku);
            Fonts.setTypeface("BOLD", textHaberler, getContext());
            Fonts.setTypeface("BOLD", textDevamini, getContext());

            TextView textKategori = (TextView) convertView.findViewById(R.id.text_haber_ana_kategori);
            Fonts.setTypeface("BOLD", textKategori, getContext());
            // Category and date text are drawn in mid-grey.
            textKategori.setTextColor(Color.parseColor("#808080"));
            textKategori.setText(getContext().getString(R.string.turkcellakademi));

            TextView textTarih = (TextView) convertView.findViewById(R.id.text_haber_ana_tarih);
            textTarih.setTextColor(Color.parseColor("#808080"));
            Fonts.setTypeface("BOLD", textTarih, getContext());

            // The header date is converted from a timestamp with milliseconds and a zone offset to
            // day/month/year. Any parse failure is swallowed, leaving the date view with its
            // layout text.
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                Date date = dateFormat.parse(getItem(0).getNewsDate());

                dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String textDate = dateFormat.format(date);
                textTarih.setText(textDate);
            }
            catch (Exception e) { }

            convertView.setTag(holder);
        }
        else if (position > 0) {
            convertView = mLayoutInflater.inflate(R.layout.item_content_list, parent, false);

            holder = new ViewHolder();
            holder.txtContentListDescription = (TextView) convertView.findViewById(R.id.text_content_list_description);
            holder.imgContentListRibbon = (ImageView) convertView.findViewById(R.id.image_content_list_ribbon);
            holder.imgContentListThumbnail = (ImageView) convertView.findViewById(R.id.image_content_list_thumbnail);
            holder.txtContentListTitle = (TextView) convertView.findViewById(R.id.text_content_list_title);
            holder.imgTLIcon = (ImageView) convertView.findViewById(R.id.image_tl_icon);
            // Ribbon and TL icon are not used for news rows, so they are hidden at inflation.
            holder.imgContentListRibbon.setVisibility(View.INVISIBLE);
            holder.imgTLIcon.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, for header and list rows alike.
        Fonts.setTypeface("BOLD", holder.txtContentListTitle, getContext());

        if (getItem(position).getImageUrl() != null) {
            // The stored image URL has no scheme, so "http:" is prepended; a URL starting with
            // "//" becomes a full http address.
            String url = "http:" + getItem(position).getImageUrl();
            Picasso.with(getContext()).load(url).into(holder.imgContentListThumbnail);
        }
        else {
            holder.imgContentListThumbnail.setVisibility(View.INVISIBLE);
        }
        holder.txtContentListTitle.setText(getItem(position).getTitle());
        // Site-relative links (href="/...") are made absolute under the portal host before HTML
        // parsing, and MyTagHandler is passed as the tag handler; the description must not be
        // null.
        holder.txtContentListDescription.setText(Html.fromHtml(getItem(position).getDescription().replace("href=\"/","href=\"http://www.portal.example/"),null,new MyTagHandler()));
        // Both text views carry the bound NativeNews object as their tag.
        holder.txtContentListTitle.setTag(getItem(position));
        holder.txtContentListDescription.setTag(getItem(position));

        // Each bind sets a listener for the current position, so a tap opens the item the row
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(getItem(position));
            }
        });

        return convertView;
    }

    /**
     * Opens the detail screen with the news object as the NEWS_OBJ extra. The context is cast to
     * Activity to turn off transition animations, so the adapter must be created with an Activity
     * context or this cast throws ClassCastException.
     */
    private void navigateTo(NativeNews newsObj) {
        Intent intent = new Intent(getContext(), HaberDetayActivity.class);
        intent.putExtra("NEWS_OBJ", newsObj);
        getContext().startActivity(intent);
        ((Activity)getContext()).overridePendingTransition(0,0);
    }

    /**
     * Holds the views of either layout; the ribbon and TL icon are filled only for list rows.
     */
    static class ViewHolder {
        ImageView imgContentListThumbnail;
        ImageView imgContentListRibbon;
        ImageView imgTLIcon;
        TextView  txtContentListTitle;
        TextView  txtContentListDescription;
    }
}
