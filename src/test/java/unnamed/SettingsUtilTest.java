/*
 * Robolectric tests on the application context for preference keys, text and count formatting, and
 * the ad click URL's touch placeholders. Robolectric gives each test a fresh application, so
 * preferences start empty in each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.receiver.SysSettingChangeReciver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the shared settings and utilities hold. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fontChangeBroadcastSetsTheFlagTheAppReads() {
        // Starts false in the fresh app; the receiver ignores its intent here, which is null.
        assertFalse(PreferenceUtil.getBoolean(context, "system_font_change", false));
        new SysSettingChangeReciver().onReceive(context, null);
        assertTrue(PreferenceUtil.getBoolean(context, "system_font_change", false));
        // The second read shows that reading the flag does not clear it.
        assertTrue(PreferenceUtil.getBoolean(context, "system_font_change", false));
    }

    @Test
    public void delayedEndSettingIsReadUnderTheNameItIsWritten() {
        // Written under the DELAY_END and DELAY_END_TIME keys, read under ENABLED and SECONDS:
        // this passes only if each pair names the same key, otherwise the default 90 appears.
        PreferenceUtil.putBoolean(context, PreferenceUtil.KEY_DELAY_END, true);
        PreferenceUtil.putInt(context, PreferenceUtil.KEY_DELAY_END_TIME, 30);
        assertTrue(PreferenceUtil.getBoolean(context, PreferenceUtil.KEY_DELAY_END_ENABLED, false));
        assertEquals(30, PreferenceUtil.getInt(context, PreferenceUtil.KEY_DELAY_END_SECONDS, 90));
    }

    @Test
    public void nightModeFollowSystemIsKeptAsText() {
        // Stored as the strings "true" and "false", not as a boolean.
        PreferenceUtil.setAutoNightMode(false);
        assertEquals("false", PreferenceUtil.getString(context, "mode_night_follow_system", null));
        PreferenceUtil.setAutoNightMode(true);
        assertEquals("true", PreferenceUtil.getString(context, "mode_night_follow_system", null));
        assertTrue(NightModeUtil.isFollowSystem());
    }

    @Test
    public void refTypeAndTypeNames() {
        assertEquals("ai", RefTypeUtil.toRefType("recommend"));
        assertEquals("editor", RefTypeUtil.toRefType("editor"));
        // A null ref type gives an empty string, not null.
        assertEquals("", RefTypeUtil.toRefType(null));
        assertEquals("article", ShowTypeUtil.getPageType("doc"));
        assertEquals("web", ShowTypeUtil.getPageType("web"));
    }

    @Test
    public void durationsAndCounts() {
        // 125 s is 2 min 5 s, giving 02:05; 3725 s is 1 h 2 min 5 s, which adds an hour field;
        // text that is already a time passes through unchanged.
        assertEquals("02:05", RefTypeUtil.formatDuration("125"));
        assertEquals("1:02:05", RefTypeUtil.formatDuration("3725"));
        assertEquals("03:10", RefTypeUtil.formatDuration("03:10"));
        // DateTimeUtils takes milliseconds: 45000 ms is 45 s, giving 00:45.
        assertEquals("00:45", DateTimeUtils.formatDuration(45000));
        assertEquals(3725, DateTimeUtils.toSeconds("1:02:05"));
        assertEquals("9999", AppInitUtil.formatCount(9999));
        // From 10000 counts are shown in 万 units (10^4) with one decimal, so 12345 gives 1.2万;
        // 123456789 reaches 亿 units (10^8), giving 1.2亿.
        assertEquals("1万", AppInitUtil.formatCount(10000));
        assertEquals("1.2万", AppInitUtil.formatCount(12345));
        assertEquals("1.2亿", AppInitUtil.formatCount(123456789));
        assertEquals("n/a", AppInitUtil.formatNumber("n/a"));
    }

    @Test
    public void adClickUrlGetsTheTouchPosition() {
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        View view = new View(context);
        recorder.recordTouchXY(view);
        String url = "http://127.0.0.1/c?dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__";
        // Before any touch, every placeholder becomes -999.
        assertEquals("http://127.0.0.1/c?dx=-999&dy=-999&ux=-999&uy=-999", recorder.parseAdUrl(url));
        long t = SystemClock.uptimeMillis();
        // The down event fills DOWN_X and DOWN_Y (10, 20); the up event fills UP_X and UP_Y (12,
        // 24).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12f, 24f, 0));
        assertEquals("http://127.0.0.1/c?dx=10&dy=20&ux=12&uy=24", recorder.parseAdUrl(url));
    }
}
