/*
 * Decides whether a video may start for the current user, and either runs a play callback or shows
 * a login or information dialog instead. A second helper finds a club from a list of segments and
 * hands it to ClubSubscriptionUtil.
 */
package com.sysabex.akademi.util;

import android.app.Activity;

import com.sysabex.akademi.App;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.enums.SysabexLoginDialogContent;
import com.sysabex.akademi.models.ClubSummary;
import com.sysabex.akademi.models.Segment;

import java.util.List;

public class NewPlayVideoUtil {

    public interface OnPlayVideoListener{
        public void playVideo();
    }

    /**
     * Checks run in a fixed priority: watchList, then egitimMeValid, then login, then
     * egitimSubscribed. With watchList set the video never plays: a missing user gets the
     * WATCH_LIST login dialog and a logged-in user gets a notice. When egitimMeValid is true, the
     * video plays even with no logged-in user.
     */
    public static void playLogic(final Activity activity, boolean egitimMeValid, boolean egitimSubscribed, String subscribeMessage, final OnPlayVideoListener playVideoCallback, boolean watchList, boolean purchasable){
        if(watchList){
            if(App.getUser_2() == null){
                SysabexLoginDialog sysabexLoginDialog = new SysabexLoginDialog(activity,SysabexLoginDialogContent.WATCH_LIST);
                sysabexLoginDialog.show();
            }else{
                String warningMessage = "";
                // The notice text is fetched by key through Utils.getPageManagerString, and
                // purchasable chooses which of the two keys is used.
                if(purchasable){
                    warningMessage = Utils.getPageManagerString("native.purchasable.warning");
                }else{
                    warningMessage = Utils.getPageManagerString("native.purchased.storeitems.warning");
                }
                SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                sysabexDialog.setMessage(warningMessage);
                sysabexDialog.show();
            }
        }else if (egitimMeValid) {
            playLogic(playVideoCallback);
        } else {
            if (App.getUser_2() == null) {
                SysabexLoginDialog sysabexLoginDialog = new SysabexLoginDialog(activity,SysabexLoginDialogContent.DEFAULT);
                sysabexLoginDialog.show();
            } else {
                if (egitimSubscribed) {
                    playLogic(playVideoCallback);
                } else {
                    SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                    sysabexDialog.setMessage(subscribeMessage);
                    sysabexDialog.show();
                }
            }
        }
    }

    public static void showKulup(Activity activity, List<Segment> segmentList){
        //kulübe ulaşacağız
        ClubSummary clubSummaryTemp = null;
        // The inner break stops at the first matching club for one segment, but the outer loop
        // goes on, so a later segment's match replaces an earlier one. With no match, or an empty
        // segmentList, null is passed to the dialog.
        for(Segment segment : segmentList){
            for(ClubSummary clubSummary : App.getMainObject().getFilteredClubList()){
                if(clubSummary.getClubId().equals(segment.getSegmentNumber())){
                    clubSummaryTemp = clubSummary;
                    break;
                }
            }
        }

        ClubSubscriptionUtil.showDialog(activity,clubSummaryTemp);
    }

    /**
     * A null listener turns every play path above into a no-op.
     */
    public static void playLogic(OnPlayVideoListener onPlayVideoListener){
        if(onPlayVideoListener != null){
            onPlayVideoListener.playVideo();
        }
    }
}
