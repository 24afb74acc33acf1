/*
 * Drives the app's custom views under Robolectric by sending touch events through each screen's
 * window with drag, which advances the main looper's clock between moves, and by polling the
 * outcome with AppDriver.waitFor. The home tests reach MainActivity through AppDriver.home, so
 * each starts from a fresh launch. The presentation test builds PptActivity directly with its
 * extras. The dots and shownSlide helpers turn what is drawn into plain numbers: dots records the
 * bitmaps PageControl draws, and shownSlide identifies a slide by the width of its image.
 */
package com.sysabex.akademi;

import static backend.AppDriver.home;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sysabex.akademi.pulltorefresh.PullRefreshLayout;
import com.sysabex.akademi.slideholder.SlideHolder;
import com.sysabex.akademi.swipe.PageControl;
import com.sysabex.akademi.swipe.SwipeView;
import com.sysabex.akademi.util.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.AppDriver;

/**
 * The app's own views, as its screens use them: the home banner pager and its dots, the slide-out
 * menu, the home pull-to-refresh, and the slide strip of a presentation.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void homeBannerSettlesOnWholePagesAndItsDotsFollow() {
        MainActivity home = home(new AppDriver(null));
        SwipeView banner = home.findViewById(R.id.swipeview_banner);
        PageControl dots = home.findViewById(R.id.pagecontrol_banner);
        // w is one page's width in pixels and n the number of banner pages; scroll positions below
        // are whole multiples of w.
        int w = banner.getWidth(), n = banner.getChildContainer().getChildCount();
        // With n above 2, the flick back ends on page n - 2, which is at least 1, so it cannot be
        // confused with the starting page 0.
        assertTrue(n > 2);
        assertEquals(List.of(0, n), dots(home, dots));

        // rest holds the finger still at the end, so the release carries no fling speed and only
        // the distance decides the page.
        drag(home, banner, 0.9f * w, 0.5f * w, 0.6f * w, 0.5f * w, 8, 40, true); // a third of a page: springs back
        assertTrue(AppDriver.waitFor(() -> banner.getScrollX() == 0, 2000));
        drag(home, banner, 0.9f * w, 0.5f * w, 0.3f * w, 0.5f * w, 8, 40, true); // past half a page
        assertTrue(AppDriver.waitFor(() -> banner.getScrollX() == w, 2000));
        assertEquals(List.of(1, n), dots(home, dots));
        // Each flick moves 0.15 w in 3 steps of 10 ms and lifts without resting. With n = 4, i =
        // 2, 3, 4 gives pages 2, 3, 3: the last flick is refused at the final page.
        for (int i = 2; i <= n; i++) { // short flicks go one page each, and stop at the last
            drag(home, banner, 0.5f * w, 0.5f * w, 0.35f * w, 0.5f * w, 3, 10, false);
            int page = Math.min(i, n - 1);
            assertTrue(AppDriver.waitFor(() -> banner.getScrollX() == page * w, 2000));
            assertEquals(List.of(page, n), dots(home, dots));
        }
        drag(home, banner, 0.35f * w, 0.5f * w, 0.5f * w, 0.5f * w, 3, 10, false); // a flick back
        assertTrue(AppDriver.waitFor(() -> banner.getScrollX() == (n - 2) * w, 2000));
        assertEquals(List.of(n - 2, n), dots(home, dots));
        // The pager must consume the drags, or one of them could count as a click that opens a
        // screen.
        assertNull("a swipe is no tap on the banner", shadowOf(home.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void menuButtonSlidesTheMenuOpenATapOnTheContentShutsItAndADisabledMenuStaysShut() {
        MainActivity home = home(new AppDriver(null));
        SlideHolder holder = home.findViewById(R.id.slideHolder);
        View menu = holder.getChildAt(0), content = holder.getChildAt(1);
        View button = home.findViewById(R.id.relative_toolbar_menu);
        assertFalse(menu.isShown());
        // A fresh install's first home screen shows the microphone's showcase over it: the person taps it away.
        ShowcaseView showcase = HomeTest.showcase(home);
        // With zero steps and no rest, drag sends a down, waits 50 ms and sends an up at the same
        // point, which is a tap.
        drag(home, holder, 20, 300, 20, 300, 0, 50, false);
        assertTrue(AppDriver.waitFor(() -> !showcase.isShowing(), 2000));

        button.performClick();
        // An open menu is shown by shifting the content right by exactly the menu's width.
        assertTrue(AppDriver.waitFor(() -> content.getTranslationX() == menu.getWidth(), 2000));
        assertTrue(menu.isShown());
        // 20 pixels past the menu's right edge lands on the shifted content, not on the menu.
        drag(home, holder, menu.getWidth() + 20, 200, menu.getWidth() + 20, 200, 0, 50, false); // a tap
        assertTrue(AppDriver.waitFor(() -> content.getTranslationX() == 0 && !menu.isShown(), 2000));

        holder.setEnabled(false); // as the search result and category screens do
        button.performClick();
        assertFalse(menu.isShown());
        assertEquals(0f, content.getTranslationX(), 0f);
    }

    @Test
    public void homeRefreshesOnlyWhenPulledPastTheThreshold() {
        // AppDriver types this name into sign-in rather than leaving as a guest.
        MainActivity home = home(new AppDriver("ali"));
        PullRefreshLayout pull = home.findViewById(R.id.pulltorefresh_main);
        View spinner = pull.getChildAt(0), content = home.findViewById(R.id.scrollview_main);
        ViewGroup appointed = home.findViewById(R.id.frame_size_atanan_egitimler);
        View list = appointed.getChildAt(0);
        assertNotNull(list);
        // threshold is 64 dp in pixels. At density 1 that is 64 px, so the first drag moves the
        // finger 100 px and the content 50 px, short of it; the second moves the finger 156 px and
        // the content 78 px, past it.
        float threshold = 64 * home.getResources().getDisplayMetrics().density, y = 20;

        // The content follows half the finger's travel: 2 * threshold - 28 stops short of it.
        drag(home, pull, 100, y, 100, y + 2 * threshold - 28, 8, 40, true);
        assertTrue(AppDriver.waitFor(() -> content.getTranslationY() == 0 && !spinner.isShown(), 2000));
        // A refresh is detected by the list's first child being replaced, so an unchanged child
        // after 1.5 s means no reload happened.
        assertFalse("no refresh", AppDriver.waitFor(() -> appointed.getChildAt(0) != list, 1500));

        drag(home, pull, 100, y, 100, y + 2 * threshold + 28, 8, 40, true);
        // The reload goes through the backend, hence the longer wait, and it also has to put the
        // content back and hide the spinner.
        assertTrue(AppDriver.waitFor(() -> appointed.getChildAt(0) != list && content.getTranslationY() == 0
                && !spinner.isShown(), 10000));
        assertTrue(appointed.getChildAt(0).isShown());
    }

    @Test
    public void presentationButtonsBringTheChosenSlideToTheStrip() throws Exception {
        // PptActivity is built directly, without launch, so the backend and base URL have to be
        // set up here.
        AppDriver.pointAppAtBackend();
        String[] slides = new String[3];
        for (int i = 0; i < slides.length; i++) { // slide i is 10 + i pixels wide
            File f = File.createTempFile("slide", ".png");
            f.deleteOnExit();
            // Each slide is a temporary PNG whose width encodes its index, which shownSlide reads
            // back.
            ImageIO.write(new BufferedImage(10 + i, 10, BufferedImage.TYPE_INT_RGB), "png", f);
            slides[i] = f.toURI().toString();
        }
        // The extras the course detail screen sends for a presentation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptActivity.class).putExtra("title", "Sunum")
                .putExtra("pptList", slides).putExtra("attendeeId", 5L).putExtra("completeStatus", "STARTED");
        PptActivity ppt = Robolectric.buildActivity(PptActivity.class, intent).setup().get();
        HorizontalListView strip = ppt.findViewById(R.id.hlistview_ppt);
        assertTrue(AppDriver.waitFor(() -> shownSlide(strip) == 0, 5000));

        click(ppt, R.string.sonraki_slayt);
        assertTrue(AppDriver.waitFor(() -> shownSlide(strip) == 1, 5000));
        click(ppt, R.string.son_slayt);
        assertTrue(AppDriver.waitFor(() -> shownSlide(strip) == 2, 5000));
        // A 250 px drag to the right would move a scrolling strip, so an unchanged slide 2 shows
        // the strip ignores it.
        drag(ppt, strip, 50, 100, 300, 100, 8, 40, true); // touch scrolling is off on this screen
        assertEquals(2, shownSlide(strip));
        click(ppt, R.string.onceki_slayt);
        assertTrue(AppDriver.waitFor(() -> shownSlide(strip) == 1, 5000));
        click(ppt, R.string.ilk_slayt);
        assertTrue(AppDriver.waitFor(() -> shownSlide(strip) == 0, 5000));
    }

    /** The dot drawn with the active image, and how many dots are drawn. */
    private static List<Integer> dots(Activity a, PageControl dots) {
        Bitmap active = ((BitmapDrawable) a.getDrawable(R.drawable.ic_page_control_active)).getBitmap();
        List<Bitmap> drawn = new ArrayList<>();
        // The Canvas subclass records every bitmap PageControl draws, in order, instead of
        // painting them.
        dots.draw(new Canvas(Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn.add(bitmap);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        });
        // The index is -1 if the active image was never drawn.
        return List.of(drawn.indexOf(active), drawn.size());
    }

    /** The slide whose whole image is at the strip's left edge, or -1. */
    private static int shownSlide(HorizontalListView strip) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View item = strip.getChildAt(i);
            Drawable image = ((ImageView) item.findViewById(R.id.imageView)).getDrawable();
            // Only an item at left 0 that fills the strip's full width and already has its image
            // counts, so a strip in mid-scroll or still loading gives -1. A 12 px image gives
            // slide 2.
            if (item.getLeft() == 0 && item.getWidth() == strip.getWidth() && image != null)
                return image.getIntrinsicWidth() - 10;
        }
        return -1;
    }

    private static void click(Activity a, int description) {
        ArrayList<View> found = new ArrayList<>();
        // Buttons are matched by content description, the localized string for that resource.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // If nothing matches, get(0) throws and the test fails.
        found.get(0).performClick();
    }

    /** A finger on v (view coordinates) moves in steps, rests a moment when asked (no fling), and lifts; sent through the window. */
    static void drag(Activity a, View v, float fromX, float fromY, float toX, float toY, int steps, long stepMs, boolean rest) {
        int[] at = new int[2];
        // The events go to the whole window, so view coordinates are shifted by the view's
        // position in it.
        v.getLocationInWindow(at);
        // Every event of one gesture carries the same down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        send(a, down, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY);
        for (int i = 1; i <= steps; i++) {
            tick(stepMs);
            // Step i is at i/steps of the way. From 0.9 w to 0.6 w in 8 steps, each move covers
            // 0.0375 w.
            send(a, down, MotionEvent.ACTION_MOVE, at[0] + fromX + (toX - fromX) * i / steps, at[1] + fromY + (toY - fromY) * i / steps);
        }
        // The five moves at the target, 50 ms apart, keep the finger still for 250 ms before it
        // lifts.
        for (int i = 0; rest && i < 5; i++) {
            tick(50);
            send(a, down, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY);
        }
        tick(stepMs);
        send(a, down, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY);
    }

    private static void send(Activity a, long down, int action, float x, float y) {
        // The event time comes from the same clock tick advances, so the speeds the views compute
        // match the steps.
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        a.dispatchTouchEvent(ev);
        // Each event goes back to the pool once it has been dispatched.
        ev.recycle();
    }

    private static void tick(long ms) {
        // Runs the main-looper tasks that fall due within ms, moving Robolectric's clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
