/*
 * Decides whether the current user may watch a video or see a survey, and fills the
 * assigned-training panel of a course detail screen. The access checks read segment or tag names
 * from the content and the source type of App.getUser_2(); for videos they also read the user's
 * segment ids from App.getMainObject(). A video refusal shows a SysabexDialog whose text comes
 * from Utils.getPageManagerString. initSizeAtananLayout finds the matching planned training with
 * findPlannedTraining, then fills and hides views looked up by id in the given Activity, and sizes
 * the session ListView with setListViewHeightBasedOnChildren. All methods are static and the class
 * keeps no state of its own.
 */
package com.sysabex.akademi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysabex.akademi.App;
import com.sysabex.akademi.R;
import com.sysabex.akademi.adapter.LvSeanceAdapter;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.PageStatus;
import com.sysabex.akademi.models.PlannedTrainingList;
import com.sysabex.akademi.models.Segment;
import com.sysabex.akademi.models.Tag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class UserUtil {
    /**
     * Returns true when the video may play. Otherwise it shows one information dialog explaining
     * the refusal and returns false. The checks run in a fixed order and the first one that
     * applies wins: preview permission, then the NON_SYSABEX Platinum/Genç refusals, then a match
     * between the content's segment numbers and the user's segment ids, then per-source-type rules
     * for SOL, KKTCELL, NON_SYSABEX, SYSABEX and SOL_SYSABEX, then a Platinum/Genç refusal for
     * everyone. Reordering these blocks changes both who gets in and which message appears.
     */
    public static boolean canWatchVideo(Activity mainActivity, List<Segment> segmentList, boolean previewPermission) {

        // Preview permission skips every check, including all dialogs, so in this case the method
        // has no visible effect.
        if (previewPermission)
            return true;

        boolean isTurkcellilereOzel = false;
        boolean isProfesyonel = false;
        boolean isGnctrkcll = false;
        boolean isGenc = false;
        boolean isPlatinum = false;

        // The flags only record which of the five known segment names occur. Any other name leaves
        // every flag false, and a repeated name just sets the same flag again.
        if (segmentList != null && segmentList.size() != 0) {
            for (Segment segment : segmentList) {
                switch (segment.getSegmentName()) {
                    case "Sysabex'lilere Özel":
                        isTurkcellilereOzel = true;
                        break;
                    case "Profesyoneller":
                        isProfesyonel = true;
                        break;
                    case "Gnctrkcll":
                        isGnctrkcll = true;
                        break;
                    case "Genç":
                        isGenc = true;
                        break;
                    case "Platinum":
                        isPlatinum = true;
                        break;
                }
            }
        } else {
            // Without segments the content is treated as reserved for Sysabex users
            isTurkcellilereOzel = true;
        }

        // App.getUser_2() is dereferenced here and in every later check, so a current user object
        // must exist before this method is called.
        ALog.d("SysabexAkademi", "UserUtil.canWatchVideo: UserSourceType: " + App.getUser_2().getUserSourceType());
        ALog.d("SysabexAkademi", "UserUtil.canWatchVideo: isTurkcellilereOzel: " + isTurkcellilereOzel);
        ALog.d("SysabexAkademi", "UserUtil.canWatchVideo: isProfesyonel: " + isProfesyonel);
        ALog.d("SysabexAkademi", "UserUtil.canWatchVideo: isGnctrkcll: " + isGnctrkcll);

        // NON_SYSABEX Platinum and Genç refusals run before the segment-id match, so membership
        // in a matching segment can never unlock Platinum or Genç content for NON_SYSABEX users.
        if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum && isGenc) {
            // Each refusal builds a new BILGI-type dialog, sets a message looked up by key, shows
            // it and then returns false. The same pattern repeats in every refusal below.
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else {
            // A non-null id list means the user's own segments are known. In that case a match
            // returns true at once, and no match falls through to the source-type rules below. A
            // null list refuses Platinum and Genç content for every source type right here.
            List<Long> segmentNumberList = App.getMainObject().getUserSegmentIdList();
            if (segmentNumberList != null) {
                // Any segment of the content that the user belongs to grants access
                for (int j = 0; segmentList != null && j < segmentList.size(); j++) {
                    // Example: content with a Profesyoneller segment numbered 9 and user ids [9]
                    // matches, so even a SOL user is let in before the SOL rules run. A null or
                    // empty content segment list skips this loop, because the loop condition
                    // guards it.
                    for (long segment : segmentNumberList) {
                        if (segmentList.get(j).getSegmentNumber() == segment) {
                            return true;
                        }
                    }
                }
            } else {
                // Without known user segment ids, Platinum and Genç content is refused before the
                // source type is looked at. When both flags are set, the combined message is
                // chosen.
                if (isPlatinum && isGenc) {
                    SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
                    mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
                    mSysabexDialog.show();
                    return false;
                } else if (isPlatinum) {
                    SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
                    mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
                    mSysabexDialog.show();
                    return false;
                } else if (isGenc) {
                    SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
                    mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
                    mSysabexDialog.show();
                    return false;
                }
            }
        }

        // Reached when the id list was non-null but nothing matched, or when it was null and
        // neither Platinum nor Genç is set. For SOL users the Profesyoneller/Gnctrkcll checks come
        // first. So content tagged both Profesyoneller and Platinum shows the Profesyoneller
        // message, not the Platinum one, and a content tagged Profesyoneller and Gnctrkcll gets
        // the combined key.
        if ("SOL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel && isGnctrkcll) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.solUser.profesyonellergnctrkcll.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SOL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.solUser.profesyoneller.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SOL".equals(App.getUser_2().getUserSourceType()) && isGnctrkcll) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.solUser.gnctrkcll.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SOL".equals(App.getUser_2().getUserSourceType()) && isPlatinum && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SOL".equals(App.getUser_2().getUserSourceType()) && isPlatinum) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SOL".equals(App.getUser_2().getUserSourceType()) && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
            mSysabexDialog.show();
            return false;
        }
        // KKTCELL users follow the same order as SOL. They get their own message keys for
        // Profesyoneller and Gnctrkcll and the shared keys for Platinum/Genç.
        if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel && isGnctrkcll) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.kkTcell.profesyonellergnctrkcll.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.kkTcell.profesyoneller.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isGnctrkcll) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.kkTcell.gnctrkcll.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isPlatinum && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isPlatinum) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
            mSysabexDialog.show();
            return false;
        }
        // For NON_SYSABEX users, content with no segments is refused here with the Sysabex'lilere
        // Özel message, because the empty segment list set that flag earlier.
        if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isProfesyonel && isGnctrkcll) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.nonSysabex.profesyonellergnctrkcll.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isProfesyonel) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.nonSysabex.profesyoneller.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isGnctrkcll) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.nonSysabex.gnctrkcll.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isTurkcellilereOzel) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.nonSysabex.turkcellilereozel.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
            mSysabexDialog.show();
            return false;
        }
        // SYSABEX users pass Profesyoneller, Gnctrkcll and Sysabex'lilere Özel content. Only
        // Platinum or Genç stops them.
        if ("SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SYSABEX".equals(App.getUser_2().getUserSourceType()) && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
            mSysabexDialog.show();
            return false;
        }
        // SOL_SYSABEX follows the same rule as SYSABEX, with the same message keys.
        if ("SOL_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SOL_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isPlatinum) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if ("SOL_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
            mSysabexDialog.show();
            return false;
        }
        // Catches every other source type, including a null one, since the literal-first equals
        // checks above are false for null. Any Platinum or Genç content that has not been let in
        // yet is refused here.
        if (isPlatinum && isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gncplatinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if (isPlatinum) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.platinum.descriptionText"));
            mSysabexDialog.show();
            return false;
        } else if (isGenc) {
            SysabexDialog mSysabexDialog = new SysabexDialog(mainActivity, SysabexDialogType.BILGI);
            mSysabexDialog.setMessage(Utils.getPageManagerString("native.ligtbox.loggedin.gnc.descriptionText"));
            mSysabexDialog.show();
            return false;
        }
        // Reached only when no rule fired. Profesyoneller and Gnctrkcll block only SOL, KKTCELL
        // and NON_SYSABEX users, and Sysabex'lilere Özel blocks only NON_SYSABEX users.
        // SYSABEX and SOL_SYSABEX users are stopped only by Platinum or Genç.
        return true;
    }

    /**
     * Unlike canWatchVideo, a null user or a null or empty tag list means visible, and a refusal
     * shows no dialog. Only Profesyoneller and Gnctrkcll (for SOL, KKTCELL and NON_SYSABEX) and
     * Sysabex'lilere Özel (for NON_SYSABEX) can hide the survey. Other tag names are ignored.
     */
    public static boolean canViewAnket(List<Tag> tagList, boolean previewPermission) {
        if (App.getUser_2() != null && tagList != null && tagList.size() != 0) {
            boolean isTurkcellilereOzel = false;
            boolean isProfesyonel = false;
            boolean isGnctrkcll = false;

            // Tags are matched by exact name. A Platinum or Genç tag sets nothing here, so it can
            // never hide a survey.
            for (Tag segment : tagList) {
                switch (segment.getName()) {
                    case "Sysabex'lilere Özel":
                        isTurkcellilereOzel = true;
                        break;
                    case "Profesyoneller":
                        isProfesyonel = true;
                        break;
                    case "Gnctrkcll":
                        isGnctrkcll = true;
                        break;
                }
            }

            ALog.d("SysabexAkademi", "UserUtil.canViewAnket: UserSourceType: " + App.getUser_2().getUserSourceType());
            ALog.d("SysabexAkademi", "UserUtil.canViewAnket: isTurkcellilereOzel: " + isTurkcellilereOzel);
            ALog.d("SysabexAkademi", "UserUtil.canViewAnket: isProfesyonel: " + isProfesyonel);
            ALog.d("SysabexAkademi", "UserUtil.canViewAnket: isGnctrkcll: " + isGnctrkcll);

            // Preview permission is checked only after the flags are logged, so the log lines
            // still appear for previewers.
            if (previewPermission)
                return true;

            // Every branch returns false, so for each source type the result depends only on
            // whether any listed flag is set. Example: a SOL user with tags [Gnctrkcll] gets
            // false, while a SYSABEX user with the same tags matches no branch and gets true.
            if ("SOL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel && isGnctrkcll) {
                return false;
            } else if ("SOL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel) {
                return false;
            } else if ("SOL".equals(App.getUser_2().getUserSourceType()) && isGnctrkcll) {
                return false;
            } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel && isGnctrkcll) {
                return false;
            } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isProfesyonel) {
                return false;
            } else if ("KKTCELL".equals(App.getUser_2().getUserSourceType()) && isGnctrkcll) {
                return false;
            } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isProfesyonel && isGnctrkcll) {
                return false;
            } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isProfesyonel) {
                return false;
            } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isGnctrkcll) {
                return false;
            } else if ("NON_SYSABEX".equals(App.getUser_2().getUserSourceType()) && isTurkcellilereOzel) {
                return false;
            }
        }

        // Reached for a null user, null or empty tags, or when no branch matched.
        return true;
    }

    // Size Atanan Layout
    @SuppressLint("SetTextI18n")
    public static void initSizeAtananLayout(Activity mainActivity, PageStatus userStatus, String assignedBy, final Course course) {
        // The panel is filled only for an active assignment: a positive attendee id, a complete
        // status other than COMPLETED, and an assign type of ASSIGNED. Once the attendee id
        // passes, getCompleteStatus and getAssignType must be non-null, since equals is called on
        // them. Otherwise nothing in the layout is touched and the panel keeps its layout
        // visibility.
        if (userStatus != null && userStatus.getAttendeeId() != null && userStatus.getAttendeeId() > 0 && !userStatus.getCompleteStatus().equals("COMPLETED") && userStatus.getAssignType().equals("ASSIGNED")) {
            // This may be null when the course has no planned trainings or none has the status's
            // planned training id. Each later use checks for null and hides or skips the related
            // view.
            final PlannedTrainingList selectedPlannedTraining = findPlannedTraining(course.getPlannedTrainingList(), userStatus);
            View sizeAtananLayout = mainActivity.findViewById(R.id.relative_size_atanan);
            sizeAtananLayout.setVisibility(View.VISIBLE);

            TextView textSizeAtananTitle = (TextView) sizeAtananLayout.findViewById(R.id.text_size_atanan_title);
            // assignedBy is formatted into the string resource and the result is parsed as HTML,
            // so any markup in it is rendered.
            textSizeAtananTitle.setText(Html.fromHtml(mainActivity.getString(R.string.html_sizeatanantext, assignedBy)));

            if (course.getCourseType() != null && course.getCourseType().equals(CourseType.IN_CLASS)) {
                TextView inCLassDescriptionText = (TextView) sizeAtananLayout.findViewById(R.id.text_in_class_description);
                inCLassDescriptionText.setVisibility(View.VISIBLE);
            }

            TextView textSizeAtananOptional = (TextView) sizeAtananLayout.findViewById(R.id.text_size_atanan_optional);
            StringBuilder optionalText = new StringBuilder(mainActivity.getString(R.string.katilim));
            // A null optional flag counts as mandatory, because only Boolean true picks the
            // not-mandatory text.
            if (userStatus.getOptional() != null && userStatus.getOptional())
                optionalText.append(mainActivity.getString(R.string.html_zorunludegil));
            else
                optionalText.append(mainActivity.getString(R.string.html_zorunlu));

            textSizeAtananOptional.setText(Html.fromHtml(optionalText.toString()));

            TextView textSizeAtananStartDate = (TextView) sizeAtananLayout.findViewById(R.id.text_size_atanan_startdate);
            // The start date is shown only for IN_CLASS courses with a non-empty formatted date.
            // Any other course type hides it even when a date exists.
            if (selectedPlannedTraining != null && selectedPlannedTraining.getStartDateFormatted() != null && !selectedPlannedTraining.getStartDateFormatted().equals("")) {
                StringBuilder startDateText = new StringBuilder();
                if (course.getCourseType() != null && course.getCourseType().equals(CourseType.IN_CLASS)) {
                    startDateText.append(mainActivity.getString(R.string.html_egitimbaslangic, selectedPlannedTraining.getStartDateFormatted()));
                    // The time is appended only when its formatted text is non-empty, so a missing
                    // time leaves the date alone.
                    if (selectedPlannedTraining.getStartTimeFormatted() != null && !selectedPlannedTraining.getStartTimeFormatted().equals(""))
                        startDateText.append(mainActivity.getString(R.string.html_saat, selectedPlannedTraining.getStartTimeFormatted()));

                    textSizeAtananStartDate.setText(Html.fromHtml(startDateText.toString()));
                } else {
                    textSizeAtananStartDate.setVisibility(View.GONE);
                }
            } else {
                textSizeAtananStartDate.setVisibility(View.GONE);
            }

            TextView textSizeAtananEndDate = (TextView) sizeAtananLayout.findViewById(R.id.text_size_atanan_enddate);
            if (selectedPlannedTraining != null && selectedPlannedTraining.getEndDateFormatted() != null && !selectedPlannedTraining.getEndDateFormatted().equals("")) {
                StringBuilder endDateText = new StringBuilder();

                // Unlike the start date, the end date is shown for every course type. IN_CLASS
                // gets the training-end text with an optional time; other types get the
                // last-participation text with no time.
                if (course.getCourseType() != null && course.getCourseType().equals(CourseType.IN_CLASS)) {
                    endDateText.append(mainActivity.getString(R.string.html_egitimbitis, selectedPlannedTraining.getEndDateFormatted()));
                    if (selectedPlannedTraining.getEndTimeFormatted() != null && !selectedPlannedTraining.getEndTimeFormatted().equals(""))
                        endDateText.append(mainActivity.getString(R.string.html_saat, selectedPlannedTraining.getEndTimeFormatted()));
                } else {
                    endDateText.append(mainActivity.getString(R.string.html_sonkatilim, selectedPlannedTraining.getEndDateFormatted()));
                }
                textSizeAtananEndDate.setText(Html.fromHtml(endDateText.toString()));
            } else {
                textSizeAtananEndDate.setVisibility(View.GONE);
            }

            // The training end date of the status, when present, overrides the end date text
            if (userStatus != null && userStatus.getTrainingEndDate() != null) {
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                StringBuilder endDateText = new StringBuilder();
                try {
                    String[] parsedData;
                    // split never returns null, but a value made only of T characters gives an
                    // empty array, which the length check skips. Example: a value of the form
                    // yyyy-MM-ddThh:mm:ss keeps the part before the first T, parses it as
                    // yyyy-MM-dd and prints it as dd.MM.yyyy.
                    if ((parsedData = userStatus.getTrainingEndDate().split("T")) != null && parsedData.length > 0) {
                        // This override always uses the last-participation text and forces the
                        // view visible. So it replaces the IN_CLASS end text and also shows an end
                        // date when no planned training matched.
                        textSizeAtananEndDate.setText(Html.fromHtml(endDateText.append(mainActivity.getString(R.string.html_sonkatilim, formatter.format(spf.parse(parsedData[0])))).toString()));
                        textSizeAtananEndDate.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException | NullPointerException e) {
                }
            }

            TextView textSizeAtananLocation = (TextView) sizeAtananLayout.findViewById(R.id.text_location);
            // Location is shown only for IN_CLASS courses with a matched planned training. Its
            // value is formatted into the HTML resource as it is.
            if (selectedPlannedTraining != null && course.getCourseType() != null && course.getCourseType().equals(CourseType.IN_CLASS)) {
                textSizeAtananLocation.setText(Html.fromHtml(mainActivity.getString(R.string.html_lokasyon, selectedPlannedTraining.getLocation())));
                ALog.d("Sysabex Akademi", "PlannedTrainingId: " + userStatus.getPlannedTrainingId());
            } else {
                textSizeAtananLocation.setVisibility(View.GONE);
            }

            TextView textSizeAtananDuration = (TextView) sizeAtananLayout.findViewById(R.id.text_duration);
            if (selectedPlannedTraining != null && course.getCourseType() != null && course.getCourseType().equals(CourseType.IN_CLASS)) {
                // Example: a formatted duration of 3 with duration type DAY becomes "3 Gün". Any
                // other duration type keeps the formatted value alone.
                StringBuilder durationText = new StringBuilder(course.getDurationFormatted());
                if (course.getDurationType() != null && course.getDurationType().equals("DAY"))
                    durationText.append(" Gün");

                textSizeAtananDuration.setText(Html.fromHtml(mainActivity.getString(R.string.html_sure, durationText)));
                ALog.d("Sysabex Akademi", "PlannedTrainingId: " + userStatus.getPlannedTrainingId());
            } else {
                textSizeAtananDuration.setVisibility(View.GONE);
            }

            View seanceLayout = mainActivity.findViewById(R.id.linear_seance);
            // The session section needs an IN_CLASS course, a matched planned training and at
            // least one session. Otherwise the whole section is hidden.
            if (selectedPlannedTraining != null && course.getCourseType() != null && course.getCourseType().equals(CourseType.IN_CLASS) && selectedPlannedTraining.getSeanceList() != null && selectedPlannedTraining.getSeanceList().size() > 0) {
                seanceLayout.setVisibility(View.VISIBLE);

                View seanceTitle = mainActivity.findViewById(R.id.relative_seanceinfo_toggle);
                final ToggleImageLabeledButton toggleButton = (ToggleImageLabeledButton) seanceTitle.findViewById(R.id.togglebutton_seanceinfo);
                // The toggle is reset to off each time the panel is filled. Each click flips the
                // state and shows the session content only when the new state is on.
                toggleButton.setState(false);

                final View seansContent = mainActivity.findViewById(R.id.linear_seance_content);

                seanceTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleButton.setState(!toggleButton.getState());
                        if (toggleButton.getState())
                            seansContent.setVisibility(View.VISIBLE);
                        else
                            seansContent.setVisibility(View.GONE);
                    }
                });
                ListView seanceListView = (ListView) mainActivity.findViewById(R.id.listview_seance);
                seanceListView.setAdapter(new LvSeanceAdapter(mainActivity, selectedPlannedTraining.getSeanceList()));
                // This must run after setAdapter, because the height is computed from the
                // adapter's rows.
                setListViewHeightBasedOnChildren(seanceListView);
            } else {
                seanceLayout.setVisibility(View.GONE);
            }

            // For IN_CLASS courses with a matched planned training, the duration, day name and
            // view-count items of the detail header are hidden. The assigned panel above carries
            // the duration instead.
            if (selectedPlannedTraining != null && course.getCourseType() != null && course.getCourseType().equals(CourseType.IN_CLASS)) {
                ImageView saatImageView = (ImageView) mainActivity.findViewById(R.id.image_detay_kucuk_saat);
                TextView textDetaySure = (TextView) mainActivity.findViewById(R.id.text_detay_sure);
                TextView textDetayGunName = (TextView) mainActivity.findViewById(R.id.text_detay_gun_name);

                ImageView izlemeIconImageview = (ImageView) mainActivity.findViewById(R.id.image_detay_izleme_icon);
                TextView textDetayIzlemeSayisi = (TextView) mainActivity.findViewById(R.id.text_detay_izleme_sayisi);

                saatImageView.setVisibility(View.GONE);
                textDetaySure.setVisibility(View.GONE);
                textDetayGunName.setVisibility(View.GONE);

                izlemeIconImageview.setVisibility(View.GONE);
                textDetayIzlemeSayisi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first planned training whose id equals the status's planned training id. It
     * returns null when the list is null, empty or has no match. With a non-empty list, userStatus
     * and its planned training id must be non-null, because equals is called on that id.
     */
    public static PlannedTrainingList findPlannedTraining(List<PlannedTrainingList> plannedTrainingLists, PageStatus userStatus) {
        if (plannedTrainingLists != null && plannedTrainingLists.size() > 0) {
            for (PlannedTrainingList plannedTraining : plannedTrainingLists) {
                if (userStatus.getPlannedTrainingId().equals(plannedTraining.getId())) {
                    return plannedTraining;
                }
            }
        }
        return null;
    }

    /**
     * Fixes the list's height to the sum of its rows, so every row is laid out at once instead of
     * being scrolled inside the list. A null adapter leaves the height unchanged; an empty adapter
     * sets it to 0.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh with no recycled view. measure(0, 0) passes an UNSPECIFIED
            // spec for width and height, so each row reports its natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // Each row adds one divider height. Example: three rows of 40 px with a 2 px divider
            // give 3 × (40 + 2) = 126 px.
            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
        }

        // The existing LayoutParams are changed in place and set back, and setLayoutParams makes
        // the list request a new layout with the new height.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

}
