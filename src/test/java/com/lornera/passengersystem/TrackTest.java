/*
 * Robolectric tests of live tracking and playback in TrackActivity and of the time-range dialog
 * TrackDialogActivity, each run against freshly reset PlatformServer data. The helpers build the
 * activity with car-list extras and move the main looper's clock with idle(). They read the map
 * stub's overlays and the info-window TextView pop_tv to see what the user would see. Playback is
 * reached by two clicks, and then the dialog's result is handed back through receiveResult instead
 * of running the dialog. Server replies arrive asynchronously, so after each clock step the tests
 * poll with waitFor.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.TrackActivity;
import com.lornera.passengersystem.view.activity.TrackDialogActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * TO ends at 59 seconds, so the range covers the whole minutes 08:00 to 08:07. The dialog
     * tests also pass these strings as the labels the dialog starts with.
     */
    private static final String FROM = "2024-06-05 08:00:00", TO = "2024-06-05 08:07:59";

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /** Opens TrackActivity with the extras CarCorpListActivity passes for 苏A12345 (V1001). */
    private static TrackActivity track() {
        // These are the same extras that VehicleTest checks the car list sends when a car is
        // tapped, so the activity starts as it would from the monitoring tree.
        Intent i = new Intent().putExtra("monitordetail", 0).putExtra("verchiId", "V1001").putExtra("userId", 1)
                .putExtra("driverName", "王建国").putExtra("carNum", "车牌：苏A12345\n地址：江苏省南京市玄武区中山路")
                .putExtra("ISOPENUPDATE", false).putExtra("lat", 32.0475).putExtra("lon", 118.795)
                .putExtra("KEY_Type", 1).putExtra("number", "90");
        // The plate is a static field rather than an extra, so it has to be set before setup()
        // runs the activity's lifecycle.
        TrackActivity.number = "苏A12345";
        // setup() drives create, start, resume and visible, so the map, the first marker and any
        // timers the activity posts already exist on return.
        return Robolectric.buildActivity(TrackActivity.class, i).setup().get();
    }

    private static void idle(long ms) {
        // Moves the scheduler clock forward by exactly ms and runs each delayed task that comes
        // due. This is what the poll and playback periods are timed with; waitFor only waits for
        // server replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapsView)).getMap();
    }

    /**
     * Returns null while no info window is shown. The map stub's hideInfoWindow removes the
     * window's view from the MapView, so findViewById then finds no pop_tv.
     */
    private static String bubble(Activity a) {
        TextView tv = a.findViewById(R.id.pop_tv);
        return tv == null ? null : tv.getText().toString();
    }

    private static <T> T overlay(Activity a, Class<T> type) {
        // Gives the first overlay of the type in the order it was added, or null if there is none.
        for (Overlay o : map(a).getOverlays()) if (type.isInstance(o)) return type.cast(o);
        return null;
    }

    /** The playback bubble of the current marker, as its tap shows it. */
    private static String tapMarker(Activity a) {
        // Calls the registered listener directly and does not dispatch a touch. It takes the first
        // Marker, so it assumes the map holds a single car marker.
        map(a).getOnMarkerClickListener().onMarkerClick(overlay(a, Marker.class));
        return bubble(a);
    }

    private static Intent range(String from, String to, int interval) {
        // The dialog returns times as longs made by Utility.getdaytime, so the fake result
        // converts the same way. The interval is a list index, not minutes: 0 means 2分钟 and 1
        // means 4分钟.
        return new Intent().putExtra("track_back_time_from", Utility.getdaytime(from))
                .putExtra("track_back_time_to", Utility.getdaytime(to)).putExtra("track_back_interval", interval);
    }

    /** From live to the playback panel, then the time-range dialog's result as TrackActivity asked for it. */
    private static void playback(TrackActivity a, Intent result) {
        ((ViewGroup) a.findViewById(R.id.bootom_lay_real)).getChildAt(0).performClick();
        // The first child of the live bottom bar switches to the playback panel, and watch_back
        // then asks for the time range.
        a.findViewById(R.id.watch_back).performClick();
        // getNextStartedActivity consumes the recorded intent. receiveResult then delivers
        // onActivityResult with the request code that intent was started with.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(TrackDialogActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }

    @Test
    public void trackingShowsTheCarAndPollsItsPosition() {
        TrackActivity a = track();
        Marker m = overlay(a, Marker.class);
        assertNotNull(m);
        // The map is centred on the car marker as soon as setup ends.
        assertEquals(m.getPosition().latitude, map(a).getMapStatus().target.latitude, 1e-9);
        // Nothing has appeared at 9.9 s, and the first position poll fires at 10 s. waitFor then
        // covers the server round trip.
        idle(9900);
        assertNull(bubble(a));
        idle(100);
        TestSupport.waitFor(() -> bubble(a) != null);
        assertTrue(bubble(a), bubble(a).startsWith("车牌：苏A12345\n地址："));
        assertTrue(bubble(a), bubble(a).contains("驾驶员：王建国") && bubble(a).contains("ACC开关：开"));
        // A tap anywhere on the map closes the bubble.
        map(a).getOnMapClickListener().onMapClick(new LatLng(0, 0));
        assertNull(bubble(a));
        // The next bubble comes no earlier than 30 s after the first poll. Together with the 10 s
        // above, this times the first delay and the repeat period separately.
        idle(29900);
        assertNull(bubble(a));
        idle(100);
        TestSupport.waitFor(() -> bubble(a) != null);
    }

    @Test
    public void stopAndStartTracking() {
        TrackActivity a = track();
        Button b = a.findViewById(R.id.start_track_btn);
        // The label shows the action the button will take: tracking is on when the activity opens.
        assertEquals("停止追踪", b.getText().toString());
        b.performClick();
        assertEquals("开启追踪", b.getText().toString());
        // 60 s covers two poll periods, so a missing bubble shows that stopping cancels the
        // polling.
        idle(60000);
        assertNull(bubble(a));
        b.performClick();
        assertEquals("停止追踪", b.getText().toString());
        // Restarting resumes polling, and a bubble appears once 30 s have passed.
        idle(30000);
        TestSupport.waitFor(() -> bubble(a) != null);
    }

    @Test
    public void playbackDrawsTheRangeAndStepsEveryTwoSeconds() {
        TrackActivity a = track();
        playback(a, range(FROM, TO, 0));
        TestSupport.waitFor(() -> overlay(a, Polyline.class) != null);
        assertEquals("轨迹回放", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.topbar_lay).getVisibility());
        // The title bar shows the range and the trip length when the interval index is 0. With
        // index 1, the next test finds topbar_lay gone.
        assertEquals(FROM + "至" + TO + "\n行程：5.40公里", ((TextView) a.findViewById(R.id.distance)).getText().toString());
        // index 0 = 2分钟: the points at 08:00, 08:02, 08:04, 08:06, one every 2 s
        assertTrue(tapMarker(a), tapMarker(a).contains("日期：2024-06-05 08:00:00"));
        // At 1.9 s the marker is still on the first point; at 2.0 s it has stepped to the next
        // one.
        idle(1900);
        assertTrue(tapMarker(a), tapMarker(a).contains("08:00:00"));
        idle(100);
        assertTrue(tapMarker(a), tapMarker(a).contains("日期：2024-06-05 08:02:00\n速度：50.0km/h\n里程：1.80公里"));
        Button play = a.findViewById(R.id.play_btn);
        // The first press of play pauses. Ten seconds later the marker has not moved.
        play.performClick();
        idle(10000);
        assertTrue(tapMarker(a).contains("08:02:00"));
        // After resuming, the next point shows within 1 s rather than after a full 2 s step.
        play.performClick();
        idle(1000);
        assertTrue(tapMarker(a).contains("08:04:00"));
        idle(2000);
        assertTrue(tapMarker(a).contains("08:06:00"));
        idle(2000);
        // Once the last point has played, pressing play again asks for a new time range instead of
        // restarting.
        play.performClick();
        assertEquals("请选择您要查询的时间！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackRangeRulesAndBackToLive() {
        TrackActivity a = track();
        // This day has no points for the car, so a toast reports it and no polyline is drawn.
        playback(a, range("2024-06-06 08:00:00", "2024-06-06 09:00:00", 0));
        TestSupport.waitFor(() -> "该时间段，车辆没有轨迹！！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(overlay(a, Polyline.class));
        // index 1 = 4分钟: two points (08:00, 08:04) are drawn and played, with no trip length
        playback(a, range(FROM, TO, 1));
        TestSupport.waitFor(() -> overlay(a, Polyline.class) != null);
        // With index 1 the top bar stays hidden. The test's comment ties this to the trip length
        // not being shown.
        assertEquals(View.GONE, a.findViewById(R.id.topbar_lay).getVisibility());
        idle(2000);
        assertTrue(tapMarker(a), tapMarker(a).contains("08:04:00"));
        // In playback mode the first back press returns to live tracking and does not finish. Only
        // a second press, from live mode, finishes the activity.
        a.findViewById(R.id.back_btn).performClick();
        assertFalse(a.isFinishing());
        assertEquals("车辆定位", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bootom_lay_real).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bootom_lay).getVisibility());
        // Going back to live removes the playback polyline, and polling starts again until an
        // address bubble shows.
        assertNull(overlay(a, Polyline.class));
        TestSupport.waitFor(() -> bubble(a) != null && bubble(a).contains("地址："));
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    private static TrackDialogActivity dialog(int which) {
        // which 0 asks for a time range. The last test shows that which 1 closes with no result.
        Intent i = new Intent().putExtra("track_back_time_which", which).putExtra("track_back_time_from", FROM)
                .putExtra("track_back_time_to", TO).putExtra("verchiId", "V1001").putExtra("userId", 1);
        return Robolectric.buildActivity(TrackDialogActivity.class, i).setup().get();
    }

    /** Picks a date and time through the pickers the button opens. */
    private static void pick(Activity a, int button, int y, int mo, int d, int h, int mi) {
        a.findViewById(button).performClick();
        DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dd.updateDate(y, mo, d);
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
        td.updateTime(h, mi);
        td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    @Test
    public void timeRangeDialogReturnsTheRangeAndInterval() {
        TrackDialogActivity d = dialog(0);
        assertEquals(FROM, text(d, R.id.start_time_spinner_btn));
        d.findViewById(R.id.start_time_spinner_btn).performClick();
        DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker opens on the label's date, June 5 2024, with month 5 on the zero-based
        // scale.
        assertEquals(2024, dd.getDatePicker().getYear());
        assertEquals(5, dd.getDatePicker().getMonth());
        assertEquals(5, dd.getDatePicker().getDayOfMonth());
        // Cancelling the date picker leaves the label alone, and the pick right after it still
        // works.
        dd.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pick(d, R.id.start_time_spinner_btn, 2024, 5, 5, 8, 1);
        // A picked start time gets 00 seconds.
        assertEquals("2024-06-05 08:01:00", text(d, R.id.start_time_spinner_btn));
        d.findViewById(R.id.diver_time_spinner).performClick();
        PopupWindow pw = d.popupWindow;
        ListView lv = (ListView) ((ViewGroup) pw.getContentView()).getChildAt(0);
        // Position 1 in the interval popup is 4分钟. The view argument is null because only the
        // position and id are used.
        lv.performItemClick(null, 1, 1);
        assertEquals("4分钟", text(d, R.id.diver_time_spinner));
        d.findViewById(R.id.sure_btn).performClick();
        assertTrue(d.isFinishing());
        Intent r = shadowOf(d).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The start is the picked 08:01:00, the end is still TO, and the interval comes back as
        // index 1 rather than minutes.
        assertEquals(Utility.getdaytime("2024-06-05 08:01:00"), r.getLongExtra("track_back_time_from", 0));
        assertEquals(Utility.getdaytime(TO), r.getLongExtra("track_back_time_to", 0));
        assertEquals(1, r.getIntExtra("track_back_interval", -1));
    }

    @Test
    public void aCancelledTimePickerLetsTheNextDatePickOpenOne() {
        TrackDialogActivity d = dialog(0);
        d.findViewById(R.id.start_time_spinner_btn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(d, R.id.start_time_spinner_btn, 2024, 5, 5, 8, 1);
        assertEquals("2024-06-05 08:01:00", text(d, R.id.start_time_spinner_btn));
    }

    @Test
    public void timeRangeDialogRefusesAStartNotBeforeTheEnd() {
        TrackDialogActivity d = dialog(0);
        // 08:07:00 is still before the end 08:07:59, so it is accepted.
        pick(d, R.id.start_time_spinner_btn, 2024, 5, 5, 8, 7);
        assertEquals("2024-06-05 08:07:00", text(d, R.id.start_time_spinner_btn));
        pick(d, R.id.start_time_spinner_btn, 2024, 5, 5, 8, 8);
        // 08:08 is not before the end. It is refused, and the label goes back to FROM, not to the
        // 08:07:00 that was accepted before.
        assertEquals(FROM, text(d, R.id.start_time_spinner_btn));
        assertEquals("设置的时间错误，起始时间应早于结束时间", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.end_time_spinner_btn, 2024, 5, 5, 8, 5);
        // A picked end time gets 59 seconds, so end 08:05 becomes 08:05:59.
        assertEquals("2024-06-05 08:05:59", text(d, R.id.end_time_spinner_btn));
        // The toast is cleared so that the next assertion sees a new refusal toast and not the one
        // above.
        ShadowToast.reset();
        pick(d, R.id.end_time_spinner_btn, 2024, 5, 5, 7, 59);
        // An end of 07:59:59 comes before the start FROM, so it is refused and the label goes back
        // to TO.
        assertEquals(TO, text(d, R.id.end_time_spinner_btn));
        assertEquals("设置的时间错误，起始时间应早于结束时间", ShadowToast.getTextOfLatestToast());
        // the interval untouched stays index 0 (2分钟); another `which` returns no range
        d.findViewById(R.id.sure_btn).performClick();
        // The interval popup was never opened, so the default index 0 is returned.
        assertEquals(0, shadowOf(d).getResultIntent().getIntExtra("track_back_interval", -1));
        TrackDialogActivity line = dialog(1);
        line.findViewById(R.id.sure_btn).performClick();
        assertTrue(line.isFinishing());
        // With which 1, OK finishes with RESULT_CANCELED and no result intent.
        assertNull(shadowOf(line).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(line).getResultCode());
    }
}
