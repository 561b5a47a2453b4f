/*
 * Gives every subclass test a running stub server with reset data, and after each test clears
 * static state that would otherwise carry over. Screens are built through Robolectric's full setup
 * and then polled: waitFor drains the main looper repeatedly until a condition holds, and
 * updating, waitForToast and the subclasses' helpers build on it. The remaining helpers read or
 * drive views and the latest dialog, toast or started intent.
 */
package com.selritra;

import android.app.Activity;
import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selritra.preference.ConfigManager;
import com.selritra.stubserver.StubServer;
import com.selritra.utils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the replacement server, the main looper, and the app's static state between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        StubServer.start();
        // resetData restores the server data that an earlier test may have changed with setData.
        StubServer.resetData();
    }

    /** ConfigManager keeps the first Application and its cache in statics: the next test starts clean. */
    @After
    public void clearStatics() throws Exception {
        // Both fields are reached by reflection; set(null, …) and get(null) work only because they
        // are static.
        Field context = ConfigManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        Field managers = ConfigManager.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
        // The activity stack is static too, so this test's activities would otherwise still be on
        // it in the next.
        AppManager.getActivityStack().clear();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass makes the intent explicit for cls with the app context, whatever component it
        // carried; setup() drives create, start, post-create, resume and visible.
        return Robolectric.buildActivity(cls, intent.setClass(Apps.getApps(), cls)).setup().get();
    }

    /** Starts a screen that checks for updates and waits for the update dialog, so it can't come later. */
    static <T extends Activity> T updating(Class<T> cls, Intent i) {
        // Counts the AlertDialogs already shown so the wait below ends only on a new one, not on
        // one left by an earlier screen in the same test.
        long n = alerts();
        T t = start(cls, i);
        waitFor(() -> alerts() > n);
        return t;
    }

    static long alerts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    /** Runs the main looper until done holds (replies of the server come back on it), at most 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        // 200 rounds of idle plus a 50 ms sleep give the 10 s ceiling; the condition is checked
        // after each idle, so one already true after the first drain returns with no sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The sleep is real time, letting work on other threads post its results before
                // the next idle.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when all 200 rounds passed without the condition holding.
        fail("timed out");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        // text.equals also handles a null result when no toast has been shown; a latest toast
        // already equal to text ends the wait at once.
        waitFor(() -> text.equals(toast()));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException when the id is not a TextView and NullPointerException when it
        // is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, so the view's input filters still apply but no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the click listener synchronously; it does not check that the view is
        // enabled or shown.
        activity.findViewById(id).performClick();
    }
}
