/*
 * Tracks playback of a local MediaPlayer or a YouTube player and reports progress to TaskUtil at
 * an interval taken from the EgitimOnly or ProgramOnly item. A one-second task runs on a private
 * HandlerThread and counts playing time. Once the interval is reached, it calls
 * callMediaDurationCompleted with the current position in seconds. The TaskUtil.completeTask
 * overload depends on whether the activity is EgitimDetayActivity, matching the two constructors
 * that supply a CourseStatus or a ProgramStatus.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.youtube.player.YouTubePlayer;
import com.sysabex.akademi.EgitimDetayActivity;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.EgitimOnly;
import com.sysabex.akademi.models.ProgramOnly;
import com.sysabex.akademi.models.ProgramStatus;

public class MediaPlayerProgressController {
    private final Activity activity;
    /**
     * Background thread for the progress task. Each constructor starts it before the Handler takes
     * its looper, because HandlerThread.getLooper returns null for a thread that has not started.
     */
    private final HandlerThread hThread = new HandlerThread("HandlerThread");
    private final Handler handler;
    private final MediaPlayer player;
    private final YouTubePlayer youtubePlayer;
    private final Course course;
    private final EgitimOnly egitimOnly;
    /**
     * Set by setCurrentPositionToBeginning. While it is true and the player is paused,
     * getCurrentPosition reports 0, and the first read while playing clears it.
     */
    private boolean isMediaCompleted = false;
    private CourseStatus courseStatusForCourse;
    private ProgramStatus programStatus;
    private ProgramOnly programOnly;
    private boolean run = true;
    private boolean isAudio = false;

    /**
     * Running total, in milliseconds, of the counts added each time an interval completes.
     */
    private int timeSpentWatching = 0;

    public MediaPlayerProgressController(Activity activity, MediaPlayer player, YouTubePlayer youtubePlayer, Course course, CourseStatus courseStatusForCourse, EgitimOnly egitimOnly, boolean isAudio) {
        this.activity = activity;
        this.player = player;
        this.youtubePlayer = youtubePlayer;
        this.course = course;
        this.courseStatusForCourse = courseStatusForCourse;
        this.egitimOnly = egitimOnly;
        this.hThread.start();
        this.handler = new Handler(hThread.getLooper());
        this.isAudio = isAudio;
    }

    public MediaPlayerProgressController(Activity activity, MediaPlayer player, YouTubePlayer youtubePlayer, Course course, ProgramStatus programStatus, ProgramOnly programOnly, EgitimOnly egitimOnly, boolean isAudio) {
        this.activity = activity;
        this.player = player;
        this.youtubePlayer = youtubePlayer;
        this.course = course;
        this.programStatus = programStatus;
        this.programOnly = programOnly;
        this.egitimOnly = egitimOnly;
        this.hThread.start();
        this.handler = new Handler(hThread.getLooper());
        this.isAudio = isAudio;
    }

    public void startPlayerProgressController() {
        // The interval is in seconds and is compared with durationPeriod, which counts
        // milliseconds.
        final int period = getInterval();

        final Runnable progressTask = new Runnable() {
            // Milliseconds of playing time since the last report. It lives in the Runnable, so it
            // persists across repostings.
            int durationPeriod = 0;
            @Override
            public void run() {
                try {
                    if (run) {
                        ALog.d("MediaPlayerProgressController", "Position: " + getCurrentPosition());
                        ALog.d("MediaPlayerProgressController", "durationPeriod: " + durationPeriod);
                        // If the position is -1 or run is false, the task is not posted again.
                        // stop() also ends the thread, so a stopped controller is not restarted;
                        // callers make a new one.
                        if (getCurrentPosition() != -1) {
                            // Example with an interval of 30: each tick while playing adds 1000,
                            // so after 30 playing ticks durationPeriod reaches 30000. The report
                            // then fires, timeSpentWatching grows by 30000, and counting restarts
                            // at 1000. If both players are playing in one tick it grows by 2000,
                            // and paused ticks add nothing.
                            if (durationPeriod >= (period * 1000)) {
                                timeSpentWatching += durationPeriod;
                                callMediaDurationCompleted();
                                durationPeriod = 1000;
                            } else {
                                if (player != null && player.isPlaying())
                                    durationPeriod += 1000;

                                if (youtubePlayer != null && youtubePlayer.isPlaying())
                                    durationPeriod += 1000;
                            }
                            // Reposting happens only inside this branch, so the loop continues one
                            // second at a time until run is cleared or the position read fails.
                            handler.postDelayed(this, 1000);
                        }
                    }
                } catch (IllegalStateException e) {
                    //ignore this exception
                }
            }
        };

        // An interval of zero or less skips the loop and reports once, immediately, on the
        // caller's thread.
        if (period > 0)
            handler.postDelayed(progressTask, 0);
        else
            callMediaDurationCompleted();
    }

    private void callMediaDurationCompleted() {
        ALog.d("MediaPlayerProgressController", "Current position: " + getCurrentPosition() + ", interval: " + getInterval());
        // EgitimDetayActivity reports with the CourseStatus from the first constructor. Any other
        // activity reports with the ProgramStatus and ProgramOnly from the second.
        if (activity instanceof EgitimDetayActivity) {
            TaskUtil.completeTask(courseStatusForCourse, activity, course, getCurrentPosition(), egitimOnly);
        } else {
            TaskUtil.completeTask(programStatus, course, activity, programOnly, egitimOnly, getCurrentPosition());
        }
    }

    /**
     * Returns whole seconds, truncated, so 2999 ms gives 2. The local player is read when present,
     * otherwise the YouTube player. An IllegalStateException, such as one from a released
     * MediaPlayer, gives -1, which stops the progress loop.
     */
    private int getCurrentPosition() {
        try {
            if (player != null) {
                if (isMediaCompleted && !player.isPlaying())
                    return 0;
                isMediaCompleted = false;
                return player.getCurrentPosition() / 1000;
            } else {
                if (isMediaCompleted && !youtubePlayer.isPlaying())
                    return 0;
                isMediaCompleted = false;
                return youtubePlayer.getCurrentTimeMillis() / 1000;
            }
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    /**
     * egitimOnly takes precedence, and programOnly is read only when egitimOnly is null.
     */
    private int getInterval() {
        int retValue = 0;
        if (egitimOnly != null)
            retValue = egitimOnly.getInterval();
        else
            retValue = programOnly.getInterval();

        return retValue;
    }

    /**
     * Marks playback as completed and reports position 0 through the same activity-dependent
     * overload, then stops the controller.
     */
    public void setCurrentPositionToBeginning() {
        isMediaCompleted = true;
        if (activity instanceof EgitimDetayActivity) {
            TaskUtil.completeTask(courseStatusForCourse, activity, course, 0, egitimOnly);
        } else {
            TaskUtil.completeTask(programStatus, course, activity, programOnly, egitimOnly, 0);
        }
        stop();
    }

    /**
     * quitSafely lets messages that are already due run, then ends the looper. With run set to
     * false as well, no further progress reports are posted.
     */
    public void stop() {
        run = false;
        hThread.quitSafely();
    }

    /**
     * Only sets the flag back and does not post the progress task.
     */
    public void resume() {
        run = true;
    }
}
