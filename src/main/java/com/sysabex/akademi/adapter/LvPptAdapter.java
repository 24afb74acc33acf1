/*
 * Lists the image URLs held as the ArrayAdapter's items, loading each into its row with Picasso
 * and showing a spinner until the image arrives. Rows are recycled through ViewHolder.
 */
package com.sysabex.akademi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.R;

public class LvPptAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;

    public LvPptAdapter(Context context) {
        super(context, R.layout.item_ppt_list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ppt_list, parent, false);
            // Creates a ViewHolder and store references to the two children views.
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The spinner is shown again on every bind, because a recycled row may have hidden it
        // after an earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);
        // A final local copy lets the callback reach this row's spinner.
        final ProgressBar progressView = holder.progressBar;

        // Picasso cancels any earlier request still aimed at the same recycled ImageView, so a
        // late image from another position does not land in this row.
        Picasso.with(getContext())
                .load(getItem(position))
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }
}
