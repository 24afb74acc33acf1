/*
 * Shows the slides of a presentation one at a time in a horizontal list whose own scrolling is
 * off. Four public click handlers move between slides and keep the "n/total" counter current.
 * Opening a course that is not completed reports that viewing started. Reaching the last slide, or
 * opening a single-slide course that is not completed, reports the content as completed and sets
 * result code 555. onTouch drags and pinch-zooms the ImageView it receives, using a matrix kept
 * across events. Analytics timing runs from onStart to onStop.
 */
package com.sysabex.akademi;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.akademi.adapter.LvPptAdapter;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.util.HorizontalListView;
import com.sysabex.akademi.util.Utils;

public class PptActivity extends BaseActivity implements View.OnTouchListener {

    private String[] pptList;
    private LvPptAdapter adapter;
    private HorizontalListView lvPpt;
    private String title;

    /**
     * Set to -1 when the extra is absent; fillLvPpt then skips the watch-started report.
     */
    private Long attendeeId;
    /**
     * When this is null or "COMPLETED", no watch-started report is sent and the single-slide
     * completion in onCreate is skipped. makePositionIsRead does not look at it.
     */
    private String completeStatus;

    /**
     * matrix is the image's live transform. savedMatrix is a copy taken when a gesture starts.
     * Each MOVE rebuilds matrix from that copy, so the offsets and scales from separate events do
     * not pile up.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    /**
     * start is the first finger's down point for dragging. mid is the point between two fingers
     * and serves as the zoom pivot. oldDist is the finger spacing when the second finger went
     * down.
     */
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist = 1f;

    /**
     * Zero-based index of the slide shown. The counter displays it plus one.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt);
        findViewById(R.id.frame_toolbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lvPpt = (HorizontalListView) findViewById(R.id.hlistview_ppt);
        // With list scrolling off, slides change only through the click handlers below, which keep
        // currentPosition and the counter in step.
        lvPpt.setScrollingEnabled(false);


        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.text_toolbar_title)).setText(title);
        findViewById(R.id.imagebutton_menu).setVisibility(View.GONE);
        pptList = getIntent().getStringArrayExtra("pptList");
        attendeeId = getIntent().getLongExtra("attendeeId", -1);
        completeStatus = getIntent().getStringExtra("completeStatus");


        fillLvPpt();

        // With only one slide, opening it counts as finishing it. fillLvPpt has already sent
        // watch-started, and completion is reported right after.
        if (pptList != null && pptList.length == 1 && completeStatus != null && !completeStatus.equals("COMPLETED")) {
            String url = getString(R.string.ws_content_completed) + "?courseType=" + CourseType.POWERPOINT.name() + "&attendeeId=" + attendeeId;
            // The listener is null, so the reply is ignored.
            new NetworkManager(this).call(url, false, null, null);
            // Result code 555 is set every time completion is reported, here and in
            // makePositionIsRead. The caller receives it when this activity finishes.
            setResult(555);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.startChronometerForAnalytics(this, title);
    }

    @Override
    protected void onStop() {
        Utils.stopChronometerForAnalytics();

        super.onStop();
    }

    @SuppressLint("SetTextI18n")
    private void fillLvPpt() {
        adapter = new LvPptAdapter(this);
        adapter.addAll(pptList);
        lvPpt.setAdapter(adapter);
        lvPpt.setSelection(currentPosition);

        TextView txtCurrentPosition = (TextView) findViewById(R.id.text_current_position);
        TextView txtSize = (TextView) findViewById(R.id.text_size);
        txtCurrentPosition.setText(String.valueOf(currentPosition + 1));
        // A char plus a String is string concatenation, so 12 slides give "/12".
        txtSize.setText('/' + String.valueOf(adapter.getCount()));



        if (attendeeId != -1 && completeStatus != null && !completeStatus.equals("COMPLETED")) {
            String url = getString(R.string.ws_content_watch_started) + "?courseType=" + CourseType.POWERPOINT.name() + "&attendeeId=" + attendeeId;
            new NetworkManager(this).call(url, false, null, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // The MATRIX scale type is needed for setImageMatrix below to take effect.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;

        dumpEvent(event);

        // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Zoom starts only if the fingers are more than 5px apart, which keeps newDist /
                // oldDist from dividing by a tiny spacing.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture and calls performClick on the view each time.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                v.performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the down point. Down at (100,200) and a move to
                    // (130,180) translate the snapshot by (30,-20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    float[] values = new float[9];
                    matrix.getValues(values);
                    // values[0] and values[4] are the matrix's X and Y scale as left by the
                    // previous event, read before matrix is reset below.
                    float cur_s_x = values[0];
                    float cur_s_y = values[4];
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // Fingers 100px apart at the start and 150px now give a scale of 1.5 about
                        // mid. If the previous scale was 0.8, the extra 0.9 / 0.8 = 1.125 factor
                        // is applied on top of that.
                        scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        // keep the zoom level between 0.9x and 2.5x
                        if (cur_s_x <= 0.9f) {
                            matrix.postScale(0.9f / cur_s_x, 0.9f / cur_s_y, mid.x, mid.y);
                        } else if (cur_s_x >= 2.5f) {
                            matrix.postScale(2.5f / cur_s_x, 2.5f / cur_s_y, mid.x, mid.y);
                        }
                    }
                }
                break;
        }

        // The matrix is applied on every event, including DOWN and UP, where it is unchanged.
        view.setImageMatrix(matrix);

        // Returning true consumes DOWN, so the view keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1. It needs two pointers, and it is only
     * called on POINTER_DOWN and in ZOOM mode, which any lift ends.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Builds a text such as "event ACTION_MOVE[#0(pid 0)=120,340;#1(pid 1)=300,410]". It indexes
     * names by action code, adds the shifted action bits on pointer down or up, then lists each
     * pointer's id and integer coordinates.
     */
    private void dumpEvent(MotionEvent event) {
        String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
    }

    /**
     * Jumping to the first slide reports completion only when there is a single slide, where index
     * 0 is also the last.
     */
    public void imgJumpBackwardClick(View v) {
        if (adapter.getCount() > 0) {
            currentPosition = 0;
            lvPpt.setSelection(currentPosition);
            TextView txtCurrentPosition = (TextView) findViewById(R.id.text_current_position);
            txtCurrentPosition.setText(String.valueOf(currentPosition + 1));
            makePositionIsRead();
        }
    }

    public void imgPlayBackwardClick(View v) {
        // Does nothing on the first slide, so currentPosition never goes below 0.
        if (adapter.getCount() > 0 && currentPosition != 0) {
            currentPosition--;
            lvPpt.setSelection(currentPosition);
            TextView txtCurrentPosition = (TextView) findViewById(R.id.text_current_position);
            txtCurrentPosition.setText(String.valueOf(currentPosition + 1));
            makePositionIsRead();
        }
    }

    public void imgPlayForwardClick(View v) {
        // Does nothing on the last slide, so currentPosition never passes count minus one.
        if (adapter.getCount() > 0 && currentPosition != adapter.getCount() - 1) {
            currentPosition++;
            lvPpt.setSelection(currentPosition);
            TextView txtCurrentPosition = (TextView) findViewById(R.id.text_current_position);
            txtCurrentPosition.setText(String.valueOf(currentPosition + 1));
            makePositionIsRead();
        }
    }

    /**
     * Always lands on the last slide, so this handler reports completion whenever the list is not
     * empty.
     */
    public void imgJumpForwardClick(View v) {
        if (adapter.getCount() > 0) {
            currentPosition = adapter.getCount() - 1;
            lvPpt.setSelection(currentPosition);
            TextView txtCurrentPosition = (TextView) findViewById(R.id.text_current_position);
            txtCurrentPosition.setText(String.valueOf(currentPosition + 1));
            makePositionIsRead();
        }
    }

    /**
     * Reports completion and sets 555 each time the last slide is reached, even if it was already
     * reported. With 5 slides, index 4 meets 4 >= 4 and triggers the report.
     */
    private void makePositionIsRead() {
        if (currentPosition >= adapter.getCount() - 1) {
            String url = getString(R.string.ws_content_completed) + "?courseType=" + CourseType.POWERPOINT.name() + "&attendeeId=" + attendeeId;
            new NetworkManager(this).call(url, false, null, null);
            setResult(555);
        }
    }


}
