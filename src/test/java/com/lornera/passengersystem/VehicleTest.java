/*
 * Robolectric tests of the monitoring tree, plate search, the single-car location map, the
 * all-cars map with clustering, and Utility's date parsing, each against freshly reset
 * PlatformServer data. Activities get the user through a userId extra, or through the KEY_USERID
 * preference for LocationAllActivity. The fleets of user 1 and user 3 differ: user 3 has cars
 * without a position. Server replies come back through the main looper, so each test polls with
 * waitFor. The map checks go through the stub map's overlays and the pop_tv view that its info
 * window adds inside the MapView.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.CarCorpListActivity;
import com.lornera.passengersystem.view.activity.LocationActivity;
import com.lornera.passengersystem.view.activity.LocationAllActivity;
import com.lornera.passengersystem.view.activity.TrackActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest {
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private static <T extends Activity> T start(Class<T> c, int userId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("userId", userId).putExtra("KEY_CONTENT", 0);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void tapGroup(ExpandableListView elv, int group) {
        // The adapter builds the group's view, and the click goes in at the group's flat list
        // position, so the list's own group-click handling runs. That handling is what loads the
        // children.
        View v = elv.getExpandableListAdapter().getGroupView(group, false, null, elv);
        elv.performItemClick(v, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    private static void search(Activity a, String plate) {
        ((EditText) a.findViewById(R.id.search_bar_single_et)).setText(plate);
        a.findViewById(R.id.search_bar_single_btn).performClick();
    }

    private static void waitToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the search popup and picks its row. */
    private static void pick(String plate) {
        // The activity keeps no reference to the search popup that the test can reach, so it is
        // taken from the application shadow. Row 0 has to be the expected plate.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.station_choose_window_list_view);
        assertEquals(plate, lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> l = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) l.add((Marker) o);
        return l;
    }

    /** Runs the main looper, with its clock, until the map shows markers (markers are built after the reply, then centred after 1 s). */
    private static List<Marker> waitMarkers(BaiduMap map) {
        // Uses idleFor in 200 ms steps, not idle(), so the clock advances and the centring posted
        // 1 s later runs. The 10 s limit is wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (markers(map).isEmpty()) {
            assertTrue("no markers", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return markers(map);
    }

    private static String popText(MapView mv) {
        // The map stub shows the info window by adding its view to the MapView, so pop_tv is
        // looked up there; null means no window is shown.
        TextView tv = mv.findViewById(R.id.pop_tv);
        return tv == null ? null : tv.getText().toString();
    }

    @Test
    public void monitoringTreeMergesCompaniesAndCarTapOpensTrack() {
        CarCorpListActivity a = start(CarCorpListActivity.class, 1);
        ExpandableListView elv = a.findViewById(R.id.expandablelistview);
        TestSupport.waitFor(() -> elv.getExpandableListAdapter() != null);
        ExpandableListAdapter ad = elv.getExpandableListAdapter();
        // User 1 has two company groups, and both are present before any group is expanded.
        assertEquals(2, ad.getGroupCount());
        tapGroup(elv, 0);
        // Tapping a group loads its children asynchronously: two under the first company and one
        // under the second.
        TestSupport.waitFor(() -> ad.getChildrenCount(0) == 2);
        tapGroup(elv, 1);
        TestSupport.waitFor(() -> ad.getChildrenCount(1) == 1);
        // Loading children does not add groups, so the tree stays at two companies.
        assertEquals(2, ad.getGroupCount());
        assertEquals(2, ad.getChildrenCount(0));
        // The first child row is itself an ExpandableListView, a nested tree. Clicking its first
        // car starts TrackActivity with the extras that TrackTest passes by hand.
        ExpandableListView groups = (ExpandableListView) ad.getChildView(0, 0, false, null, elv);
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent t = shadowOf(a).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), t.getComponent().getClassName());
        assertEquals("V1001", t.getStringExtra("verchiId"));
        assertEquals(1, t.getIntExtra("userId", 0));
        assertEquals(32.0475, t.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(118.795, t.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(1, t.getIntExtra("KEY_Type", -1));
        assertEquals("90", t.getStringExtra("number"));
        String s = t.getStringExtra("carNum");
        // carNum is a multi-line detail text: plate, address, then fields including ACC, fuel in
        // litres and an expiry date.
        assertTrue(s, s.startsWith("车牌：苏A12345\n地址：江苏省南京市玄武区中山路\n"));
        assertTrue(s, s.contains("ACC开关：开\n油量：120.5(单位：L)\n到期日期："));
    }

    @Test
    public void plateSearchRefusesEmptyAndReportsMissingPosition() {
        CarCorpListActivity a = start(CarCorpListActivity.class, 3);
        // A blank plate is refused with a toast before anything is sent to the server.
        search(a, " ");
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        search(a, "xyz");
        // The message repeats the search text in upper case, so "xyz" becomes XYZ.
        waitToast("未找到车牌包含XYZ的车辆");
        search(a, "d3");
        // "d3" matches 苏D33333, but that car has no position. Picking it only shows a toast and
        // does not open TrackActivity.
        pick("苏D33333");
        waitToast("无位置信息");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void locationShowsSearchedCarWithBubbleAndOwnPosition() {
        Location own = new Location(LocationManager.GPS_PROVIDER);
        own.setLatitude(32.06);
        own.setLongitude(118.78);
        // The location client stub reports the last known GPS fix, so this sets the map's
        // own-position data, which the test waits for.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, own);
        LocationActivity a = start(LocationActivity.class, 1);
        MapView mv = a.findViewById(R.id.map_view);
        BaiduMap map = mv.getMap();
        TestSupport.waitFor(() -> map.getLocationData() != null);
        // The lower-case "a" still matches 苏A12345.
        search(a, "苏a12345");
        pick("苏A12345");
        TestSupport.waitFor(() -> !markers(map).isEmpty());
        // The server position is treated as GPS and converted to BD-09 for the marker. The
        // expected point is converted the same way, and the map is centred on it.
        LatLng p = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(32.0475, 118.795)).convert();
        Marker m = markers(map).get(0);
        assertEquals(p.latitude, m.getPosition().latitude, 1e-9);
        assertEquals(p.longitude, m.getPosition().longitude, 1e-9);
        assertEquals(p.latitude, map.getMapStatus().target.latitude, 1e-9);
        // No bubble shows until the marker is tapped.
        assertNull(popText(mv));
        map.getOnMarkerClickListener().onMarkerClick(m);
        String s = popText(mv);
        assertTrue(s, s.startsWith("车牌：苏A12345\n地址：江苏省南京市玄武区中山路\n"));
        assertTrue(s, s.contains("ACC开关：开"));
    }

    @Test
    public void allCarsSkipsCarsWithoutPositionAndShowsDetailUntilTouchUp() {
        // LocationAllActivity reads the user from shared preferences, not from an extra.
        Utility.saveIntToMainSP(RuntimeEnvironment.getApplication(), "KEY_USERID", 3);
        LocationAllActivity a = Robolectric.buildActivity(LocationAllActivity.class).setup().get();
        MapView mv = a.findViewById(R.id.location_all_mapView);
        BaiduMap map = mv.getMap();
        List<Marker> ms = waitMarkers(map);
        // User 3 has several cars, but only the one with a position gets a marker.
        assertEquals(1, ms.size());
        map.getOnMarkerClickListener().onMarkerClick(ms.get(0));
        TestSupport.waitFor(() -> popText(mv) != null);
        String s = popText(mv);
        assertTrue(s, s.startsWith("车牌：苏D11111\n地址：江苏省常州市天宁区延陵西路\n"));
        // This map's detail text ends with "ACC开关:" followed by an ASCII colon, unlike the
        // full-width colon in the tracking text.
        assertTrue(s, s.endsWith("ACC开关:关"));
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP on the map view hides the detail window.
        mv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(popText(mv));
        // right_iv reloads: the markers are cleared at once and come back after the server reply.
        a.findViewById(R.id.right_iv).performClick();
        assertTrue(markers(map).isEmpty());
        assertEquals(1, waitMarkers(map).size());
    }

    @Test
    public void datesInAnotherFormNeitherCrashNorChange() {
        // A date in a form a parser does not expect is returned unchanged or gives 0, and no
        // exception is thrown.
        assertEquals("2026-12-31", Utility.formateDate("2026-12-31", Utility.sp_formate));
        assertEquals(0, Utility.getdaytime("2026/12/31"));
        assertEquals(0, Utility.getdaytimeGPS("2026-12-31 08:00:00"));
        assertEquals(0, Utility.getdaytimeEasy("31.12.2026"));
    }

    @Test
    public void allCarsClusterTapZoomsInOneLevel() {
        Utility.saveIntToMainSP(RuntimeEnvironment.getApplication(), "KEY_USERID", 1);
        LocationAllActivity a = Robolectric.buildActivity(LocationAllActivity.class).setup().get();
        BaiduMap map = ((MapView) a.findViewById(R.id.location_all_mapView)).getMap();
        List<Marker> ms = waitMarkers(map);
        // Fewer than 7 markers means some of user 1's cars share a cluster marker. The test treats
        // the first marker as such a cluster.
        assertTrue(ms.size() < 7);
        float zoom = map.getMapStatus().zoom;
        map.getOnMarkerClickListener().onMarkerClick(ms.get(0));
        // A cluster tap zooms in exactly one level and centres on that cluster's mean position.
        assertEquals(zoom + 1, map.getMapStatus().zoom, 0);
        assertEquals(ms.get(0).getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);
    }
}
