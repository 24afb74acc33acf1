/*
 * Builds the rows of a content list, one per Page, and decides what a tap on a row does. getView
 * fills a recycled row through ViewHolder with the thumbnail, ribbon, price icon, title and
 * summary, dims post-dated pages, and then attaches a click handler. The handler stops pages
 * outside the native channel and, in EgitimListActivity, users who are not logged in. In normal
 * mode it opens a program, or fetches a course over the network and then opens the survey or
 * detail screen. In selection mode, set by setIsIzleyeceklerim, a tap toggles a checked flag on a
 * trackList entry and tells the MultiSelectListener whether any entry is checked.
 */
package com.sysabex.akademi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.AnketActivity;
import com.sysabex.akademi.App;
import com.sysabex.akademi.EgitimDetayActivity;
import com.sysabex.akademi.EgitimListActivity;
import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.ProgramDetayActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.EntityType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.EgitimOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.MultiSelectListener;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.Tag;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.UcretUtil;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LvPageListAdapter extends ArrayAdapter<Page> {
    private final LayoutInflater mLayoutInflater;
    /**
     * When true, the certificate price icon is hidden on every row, even for pages that have an
     * active certificate price.
     */
    private final boolean isPurcasedList;
    private final Activity activity;
    /**
     * Thumbnail size in pixels, sent with every thumbnail request as the width and height query
     * parameters.
     */
    private final int imageWidth;
    private final int imageHeight;
    /**
     * Login-required dialog; each tap that needs a login replaces it with a new instance.
     */
    private SysabexDialog sysabexDialog;
    /**
     * Stays null when the context does not implement MultiSelectListener, and selection changes
     * are then not reported to anyone.
     */
    private MultiSelectListener multiSelectListener;

    public LvPageListAdapter(Context context, final boolean isPurcasedList, Activity activity,
                             ArrayList<Page> pageList) {
        // Only the layout is passed to ArrayAdapter, so getItem serves the adapter's own items
        // while pageList is kept separately as trackList; both are read by the same position, so
        // they must stay in the same order and length.
        super(context, R.layout.item_content_list);
        mLayoutInflater = LayoutInflater.from(context);
        int imageWidthDp = 60;
        // applyDimension multiplies the dp value by the screen density and the cast drops any
        // fraction; at density 2.0 this gives 120 px wide and 80 px high.
        this.imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidthDp,
                context.getResources().getDisplayMetrics());
        int imageHeightDp = 40;
        this.imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeightDp,
                context.getResources().getDisplayMetrics());
        this.isPurcasedList = isPurcasedList;
        this.activity = activity;
        // Starts in normal mode, where a tap opens content instead of toggling a checkbox.
        setIsIzleyeceklerim(false);
        setTrackList(pageList);
        sysabexDialog = new SysabexDialog(activity);
        try
        {
            // A context that does not implement the interface throws ClassCastException, which is
            // swallowed, so the listener stays null.
            multiSelectListener = (MultiSelectListener) context;
        }
        catch (ClassCastException e)
        {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and the view lookups; a recycled row takes them back
        // from its tag, so every view state set below must be set again for each position.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_content_list, parent, false);
            // Creates a ViewHolder and stores references to the child views.
            holder = new ViewHolder();
            holder.imgContentListThumbnail = (ImageView) convertView.findViewById(R.id.image_content_list_thumbnail);
            holder.imgContentListRibbon = (ImageView) convertView.findViewById(R.id.image_content_list_ribbon);
            holder.imgTLIcon = (ImageView) convertView.findViewById(R.id.image_tl_icon);
            holder.txtContentListTitle = (TextView) convertView.findViewById(R.id.text_content_list_title);
            holder.imgCheckBoxItem = (ImageView) convertView.findViewById(R.id.image_check_box_item);
            holder.imgContentListDetail = (ImageView) convertView.findViewById(R.id.image_content_list_detail);
            holder.txtContentListDescription = (TextView) convertView.findViewById(R.id.text_content_list_description);
            holder.imgSandWatch = (ImageView) convertView.findViewById(R.id.image_sandwatch);
            // The bold title font is set once per inflated row because a recycled row keeps it.
            Fonts.setTypeface("BOLD", holder.txtContentListTitle, getContext());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Page page = getItem(position);
        if (page.getPageThumbnailImage() != null) {
            holder.imgContentListThumbnail.setVisibility(View.VISIBLE);
            // With a 120 by 80 pixel size, the stored URL gets "http:" in front and
            // "?width=120&height=80" at the end.
            String imageUrl = "http:" + page.getPageThumbnailImage().getUrl();
            String queryParams = "?width=" + this.imageWidth + "&height=" + this.imageHeight;
            imageUrl += queryParams;
            Picasso.with(getContext())
                    .load(imageUrl)
                    .into(holder.imgContentListThumbnail);
            // render tag ribbons
            List<Tag> pageTagList = page.getTagList();
            // A null or empty tag list hides the ribbon; otherwise Utils.loadRibbon picks it from
            // the tags.
            if (pageTagList == null || pageTagList.size()<=0) {
                holder.imgContentListRibbon.setVisibility(View.INVISIBLE);
            }
            else {
                Utils.loadRibbon(pageTagList, holder.imgContentListRibbon);
            }
            // if course is IN CLASS or SURVEY then show special ribbon overriding default ribbons
            if (page.getCourseType() == CourseType.SURVEY) {
                holder.imgContentListRibbon.setVisibility(View.VISIBLE);
                holder.imgContentListRibbon.setImageResource(R.drawable.ic_anket);
            }
            else if (page.getCourseType() == CourseType.IN_CLASS) {
                holder.imgContentListRibbon.setVisibility(View.VISIBLE);
                holder.imgContentListRibbon.setImageResource(R.drawable.ic_ribbon_sinifici);
            }
            // control if there is certificate price for page and if page is  purchased
            boolean isCertificatePagePriced = page.getPagePriceList() != null
                    && page.getPagePriceList().size()>0
                    && UcretUtil.isThereActivePagePriceCertificate(page.getPagePriceList());
            // The price icon needs a non-empty price list with an active certificate price, and
            // this must not be the purchased list.
            if (isCertificatePagePriced && !isPurcasedList) {
                holder.imgTLIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.imgTLIcon.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Without a thumbnail all three images are hidden, so a recycled row does not keep the
            // previous page's pictures.
            holder.imgContentListThumbnail.setVisibility(View.INVISIBLE);
            holder.imgContentListRibbon.setVisibility(View.INVISIBLE);
            holder.imgTLIcon.setVisibility(View.INVISIBLE);
        }

        holder.txtContentListTitle.setText(page.getTitle());
        holder.txtContentListDescription.setText(page.getDescription());

        // A non-null summary replaces the full description that was set just above.
        if (page.getSummaryDescription() != null) {
            holder.txtContentListDescription.setText(page.getSummaryDescription());
        }

        if (page.isPostDated()) {
            // A post-dated page gets a half-transparent white overlay on its thumbnail plus the
            // hourglass; the else branch removes both, since a recycled row may still carry them.
            holder.imgContentListThumbnail.setColorFilter(Color.parseColor("#80FFFFFF"));
            // The null check lets the same code work with a row layout that has no hourglass view.
            if (holder.imgSandWatch != null) {
                holder.imgSandWatch.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.imgContentListThumbnail.clearColorFilter();
            if (holder.imgSandWatch != null) {
                holder.imgSandWatch.setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind so that it closes over this position and this page.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and the first match wins: non-native channel (even
                // for surveys), then a missing login in EgitimListActivity, then normal mode,
                // otherwise selection mode.
                if (!page.getChannelTypes().contains("NATIVE")) {
                    // native kanalina ait degil. uyari ver anket de olsa goster
                    SysabexDialog bilgiSysabexDialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                    bilgiSysabexDialog.setMessage(Utils.getPageManagerString("native.channeltypenotnative.message"));
                    bilgiSysabexDialog.show();
                    return;
                }

                else if (activity instanceof EgitimListActivity && App.getUser_2() == null) {
                    // Only EgitimListActivity enforces the login check, and only when
                    // App.getUser_2() returns null.
                    sysabexDialog = new SysabexDialog(activity);
                    sysabexDialog.setMessage(Utils.getPageManagerString("native.loginrequired.text"));
                    sysabexDialog.setDialogListener(new SysabexDialogListener() {
                        @Override
                        public void OnPositive() {
                            // Confirming restarts MainActivity as the only activity in a new task,
                            // clearing the back stack, and closes this activity without animation.
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                        @Override
                        public void OnNegative() {}
                    });
                    sysabexDialog.show();
                    return;
                }
                else if (!isIzleyeceklerim()) {
                    // A post-dated page only shows its planned start date with a notice; an
                    // in-class course skips this and opens like any other page.
                    if (page.isPostDated() && page.getCourseType() != CourseType.IN_CLASS) {
                        SysabexDialog bilgiSysabexDialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                        bilgiSysabexDialog.setMessage(page.getPlannedTrainingStartDateAndTimeFormatted() + " " + Utils.getPageManagerString("native.postdated.message"));
                        bilgiSysabexDialog.show();
                    }
                    else {
                        // A program opens its detail screen at once, with the page id passed as
                        // programSummaryId; a course first needs its full data from the server.
                        // Any other content type does nothing.
                        if (page.getContentType().equals(EntityType.PROGRAM)) {
                            Intent detayIntent = new Intent(activity, ProgramDetayActivity.class);
                            detayIntent.putExtra("isFromLogin", true);
                            detayIntent.putExtra("ATTENDEE_ID", page.getAttendeeId());
                            detayIntent.putExtra("programSummaryId", page.getId());
                            activity.startActivity(detayIntent);
                            activity.overridePendingTransition(0, 0);
                        }
                        else if (page.getContentType().equals(EntityType.COURSE)) {
                            // For course id 42 and attendee id 7 on a tablet, the URL ends in
                            // "?courseId=42&courseAttendeeId=7&tabletSize=true"; the attendee part
                            // is left out when the id is null.
                            String url = activity.getString(R.string.ws_egitim_only) + "?courseId=" + page.getId();
                            if (page.getAttendeeId() != null) {
                                url += "&courseAttendeeId=" + page.getAttendeeId();
                            }
                            if (activity.getResources().getBoolean(R.bool.isTablet)) {
                                url += "&tabletSize=true";
                            }
                            NetworkManager nm = new NetworkManager(activity);
                            // On failure OnFail runs and no screen opens.
                            nm.call(url, true, new NetworkListener() {
                                @Override
                                public void OnResponse(String result) {
                                    // extract data obect from json str
                                    GsonBuilder gsonb = new GsonBuilder();
                                    // The custom deserializer builds EgitimOnlyResponse from the
                                    // JSON; Gson returns null for an empty string, and the check
                                    // below treats that as an error.
                                    gsonb.registerTypeAdapter(EgitimOnlyResponse.class, new EgitimOnlyResponseDeserializer());
                                    Gson gson = gsonb.create();
                                    EgitimOnlyResponse egitimOnlyResponse = gson.fromJson(result, EgitimOnlyResponse.class);
                                    // a failed or empty answer only shows the error
                                    if (egitimOnlyResponse == null || !egitimOnlyResponse.getResult().isSuccess() || egitimOnlyResponse.getData() == null || egitimOnlyResponse.getData().getCurrentCourse() == null) {
                                        SysabexDialog hataSysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                        hataSysabexDialog.setMessage(activity.getString(R.string.error_getegitimonlytask));
                                        hataSysabexDialog.show();
                                        return;
                                    }

                                    // needed in Anket
                                    Long id = egitimOnlyResponse.getData().getCurrentCourse().getId();

                                    // determine which page to load
                                    if (page.getCourseType().equals(CourseType.SURVEY)) {
                                        // Surveys start for a result with MainActivity.IS_FROM_SURVEY, which
                                        // the host activity receives. Other courses start without
                                        // a result.
                                        Intent anketIntent = new Intent(activity, AnketActivity.class);
                                        anketIntent.putExtra("isFromLogin", false);
                                        anketIntent.putExtra("isFromPushNotification", false);
                                        // The parsed data goes to the next screen together with
                                        // the course id read from the response, not the page id.
                                        anketIntent.putExtra("EGITIM_ONLY_OBJECT", egitimOnlyResponse.getData());
                                        anketIntent.putExtra("ATTENDEE_ID", page.getAttendeeId());
                                        anketIntent.putExtra("courseId", id);
                                        activity.startActivityForResult(anketIntent, MainActivity.IS_FROM_SURVEY);
                                        activity.overridePendingTransition(0, 0);
                                    }
                                    else {
                                        Intent egitimDetayIntent = new Intent(activity, EgitimDetayActivity.class);
                                        egitimDetayIntent.putExtra("isFromLogin", false);
                                        egitimDetayIntent.putExtra("isFromPushNotification", false);
                                        egitimDetayIntent.putExtra("EGITIM_ONLY_OBJECT", egitimOnlyResponse.getData());
                                        egitimDetayIntent.putExtra("ATTENDEE_ID", page.getAttendeeId());
                                        egitimDetayIntent.putExtra("courseId", id);
                                        activity.startActivity(egitimDetayIntent);
                                        activity.overridePendingTransition(0, 0);
                                    }
                                }

                                @Override
                                public void OnFail(Exception e) {}
                            }, null);
                        }
                    }
                }
                else {
                    // Sadece 'İzleyeceklerim' menüsündüyken çalışacak
                    if(trackList.size()>position){
                        // Toggles the tapped entry's flag in trackList, reports whether any entry
                        // is still checked, and redraws so the checkbox images match; a position
                        // beyond the end of trackList is ignored.
                        boolean newState = !trackList.get(position).isChecked();
                            trackList.get(position).setChecked(newState);
                        if(multiSelectListener != null)
                        {
                            multiSelectListener.OnSelected(isAtLeastOneChecked());
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Selection mode shows a checkbox in place of the detail image and reads its state from
        // trackList, so trackList must hold an entry for every position shown.
        if (isIzleyeceklerim())
        {
            holder.imgCheckBoxItem.setVisibility(View.VISIBLE);
            holder.imgContentListDetail.setVisibility(View.GONE);

            if(trackList.get(position).isChecked())
                holder.imgCheckBoxItem.setImageResource(R.drawable.btn_default_checkbox_checked);
            else
                holder.imgCheckBoxItem.setImageResource(R.drawable.btn_default_checkbox_unchecked);
        }
        else
        {
            holder.imgCheckBoxItem.setVisibility(View.GONE);
            holder.imgContentListDetail.setVisibility(View.VISIBLE);
            // Back in normal mode, each row that is drawn clears its flag, so selections do not
            // survive leaving selection mode.
            if (trackList != null && trackList.size()>position) {
                trackList.get(position).setChecked(false);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's child views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView imgContentListThumbnail;
        ImageView imgContentListRibbon;
        ImageView imgTLIcon;
        TextView txtContentListTitle;
        TextView txtContentListDescription;
        ImageView imgCheckBoxItem;
        ImageView imgContentListDetail;
        ImageView imgSandWatch;
    }

    private boolean isIzleyeceklerim() {
        return isIzleyeceklerim;
    }

    /**
     * Switches between normal and selection mode; rows change only when they are next drawn.
     */
    public void setIsIzleyeceklerim(boolean isIzleyeceklerim) {
        this.isIzleyeceklerim = isIzleyeceklerim;
    }
    
    private void setTrackList(ArrayList<Page> trackList) {
        this.trackList = trackList;
    }

    private boolean isIzleyeceklerim;
    private ArrayList<Page> trackList;
    /**
     * Stops at the first checked entry; an empty list returns false.
     */
    private boolean isAtLeastOneChecked()
    {
        for (Page track : trackList)
        {
            if(track.isChecked())
                return true;
        }
        return false;
    }
}
