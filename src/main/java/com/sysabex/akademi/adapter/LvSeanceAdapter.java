/*
 * Shows seances as list rows with a number, name, start time, location and educator. getView
 * reuses rows through ViewHolder and fills each text from a string resource that is formatted with
 * the seance's value and rendered as HTML. Count, items and ids all come from the list passed to
 * the constructor.
 */
package com.sysabex.akademi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.models.Seance;

import java.util.List;

public class LvSeanceAdapter extends BaseAdapter {
    private Context context;
    private List<Seance> seanceList;

    public LvSeanceAdapter(Context context, List<Seance> seanceList) {
        this.context = context;
        this.seanceList = seanceList;
    }

    @Override
    public int getCount() {
        // Size and items are read straight from the list given to the constructor, so changes to
        // that list show up when the rows are redrawn.
        return seanceList.size();
    }
    @Override
    public Object getItem(int position) {
        return seanceList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row id is the seance id, not the position.
        return seanceList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text_seanceNo;
        TextView text_seanceName;
        TextView text_seanceStartDate;
        TextView text_location;
        TextView text_educator;
        // Only a new row looks up its five text views; the holder stored in the tag spares a
        // recycled row those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lvseance, parent, false);
            text_seanceNo = (TextView) convertView.findViewById(R.id.text_seanceNo);
            text_seanceName = (TextView) convertView.findViewById(R.id.text_seanceName);
            text_seanceStartDate = (TextView) convertView.findViewById(R.id.text_seanceStartDate);
            text_location = (TextView) convertView.findViewById(R.id.text_location);
            text_educator = (TextView) convertView.findViewById(R.id.text_educator);
            ViewHolder viewHolder =
                    new ViewHolder(text_seanceNo, text_seanceName, text_seanceStartDate, text_location, text_educator);
            // save the ViewHolder in the tag
            convertView.setTag(viewHolder);
        }
        else {
            // get the ViewHolder out of the tag
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            text_seanceNo = viewHolder.text_seanceNo;
            text_seanceName = viewHolder.text_seanceName;
            text_seanceStartDate = viewHolder.text_seanceStartDate;
            text_location = viewHolder.text_location;
            text_educator = viewHolder.text_educator;
        }

        Seance seance = seanceList.get(position);

        // Numbers are one-based: position 0 is formatted into seanceNo as 1, and position 4 as 5.
        text_seanceNo.setText(context.getString(R.string.seanceNo, position+1));
        // Each value is placed into an HTML string resource and the whole string is parsed by
        // Html.fromHtml, so markup in the resource is rendered, and so is any markup in the value.
        text_seanceName.setText(Html.fromHtml(context.getString(R.string.html_seanceName, seance.getName())));
        text_seanceStartDate.setText(Html.fromHtml(context.getString(R.string.html_seanceStartDate, seance.getStartDateAndTimeFormatted())));
        text_location.setText(Html.fromHtml(context.getString(R.string.html_location, seance.getLocation())));
        text_educator.setText(Html.fromHtml(context.getString(R.string.html_educator, seance.getEducator())));
        return convertView;
    }

    /** ViewHolder pattern for better scrolling performance of ListView **/
    private static class ViewHolder
    {
        TextView text_seanceNo;
        TextView text_seanceName;
        TextView text_seanceStartDate;
        TextView text_location;
        TextView text_educator;

        /**
         * Called only for a newly inflated row, with the five views looked up from it.
         */
        public ViewHolder(TextView text_seanceNo, TextView text_seanceName, TextView text_seanceStartDate, TextView text_location, TextView text_educator) {
            this.text_seanceNo = text_seanceNo;
            this.text_seanceName = text_seanceName;
            this.text_seanceStartDate = text_seanceStartDate;
            this.text_location = text_location;
            this.text_educator = text_educator;
        }
    }
}
