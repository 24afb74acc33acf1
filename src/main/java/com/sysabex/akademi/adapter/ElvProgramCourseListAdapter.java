/*
 * Backs an expandable list of a program's contents. Each group is a program set, and its children
 * are that set's course ids, which are looked up in the program summary's course list for display.
 * A set with a null id has no children and is drawn as one course row built from its first course,
 * while a set with an id is drawn as a header with a count summary. Course rows are dimmed unless
 * they show the host's current course with no intro set. Taps go through the static
 * onContentClick, which warns, starts a quiz through chained network calls that share two static
 * attendee fields, or loads a course into a new detail screen.
 */
package com.sysabex.akademi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.App;
import com.sysabex.akademi.ProgramDetayActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.EgitimOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseId;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.ExaminationForm;
import com.sysabex.akademi.models.Intro;
import com.sysabex.akademi.models.NativeProgramSet;
import com.sysabex.akademi.models.ProgramOnly;
import com.sysabex.akademi.models.ProgramStatus;
import com.sysabex.akademi.models.QuizAnswers;
import com.sysabex.akademi.models.StartQuizByAttendeeIdResponse;
import com.sysabex.akademi.models.StartQuizResponse;
import com.sysabex.akademi.models.ValueHolder;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.NewPlayVideoUtil;
import com.sysabex.akademi.util.Quiz;
import com.sysabex.akademi.util.TaskUtil;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.UcretUtil;
import com.sysabex.akademi.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ElvProgramCourseListAdapter extends BaseExpandableListAdapter {
    /**
     * Host screen. It inflates rows, and course rows and most taps cast it to ProgramDetayActivity
     * to read the selected course, program flags and purchase data and to write the completed
     * flag.
     */
    private final Activity activity;
    /**
     * Source of every row: its summary's program set list gives the groups, and its course list
     * resolves course ids to Course objects. setProgramOnly replaces it.
     */
    private ProgramOnly mProgramOnly;
    /**
     * When non-null, every course row is drawn at half alpha, including the row of the course the
     * host is showing.
     */
    private Intro mIntro;
    /**
     * Kept only for callers through getExpandedGroup and setExpandedGroup; null means no group is
     * recorded, and no row drawing reads it.
     */
    private Integer expandedGroup = null;
    /**
     * Static, so it is shared by every adapter instance and outlives a single click. Each quiz tap
     * resets it to 0 before the course-status loop, so a quiz with no matching status starts by
     * course and program instead of resuming an earlier quiz's attendee.
     */
    private static Long attendeeId = 0L;
    /**
     * Static. A signed-in quiz tap clears it, and the start-quiz response sets it. The course
     * request that builds the Quiz is sent once the start-quiz request has answered, so the Quiz
     * gets the new attempt's id, or none if the start failed.
     */
    private static Long trainingAttendeeId = null;

    /**
     * Only keeps references; no rows are built until the list asks for them.
     */
    public ElvProgramCourseListAdapter(Activity activity, ProgramOnly programOnly, Intro intro) {
        this.activity = activity;
        this.mProgramOnly = programOnly;
        this.mIntro = intro;
    }

    @Override
    public int getGroupCount() {
        // One group per program set, so the summary and its set list must be non-null before the
        // list is attached.
        return mProgramOnly.getProgramSummary().getProgramSetList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        NativeProgramSet ps = mProgramOnly.getProgramSummary().getProgramSetList().get(groupPosition);
        // A set without an id stands for a lone course shown in the group row itself, so it
        // reports no children; a set with an id has one child per course id.
        if (ps.getId() != null) {
            return ps.getCourseIdList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mProgramOnly.getProgramSummary().getProgramSetList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        NativeProgramSet ps = mProgramOnly.getProgramSummary().getProgramSetList().get(groupPosition);
        if (ps.getId() != null) {
            // The child is the course id as a Long, not a Course; getChildView resolves it against
            // the course list.
            return ps.getCourseIdList().get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group, which is enough because ids are not declared
        // stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Positions double as ids, and returning false tells the list not to rely on them across
        // data changes.
        return false;
    }

    /**
     * Caches a row's subviews in the row's tag so a recycled row skips the findViewById lookups.
     * getGroupView and getChildView inflate the same layout and both store and read this holder.
     */
    private static class ViewHolder {
        public final ImageView imgContentListThumbnail;
        public final ImageView imgContentListRibbon;
        public final ImageView imgTLIcon;
        public final ImageView imgKilitIcon;
        public final TextView txtContentListTitle;
        public final TextView txtContentListDescription;
        public final ImageView imgContentListDetail;
        public final RelativeLayout rlThumbnail;
        public final ImageView imgPreview;
        public final RelativeLayout rlContentListRoot;

        public ViewHolder(ImageView imgContentListThumbnail, ImageView imgContentListRibbon, ImageView imgTLIcon,
                          ImageView imgKilitIcon, TextView txtContentListTitle, TextView txtContentListDescription,
                          ImageView imgContentListDetail, RelativeLayout rlThumbnail, ImageView imgPreview, RelativeLayout rlContentListRoot) {
            this.imgContentListThumbnail = imgContentListThumbnail;
            this.imgContentListRibbon = imgContentListRibbon;
            this.imgTLIcon = imgTLIcon;
            this.imgKilitIcon = imgKilitIcon;
            this.txtContentListTitle = txtContentListTitle;
            this.txtContentListDescription = txtContentListDescription;
            this.imgContentListDetail = imgContentListDetail;
            this.rlThumbnail = rlThumbnail;
            this.imgPreview = imgPreview;
            this.rlContentListRoot = rlContentListRoot;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final ImageView imgContentListThumbnail;
        final ImageView imgContentListRibbon;
        final ImageView imgTLIcon;
        final ImageView imgKilitIcon;
        final TextView txtContentListTitle;
        final TextView txtContentListDescription;
        final ImageView imgContentListDetail;
        final RelativeLayout rlThumbnail;
        final ImageView imgPreview;
        final RelativeLayout rlContentListRoot;

        // A new row is inflated and its views looked up once; a recycled row takes them from the
        // ViewHolder tag set in this branch.
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_content_list, parent, false);
            imgContentListThumbnail = (ImageView) view.findViewById(R.id.image_content_list_thumbnail);
            imgContentListRibbon = (ImageView) view.findViewById(R.id.image_content_list_ribbon);
            imgTLIcon = (ImageView) view.findViewById(R.id.image_tl_icon);
            imgKilitIcon = (ImageView) view.findViewById(R.id.image_kilit_icon);
            txtContentListTitle = (TextView) view.findViewById(R.id.text_content_list_title);
            // The bold typeface is applied only when the row is created, so recycled rows keep it
            // without setting it again.
            Fonts.setTypeface("BOLD", txtContentListTitle, activity.getBaseContext());
            txtContentListDescription = (TextView) view.findViewById(R.id.text_content_list_description);
            imgContentListDetail = (ImageView) view.findViewById(R.id.image_content_list_detail);
            rlThumbnail = (RelativeLayout) view.findViewById(R.id.relative_thumbnail);
            imgPreview = (ImageView) view.findViewById(R.id.image_onizleme);
            rlContentListRoot = (RelativeLayout) view.findViewById(R.id.relative_content_list_root);
            view.setTag(new ViewHolder(imgContentListThumbnail, imgContentListRibbon, imgTLIcon, imgKilitIcon,
                    txtContentListTitle, txtContentListDescription, imgContentListDetail, rlThumbnail, imgPreview,
                    rlContentListRoot));
        } else {
            final ViewHolder holder = (ViewHolder) view.getTag();
            imgContentListThumbnail = holder.imgContentListThumbnail;
            imgContentListRibbon = holder.imgContentListRibbon;
            imgTLIcon = holder.imgTLIcon;
            imgKilitIcon = holder.imgKilitIcon;
            txtContentListTitle = holder.txtContentListTitle;
            txtContentListDescription = holder.txtContentListDescription;
            imgContentListDetail = holder.imgContentListDetail;
            rlThumbnail = holder.rlThumbnail;
            imgPreview = holder.imgPreview;
            rlContentListRoot = holder.rlContentListRoot;
        }

        // Resolves the set's first course id to its Course. get(0) requires every set, headers
        // included, to hold at least one course id; crs stays null when no course has that id.
        NativeProgramSet ps = (NativeProgramSet) getGroup(groupPosition);
        Course crs = null;
        for (Course c : mProgramOnly.getProgramSummary().getCourseList()) {
            if (c.getId().equals(ps.getCourseIdList().get(0))) {
                crs = c;
                break;
            }
        }
        // Group rows get this background and child rows white, which sets them apart in the list.
        view.setBackgroundColor(Color.parseColor("#F6F6F6"));
        if (ps.getId() != null) {
            // program set header row
            rlThumbnail.setVisibility(View.GONE);
            imgContentListThumbnail.setVisibility(View.GONE);
            imgContentListRibbon.setVisibility(View.GONE);
            imgTLIcon.setVisibility(View.GONE);
            imgKilitIcon.setVisibility(View.GONE);

            // Summarises the set's courses by type; for example two videos and one quiz give "2
            // Eğitim, 1 Test".
            txtContentListDescription.setText(getGroupDetailContentNumbers(ps, mProgramOnly.getProgramSummary().getCourseList()));
            // The accordion icon follows the expanded state the list passes in, so it flips
            // whenever the group is redrawn after expanding or collapsing.
            if (isExpanded)
                imgContentListDetail.setImageResource(R.drawable.ic_accordion_close);
            else
                imgContentListDetail.setImageResource(R.drawable.ic_accordion_open);

            //add the additional data
            txtContentListTitle.setText(ps.getName());
            // Headers are always opaque; the alpha is set because a recycled row may have been
            // dimmed as a course row.
            rlContentListRoot.setAlpha(1.0f);
        } else {
            // An id-less set is a single course drawn as a full course row, so the thumbnail and
            // description that a header hides are shown again.
            rlThumbnail.setVisibility(View.VISIBLE);
            imgContentListThumbnail.setVisibility(View.VISIBLE);
            txtContentListDescription.setVisibility(View.VISIBLE);

            imgContentListDetail.setImageResource(R.drawable.btn_ic_top_search_filter);

            if (crs != null) {

                // fillListItem sets the icons, title and description and returns the same view it
                // was given.
                view = fillListItem(crs, imgContentListThumbnail, imgContentListRibbon,
                        imgTLIcon, imgKilitIcon, txtContentListTitle, txtContentListDescription, imgPreview, view);

                // The course the host currently shows; it must be non-null here because its title
                // and id are read.
                Course selectedCourse = ((ProgramDetayActivity) activity).course;

                Log.d("GROUP", "Selected: " + selectedCourse.getTitle() + " " + selectedCourse.getId() + ", " +
                        "ToBePut: " + crs.getTitle() + " " + crs.getId() + ", " +
                        "Intro: " + (mIntro == null));

                // Full opacity marks the row of the course now shown. Any other course, or any
                // course while an intro is set, is drawn at half alpha.
                if (crs.getId().equals(selectedCourse.getId()) && mIntro == null) {
                    Log.d("GROUP", "Making 1.0f");
                    rlContentListRoot.setAlpha(1.0f);
                } else {
                    Log.d("GROUP", "Making 0.5f");
                    rlContentListRoot.setAlpha(0.5f);
                }
            } else {
                ALog.d("GROUP", "Making group " + groupPosition + " as 1.0f");
                // With no matching course the row is only made opaque; its views are not refilled.
                rlContentListRoot.setAlpha(1.0f);
            }
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ImageView imgContentListThumbnail;
        final ImageView imgContentListRibbon;
        final ImageView imgTLIcon;
        final ImageView imgKilitIcon;
        final TextView txtContentListTitle;
        final TextView txtContentListDescription;
        final ImageView imgContentListDetail;
        final RelativeLayout rlThumbnail;
        final ImageView imgPreview;
        final RelativeLayout rlContentListRoot;

        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_content_list, parent, false);
            imgContentListThumbnail = (ImageView) view.findViewById(R.id.image_content_list_thumbnail);
            imgContentListRibbon = (ImageView) view.findViewById(R.id.image_content_list_ribbon);
            imgTLIcon = (ImageView) view.findViewById(R.id.image_tl_icon);
            imgKilitIcon = (ImageView) view.findViewById(R.id.image_kilit_icon);
            txtContentListTitle = (TextView) view.findViewById(R.id.text_content_list_title);
            Fonts.setTypeface("BOLD", txtContentListTitle, activity.getBaseContext());
            txtContentListDescription = (TextView) view.findViewById(R.id.text_content_list_description);
            imgContentListDetail = (ImageView) view.findViewById(R.id.image_content_list_detail);
            rlThumbnail = (RelativeLayout) view.findViewById(R.id.relative_thumbnail);
            imgPreview = (ImageView) view.findViewById(R.id.image_onizleme);
            rlContentListRoot = (RelativeLayout) view.findViewById(R.id.relative_content_list_root);
            view.setTag(new ViewHolder(imgContentListThumbnail, imgContentListRibbon, imgTLIcon, imgKilitIcon,
                    txtContentListTitle, txtContentListDescription, imgContentListDetail, rlThumbnail, imgPreview,
                    rlContentListRoot));
        } else {
            final ViewHolder holder = (ViewHolder) view.getTag();
            imgContentListThumbnail = holder.imgContentListThumbnail;
            imgContentListRibbon = holder.imgContentListRibbon;
            imgTLIcon = holder.imgTLIcon;
            imgKilitIcon = holder.imgKilitIcon;
            txtContentListTitle = holder.txtContentListTitle;
            txtContentListDescription = holder.txtContentListDescription;
            imgContentListDetail = holder.imgContentListDetail;
            rlThumbnail = holder.rlThumbnail;
            imgPreview = holder.imgPreview;
            rlContentListRoot = holder.rlContentListRoot;
        }

        // Child rows are white, against the grey of group rows.
        view.setBackgroundColor(Color.parseColor("#ffffff"));
        // getChild returns a course id only for sets with an id, which are the only sets that
        // report children.
        Long courseId = (Long) getChild(groupPosition, childPosition);

        rlThumbnail.setVisibility(View.VISIBLE);
        imgContentListThumbnail.setVisibility(View.VISIBLE);
        txtContentListDescription.setVisibility(View.VISIBLE);

        // The detail icon is set on every bind, since a recycled row keeps whichever icon it
        // showed before.
        imgContentListDetail.setImageResource(R.drawable.btn_ic_top_search_filter);

        Course crs = null;
        // Linear search by id; the first course with a matching id is used.
        for (Course c : mProgramOnly.getProgramSummary().getCourseList()) {
            if (c.getId().equals(courseId)) {
                crs = c;
                break;
            }
        }

        Log.d("DANA", "Group pos: " + String.valueOf(groupPosition) + ", Child pos: " + String.valueOf(childPosition));
        if (crs != null) {
            view = fillListItem(crs, imgContentListThumbnail, imgContentListRibbon,
                    imgTLIcon, imgKilitIcon, txtContentListTitle, txtContentListDescription, imgPreview, view);

            Course selectedCourse = ((ProgramDetayActivity) activity).course;

            Log.d("DANA", "Selected: " + selectedCourse.getTitle() + " " + selectedCourse.getId() + ", " +
                    "ToBePut: " + crs.getTitle() + " " + crs.getId() + ", " +
                    "Intro: " + (mIntro == null));

            // Same opacity rule as the id-less group rows: only the shown course, with no intro
            // set, stays opaque.
            if (crs.getId().equals(selectedCourse.getId()) && mIntro == null) {
                Log.d("DANA", "Making 1.0f");
                rlContentListRoot.setAlpha(1.0f);
            } else {
                Log.d("DANA", "Making 0.5f");
                rlContentListRoot.setAlpha(0.5f);
            }
        } else {
            // An id with no Course in the list gives a dimmed row whose views are not refilled.
            rlContentListRoot.setAlpha(0.5f);
        }
        return view;
    }

    /**
     * Fills one course row and decides which of the preview, lock, completed, quiz or plain
     * thumbnail states shows. The blocks run in order and later ones override earlier ones. The
     * access check and the intro match may show the preview and hide the lock, and then the
     * precondition, completed, quiz and plain branches each set the lock again. The host's
     * completed flag is written as a side effect, so after a bind it holds the state of the last
     * row filled.
     */
    private View fillListItem(Course crs, final ImageView imgContentListThumbnail, ImageView imgContentListRibbon,
                              ImageView imgTLIcon, ImageView imgKilitIcon, TextView txtContentListTitle,
                              TextView txtContentListDescription, ImageView imgPreview,
                              View view) {

        // The 60 by 40 dp thumbnail size is converted to pixels for the image request; at density
        // 2.0 this gives 120 by 80, truncated by the int cast.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());

        CourseType courseType = crs.getCourseType();
        ((ProgramDetayActivity) activity).completed = false;
        // The host's completed flag was just cleared. It becomes true only when this course's
        // status map entry reads COMPLETED, so it does not carry over from the previous row.
        if (mProgramOnly.getCourseStatusMap() != null && mProgramOnly.getCourseStatusMap().containsKey(crs.getId())) {
            CourseStatus status = mProgramOnly.getCourseStatusMap().get(crs.getId());
            if (status.getCompleteStatus() != null && status.getCompleteStatus().equals("COMPLETED")) {
                ((ProgramDetayActivity) activity).completed = true;
            }
        }

        // The last CourseId entry with this course's id decides; a course missing from the list,
        // or a null list, counts as not public.
        boolean isPublic = false;
        if (mProgramOnly.getProgramSummary().getCourseIdList() != null) {
            for (CourseId cid : mProgramOnly.getProgramSummary().getCourseIdList()) {
                if (cid.getId().equals(crs.getId())) {
                    isPublic = cid.getPublicInProgram();
                }
            }
        }

        // Program and audience flags read from the host screen, used by the preview check below.
        boolean isFree = ((ProgramDetayActivity) activity).isProgramFree();
        boolean isSysabexOzel = ((ProgramDetayActivity) activity).isTurkcellilereOzel;
        boolean isMeslek = ((ProgramDetayActivity) activity).isProfesyonel;
        boolean isGencSirket = ((ProgramDetayActivity) activity).isGnctrkcll;

        // Shows the preview badge and hides the lock only when the course is public in the
        // program, the program is free, and one of seven clauses holds. Three clauses cover a user
        // who is not signed in, one per audience flag. The other four need a signed-in user and
        // combine an audience flag with the user's source type or with whether the club id list
        // contains 22 or 1. Clauses that read the club list are false when that list is null.
        if (((App.getUser_2() == null && isSysabexOzel && isFree)
                || (App.getUser_2() == null && isGencSirket && isFree)
                || (App.getUser_2() == null && isMeslek && isFree)
                || (App.getUser_2() != null && isSysabexOzel && isFree &&
                App.getUser_2().getUserSourceType().equals("NON_SYSABEX"))
                || (App.getUser_2() != null && App.getMainObject().getUserClubIdList() != null &&
                !App.getMainObject().getUserClubIdList().contains(22L) && isFree &&
                (App.getUser_2().getUserSourceType().equals("KKTCELL")
                        || App.getUser_2().getUserSourceType().equals("SYSABEX")
                        || App.getUser_2().getUserSourceType().equals("SOL_SYSABEX")
                        || App.getUser_2().getUserSourceType().equals("SOL")) && isMeslek)
                || (App.getUser_2() != null && App.getMainObject().getUserClubIdList() != null &&
                !App.getMainObject().getUserClubIdList().contains(1L) && isFree &&
                (App.getUser_2().getUserSourceType().equals("KKTCELL")
                        || App.getUser_2().getUserSourceType().equals("SYSABEX")
                        || App.getUser_2().getUserSourceType().equals("SOL_SYSABEX")
                        || App.getUser_2().getUserSourceType().equals("SOL")) && isGencSirket)
                || (App.getUser_2() != null && App.getMainObject().getUserClubIdList() != null &&
                App.getMainObject().getUserClubIdList().contains(22L) &&
                !App.getMainObject().getUserClubIdList().contains(1L) && isGencSirket && isFree))
                && isPublic) {

            imgPreview.setVisibility(View.VISIBLE);
            imgKilitIcon.setVisibility(View.GONE);
        }

        // When the program has intros and the host says it can be purchased, any intro whose name
        // equals the course title shows the preview and hides the lock.
        if (mProgramOnly.getProgramSummary().getIntros() != null && mProgramOnly.getProgramSummary().getIntros().size() > 0
                && ((ProgramDetayActivity) activity).isPurchaseAble()) {

            for (Intro intro : mProgramOnly.getProgramSummary().getIntros()) {
                if (intro.getName().equals(crs.getTitle())) {
                    imgPreview.setVisibility(View.VISIBLE);
                    imgKilitIcon.setVisibility(View.GONE);
                }
            }
        }

        // An unmet precondition wins over everything above: the lock shows and the preview is
        // hidden, though the regular thumbnail is still loaded.
        if (crs.isPreconditionOk() == false) {
            imgKilitIcon.setVisibility(View.VISIBLE);
            imgPreview.setVisibility(View.INVISIBLE);
            imgKilitIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            loadThumbnail(crs, width, height, imgContentListThumbnail, imgContentListRibbon, imgTLIcon);
        } else if (((ProgramDetayActivity) activity).completed == true) {
            imgContentListThumbnail.setImageResource(R.drawable.ic_completed_course);
            imgContentListThumbnail.setBackgroundColor(Color.parseColor("#00ffffff"));
            imgContentListThumbnail.setScaleType(ImageView.ScaleType.FIT_START);
            imgContentListRibbon.setVisibility(View.INVISIBLE);
            imgTLIcon.setVisibility(View.INVISIBLE);
            imgKilitIcon.setVisibility(View.INVISIBLE);
        } else if (courseType == CourseType.QUIZ) {
            imgContentListThumbnail.setImageResource(R.drawable.ic_quiz_not_completed);
            imgContentListThumbnail.setBackgroundColor(Color.parseColor("#00ffffff"));
            imgContentListThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgContentListRibbon.setVisibility(View.INVISIBLE);
            imgTLIcon.setVisibility(View.INVISIBLE);
            imgKilitIcon.setVisibility(View.INVISIBLE);
        } else {
            // Any other course loads its remote thumbnail. Only the lock is hidden here, so a
            // preview shown above stays visible.
            imgKilitIcon.setVisibility(View.INVISIBLE);
            loadThumbnail(crs, width, height, imgContentListThumbnail, imgContentListRibbon, imgTLIcon);
        }

        //add the additional data
        txtContentListTitle.setText(crs.getTitle());
        txtContentListDescription.setText(crs.getDescription());

        return view;
    }

    /**
     * Loads the course image into the row through Picasso and settles the ribbon and price icons
     * around it.
     */
    private void loadThumbnail(Course crs, int width, int height, final ImageView imgContentListThumbnail,
                               ImageView imgContentListRibbon, ImageView imgTLIcon) {

        //get the thumbnail and place it to the list
        String url;
        // Uses the detail image when there is no thumbnail image, so the detail image must then be
        // non-null; either URL is prefixed with "http:".
        if (crs.getPageThumbnailImage() != null) {
            url = "http:" + crs.getPageThumbnailImage().getUrl();
        } else {
            url = "http:" + crs.getPageDetailImage().getUrl();
        }

        if (url.length() > 0) {
            // Asks the server for an image sized to the row, for example ?width=120&height=80 at
            // density 2.0.
            url += "?width=" + width + "&height=" + height;
            Picasso.with(activity).load(url).into(imgContentListThumbnail);
            // The ribbon is hidden for every loaded thumbnail.
            imgContentListRibbon.setVisibility(View.INVISIBLE);

            // The price icon becomes GONE, giving up its space, only when both this course and its
            // program have an active certificate price. Otherwise it is INVISIBLE and keeps its
            // space.
            if (crs.getPagePriceList() != null && crs.getPagePriceList().size() > 0 &&
                    UcretUtil.isThereActivePagePriceCertificate(crs.getPagePriceList())) {

                if (mProgramOnly.getProgramSummary().getPagePriceList() != null && mProgramOnly.getProgramSummary().getPagePriceList().size() > 0 &&
                        UcretUtil.isThereActivePagePriceCertificate(mProgramOnly.getProgramSummary().getPagePriceList())) {
                    imgTLIcon.setVisibility(View.GONE);
                } else {
                    imgTLIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                imgTLIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            imgContentListThumbnail.setVisibility(View.INVISIBLE);
            imgContentListRibbon.setVisibility(View.INVISIBLE);
            imgTLIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a tap on a course row. It is static so it can be called without an adapter instance;
     * crs is the tapped course and selectedCourse is the one the host shows. Checks run in order:
     * a course without the NATIVE channel gets a warning, and a course with an unmet precondition
     * gets its precondition text. A quiz goes through the quiz flow when the host has a program
     * status, and any other tap may open the course in a new detail screen.
     */
    public static void onContentClick(final Course crs, final Course selectedCourse,
                                      final Activity activity2, final ProgramOnly programOnly, final Intro intro) {

        final SysabexDialog sysabexDialog = new SysabexDialog(activity2, SysabexDialogType.UYARI);
        if (!crs.getChannelTypes().contains("NATIVE")) {
            sysabexDialog.setMessage(Utils.getPageManagerString("native.channeltypenotnative.message"));
            sysabexDialog.show();
        } else if (!crs.isPreconditionOk() && programOnly.getProgramSummary().getCourseList() != null) {

            // With precondition ids, the comma-separated precondition text becomes one line per
            // item after a heading string. For "A,B" the message is heading<br />A<br />B<br />.
            if (crs.getPreconditionIdList() != null && crs.getPreconditionIdList().size() > 0) {
                StringBuilder strBuilder = new StringBuilder("");
                strBuilder.append(activity2.getString(R.string.izlemekIcinTamamla));
                strBuilder.append("<br />");
                List<String> list = Arrays.asList(crs.getPreconditionText().split(","));
                for (String s : list) {
                    strBuilder.append(s);
                    strBuilder.append("<br />");
                }
                sysabexDialog.setMessage(strBuilder.toString());
                sysabexDialog.show();
            } else {
                sysabexDialog.setMessage(crs.getPreconditionText());
                sysabexDialog.show();
            }
        } else {
            final ProgramDetayActivity activity = (ProgramDetayActivity) activity2;
            final ProgramStatus programStatus = activity.programStatus;
            // Media playback is stopped before either path, so a quiz or a newly opened course
            // does not play over the current media.
            activity.stopMediaPlayer();
            if (crs.getCourseType() == CourseType.QUIZ && programStatus != null) {
                final Date dateNow = new Date();
                // The current time is formatted in the device zone with its offset. The formatter
                // is then switched to UTC and the same string is parsed back, and the offset in
                // the string keeps the parsed instant equal to now. dateNow stays in device-zone
                // form.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                (activity).dateNow = sdf.format(dateNow);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    boolean flag = true;
                    // flag starts true, and the last status whose course id matches the tapped
                    // course decides whether the quiz may be taken. Entries are matched by the
                    // status's course id, not by the map key.
                    if (programOnly.getCourseStatusMap() != null && programOnly.getCourseStatusMap().size() > 0) {
                        for (Map.Entry<Long, CourseStatus> entry : programOnly.getCourseStatusMap().entrySet()) {
                            if (crs.getId().equals(entry.getValue().getCourseId())) {
                                flag = entry.getValue().isCourseWatchable();
                            }
                        }
                    }

                    if (!flag) {
                        sysabexDialog.setMessage(Utils.getPageManagerString("native.playOutquiz.message"));
                        sysabexDialog.show();
                        return;
                    }

                    // A ParseException here or at the end date goes to the catch at the bottom,
                    // and the tap does nothing more.
                    activity.date = sdf.parse(activity.dateNow);
                    // The end date is parsed with the same pattern, so it must carry a zone
                    // offset. It is pushed forward 23 hours 59 minutes so the whole end day still
                    // counts; an end at midnight becomes 23:59 that day.
                    if (programStatus.getTrainingEndDate() != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(sdf.parse(programStatus.getTrainingEndDate()));
                        c.add(Calendar.HOUR_OF_DAY, 23);
                        c.add(Calendar.MINUTE, 59);
                        activity.date2 = c.getTime();
                    }

                    Date date1 = activity.date;
                    Date date2 = activity.date2;
                    // The quiz is refused only when an end date exists, now is past that day's
                    // 23:59, and the status has an attendee id. The end-date test comes first, so
                    // date2 is read only after this call has set it.
                    if (programStatus.getTrainingEndDate() != null && date2.getTime() < date1.getTime() && programStatus.getAttendeeId() != null) {
                        // An empty message is used when the page string is missing.
                        if (Utils.getPageManagerString("native.expiredquiz.message") != null) {
                            sysabexDialog.setMessage(Utils.getPageManagerString("native.expiredquiz.message"));
                            sysabexDialog.show();
                        } else {
                            sysabexDialog.setMessage("");
                            sysabexDialog.show();
                        }
                    } else {

                        activity.stopMediaPlayer();

                        // When the host is showing a video, the player is paused by video type;
                        // for the second type a click on the player view is performed before
                        // pausing.
                        if (activity.courseType.equals(CourseType.VIDEO)) {
                            if (activity.videoType.equals("KALTURA")) {
                                if (activity.isPlaying())
                                    activity.pause();
                            } else if (activity.videoType.equals("YOUTUBE")) {
                                activity.youtubeView.performClick();
                                activity.pause();
                            }
                        }

                        // The quiz work lives in this listener, which is handed to playLogic
                        // below; none of it runs unless playVideo is called.
                        NewPlayVideoUtil.OnPlayVideoListener listener = new NewPlayVideoUtil.OnPlayVideoListener() {
                            @Override
                            public void playVideo() {
                                attendeeId = 0L;
                                if (App.getUser_2() != null) {
                                    if (programStatus.getCourseStatusList() != null) {
                                        for (CourseStatus courseStatus : programStatus.getCourseStatusList()) {
                                            if (crs.getId().equals(courseStatus.getCourseId())) {
                                                // The last matching status decides. With no match,
                                                // it stays 0.
                                                attendeeId = courseStatus.getAttendeeId();
                                            }
                                        }
                                    }

                                    // Reports the WebView user agent with the host's selected
                                    // course id, not the tapped quiz's, together with the attendee
                                    // id just found.
                                    String appuseragent = new WebView(activity2).getSettings().getUserAgentString();
                                    TaskUtil.userAgentTask(activity2, selectedCourse.getId(), appuseragent, attendeeId);
                                    ALog.e("appuser", "appuser" + App.getUser_2() + "useragent" + appuseragent + "courseId" + selectedCourse.getId());
                                }

                                NetworkManager networkManager = new NetworkManager(activity2);
                                // A one-slot array lets the listeners created below call the
                                // runnable, because captured locals must be effectively final and
                                // the slot is filled only after the requests are made.
                                final Runnable[] openQuiz = new Runnable[1];
                                if (App.getUser_2() != null) {
                                    // 0 means no attendee record, so the quiz is started from
                                    // course and program. Otherwise it is resumed by attendee id.
                                    // Both paths only set trainingAttendeeId when the response
                                    // carries a value; it is cleared first, so a failed start
                                    // leaves no id of an earlier attempt.
                                    trainingAttendeeId = null;
                                    if (attendeeId == 0L) {
                                        String url = activity2.getString(R.string.ws_start_quiz) + "?courseId=" + crs.getId() + "&programId=" + programOnly.getProgramSummary().getId();
                                        networkManager.call(url, true, new NetworkListener() {
                                            @Override
                                            public void OnResponse(String responseStr) {
                                                Gson gson = new Gson();

                                                // A null response, missing data or a null value
                                                // leaves trainingAttendeeId null; the quiz is still
                                                // opened.
                                                StartQuizResponse startQuizResponse = gson.fromJson(responseStr, StartQuizResponse.class);
                                                if (startQuizResponse != null && startQuizResponse.getData() != null &&
                                                        startQuizResponse.getData().getValue() != null) {
                                                    trainingAttendeeId = startQuizResponse.getData().getValue();
                                                }
                                                openQuiz[0].run();
                                            }

                                            @Override
                                            public void OnFail(Exception e) {
                                                // A failed start still opens the quiz, with no
                                                // training attendee id.
                                                openQuiz[0].run();
                                            }
                                        }, null);
                                    } else {
                                        // Resumes the existing attempt by its attendee id.
                                        String url = activity2.getString(R.string.ws_start_quiz_by_attendee_id) + "?attendeeId=" + String.valueOf(attendeeId);
                                        networkManager.call(url, true, new NetworkListener() {
                                            @Override
                                            public void OnResponse(String responseStr) {
                                                Gson gson = new Gson();

                                                StartQuizByAttendeeIdResponse quizByAttendeeIdResponse = gson.fromJson(responseStr, StartQuizByAttendeeIdResponse.class);
                                                if (quizByAttendeeIdResponse != null && quizByAttendeeIdResponse.getData() != null &&
                                                        quizByAttendeeIdResponse.getData().getValue() != null) {
                                                    trainingAttendeeId = quizByAttendeeIdResponse.getData().getValue();
                                                }
                                                openQuiz[0].run();
                                            }

                                            @Override
                                            public void OnFail(Exception e) {
                                                openQuiz[0].run();
                                            }
                                        }, null);
                                    }
                                } else {
                                    // A user who is not signed in skips both start requests.
                                    // attendeeId is still the 0 set at the top of playVideo, and
                                    // that value is passed on.
                                    trainingAttendeeId = attendeeId;
                                }

                                // The quiz is built once the attempt is known.
                                openQuiz[0] = new Runnable() { @Override public void run() {
                                // Fetches the quiz course. programId is added only when it is
                                // positive, and tablets ask for tablet-sized content.
                                String url = activity2.getString(R.string.ws_egitim_only) + "?courseId=" + crs.getId();
                                if (programOnly.getProgramSummary().getId() != null && programOnly.getProgramSummary().getId() > 0) {
                                    url += "&programId=" + programOnly.getProgramSummary().getId();
                                }
                                boolean isTablet = activity2.getResources().getBoolean(R.bool.isTablet);
                                if (isTablet) {
                                    url += "&tabletSize=true";
                                }

                                NetworkManager networkManager = new NetworkManager(activity2);
                                networkManager.call(url, true, new NetworkListener() {
                                    // Kept on the listener so the built quiz stays reachable from
                                    // it as well as from the host.
                                    Quiz quiz;

                                    @Override
                                    public void OnResponse(String responseStr) {
                                        Gson gson = new Gson();

                                        EgitimOnlyResponse mEgitimOnlyResponse = gson.fromJson(responseStr, EgitimOnlyResponse.class);
                                        // The quiz opens only when the response has a current
                                        // course whose examination form has an id; otherwise
                                        // nothing is shown.
                                        if (mEgitimOnlyResponse != null && mEgitimOnlyResponse.getData() != null) {
                                            if (mEgitimOnlyResponse.getData().getCurrentCourse() != null) {
                                                if (mEgitimOnlyResponse.getData().getCurrentCourse().getExaminationForm() != null) {
                                                    Course course = mEgitimOnlyResponse.getData().getCurrentCourse();
                                                    ExaminationForm examinationForm = mEgitimOnlyResponse.getData().getCurrentCourse().getExaminationForm();
                                                    QuizAnswers quizAnswers = mEgitimOnlyResponse.getData().getQuizAnswers();
                                                    if (examinationForm.getId() != null) {
                                                        // Both statics are read when the response arrives:
                                                        // trainingAttendeeId from the start request, and
                                                        // attendeeId from the status loop.
                                                        quiz = new Quiz(trainingAttendeeId, course, examinationForm, activity2, quizAnswers, programOnly.getProgramSummary().getId(), attendeeId);
                                                        quiz.show();

                                                        // Stored on the host as its current quiz.
                                                        activity.quiz = quiz;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void OnFail(Exception e) {

                                    }
                                }, null);
                                } };
                                // For signed-in users the start-request callbacks open the quiz;
                                // only a user who is not signed in has it opened straight away
                                // here.
                                if (App.getUser_2() == null)
                                    openQuiz[0].run();
                            }
                        };

                        // playLogic receives the listener along with the public-content,
                        // permission, compatibility and purchase values.
                        final ValueHolder<Boolean> purchaseRequired = (activity).purchaseRequired;
                        NewPlayVideoUtil.playLogic(activity2, selectedCourse.getPublicContent(),
                                programOnly.isContentPermitted(), programOnly.getContentCompatibilityWarnings(),
                                listener, purchaseRequired.getValue(), activity.isToPurhcaseFromLms());
                    }
                } catch (ParseException e) {
                }
            } else {
                // For a signed-in user, the host's attendeeId is refreshed from the status of the
                // course the host currently shows. The last matching status wins, and with no
                // match the earlier value stays.
                if (App.getUser_2() != null) {
                    if (programStatus != null) {
                        if (programStatus.getCourseStatusList() != null) {
                            for (CourseStatus courseStatus : programStatus.getCourseStatusList()) {
                                if (selectedCourse.getId().equals(courseStatus.getCourseId())) {
                                    activity.attendeeId = courseStatus.getAttendeeId();
                                }
                            }
                        }
                    }

                    Long attendeeId = activity.attendeeId;
                    String appuseragent = new WebView(activity2).getSettings().getUserAgentString();
                    TaskUtil.userAgentTask(activity2, selectedCourse.getId(), appuseragent, attendeeId);
                    ALog.e("appuser", "appuser" + App.getUser_2() + "useragent" + appuseragent + "courseId" + selectedCourse.getId());
                }

                // Same public rule as in fillListItem: the last CourseId entry with this course's
                // id decides, and a missing entry means not public.
                boolean isPublic = false;
                if (programOnly.getProgramSummary().getCourseIdList() != null) {
                    for (CourseId cid : programOnly.getProgramSummary().getCourseIdList()) {
                        if (cid.getId().equals(crs.getId())) {
                            isPublic = cid.getPublicInProgram();
                        }
                    }
                }

                // Tapping the course already shown does nothing unless an intro is set; any other
                // course is loaded and opened.
                if (!crs.getId().equals(selectedCourse.getId()) || intro != null) {
                    selectCourse(activity2, isPublic, crs.getId(), programOnly);
                }
            }
        }
    }

    /**
     * Fetches a course and opens a new detail screen for it. Unlike the quiz request, this one
     * always carries programId, and tablets ask for tablet-sized content.
     */
    private static void selectCourse(final Activity activity, final boolean isPublic, final Long courseId, final ProgramOnly programOnly) {
        String url = activity.getString(R.string.ws_egitim_only) + "?courseId=" + courseId + "&programId=" + programOnly.getProgramSummary().getId();
        final boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            url += "&tabletSize=true";
        }

        NetworkManager networkManager = new NetworkManager(activity);
        networkManager.call(url, true, new NetworkListener() {
            @Override
            public void OnResponse(String responseStr) {
                GsonBuilder builder = new GsonBuilder();
                // This response is read through the custom deserializer, unlike the quiz path,
                // which uses a plain Gson.
                builder.registerTypeAdapter(EgitimOnlyResponse.class, new EgitimOnlyResponseDeserializer());
                Gson gson = builder.create();

                EgitimOnlyResponse mEgitimOnlyResponse = gson.fromJson(responseStr, EgitimOnlyResponse.class);
                if (mEgitimOnlyResponse != null && mEgitimOnlyResponse.getData() != null) {
                    if (mEgitimOnlyResponse.getData().getCurrentCourse() != null) {

                        String videoId = mEgitimOnlyResponse.getData().getCurrentCourse().getVideoId();
                        // The program's share URL is updated from the response before the program
                        // is put into the intent.
                        programOnly.setUrlForSocialSharing(mEgitimOnlyResponse.getData().getUrlForSocialSharing());

                        Intent intent = new Intent(activity, ProgramDetayActivity.class);
                        intent.putExtra("PROGRAM_ONLY_OBJECT", programOnly);
                        intent.putExtra("EGITIM_ONLY_OBJECT", mEgitimOnlyResponse.getData());
                        intent.putExtra("COURSE_OBJECT", mEgitimOnlyResponse.getData().getCurrentCourse());
                        intent.putExtra("VIDEO_ID", videoId);
                        intent.putExtra("KALTURA_SESSION_KEY", mEgitimOnlyResponse.getData().getKALTURA_SESSION_KEY());
                        // ATTENDEE_ID carries the static attendeeId, which starts at 0 and holds
                        // the value left by the last quiz tap.
                        intent.putExtra("ATTENDEE_ID", attendeeId);
                        intent.putExtra("IS_PREVIEW", isPublic);
                        // Opened for a result with request code 345, and with the transition
                        // animation turned off.
                        activity.startActivityForResult(intent, 345);
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void OnFail(Exception e) {

            }
        }, activity.getString(R.string.error_getegitimonlytask));
    }

    /**
     * Counts the set's courses in three buckets: nine content types, quizzes and e-learning. Each
     * id is checked against every course, so a course that appears twice in courseList is counted
     * twice. Ids with no course, and course types outside the buckets, are not counted.
     */
    private static String getGroupDetailContentNumbers(NativeProgramSet ps, List<Course> courseList) {

        int egitimCount = 0, testCount = 0, eegitimCount = 0;

        for (Long l : ps.getCourseIdList()) {
            for (Course c : courseList) {
                if (c.getId().equals(l)) {
                    final CourseType ct = c.getCourseType();
                    if (ct.equals(CourseType.VIDEO) || ct.equals(CourseType.LIVE_STREAM) || ct.equals(CourseType.POWERPOINT) || ct.equals(CourseType.PDF) || ct.equals(CourseType.AUDIO) || ct.equals(CourseType.HTML) || ct.equals(CourseType.ASSESSMENT) || ct.equals(CourseType.EXTERNAL_SITE) || ct.equals(CourseType.IN_CLASS)) {
                        ++egitimCount;
                    } else if (ct.equals(CourseType.QUIZ)) {
                        ++testCount;
                    } else if (ct.equals(CourseType.ELEARNING)) {
                        ++eegitimCount;
                    }
                }
            }
        }

        return getDetailContentNumbers(egitimCount, testCount, eegitimCount);
    }

    /**
     * Joins the non-zero counts in a fixed order with ", " between them. (2, 1, 0) gives "2
     * Eğitim, 1 Test", (0, 0, 3) gives "3 E-Eğitim", and all zeros give an empty string.
     */
    public static String getDetailContentNumbers(int egitimCount, int testCount, int eegitimCount) {

        String summary = "";

        if (egitimCount > 0) {
            summary = egitimCount + " Eğitim";
        }

        if (testCount > 0) {
            if (egitimCount > 0) {
                summary += ", ";
            }
            summary += testCount + " Test";
        }

        if (eegitimCount > 0) {
            // The separator depends on whether any earlier count is non-zero, since a zero count
            // adds nothing to the summary.
            if (egitimCount > 0 || testCount > 0) {
                summary += ", ";
            }
            summary += eegitimCount + " E-Eğitim";
        }

        return summary;
    }

    /**
     * Swaps the data source; rows change only when the list redraws, such as after
     * notifyDataSetChanged.
     */
    public void setProgramOnly(ProgramOnly mProgramOnly) {
        this.mProgramOnly = mProgramOnly;
    }

    /**
     * A non-null intro dims every course row on the next redraw.
     */
    public void setIntro(Intro intro) {
        this.mIntro = intro;
    }

    public Integer getExpandedGroup() {
        return expandedGroup;
    }

    public void setExpandedGroup(Integer expandedGroup) {
        this.expandedGroup = expandedGroup;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so the list delivers clicks on child rows.
        return true;
    }
}
