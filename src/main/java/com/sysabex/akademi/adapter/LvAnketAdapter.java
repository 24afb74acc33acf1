/*
 * Renders survey questions as numbered rows with six Likert answer buttons and records, per
 * question position, which button is picked and the id of the matching answer option. The
 * constructor sizes two parallel lists to itemSize. getView binds a row and redraws its icons from
 * selectedList, while each button's listener calls changeImage, which toggles the stored answer
 * for the row's current position. getSelectedOptionsIdList exposes the chosen option ids, with 0
 * marking an unanswered question, so itemSize must be at least the number of questions added to
 * the adapter.
 */
package com.sysabex.akademi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.models.SurveyFormQuestion;
import com.sysabex.akademi.util.Fonts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LvAnketAdapter extends ArrayAdapter<SurveyFormQuestion> {
    private final LayoutInflater mLayoutInflater;
/**
 * Per position, the chosen button index from 0 to 5, or -1 when the question has no answer.
 */
private List<Integer> selectedList;
    /**
     * Per position, the id of the chosen question option, or 0 when unanswered; changeImage keeps
     * it in step with selectedList.
     */
    private List<Long> selectedOptionsIdList;

    public LvAnketAdapter(Context context, int layout,int itemSize) {
        super(context, layout);
        mLayoutInflater = LayoutInflater.from(context);
        selectedList = new ArrayList<>();
        selectedOptionsIdList = new ArrayList<>();
        // Both lists get one slot per expected question up front, so getView and changeImage can
        // call get and set by position; a position at or past itemSize throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < itemSize; i++){
            selectedList.add(-1);
            selectedOptionsIdList.add(0L);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_anket_list, parent, false);

            holder = new ViewHolder();
            holder.countText = (TextView) convertView.findViewById(R.id.text_list_item_count);
            holder.titleText = (TextView) convertView.findViewById(R.id.text_list_item_title);

            holder.likert_1 = (ImageView) convertView.findViewById(R.id.image_likert_1);
            holder.likert_2 = (ImageView) convertView.findViewById(R.id.image_likert_2);
            holder.likert_3 = (ImageView) convertView.findViewById(R.id.image_likert_3);
            holder.likert_4 = (ImageView) convertView.findViewById(R.id.image_likert_4);
            holder.likert_5 = (ImageView) convertView.findViewById(R.id.image_likert_5);
            holder.likert_6 = (ImageView) convertView.findViewById(R.id.image_likert_6);

            Fonts.setTypeface("BOLD", holder.countText, getContext());
            Fonts.setTypeface("REGULAR", holder.titleText, getContext());

            // holder is assigned in two branches, so it is copied into a final local that the
            // anonymous listeners can capture; the listeners are attached only when the row is
            // first inflated and are kept when it is reused.
            final ViewHolder vh = holder;
            holder.likert_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last argument indexes both selectedList and the question's option list:
                    // button 1 maps to option 0, button 6 to option 5. vh.position is the row's
                    // current question, as a recycled row is bound to another one.
                    changeImage(vh.likert_1, R.drawable.ic_uygun_degil_secili,vh,vh.position,0);
                }
            });
            holder.likert_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeImage(vh.likert_2, R.drawable.ic_kesinlikle_katilmiyorum_secili,vh,vh.position,1);
                }
            });
            holder.likert_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeImage(vh.likert_3, R.drawable.ic_katilmiyorum_secili,vh,vh.position,2);
                }
            });
            holder.likert_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeImage(vh.likert_4, R.drawable.ic_kararsizim_secili,vh,vh.position,3);
                }
            });
            holder.likert_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeImage(vh.likert_5, R.drawable.ic_katiliyorum_secili,vh,vh.position,4);
                }
            });
            holder.likert_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeImage(vh.likert_6, R.drawable.ic_kesinlikle_katiliyorum_secili,vh,vh.position,5);
                }
            });

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Written on every bind, because the listeners are set only once per inflated row and must
        // act on the question the row shows now.
        holder.position = position;
        // A recycled row shows this question's answer, not the one of the question it showed before.
        int selected = selectedList.get(position);
        holder.likert_1.setImageResource(selected == 0 ? R.drawable.ic_uygun_degil_secili : R.drawable.ic_uygun_degil);
        holder.likert_2.setImageResource(selected == 1 ? R.drawable.ic_kesinlikle_katilmiyorum_secili : R.drawable.ic_kesinlikle_katilmiyorum);
        holder.likert_3.setImageResource(selected == 2 ? R.drawable.ic_katilmiyorum_secili : R.drawable.ic_katilmiyorum);
        holder.likert_4.setImageResource(selected == 3 ? R.drawable.ic_kararsizim_secili : R.drawable.ic_kararsizim);
        holder.likert_5.setImageResource(selected == 4 ? R.drawable.ic_katiliyorum_secili : R.drawable.ic_katiliyorum);
        holder.likert_6.setImageResource(selected == 5 ? R.drawable.ic_kesinlikle_katiliyorum_secili : R.drawable.ic_kesinlikle_katiliyorum);

        // Numbers are one-based: position 2 shows "3.".
        holder.countText.setText(String.format(Locale.getDefault(), "%d.", position + 1));
        // Paragraph tags are stripped before Html.fromHtml so the question text is not rendered
        // with paragraph breaks around it; the question text must not be null.
        String sHtml = getItem(position).getQuestion().getQuestionText().replace("<p>","").replace("</p>","");
        holder.titleText.setText(Html.fromHtml(sHtml));

        return convertView;
    }

    /**
     * Acts as a toggle. All six icons are reset first. If the tapped index differs from the stored
     * one, the answer and its option id are stored and only the tapped icon is highlighted;
     * otherwise the answer is cleared and every icon stays plain. For example, with 3 stored at
     * position 2, tapping button 4 (index 3) sets -1 and 0, while tapping button 2 stores 1 and
     * the id of option 1.
     */
    private void changeImage(ImageView image, int resourceId,ViewHolder vh,int position,int index){
        //Tüm imajları sıfırla
        vh.likert_1.setImageResource(R.drawable.ic_uygun_degil);
        vh.likert_2.setImageResource(R.drawable.ic_kesinlikle_katilmiyorum);
        vh.likert_3.setImageResource(R.drawable.ic_katilmiyorum);
        vh.likert_4.setImageResource(R.drawable.ic_kararsizim);
        vh.likert_5.setImageResource(R.drawable.ic_katiliyorum);
        vh.likert_6.setImageResource(R.drawable.ic_kesinlikle_katiliyorum);
        if (selectedList.get(position) != index){
            selectedList.set(position,index);
            // Needs the question to have at least index + 1 options; the option at the button's
            // index supplies the stored id.
            selectedOptionsIdList.set(position,getItem(position).getQuestion().getQuestionOptions().get(index).getId());
            image.setImageResource(resourceId);
        }
        else {
            selectedList.set(position,-1);
            selectedOptionsIdList.set(position,0L);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so it also reflects taps made after this call.
     */
    public List<Long> getSelectedOptionsIdList() {
        return selectedOptionsIdList;
    }

    /**
     * Caches a row's views and the position the row is currently bound to.
     */
    static class ViewHolder {
        int position;
        TextView countText;
        TextView titleText;
        ImageView likert_1;
        ImageView likert_2;
        ImageView likert_3;
        ImageView likert_4;
        ImageView likert_5;
        ImageView likert_6;
    }
}
