/*
 * Lists certificate pages with a thumbnail, title, category and creation date, and on a row tap
 * fetches the certificate list from a web service before opening
 * AttendanceCertificateListActivity. getView binds each row and sets a fresh click listener that
 * creates a NetworkManager and a NetworkListener. The listener parses the JSON reply with Gson and
 * starts the activity only when the reply, its data and its certificate list are all present. The
 * activity passed to the constructor supplies the font context, the service URL string and the
 * context for starting the next screen.
 */
package com.sysabex.akademi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.AttendanceCertificateListActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.CertificateListResponse;
import com.sysabex.akademi.models.PageCertificate;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.UcretUtil;

public class LvCertificateListAdapter extends ArrayAdapter<PageCertificate> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Set to false in the constructor, so the TL icon rule in getView depends only on the page's
     * price list.
     */
    private final boolean isPurcasedList;
private final Activity activity;
    public LvCertificateListAdapter(Context context,Activity activity) {
        super(context, R.layout.item_content_list_certificate);
        mLayoutInflater = LayoutInflater.from(context);
        this.isPurcasedList = false;
        this.activity = activity;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_content_list_certificate, parent, false);

            holder = new ViewHolder();

            holder.imgContentListThumbnail = (ImageView) convertView.findViewById(R.id.image_content_list_thumbnail);
            holder.imgContentListRibbon = (ImageView) convertView.findViewById(R.id.image_content_list_ribbon);
            holder.imgTLIcon = (ImageView) convertView.findViewById(R.id.image_tl_icon);

            holder.txtContentListTitle = (TextView) convertView.findViewById(R.id.text_content_list_title);
            holder.createdate = (TextView) convertView.findViewById(R.id.text_ikili_sure1);

            // The font is applied only when a row is inflated; recycled rows keep it.
            Fonts.setTypeface("BOLD", holder.txtContentListTitle, activity.getBaseContext());
            holder.txtContentListDescription = (TextView) convertView.findViewById(R.id.text_content_list_description);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a thumbnail, all three images are hidden. With one, the thumbnail is shown and
        // Picasso loads it from the URL as given. The ribbon stays hidden in both cases.
        if (getItem(position).getThumbnailImage() != null) {
            String url = getItem(position).getThumbnailImage().geturl();
            holder.imgContentListThumbnail.setVisibility(View.VISIBLE);
            holder.imgContentListThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso.with(getContext()).load(url).into(holder.imgContentListThumbnail);

            holder.imgContentListRibbon.setVisibility(View.INVISIBLE);
            // The TL icon shows only when the page has a non-empty price list that UcretUtil
            // reports as having an active price; the null and size checks run first, so a null
            // list is never passed on.
            if (getItem(position).getPagePriceList() != null && getItem(position).getPagePriceList().size() > 0 && UcretUtil.isThereActivePagePrice(getItem(position).getPagePriceList())&& !isPurcasedList)
                holder.imgTLIcon.setVisibility(View.VISIBLE);
            else
                holder.imgTLIcon.setVisibility(View.INVISIBLE);
        }
        else {
            holder.imgContentListThumbnail.setVisibility(View.INVISIBLE);
            holder.imgContentListRibbon.setVisibility(View.INVISIBLE);
            holder.imgTLIcon.setVisibility(View.INVISIBLE);
        }
        holder.txtContentListTitle.setText(getItem(position).getTitle());
        holder.txtContentListDescription.setText(getItem(position).getCategoryName());
        holder.createdate.setText(getItem(position).getCertificateCreateDateString());

        // Set on every bind, replacing the listener for the row's previous item, so a recycled row
        // opens data for the item at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final PageCertificate pagecertificate = getItem(position);
                String url = activity.getString(R.string.ws_certificate_list);

                NetworkManager nm = new NetworkManager(activity);
                NetworkListener networkListener = new NetworkListener() {
                    @Override
                    public void OnResponse(String response) {
                        // Gson returns null for an empty reply, and the checks below then leave
                        // the screen as it is.
                        CertificateListResponse certificateListResponse = new Gson().fromJson(response, CertificateListResponse.class);
                        if(certificateListResponse !=null && certificateListResponse .getData()!=null && certificateListResponse .getData().getCertificateList()!=null){
                            Intent intent = new Intent(activity, AttendanceCertificateListActivity.class);
                            // Passes the parsed data object to the next screen, plus the id of the
                            // tapped page under "id".
                            intent.putExtra("ATTENDANCE_CERTIFICATE",certificateListResponse.getData());
                            intent.putExtra("id",pagecertificate.getId());
                            activity.startActivity(intent);
                            // Zero resource ids turn off the enter and exit animations for the new
                            // screen.
                            activity.overridePendingTransition(0,0);
                        }
                    }

                    @Override
                    public void OnFail(Exception ex) {
                    }
                };
                nm.call(url,true, networkListener, null);
            }
        });



        return convertView;
    }

    static class ViewHolder {
        ImageView imgContentListThumbnail;
        ImageView imgContentListRibbon;
        ImageView imgTLIcon;
        TextView  txtContentListTitle;
        TextView  createdate;
        TextView  txtContentListDescription;
    }
}
