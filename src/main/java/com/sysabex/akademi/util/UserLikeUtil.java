/*
 * Shows either the helpfulness prompt or the course's like percentage, depending on whether the
 * logged-in user already liked the course, then notifies an optional OperationCompleteListener.
 * checkUserVoted is the entry point and branches to getLikePercentage for users who liked. The
 * activity, listener and course are mutable fields, so setters can point one instance at new ones
 * before the next check.
 */
package com.sysabex.akademi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.listeners.OperationCompleteListener;
import com.sysabex.akademi.models.Course;

public class UserLikeUtil {

    private Activity activity;
    private OperationCompleteListener anketSetupListener;
    private Course course;

    public UserLikeUtil(Activity activity, OperationCompleteListener anketSetupListener, Course course) {
        this.activity = activity;
        this.anketSetupListener = anketSetupListener;
        this.course = course;
    }

    public void checkUserVoted() {
        // A user who already liked sees the percentage instead of the prompt.
        if (course.isLikedByLoggedInUser()) {
            getLikePercentage();
        } else {
            // Both views are looked up on the held activity, so it must be showing the layout that
            // contains these ids.
            final View linearAnketYardimciOldu = getActivity().findViewById(R.id.linear_anket_yardimci_oldu_mu);
            final TextView anketLikePercentage = (TextView) getActivity().findViewById(R.id.text_anket_like_percentage);
            linearAnketYardimciOldu.setVisibility(View.VISIBLE);
            anketLikePercentage.setVisibility(View.GONE);

            if (anketSetupListener != null) {
                anketSetupListener.OnComplete();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void getLikePercentage() {
        // A negative percentage leaves both views unchanged. For a value such as 73, the result of
        // Utils.getNumberWithAdjunction(73) is placed after the % sign in the sentence.
        if (course.getLikePercentage() >= 0) {
            final View linearAnketYardimciOldu = getActivity().findViewById(R.id.linear_anket_yardimci_oldu_mu);
            final TextView anketLikePercentage = (TextView) getActivity().findViewById(R.id.text_anket_like_percentage);
            linearAnketYardimciOldu.setVisibility(View.GONE);
            anketLikePercentage.setVisibility(View.VISIBLE);
            Fonts.setTypeface("BOLD", anketLikePercentage, getActivity());
            anketLikePercentage.setText("Kişilerin %" + Utils.getNumberWithAdjunction(course.getLikePercentage()) + " bu eğitimi faydalı buldu.");
        }

        // Runs whether or not the percentage was displayed, so this method always reports
        // completion when a listener is set.
        if (anketSetupListener != null) {
            anketSetupListener.OnComplete();
        }
    }

    private Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public OperationCompleteListener getAnketSetupListener() {
        return anketSetupListener;
    }

    public void setAnketSetupListener(OperationCompleteListener anketSetupListener) {
        this.anketSetupListener = anketSetupListener;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }
}
