/*
 * Builds a horizontally swipeable strip of content cards from a list of Page objects, and opens
 * the matching detail screen when a card is tapped. initSwipe fills a frame in the current
 * activity, either directly or through a newly inflated container. getSwipe returns a new detached
 * container that the caller adds itself. Both split the list into swipe pages of two cards on
 * phones or three on tablets and hand each page to setupIkiliLayoutDetails or
 * setupUcluLayoutDetails. Those fill one card slot per list entry, store the Page in the slot's
 * tag and route taps to navigateTo, which fetches the program or course and starts the next
 * activity.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.AnketActivity;
import com.sysabex.akademi.EgitimDetayActivity;
import com.sysabex.akademi.EgitimListActivity;
import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.ProgramDetayActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.EntityType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.EgitimOnlyResponseDeserializer;
import com.sysabex.akademi.gson.ProgramOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.ProgramOnlyResponse;
import com.sysabex.akademi.models.Tag;
import com.sysabex.akademi.swipe.PageControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Only static methods and no fields, so no state is kept between calls; every call rebuilds the
 * views from the list it is given, on the UI thread because it touches views.
 */
public class SwipeUtil {


    /**
     * Replaces the content of the target frame with a new swipe strip headed by title. For a null
     * or empty list it does nothing at all, so the frame keeps its old children and visibility.
     * Except on the SHOW_PURCHASED path, parentFrameId must name a FrameLayout in the activity's
     * current layout.
     */
    public static void initSwipe(final Activity activity, ArrayList<Page> pages, String title, int parentFrameId,
                                 View.OnClickListener clickListener) {

        if (pages != null && pages.size() != 0) {

            // Built from the base context and used for the strip and every swipe page; the
            // purchased-path container below is inflated with a second inflater taken from the
            // activity itself.
            LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            FrameLayout relatedContentFrame;

            // For EgitimListActivity opened with the SHOW_PURCHASED extra, the strip is built into
            // a freshly inflated item_related_content container, which then replaces the contents
            // of the activity's frame. getExtras() must be non-null on this path.
            if (activity instanceof EgitimListActivity && activity.getIntent().getExtras().containsKey("SHOW_PURCHASED")) {

                // Inflated with no parent, so the root's layout attributes are not applied here;
                // the container is attached to the host frame by addView a few lines later.
                ViewGroup detayBenzerEgitimler = (ViewGroup) ((LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_related_content, null, false);

                // The strip goes into this inner frame of the new container, not into the
                // container's root.
                relatedContentFrame = (FrameLayout) detayBenzerEgitimler.findViewById(R.id.frame_detay_benzer_egitimler);
                ViewGroup parentFrame = (ViewGroup) activity.findViewById(parentFrameId);
                // Clearing the host first makes a repeated call swap in one fresh container
                // instead of stacking several strips.
                parentFrame.removeAllViews();
                parentFrame.addView(detayBenzerEgitimler);

            } else {

                // The view found by parentFrameId must really be a FrameLayout, or this cast
                // throws ClassCastException.
                relatedContentFrame = (FrameLayout) activity.findViewById(parentFrameId);
            }

            // Remove childviews if there is.
            relatedContentFrame.removeAllViews();
            // Set on every non-empty call, so a frame left GONE or INVISIBLE earlier shows the new
            // strip.
            relatedContentFrame.setVisibility(View.VISIBLE);

            // Inflated against the frame so it gets FrameLayout layout params, but not attached;
            // it is added only at the end, once all pages and controls are set up.
            View swipeView = inflater.inflate(R.layout.item_container_swipe, relatedContentFrame,
                    false);

            // The title gets the bold typeface through the shared Fonts helper, like every other
            // label in this strip.
            TextView swipeTitle = (TextView) swipeView.findViewById(R.id.text_swipe_title);
            swipeTitle.setText(title);
            Fonts.setTypeface("BOLD", swipeTitle, activity.getBaseContext());

            // The swipe container receives one child view per swipe page in the loops below; the
            // page control is linked to it only after those pages exist.
            com.sysabex.akademi.swipe.SwipeView swipe = (com.sysabex.akademi.swipe.SwipeView) swipeView.findViewById(R.id.swipeview_container);
            PageControl pageControl = (PageControl) swipeView.findViewById(R.id.swipepagecontrol_container);


            // A boolean resource, so the device's resource qualifiers decide between three cards
            // per swipe page and two.
            boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);

            if (isTablet) {
                // Steps by 3 and stops before index 9, giving at most three swipe pages and nine
                // cards. Example: 7 pages give i = 0 (cards 0–2), i = 3 (cards 3–5) and i = 6
                // (card 6, with the other two slots hidden); entries past index 8 are never shown.
                for (int i = 0; i < pages.size() && i < 9; i += 3) {

                    // The same item_container_ikili layout serves tablets too, so on tablets it
                    // must also contain the third-slot ids and the secondView and thirdView ids
                    // that setupUcluLayoutDetails looks up.
                    View v = inflater.inflate(R.layout.item_container_ikili, swipe, false);
                    swipe.addView(v);

                    // i + 1 and i + 2 may lie past the end of the list; the setup method hides
                    // those slots instead of failing.
                    setupUcluLayoutDetails(activity, pages, v, i, i + 1, i + 2);

                }


            } else {
                // Phone case: steps by 2 and stops before index 6, so at most three swipe pages of
                // two cards. Example: 5 pages give i = 0 (cards 0, 1), i = 2 (cards 2, 3) and i =
                // 4 (card 4 alone, second slot hidden).
                for (int i = 0; i < pages.size() && i < 6; i += 2) {

                    View v = inflater.inflate(R.layout.item_container_ikili, swipe, false);
                    swipe.addView(v);

                    // As on tablets, i + 1 may be past the end; the setup method hides that slot.
                    setupIkiliLayoutDetails(activity, pages, v, i, i + 1);

                }
            }


            // Linked only after every page view has been added to the swipe container.
            swipe.setPageControl(pageControl);
            pageControl.setActiveDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_page_control_active));
            pageControl.setInactiveDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_page_control_passive));

            // Eğer swipe item sayısı istediğimik kadar değilse Tümünü gor buttonunu ve page controlleri gizle
            LinearLayout tumunuGor = (LinearLayout) swipeView.findViewById(R.id.linear_swipe_tumunu_gor);

            // The thresholds equal one full swipe page: 3 cards on a tablet, 2 on a phone. With 3
            // or fewer tablet cards (2 or fewer on a phone) there is nothing to swipe to, so the
            // see-all row is removed with GONE. The page control is made INVISIBLE, which keeps
            // its space in the layout.
            if (isTablet) {
                if (pages.size() < 4) {
                    tumunuGor.setVisibility(View.GONE);
                    pageControl.setVisibility(View.INVISIBLE);
                }
            } else {
                if (pages.size() < 3) {
                    tumunuGor.setVisibility(View.GONE);
                    pageControl.setVisibility(View.INVISIBLE);
                }
            }


            // A null listener hides the see-all row even for a long list. A non-null listener is
            // attached even if the row was just hidden for a short list, in which case it cannot
            // be tapped.
            if (clickListener != null) {
                tumunuGor.setOnClickListener(clickListener);
            } else {
                tumunuGor.setVisibility(View.GONE);
            }
            // The typeface is applied whether or not the row is visible.
            Fonts.setTypeface("BOLD", (TextView) tumunuGor.findViewById(R.id.text_tumunu_gor), activity.getBaseContext());

            // Attached last, so the frame receives a fully configured strip.
            relatedContentFrame.addView(swipeView);
        }

    }

    /**
     * Builds the same strip as initSwipe inside a new item_related_content container and returns
     * that container without attaching it anywhere; the caller must add it to a parent. Returns
     * null for a null or empty list. Unlike initSwipe, the see-all row and page control are not
     * hidden for short lists; only a null listener hides the row.
     */
    public static View getSwipe(final Activity activity, ArrayList<Page> pages, String title,
                                int parentFrameId, View.OnClickListener clickListener) {

        if (pages != null && pages.size() != 0) {

            LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            FrameLayout relatedContentFrame;

            // Inflated with no parent, so its root's layout attributes are not applied; the
            // caller's addView decides its layout params.
            ViewGroup detayBenzerEgitimler = (ViewGroup) ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_related_content, null, false);

            // The strip goes into this inner frame; clearing it below only removes children that
            // the freshly inflated layout itself declares.
            relatedContentFrame = (FrameLayout) detayBenzerEgitimler.findViewById(R.id.frame_detay_benzer_egitimler);


            // Remove childviews if there is.
            relatedContentFrame.removeAllViews();
            relatedContentFrame.setVisibility(View.VISIBLE);

            View swipeView = inflater.inflate(R.layout.item_container_swipe, relatedContentFrame,
                    false);

            TextView swipeTitle = (TextView) swipeView.findViewById(R.id.text_swipe_title);
            swipeTitle.setText(title);
            Fonts.setTypeface("BOLD", swipeTitle, activity.getBaseContext());

            com.sysabex.akademi.swipe.SwipeView swipe = (com.sysabex.akademi.swipe.SwipeView) swipeView.findViewById(R.id.swipeview_container);
            PageControl pageControl = (PageControl) swipeView.findViewById(R.id.swipepagecontrol_container);

            // Same device switch as in initSwipe: three cards per swipe page on tablets, two on
            // phones.
            boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
            if (isTablet) {
                // At most nine tablet cards, in steps of three; missing trailing slots are hidden
                // by the setup method.
                for (int i = 0; i < pages.size() && i < 9; i += 3) {

                    View v = inflater.inflate(R.layout.item_container_ikili, swipe, false);
                    swipe.addView(v);

                    setupUcluLayoutDetails(activity, pages, v, i, i + 1, i + 2);

                }


            } else {
                // At most six phone cards, in steps of two.
                for (int i = 0; i < pages.size() && i < 6; i += 2) {

                    View v = inflater.inflate(R.layout.item_container_ikili, swipe, false);
                    swipe.addView(v);

                    setupIkiliLayoutDetails(activity, pages, v, i, i + 1);

                }
            }

            // Linked after all swipe pages exist, as in initSwipe.
            swipe.setPageControl(pageControl);
            pageControl.setActiveDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_page_control_active));
            pageControl.setInactiveDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_page_control_passive));


            LinearLayout tumunuGor = (LinearLayout) swipeView.findViewById(R.id.linear_swipe_tumunu_gor);

            // A null listener hides the see-all row; otherwise the row stays visible and runs the
            // listener when tapped.
            if (clickListener != null) {
                tumunuGor.setOnClickListener(clickListener);
            } else {
                tumunuGor.setVisibility(View.GONE);
            }
            Fonts.setTypeface("BOLD", (TextView) tumunuGor.findViewById(R.id.text_tumunu_gor), activity.getBaseContext());

            // The strip is added to the inner frame, which is already inside the returned
            // container.
            relatedContentFrame.addView(swipeView);

            // The outer container is returned, not the inner frame that holds the strip.
            return detayBenzerEgitimler;
        } else {

            return null;
        }

    }


    /**
     * Fills one phone swipe page with the pages at index1 and index2. Either index may lie past
     * the end of the list, and then that card is hidden. Visibility is changed only on the freshly
     * inflated view, so it starts from the layout defaults.
     */
    private static void setupIkiliLayoutDetails(final Activity activity, ArrayList<Page> pages, View v, int index1, int index2) {

        // The image size comes from integer resources read as dp and converted to pixels for this
        // display, and the cast truncates. Example: 120 dp at density 2.0 gives 240 px. Both
        // values are later sent as width and height query parameters of the thumbnail URL.
        int thumbnailWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getInteger(R.integer.swipe_image_width), activity.getResources().getDisplayMetrics());
        final int thumbnailHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getInteger(R.integer.swipe_image_height), activity.getResources().getDisplayMetrics());


        // Slot one uses the ids ending in 1, plus text_detay_gun_name and frame_line; slot two
        // uses the matching ids ending in 2, so changes to one block usually need the same change
        // in the other.
        final LinearLayout ucluContainer = (LinearLayout) v.findViewById(R.id.linear_ikili_main_container1);

        // TODO: ayrı bir methoda al
        if (index1 > pages.size() - 1) { // Hiç item yoksa constraintlayout'u gorunmez yap
            // The callers' loops only pass an index1 below the list size, so this branch is
            // reached only through some other call; GONE removes the slot from the row.
            ucluContainer.setVisibility(View.GONE);

        } else { // 1.uclu layoutu doldur

            ImageView thumbnail = (ImageView) v.findViewById(R.id.image_ikili_thumbnail1);
            ImageView ribbon = (ImageView) v.findViewById(R.id.image_ikili_ribbon1);
            // The ribbon starts GONE. When a thumbnail exists, the tag, survey and in-class
            // branches decide it; without a thumbnail it ends INVISIBLE.
            ribbon.setVisibility(View.GONE);

            ImageView tl = (ImageView) v.findViewById(R.id.image_ikili_tl1);
            ImageView sandwatch = (ImageView) v.findViewById(R.id.image_ikili_sandwatch1);


            TextView title = (TextView) v.findViewById(R.id.text_ikili_title1);
            Fonts.setTypeface("BOLD", title, activity.getBaseContext());

            TextView kategori = (TextView) v.findViewById(R.id.text_ikili_kategori1);
            Fonts.setTypeface("BOLD", kategori, activity.getBaseContext());

            TextView sure = (TextView) v.findViewById(R.id.text_ikili_sure1);
            Fonts.setTypeface("BOLD", sure, activity.getBaseContext());


            final ImageView image = (ImageView) v.findViewById(R.id.image_saat_goz1);

            TextView gunName = (TextView) v.findViewById(R.id.text_detay_gun_name);
            final FrameLayout lineView = (FrameLayout) v.findViewById(R.id.frame_line);


            // Lock overlay views. The method only ever makes them visible, so for native pages
            // they keep the fresh layout's default state.
            final ImageView imageKilitBack = (ImageView) v.findViewById(R.id.image_ikili_kilit_back1);
            final ImageView imageKilit = (ImageView) v.findViewById(R.id.image_ikili_kilit1);
            TextView textKilit = (TextView) v.findViewById(R.id.text_ikili_kilit1);

            Fonts.setTypeface("BOLD", textKilit, activity);

            // The lock is shown on pages whose channel types lack "NATIVE"; navigateTo opens
            // nothing for such pages. getChannelTypes() must be non-null, or this throws.
            if (!pages.get(index1).getChannelTypes().contains("NATIVE")) {
                imageKilitBack.setVisibility(View.VISIBLE);
                imageKilit.setVisibility(View.VISIBLE);
                textKilit.setVisibility(View.VISIBLE);
            }

            // Hidden first, so the day label appears only when a "DAY" duration type is found
            // below.
            gunName.setVisibility(View.GONE);

            // Null and zero durations are treated alike: no time icon, no duration text and no
            // separator line, and the category is centered in the space left.
            if (pages.get(index1).getDuration() == null || pages.get(index1).getDuration() == 0) {// sure yoksa
                image.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                kategori.setGravity(Gravity.CENTER);

            } else {// sure varsa

                // Eğer inclass ise takvim gosterecez
                if (pages.get(index1).getCourseType() != null && pages.get(index1).getCourseType() == CourseType.IN_CLASS) {
                    if (pages.get(index1).isPostDated()) {
                        // A future in-class session shows a calendar icon and its planned start
                        // date instead of a duration.
                        image.setImageResource(R.drawable.ic_genel_takvim2);
                        sure.setText(pages.get(index1).getPlannedTrainingStartDateAndTimeFormatted());
                    } else {
                        image.setImageResource(R.drawable.ic_genel_saat_kucuk);

                        // equals is called only after the null check, so a null duration type
                        // simply leaves the day label hidden.
                        if (pages.get(index1).getDurationType() != null && pages.get(index1).getDurationType().equals("DAY")) {
                            gunName.setVisibility(View.VISIBLE);
                        }

                        sure.setText(pages.get(index1).getDurationFormatted());
                    }
                    // In-class cards drop the category and separator line, whether or not they are
                    // postdated.
                    lineView.setVisibility(View.GONE);
                    kategori.setVisibility(View.GONE);
                } else {

                    // Other course types keep the category and show the day label for "DAY"
                    // durations.
                    if (pages.get(index1).getDurationType() != null && pages.get(index1).getDurationType().equals("DAY")) {
                        gunName.setVisibility(View.VISIBLE);
                    }

                    sure.setText(pages.get(index1).getDurationFormatted());
                }

            }

            // The image, ribbon, price mark and hourglass are decided only when a thumbnail
            // exists; otherwise all four become INVISIBLE and keep their space in the card.
            if (pages.get(index1).getPageThumbnailImage() != null) {
                // The stored image URL is prefixed with the http: scheme and given pixel sizes,
                // e.g. 240 × 160 gives …?width=240&height=160.
                String thumbnailUrl = "http:" + pages.get(index1).getPageThumbnailImage().getUrl()
                        + "?width=" + thumbnailWidth + "&height=" + thumbnailHeight;
                // Picasso loads the image asynchronously into the ImageView, so the card is filled
                // and clickable before the image arrives.
                Picasso.with(activity).load(thumbnailUrl).into(thumbnail);

                // Ribbon Varsa
                List<Tag> tags = pages.get(index1).getTagList();
                // Utils.loadRibbon picks the ribbon from the tag list; survey and in-class courses
                // then override it with their own ribbon image.
                if (tags != null && tags.size() > 0)
                    Utils.loadRibbon(tags, ribbon);
                else
                    ribbon.setVisibility(View.INVISIBLE);

                if (pages.get(index1).getCourseType() == CourseType.SURVEY) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_anket);
                } else if (pages.get(index1).getCourseType() == CourseType.IN_CLASS) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_ribbon_sinifici);
                }


                // Tl Varsa
                if (pages.get(index1).getPagePriceList() != null && pages.get(index1).getPagePriceList().size() > 0 && UcretUtil.isThereActivePagePrice(pages.get(index1).getPagePriceList())) {
                    // The price mark needs a non-null, non-empty price list in which UcretUtil
                    // finds at least one active price; otherwise it is INVISIBLE.
                    tl.setVisibility(View.VISIBLE);
                } else
                    tl.setVisibility(View.INVISIBLE);

                // Sandwatch Varsa
                if (pages.get(index1).isPostDated()) { //Sınıf içi eğitimler için geleceğe yönelik olup olmadığını kontrol ediyoruz.
                    // Postdated content gets the hourglass icon, and the thumbnail gets a
                    // translucent white color filter.
                    sandwatch.setVisibility(View.VISIBLE);
                    thumbnail.setColorFilter(Color.parseColor("#80FFFFFF"));

                } else {
                    sandwatch.setVisibility(View.GONE);
                }

            } else {
                // Without a thumbnail the image view itself is hidden too, not just left empty.
                thumbnail.setVisibility(View.INVISIBLE);
                ribbon.setVisibility(View.INVISIBLE);
                tl.setVisibility(View.INVISIBLE);
                sandwatch.setVisibility(View.INVISIBLE);
            }

            // The category is upper-cased with the device's default locale; with a null root
            // category the layout's default text stays.
            title.setText(pages.get(index1).getTitle());
            if (pages.get(index1).getRootCategoryTitle() != null)
                kategori.setText(pages.get(index1).getRootCategoryTitle().toUpperCase(Locale.getDefault()));

            // This sets the final duration text. HTML, PDF and POWERPOINT pages show their view
            // count with an eye icon instead of a duration. Other pages get the formatted duration
            // written again, except postdated in-class pages, which keep the start date set above.
            // This runs even when the duration field was hidden for a zero duration.
            if (pages.get(index1).getCourseType() != null && (pages.get(index1).getCourseType().equals(CourseType.HTML) ||
                    pages.get(index1).getCourseType().equals(CourseType.PDF) ||
                    pages.get(index1).getCourseType().equals(CourseType.POWERPOINT))) {
                sure.setText(String.valueOf(pages.get(index1).getViews()));
                ImageView gozIcon = (ImageView) v.findViewById(R.id.image_saat_goz1);
                gozIcon.setImageResource(R.drawable.ic_detay_kucuk_goz); // Sure altta goz icon gosterilir.

            } else if (pages.get(index1).getCourseType() != CourseType.IN_CLASS || !pages.get(index1).isPostDated()) {
                sure.setText(pages.get(index1).getDurationFormatted());
            }

            // The Page is kept in the view's tag and read back in onClick, so the listener does
            // not depend on the loop index or on the list after setup.
            ucluContainer.setTag(pages.get(index1));
            ucluContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The clicked view is the container itself, whose tag holds the Page set just
                    // above.
                    navigateTo((Page) v.getTag(), activity);
                }
            });

        }


        // Slot two follows the same rules as slot one, with its own separator frame_line2 and day
        // label text_detay_gun_name2.
        final LinearLayout ucluContainer2 = (LinearLayout) v.findViewById(R.id.linear_ikili_main_container2);

        // Reached for the last phone page of an odd-length list. Example: 5 pages, i = 4 gives
        // index2 = 5 > 4, so this slot is GONE and card 4 stands alone.
        if (index2 > pages.size() - 1) {
            ucluContainer2.setVisibility(View.GONE);
        } else { // 2.uclu layoutu doldur

            ImageView thumbnail = (ImageView) v.findViewById(R.id.image_ikili_thumbnail2);
            ImageView ribbon = (ImageView) v.findViewById(R.id.image_ikili_ribbon2);
            // The ribbon starts GONE here as in slot one, and the thumbnail branch below decides
            // it.
            ribbon.setVisibility(View.GONE);

            ImageView tl = (ImageView) v.findViewById(R.id.image_ikili_tl2);
            ImageView sandwatch = (ImageView) v.findViewById(R.id.image_ikili_sandwatch2);


            TextView title = (TextView) v.findViewById(R.id.text_ikili_title2);
            Fonts.setTypeface("BOLD", title, activity.getBaseContext());

            TextView kategori = (TextView) v.findViewById(R.id.text_ikili_kategori2);
            Fonts.setTypeface("BOLD", kategori, activity.getBaseContext());

            TextView sure = (TextView) v.findViewById(R.id.text_ikili_sure2);
            Fonts.setTypeface("BOLD", sure, activity.getBaseContext());

            FrameLayout lineView2 = (FrameLayout) v.findViewById(R.id.frame_line2);

            ImageView image = (ImageView) v.findViewById(R.id.image_saat_goz2);

            TextView gunName = (TextView) v.findViewById(R.id.text_detay_gun_name2);


            final ImageView imageKilitBack = (ImageView) v.findViewById(R.id.image_ikili_kilit_back2);
            final ImageView imageKilit = (ImageView) v.findViewById(R.id.image_ikili_kilit2);
            TextView textKilit = (TextView) v.findViewById(R.id.text_ikili_kilit2);
            Fonts.setTypeface("BOLD", textKilit, activity);

            // Same lock rule as slot one: a non-native page shows the lock, and getChannelTypes()
            // must be non-null.
            if (!pages.get(index2).getChannelTypes().contains("NATIVE")) {
                imageKilitBack.setVisibility(View.VISIBLE);
                imageKilit.setVisibility(View.VISIBLE);
                textKilit.setVisibility(View.VISIBLE);
            }

            gunName.setVisibility(View.GONE);

            // A null or zero duration hides the icon, text and line and centers the category.
            if (pages.get(index2).getDuration() == null || pages.get(index2).getDuration() == 0) {// sure yoksa
                image.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
                kategori.setGravity(Gravity.CENTER);

            } else {// sure varsa


                // Eğer inclass ise takvim gosterecez
                if (pages.get(index2).getCourseType() != null && pages.get(index2).getCourseType() == CourseType.IN_CLASS) {
                    if (pages.get(index2).isPostDated()) {
                        image.setImageResource(R.drawable.ic_genel_takvim2);
                        sure.setText(pages.get(index2).getPlannedTrainingStartDateAndTimeFormatted());
                    } else {
                        image.setImageResource(R.drawable.ic_genel_saat_kucuk);

                        if (pages.get(index2).getDurationType() != null && pages.get(index2).getDurationType().equals("DAY")) {
                            gunName.setVisibility(View.VISIBLE);
                        }

                        sure.setText(pages.get(index2).getDurationFormatted());
                    }
                    lineView2.setVisibility(View.GONE);
                    kategori.setVisibility(View.GONE);
                } else {

                    if (pages.get(index2).getDurationType() != null && pages.get(index2).getDurationType().equals("DAY")) {
                        gunName.setVisibility(View.VISIBLE);
                    }

                    sure.setText(pages.get(index2).getDurationFormatted());

                }
            }

            // The thumbnail URL and overlay icons follow the same rules as slot one.
            if (pages.get(index2).getPageThumbnailImage() != null) {
                String thumbnailUrl = "http:" + pages.get(index2).getPageThumbnailImage().getUrl()
                        + "?width=" + thumbnailWidth + "&height=" + thumbnailHeight;
                Picasso.with(activity).load(thumbnailUrl).into(thumbnail);

                // Ribbon Varsa
                List<Tag> tags = pages.get(index2).getTagList();
                if (tags != null && tags.size() > 0)
                    Utils.loadRibbon(tags, ribbon);
                else
                    ribbon.setVisibility(View.INVISIBLE);

                if (pages.get(index2).getCourseType() == CourseType.SURVEY) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_anket);
                } else if (pages.get(index2).getCourseType() == CourseType.IN_CLASS) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_ribbon_sinifici);
                }

                // Tl Varsa
                if (pages.get(index2).getPagePriceList() != null && pages.get(index2).getPagePriceList().size() > 0 && UcretUtil.isThereActivePagePrice(pages.get(index2).getPagePriceList())) {
                    tl.setVisibility(View.VISIBLE);
                } else
                    tl.setVisibility(View.INVISIBLE);


                // Sandwatch Varsa
                if (pages.get(index2).isPostDated()) { //Sınıf içi eğitimler için geleceğe yönelik olup olmadığını kontrol ediyoruz.
                    sandwatch.setVisibility(View.VISIBLE);
                    thumbnail.setColorFilter(Color.parseColor("#80FFFFFF"));

                } else {
                    sandwatch.setVisibility(View.GONE);
                }

            } else {
                thumbnail.setVisibility(View.INVISIBLE);
                ribbon.setVisibility(View.INVISIBLE);
                tl.setVisibility(View.INVISIBLE);
                sandwatch.setVisibility(View.INVISIBLE);
            }

            title.setText(pages.get(index2).getTitle());
            if (pages.get(index2).getRootCategoryTitle() != null)
                kategori.setText(pages.get(index2).getRootCategoryTitle().toUpperCase(Locale.getDefault()));
            // The formatted duration is written here first and may be replaced by the view count
            // in the next check.
            if (pages.get(index2).getCourseType() != CourseType.IN_CLASS || !pages.get(index2).isPostDated())
                sure.setText(pages.get(index2).getDurationFormatted());


            if (pages.get(index2).getCourseType() != null && (pages.get(index2).getCourseType().equals(CourseType.HTML) ||
                    pages.get(index2).getCourseType().equals(CourseType.PDF) ||
                    pages.get(index2).getCourseType().equals(CourseType.POWERPOINT))) {
                sure.setText(String.valueOf(pages.get(index2).getViews()));
                ImageView gozIcon = (ImageView) v.findViewById(R.id.image_saat_goz2);
                gozIcon.setImageResource(R.drawable.ic_detay_kucuk_goz); // Sure altta goz icon gosterilir.

            } else if (pages.get(index2).getCourseType() != CourseType.IN_CLASS || !pages.get(index2).isPostDated()) {
                sure.setText(pages.get(index2).getDurationFormatted());
            }

            // As in slot one, the tap handler reads the Page back from the container's tag.
            ucluContainer2.setTag(pages.get(index2));
            ucluContainer2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    navigateTo((Page) v.getTag(), activity);
                }
            });

        }
    }


    /**
     * Tablet counterpart of setupIkiliLayoutDetails: fills up to three slots of one swipe page
     * from index1, index2 and index3 and hides any slot whose index is past the end of the list.
     * Each card follows the same rules as on phones. When slots are missing, the views with ids
     * secondView and thirdView are also hidden.
     */
    private static void setupUcluLayoutDetails(final Activity activity, ArrayList<Page> pages, View v, int index1, int index2, int index3) {

        // Same dp-to-pixel conversion as the phone method; the results are logged right after.
        int thumbnailWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getInteger(R.integer.swipe_image_width), activity.getResources().getDisplayMetrics());
        final int thumbnailHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getInteger(R.integer.swipe_image_height), activity.getResources().getDisplayMetrics());

        // Debug logs of the pixel sizes that end up in every thumbnail URL of this swipe page.
        ALog.d("SwipeUtil", "Thumbnail width: "  + thumbnailWidth);
        ALog.d("SwipeUtil", "Thumbnail height: " + thumbnailHeight);

        // Slot one of three; its ids match slot one of the phone method.
        final LinearLayout ucluContainer = (LinearLayout) v.findViewById(R.id.linear_ikili_main_container1);

        // TODO: ayrı bir methoda al
        if (index1 > pages.size() - 1) { // Hiç item yoksa constraintlayout'u gorunmez yap
            ucluContainer.setVisibility(View.GONE);

        } else { // 1.uclu layoutu doldur

            ImageView thumbnail = (ImageView) v.findViewById(R.id.image_ikili_thumbnail1);
            ImageView ribbon = (ImageView) v.findViewById(R.id.image_ikili_ribbon1);
            ribbon.setVisibility(View.GONE);

            ImageView tl = (ImageView) v.findViewById(R.id.image_ikili_tl1);
            ImageView sandwatch = (ImageView) v.findViewById(R.id.image_ikili_sandwatch1);


            TextView title = (TextView) v.findViewById(R.id.text_ikili_title1);
            Fonts.setTypeface("BOLD", title, activity.getBaseContext());

            TextView kategori = (TextView) v.findViewById(R.id.text_ikili_kategori1);
            Fonts.setTypeface("BOLD", kategori, activity.getBaseContext());

            TextView sure = (TextView) v.findViewById(R.id.text_ikili_sure1);
            Fonts.setTypeface("BOLD", sure, activity.getBaseContext());

            final ImageView image = (ImageView) v.findViewById(R.id.image_saat_goz1);
            final TextView gunName = (TextView) v.findViewById(R.id.text_detay_gun_name);
            // Hidden right after lookup; only the DAY checks below can show it again.
            gunName.setVisibility(View.GONE);
            final FrameLayout lineView = (FrameLayout) v.findViewById(R.id.frame_line);


            final ImageView imageKilitBack = (ImageView) v.findViewById(R.id.image_ikili_kilit_back1);
            final ImageView imageKilit = (ImageView) v.findViewById(R.id.image_ikili_kilit1);
            TextView textKilit = (TextView) v.findViewById(R.id.text_ikili_kilit1);
            Fonts.setTypeface("BOLD", textKilit, activity);

            // Lock overlay for non-native pages, as in the phone cards; getChannelTypes() must be
            // non-null.
            if (!pages.get(index1).getChannelTypes().contains("NATIVE")) {
                imageKilitBack.setVisibility(View.VISIBLE);
                imageKilit.setVisibility(View.VISIBLE);
                textKilit.setVisibility(View.VISIBLE);
            }


            // A null or zero duration hides the icon, text and line and centers the category.
            if (pages.get(index1).getDuration() == null || pages.get(index1).getDuration() == 0) {// sure yoksa
                image.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                kategori.setGravity(Gravity.CENTER);

            } else {// sure varsa

                // Eğer inclass ise takvim gosterecez
                if (pages.get(index1).getCourseType() != null && pages.get(index1).getCourseType() == CourseType.IN_CLASS) {
                    // A postdated in-class page shows the calendar icon and planned start date;
                    // otherwise it shows the clock icon and duration.
                    if (pages.get(index1).isPostDated()) {
                        image.setImageResource(R.drawable.ic_genel_takvim2);
                        sure.setText(pages.get(index1).getPlannedTrainingStartDateAndTimeFormatted());
                    } else {
                        image.setImageResource(R.drawable.ic_genel_saat_kucuk);

                        if (pages.get(index1).getDurationType() != null && pages.get(index1).getDurationType().equals("DAY")) {
                            gunName.setVisibility(View.VISIBLE);
                        }
                        sure.setText(pages.get(index1).getDurationFormatted());
                    }
                    // Category and line are dropped for every in-class card, as on phones.
                    kategori.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {

                    if (pages.get(index1).getDurationType() != null && pages.get(index1).getDurationType().equals("DAY")) {
                        gunName.setVisibility(View.VISIBLE);
                    }

                    sure.setText(pages.get(index1).getDurationFormatted());
                }

            }

            // The thumbnail URL carries the same pixel size parameters as on phones.
            if (pages.get(index1).getPageThumbnailImage() != null) {
                String thumbnailUrl = "http:" + pages.get(index1).getPageThumbnailImage().getUrl()
                        + "?width=" + thumbnailWidth + "&height=" + thumbnailHeight;
                Picasso.with(activity).load(thumbnailUrl).into(thumbnail);

                // Ribbon Varsa
                List<Tag> tags = pages.get(index1).getTagList();
                if (tags != null && tags.size() > 0)
                    Utils.loadRibbon(tags, ribbon);
                else
                    ribbon.setVisibility(View.INVISIBLE);


                // Survey and in-class ribbons override whatever the tags produced.
                if (pages.get(index1).getCourseType() == CourseType.SURVEY) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_anket);
                } else if (pages.get(index1).getCourseType() == CourseType.IN_CLASS) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_ribbon_sinifici);
                }

                // Tl Varsa
                if (pages.get(index1).getPagePriceList() != null && pages.get(index1).getPagePriceList().size() > 0 && UcretUtil.isThereActivePagePrice(pages.get(index1).getPagePriceList())) {
                    tl.setVisibility(View.VISIBLE);
                } else
                    tl.setVisibility(View.INVISIBLE);


                // Sandwatch Varsa
                if (pages.get(index1).isPostDated()) { //Sınıf içi eğitimler için geleceğe yönelik olup olmadığını kontrol ediyoruz.
                    sandwatch.setVisibility(View.VISIBLE);
                    thumbnail.setColorFilter(Color.parseColor("#80FFFFFF"));

                } else {
                    sandwatch.setVisibility(View.GONE);
                }

            } else {

                thumbnail.setVisibility(View.INVISIBLE);
                ribbon.setVisibility(View.INVISIBLE);
                tl.setVisibility(View.INVISIBLE);
                sandwatch.setVisibility(View.INVISIBLE);

            }


            title.setText(pages.get(index1).getTitle());
            if (pages.get(index1).getRootCategoryTitle() != null)
                kategori.setText(pages.get(index1).getRootCategoryTitle().toUpperCase(Locale.getDefault()));

            // View count with an eye icon for HTML, PDF and POWERPOINT pages; otherwise the
            // duration, unless a postdated in-class page already shows its start date.
            if (pages.get(index1).getCourseType() != null && (pages.get(index1).getCourseType().equals(CourseType.HTML) ||
                    pages.get(index1).getCourseType().equals(CourseType.PDF) ||
                    pages.get(index1).getCourseType().equals(CourseType.POWERPOINT))) {
                sure.setText(String.valueOf(pages.get(index1).getViews()));
                ImageView gozIcon = (ImageView) v.findViewById(R.id.image_saat_goz1);
                gozIcon.setImageResource(R.drawable.ic_detay_kucuk_goz); // Sure altta goz icon gosterilir.

            } else if (pages.get(index1).getCourseType() != CourseType.IN_CLASS || !pages.get(index1).isPostDated())
                sure.setText(pages.get(index1).getDurationFormatted());

            // The tag carries the Page to navigateTo when the slot is tapped.
            ucluContainer.setTag(pages.get(index1));
            ucluContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    navigateTo((Page) v.getTag(), activity);
                }
            });

        }

        // Slot two of three uses ids ending in 2.
        final LinearLayout ucluContainer2 = (LinearLayout) v.findViewById(R.id.linear_ikili_main_container2);

        // If slot two is missing, slot three is missing too, so both go along with secondView and
        // thirdView. Example: 4 pages, i = 3 gives index2 = 4 > 3, leaving card 3 alone on the
        // last page.
        if (index2 > pages.size() - 1) {
            v.findViewById(R.id.secondView).setVisibility(View.GONE);
            v.findViewById(R.id.thirdView).setVisibility(View.GONE);
            ucluContainer2.setVisibility(View.GONE);
        } else { // 2.uclu layoutu doldur

            ImageView thumbnail = (ImageView) v.findViewById(R.id.image_ikili_thumbnail2);
            ImageView ribbon = (ImageView) v.findViewById(R.id.image_ikili_ribbon2);
            // The ribbon starts GONE and is decided in the thumbnail branch below.
            ribbon.setVisibility(View.GONE);

            ImageView tl = (ImageView) v.findViewById(R.id.image_ikili_tl2);
            ImageView sandwatch = (ImageView) v.findViewById(R.id.image_ikili_sandwatch2);


            TextView title = (TextView) v.findViewById(R.id.text_ikili_title2);
            Fonts.setTypeface("BOLD", title, activity.getBaseContext());

            TextView kategori = (TextView) v.findViewById(R.id.text_ikili_kategori2);
            Fonts.setTypeface("BOLD", kategori, activity.getBaseContext());

            TextView sure = (TextView) v.findViewById(R.id.text_ikili_sure2);
            Fonts.setTypeface("BOLD", sure, activity.getBaseContext());

            FrameLayout lineView2 = (FrameLayout) v.findViewById(R.id.frame_line2);

            ImageView image = (ImageView) v.findViewById(R.id.image_saat_goz2);

            TextView gunName = (TextView) v.findViewById(R.id.text_detay_gun_name2);
            gunName.setVisibility(View.GONE);

            final ImageView imageKilitBack = (ImageView) v.findViewById(R.id.image_ikili_kilit_back2);
            final ImageView imageKilit = (ImageView) v.findViewById(R.id.image_ikili_kilit2);
            TextView textKilit = (TextView) v.findViewById(R.id.text_ikili_kilit2);
            Fonts.setTypeface("BOLD", textKilit, activity);

            // Lock overlay for non-native pages; getChannelTypes() must be non-null.
            if (!pages.get(index2).getChannelTypes().contains("NATIVE")) {
                imageKilitBack.setVisibility(View.VISIBLE);
                imageKilit.setVisibility(View.VISIBLE);
                textKilit.setVisibility(View.VISIBLE);
            }


            // A null or zero duration hides the icon, text and line and centers the category.
            if (pages.get(index2).getDuration() == null || pages.get(index2).getDuration() == 0) {// sure yoksa
                image.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
                kategori.setGravity(Gravity.CENTER);

            } else {// sure varsa


                // Eğer inclass ise takvim gosterecez
                if (pages.get(index2).getCourseType() != null && pages.get(index2).getCourseType() == CourseType.IN_CLASS) {
                    // A postdated in-class page shows its planned start; otherwise the clock icon
                    // and duration.
                    if (pages.get(index2).isPostDated()) {
                        image.setImageResource(R.drawable.ic_genel_takvim2);
                        sure.setText(pages.get(index2).getPlannedTrainingStartDateAndTimeFormatted());
                    } else {
                        image.setImageResource(R.drawable.ic_genel_saat_kucuk);

                        if (pages.get(index2).getDurationType() != null && pages.get(index2).getDurationType().equals("DAY")) {
                            gunName.setVisibility(View.VISIBLE);
                        }

                        sure.setText(pages.get(index2).getDurationFormatted());
                    }
                    lineView2.setVisibility(View.GONE);
                    kategori.setVisibility(View.GONE);
                } else {

                    if (pages.get(index2).getDurationType() != null && pages.get(index2).getDurationType().equals("DAY")) {
                        gunName.setVisibility(View.VISIBLE);
                    }

                    sure.setText(pages.get(index2).getDurationFormatted());
                }
            }

            // The thumbnail and its overlays follow the same rules as slot one.
            if (pages.get(index2).getPageThumbnailImage() != null) {
                String thumbnailUrl = "http:" + pages.get(index2).getPageThumbnailImage().getUrl()
                        + "?width=" + thumbnailWidth + "&height=" + thumbnailHeight;
                Picasso.with(activity).load(thumbnailUrl).into(thumbnail);

                // Ribbon Varsa
                List<Tag> tags = pages.get(index2).getTagList();
                if (tags != null && tags.size() > 0)
                    Utils.loadRibbon(tags, ribbon);
                else
                    ribbon.setVisibility(View.INVISIBLE);

                // Two separate checks here instead of else-if; a course type can match only one of
                // them, so the outcome is the same as in the other slots.
                if (pages.get(index2).getCourseType() == CourseType.SURVEY) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_anket);
                }

                if (pages.get(index2).getCourseType() == CourseType.IN_CLASS) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_ribbon_sinifici);
                }

                // Tl Varsa
                if (pages.get(index2).getPagePriceList() != null && pages.get(index2).getPagePriceList().size() > 0 && UcretUtil.isThereActivePagePrice(pages.get(index2).getPagePriceList())) {
                    tl.setVisibility(View.VISIBLE);
                } else
                    tl.setVisibility(View.INVISIBLE);

                // Sandwatch Varsa
                if (pages.get(index2).isPostDated()) { //Sınıf içi eğitimler için geleceğe yönelik olup olmadığını kontrol ediyoruz.
                    sandwatch.setVisibility(View.VISIBLE);
                    thumbnail.setColorFilter(Color.parseColor("#80FFFFFF"));

                } else {
                    sandwatch.setVisibility(View.GONE);
                }

            } else {
                thumbnail.setVisibility(View.INVISIBLE);
                ribbon.setVisibility(View.INVISIBLE);
                tl.setVisibility(View.INVISIBLE);
                sandwatch.setVisibility(View.INVISIBLE);
            }

            title.setText(pages.get(index2).getTitle());
            if (pages.get(index2).getRootCategoryTitle() != null)
                kategori.setText(pages.get(index2).getRootCategoryTitle().toUpperCase(Locale.getDefault()));


            // The duration is written here and may be replaced by the view count in the check that
            // follows.
            if (pages.get(index2).getCourseType() != CourseType.IN_CLASS || !pages.get(index2).isPostDated())
                sure.setText(pages.get(index2).getDurationFormatted());


            if (pages.get(index2).getCourseType() != null && (pages.get(index2).getCourseType().equals(CourseType.HTML) ||
                    pages.get(index2).getCourseType().equals(CourseType.PDF) ||
                    pages.get(index2).getCourseType().equals(CourseType.POWERPOINT))) {
                sure.setText(String.valueOf(pages.get(index2).getViews()));
                ImageView gozIcon = (ImageView) v.findViewById(R.id.image_saat_goz2);
                gozIcon.setImageResource(R.drawable.ic_detay_kucuk_goz); // Sure altta goz icon gosterilir.

            } else if (pages.get(index2).getCourseType() != CourseType.IN_CLASS || !pages.get(index2).isPostDated())
                sure.setText(pages.get(index2).getDurationFormatted());

            // The Page in the tag is what navigateTo receives when this slot is tapped.
            ucluContainer2.setTag(pages.get(index2));
            ucluContainer2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    navigateTo((Page) v.getTag(), activity);
                }
            });

        }

        // Slot three exists only in the tablet layout and uses ids ending in 3.
        final LinearLayout ucluContainer3 = (LinearLayout) v.findViewById(R.id.linear_ikili_main_container3);

        // Reached when just the third card is missing, e.g. 5 pages: i = 3 gives index3 = 5 > 4.
        // Only thirdView and this slot are hidden; secondView stays.
        if (index3 > pages.size() - 1) {
            v.findViewById(R.id.thirdView).setVisibility(View.GONE);
            ucluContainer3.setVisibility(View.GONE);
        } else { // 3.uclu layoutu doldur

            ImageView thumbnail = (ImageView) v.findViewById(R.id.image_ikili_thumbnail3);
            ImageView ribbon = (ImageView) v.findViewById(R.id.image_ikili_ribbon3);

            ImageView tl = (ImageView) v.findViewById(R.id.image_ikili_tl3);
            ImageView sandwatch = (ImageView) v.findViewById(R.id.image_ikili_sandwatch3);

            TextView title = (TextView) v.findViewById(R.id.text_ikili_title3);
            Fonts.setTypeface("BOLD", title, activity.getBaseContext());

            TextView kategori = (TextView) v.findViewById(R.id.text_ikili_kategori3);
            Fonts.setTypeface("BOLD", kategori, activity.getBaseContext());

            TextView sure = (TextView) v.findViewById(R.id.text_ikili_sure3);
            Fonts.setTypeface("BOLD", sure, activity.getBaseContext());

            FrameLayout lineView3 = (FrameLayout) v.findViewById(R.id.frame_line3);

            ImageView image = (ImageView) v.findViewById(R.id.image_saat_goz3);

            TextView gunName = (TextView) v.findViewById(R.id.text_detay_gun_name3);
            gunName.setVisibility(View.GONE);

            final ImageView imageKilitBack = (ImageView) v.findViewById(R.id.image_ikili_kilit_back3);
            final ImageView imageKilit = (ImageView) v.findViewById(R.id.image_ikili_kilit3);
            TextView textKilit = (TextView) v.findViewById(R.id.text_ikili_kilit3);
            Fonts.setTypeface("BOLD", textKilit, activity);

            // Lock overlay for non-native pages; getChannelTypes() must be non-null.
            if (!pages.get(index3).getChannelTypes().contains("NATIVE")) {
                imageKilitBack.setVisibility(View.VISIBLE);
                imageKilit.setVisibility(View.VISIBLE);
                textKilit.setVisibility(View.VISIBLE);
            }

            // A null or zero duration hides the icon, text and line and centers the category.
            if (pages.get(index3).getDuration() == null || pages.get(index3).getDuration() == 0) {// sure yoksa
                image.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                lineView3.setVisibility(View.GONE);
                kategori.setGravity(Gravity.CENTER);

            } else {// sure varsa


                // In-class pages show the calendar and start date when postdated, otherwise the
                // clock and duration; category and line are dropped either way.
                if (pages.get(index3).getCourseType() != null && pages.get(index3).getCourseType() == CourseType.IN_CLASS) {
                    if (pages.get(index3).isPostDated()) {
                        image.setImageResource(R.drawable.ic_genel_takvim2);
                        sure.setText(pages.get(index3).getPlannedTrainingStartDateAndTimeFormatted());
                    } else {
                        image.setImageResource(R.drawable.ic_genel_saat_kucuk);

                        if (pages.get(index3).getDurationType() != null && pages.get(index3).getDurationType().equals("DAY")) {
                            gunName.setVisibility(View.VISIBLE);
                        }

                        sure.setText(pages.get(index3).getDurationFormatted());
                    }
                    lineView3.setVisibility(View.GONE);
                    kategori.setVisibility(View.GONE);
                } else {
                    if (pages.get(index3).getDurationType() != null && pages.get(index3).getDurationType().equals("DAY")) {
                        gunName.setVisibility(View.VISIBLE);
                    }

                    sure.setText(pages.get(index3).getDurationFormatted());
                }
            }

            // The thumbnail URL and overlay icons match the other slots.
            if (pages.get(index3).getPageThumbnailImage() != null) {
                String thumbnailUrl = "http:" + pages.get(index3).getPageThumbnailImage().getUrl()
                        + "?width=" + thumbnailWidth + "&height=" + thumbnailHeight;
                Picasso.with(activity).load(thumbnailUrl).into(thumbnail);

                // Ribbon Varsa
                List<Tag> tags = pages.get(index3).getTagList();
                if (tags != null && tags.size() > 0)
                    Utils.loadRibbon(tags, ribbon);
                else
                    ribbon.setVisibility(View.INVISIBLE);

                // Survey and in-class ribbons override any tag-based ribbon.
                if (pages.get(index3).getCourseType() == CourseType.SURVEY) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_anket);
                } else if (pages.get(index3).getCourseType() == CourseType.IN_CLASS) {
                    ribbon.setVisibility(View.VISIBLE);
                    ribbon.setImageResource(R.drawable.ic_ribbon_sinifici);
                }

                // Tl Varsa
                if (pages.get(index3).getPagePriceList() != null && pages.get(index3).getPagePriceList().size() > 0 && UcretUtil.isThereActivePagePrice(pages.get(index3).getPagePriceList())) {
                    tl.setVisibility(View.VISIBLE);
                } else
                    tl.setVisibility(View.INVISIBLE);

                // Sandwatch Varsa
                if (pages.get(index3).isPostDated()) { //Sınıf içi eğitimler için geleceğe yönelik olup olmadığını kontrol ediyoruz.
                    sandwatch.setVisibility(View.VISIBLE);
                    thumbnail.setColorFilter(Color.parseColor("#80FFFFFF"));

                } else {
                    sandwatch.setVisibility(View.GONE);
                }

            } else {

                thumbnail.setVisibility(View.INVISIBLE);
                ribbon.setVisibility(View.INVISIBLE);
                tl.setVisibility(View.INVISIBLE);
                sandwatch.setVisibility(View.INVISIBLE);

            }

            title.setText(pages.get(index3).getTitle());
            if (pages.get(index3).getRootCategoryTitle() != null)
                kategori.setText(pages.get(index3).getRootCategoryTitle().toUpperCase(Locale.getDefault()));

            // The duration is written here, then possibly replaced by the view count just below.
            if (pages.get(index3).getCourseType() != CourseType.IN_CLASS || !pages.get(index3).isPostDated())
                sure.setText(pages.get(index3).getDurationFormatted());

            if (pages.get(index3).getCourseType() != null && (pages.get(index3).getCourseType().equals(CourseType.HTML) ||
                    pages.get(index3).getCourseType().equals(CourseType.PDF) ||
                    pages.get(index3).getCourseType().equals(CourseType.POWERPOINT))) {
                sure.setText(String.valueOf(pages.get(index3).getViews()));
                ImageView gozIcon = (ImageView) v.findViewById(R.id.image_saat_goz3);
                gozIcon.setImageResource(R.drawable.ic_detay_kucuk_goz); // Sure altta goz icon gosterilir.

            } else if (pages.get(index3).getCourseType() != CourseType.IN_CLASS || !pages.get(index3).isPostDated()) {
                sure.setText(pages.get(index3).getDurationFormatted());
            }

            // The tag holds the Page that navigateTo receives on tap.
            ucluContainer3.setTag(pages.get(index3));
            ucluContainer3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    navigateTo((Page) v.getTag(), activity);
                }
            });

        }
    }


    /**
     * Opens the content behind a tapped card. Pages without the "NATIVE" channel type are ignored.
     * Postdated pages other than in-class ones only show an info dialog with the planned start.
     * Otherwise programs and courses are requested by id from their web service, and the parsed
     * response decides which activity starts; any other content type does nothing.
     */
    private static void navigateTo(final Page page, final Activity activity) {

        // The tap has no effect for these pages, which carry the lock overlay on their cards.
        if (!page.getChannelTypes().contains("NATIVE")) {
            // Native olmayan içerikler açılmaz
        } else {

            // In-class pages are exempt, so a future classroom session still opens its detail
            // screen.
            if (page.isPostDated() && (page.getCourseType() != CourseType.IN_CLASS)) {
                SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                // The message is the formatted planned start followed by the text found under the
                // key native.postdated.message.
                sysabexDialog.setMessage(page.getPlannedTrainingStartDateAndTimeFormatted() + " " + Utils.getPageManagerString("native.postdated.message"));
                sysabexDialog.show();
            } else {
                // getContentType() must be non-null, since equals is called on it.
                if (page.getContentType().equals(EntityType.PROGRAM)) {
                    // The URL is the ws_program_only string resource plus the page id. A tablet
                    // appends tabletSize=true, e.g. base?programId=42&tabletSize=true.
                    String url = activity.getString(R.string.ws_program_only) + "?programId=" + page.getId();

                    boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
                    if (isTablet) {
                        url += "&tabletSize=true";
                    }

                    // OnResponse receives the raw response body as a string, and the program error
                    // text is handed to NetworkManager with the request.
                    new NetworkManager(activity).call(url, true, new NetworkListener() {
                        @Override
                        public void OnResponse(String response) {

                            // A Gson with the custom ProgramOnlyResponseDeserializer is built for
                            // each response, so that deserializer, not Gson's default field
                            // mapping, shapes the result.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(ProgramOnlyResponse.class, new ProgramOnlyResponseDeserializer());
                            Gson gson = gsonBuilder.create();

                            ProgramOnlyResponse egitimResponse = gson.fromJson(response, ProgramOnlyResponse.class);

                            // A null parse result, as Gson returns for an empty body, ends the tap
                            // with nothing shown.
                            if (egitimResponse != null) {

                                // getResult() must be non-null here; an unsuccessful result shows
                                // the program error dialog.
                                if (!egitimResponse.getResult().isSuccess()) {
                                    // Hata gelirse
                                    SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                    sysabexDialog.setMessage(activity.getString(R.string.error_getprogramonlytask));
                                    sysabexDialog.show();
                                } else {
                                    // Opening needs data, a program summary and a current course;
                                    // if any is missing, the same error dialog appears.
                                    if ((egitimResponse.getData() != null) && (egitimResponse.getData().getProgramSummary() != null) && (egitimResponse.getData().getCurrentCourse() != null)) { // Custom parse döner.
                                        // The detail screen receives the whole program object and
                                        // current course plus their ids. isFromPushNotification is
                                        // always false from this path.
                                        Intent intent = new Intent(activity, ProgramDetayActivity.class);
                                        intent.putExtra("isFromPushNotification", false);
                                        intent.putExtra("PROGRAM_ONLY_OBJECT", egitimResponse.getData());
                                        intent.putExtra("COURSE_OBJECT", egitimResponse.getData().getCurrentCourse());
                                        intent.putExtra("VIDEO_ID", egitimResponse.getData().getVideoId());
                                        intent.putExtra("ATTENDEE_ID", page.getAttendeeId());
                                        intent.putExtra("programSummaryId", egitimResponse.getData().getProgramSummary().getId());
                                        intent.putExtra("courseId", egitimResponse.getData().getCurrentCourse().getId());

                                        // Only the first intro is checked. It is attached when the
                                        // list is non-empty and its ribbon type is not "PREVIEW",
                                        // and getIntroRibonType() must be non-null for it.
                                        if (egitimResponse.getData().getProgramSummary().getIntros() != null && egitimResponse.getData().getProgramSummary().getIntros().size() > 0 && !egitimResponse.getData().getProgramSummary().getIntros().get(0).getIntroRibonType().equals("PREVIEW")) { // İntro Varsa Put et
                                            intent.putExtra("INTRO_OBJECT", egitimResponse.getData().getProgramSummary().getIntros().get(0)); // Intro Objesini Gönderiyoruz.
                                        }

                                        // When the tap comes from a program detail screen, that
                                        // screen is finished before the new one starts, so it is
                                        // replaced instead of stacking copies.
                                        if (activity instanceof ProgramDetayActivity) {
                                            activity.finish();
                                        }

                                        activity.startActivity(intent);
                                        // Passing 0 and 0 turns off the activity transition
                                        // animation.
                                        activity.overridePendingTransition(0, 0);

                                    } else {
                                        // json parse hatasi.
                                        SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                        sysabexDialog.setMessage(activity.getString(R.string.error_getprogramonlytask));
                                        sysabexDialog.show();
                                    }
                                }


                            }

                        }

                        @Override
                        public void OnFail(Exception e) {

                        }
                    }, activity.getString(R.string.error_getprogramonlytask));

                } else if (page.getContentType().equals(EntityType.COURSE)) {
                    // The course URL uses the page id as courseId, adds courseAttendeeId when the
                    // page has one, and adds tabletSize=true on tablets, e.g.
                    // base?courseId=7&courseAttendeeId=3&tabletSize=true.
                    String url = activity.getString(R.string.ws_egitim_only) + "?courseId=" + page.getId();

                    if (page.getAttendeeId() != null) {
                        url = url + "&courseAttendeeId=" + page.getAttendeeId();
                    }

                    boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
                    if (isTablet) {
                        url = url + "&tabletSize=true";
                    }

                    // As for programs, the response arrives as a string, and the course error text
                    // goes with the request.
                    new NetworkManager(activity).call(url, true, new NetworkListener() {
                        @Override
                        public void OnResponse(String response) {

                            // A Gson with the custom EgitimOnlyResponseDeserializer is built for
                            // each response.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(EgitimOnlyResponse.class, new EgitimOnlyResponseDeserializer());
                            Gson gson = gsonBuilder.create();

                            EgitimOnlyResponse egitimResponse = gson.fromJson(response, EgitimOnlyResponse.class);

                            // As for programs, nothing is shown for a null parse result, and a
                            // failed result or a missing current course shows the error dialog.
                            if (egitimResponse == null) {
                                return;
                            }
                            if (egitimResponse.getResult() == null || !egitimResponse.getResult().isSuccess() || egitimResponse.getData() == null || egitimResponse.getData().getCurrentCourse() == null) {
                                SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                sysabexDialog.setMessage(activity.getString(R.string.error_getegitimonlytask));
                                sysabexDialog.show();
                                return;
                            }

                            // The id passed on comes from the response's current course, not from
                            // the tapped page.
                            Long courseId = egitimResponse.getData().getCurrentCourse().getId();


                            // getCourseType() must be non-null here, since equals is called on it;
                            // surveys open the survey screen.
                            if (page.getCourseType().equals(CourseType.SURVEY)) {
                                Intent intent = new Intent(activity, AnketActivity.class);
                                intent.putExtra("isFromPushNotification", false);
                                intent.putExtra("EGITIM_ONLY_OBJECT", egitimResponse.getData());
                                // The attendee id goes only into the request URL; this extra is 0L
                                // on both course paths.
                                intent.putExtra("ATTENDEE_ID", 0L);
                                intent.putExtra("courseId", courseId);

                                // The survey screen is started for a result with request code
                                // MainActivity.IS_FROM_SURVEY (1300), so the calling activity's
                                // onActivityResult must check for it to react when it returns.
                                activity.startActivityForResult(intent, MainActivity.IS_FROM_SURVEY);
                                activity.overridePendingTransition(0, 0);

                            } else {
                                // Non-survey courses open the course detail screen with the parsed
                                // course data.
                                Intent intent = new Intent(activity, EgitimDetayActivity.class);
                                intent.putExtra("isFromPushNotification", false);
                                intent.putExtra("EGITIM_ONLY_OBJECT", egitimResponse.getData());
                                intent.putExtra("ATTENDEE_ID", 0L);
                                intent.putExtra("courseId", courseId);

                                // As with programs, an open course detail screen is finished
                                // first, so it is replaced rather than stacked.
                                if (activity instanceof EgitimDetayActivity) {
                                    activity.finish();
                                }

                                activity.startActivity(intent);
                                // Transition animation disabled, as on every other path that
                                // starts an activity here.
                                activity.overridePendingTransition(0, 0);
                            }

                        }

                        @Override
                        public void OnFail(Exception ex) {

                        }
                    }, activity.getString(R.string.error_getegitimonlytask));

                }
            }
        }
    }
}
