/*
 * Shows past search terms, held as the ArrayAdapter's items, each with a delete button. A tap on a
 * row runs that term again and a tap on delete removes the entry, both through the owning
 * AramaActivity, so the activity passed in must be an AramaActivity.
 */
package com.sysabex.akademi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.akademi.AramaActivity;
import com.sysabex.akademi.R;

public class LvSearchHistoryAdapter extends ArrayAdapter<String> {

    private final LayoutInflater mLayoutInflater;
    private final Activity activity;

    public LvSearchHistoryAdapter(Context context, Activity activity) {
        super(context, R.layout.item_search_history_list);
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_search_history_list, parent, false);
            // Creates a ViewHolder and stores references to the child views.
            holder = new ViewHolder();
            holder.listItem = (LinearLayout) convertView.findViewById(R.id.linear_list_item);
            holder.titleText = (TextView) convertView.findViewById(R.id.text_list_item_title);
            holder.btnDelete = (ImageButton) convertView.findViewById(R.id.imagebutton_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on each bind so that a recycled row acts on its current position
        // rather than the one it was first built for.
        holder.titleText.setText(getItem(position));
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AramaActivity) activity).performSearch(getItem(position));
            }
        });

        // The delete button is drawn at 60% opacity.
        holder.btnDelete.setAlpha(0.6f);
        // Deletion is left to AramaActivity.remove, which is given the row position.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AramaActivity) activity).remove(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        LinearLayout listItem;
        TextView titleText;
        ImageButton btnDelete;
    }
}
