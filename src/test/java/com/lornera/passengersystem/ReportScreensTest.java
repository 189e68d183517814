/*
 * Covers the install report form, the settings list and the chart screen. Form tests fill fields
 * through the same controls a user would: pop-up lists for choices, stacked date and time dialogs
 * for dates, and typed text for the rest. They then read what the server stored through
 * PlatformServer.installReports. Chart tests hand ChartActivity a bean with a fixed size and
 * inspect the two objects it registers on its WebView for the chart page to read.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.ChartParseBean;
import com.lornera.passengersystem.domain.chart.Chart;
import com.lornera.passengersystem.domain.chart.Coordinate;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.ChartActivity;
import com.lornera.passengersystem.view.activity.InstallReportActivity;
import com.lornera.passengersystem.view.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/** Install report, settings and report chart screens. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    /**
     * Builds the report form for the given user id, which is sent along with the report.
     */
    private static InstallReportActivity install(int userId) {
        return Robolectric.buildActivity(InstallReportActivity.class, new Intent().putExtra("userId", userId)).setup().get();
    }

    private static void pick(InstallReportActivity a, int buttonId, int position) {
        a.findViewById(buttonId).performClick();
        // The pop-up's content is a container whose first child is the choice list. Picking an
        // item must also close the pop-up.
        ListView menu = (ListView) ((ViewGroup) a.popupWindow.getContentView()).getChildAt(0);
        menu.performItemClick(null, position, position);
        assertFalse(a.popupWindow.isShowing());
    }

    /** Picks a date through the button's date and time pickers (each left at its current value). */
    private static String pickDate(InstallReportActivity a, int buttonId) {
        a.findViewById(buttonId).performClick();
        // The date dialog comes first and the time dialog after it. Idling the main looper after
        // each lets the next dialog open and the chosen value reach the button text.
        for (int i = 0; i < 2; i++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) a.findViewById(buttonId)).getText().toString();
    }

    /** Presses "上报" with each required field missing in turn, checking its toast, then fills it. */
    private static String fillRequiredInOrder(InstallReportActivity a) {
        ((TextView) a.findViewById(R.id.InstallDate_et)).setText("安装日期");
        // The date field was just given its label text, which the form treats as no date chosen,
        // as the third step's toast confirms.
        String date = null;
        // Each step is a view id, the value to enter and the toast expected while that field is
        // still empty. An Integer value means a list pick, null means pick a date, and a String is
        // typed.
        Object[][] steps = {{R.id.LicensePlate_et, "川A12345", "请输入车牌号"}, {R.id.LicensePlateColor_btn, 1, "请选择车牌颜色"},
                {R.id.InstallDate_et, null, "请选择安装日期"}, {R.id.VehicleUnits_et, "客运一公司", "请输入所属单位"},
                {R.id.VehicleNationality_et, "武侯区", "请输入所属区县"}, {R.id.TerminalId_et, "T001", "请输入终端ID"},
                {R.id.SimNumber_et, "13800000000", "请输入SIM卡号"}, {R.id.TerminalVendor_et, "厂商甲", "请输入终端厂商"},
                {R.id.Brand_et, "宇通", "请输入厂牌"}, {R.id.NuclearLoad_et, "45", "请输入核载"}};
        for (Object[] s : steps) {
            // Pressing report before each fill shows that the first missing field is the one this
            // step names, so the fields are checked in table order.
            a.findViewById(R.id.report_btn).performClick();
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
            if (s[0].equals(R.id.LicensePlateColor_btn)) pick(a, (Integer) s[0], 1);
            else if (s[1] == null) date = pickDate(a, R.id.InstallDate_et);
            else ((TextView) a.findViewById((Integer) s[0])).setText((String) s[1]);
        }
        // Returns the install date text so callers can compare the sent value with
        // Utility.getdaytime of it.
        return date;
    }

    @Test
    public void installReportChecksFieldsInOrderThenSendsEveryField() {
        TestSupport.freshServer();
        InstallReportActivity a = install(1);
        // Position 1 in the provincial platform list shows as 上报 and is sent as 1, while the
        // untouched hazards platform is sent as 0.
        pick(a, R.id.ProvincialPlatform_btn, 1);
        assertEquals("上报", ((TextView) a.findViewById(R.id.ProvincialPlatform_btn)).getText().toString());
        String date = fillRequiredInOrder(a);
        // Colour position 1 shows as 黄色 and is sent as 2.
        assertEquals("黄色", ((TextView) a.findViewById(R.id.LicensePlateColor_btn)).getText().toString());
        String reportDate = pickDate(a, R.id.ReportDate_et);
        a.findViewById(R.id.report_btn).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> reports = PlatformServer.installReports();
        assertEquals(1, reports.size());
        Map<String, String> r = reports.get(0);
        // All 24 form fields arrive, with each date sent as Utility.getdaytime of the text shown
        // on its button.
        assertEquals(24, r.size());
        assertEquals("1", r.get("userId"));
        assertEquals("川A12345", r.get("licensePlate"));
        assertEquals("2", r.get("licensePlateColor"));
        assertEquals(String.valueOf(Utility.getdaytime(date)), r.get("installDate"));
        assertEquals(String.valueOf(Utility.getdaytime(reportDate)), r.get("reportDate"));
        assertEquals("45", r.get("nuclearLoad"));
        assertEquals("1", r.get("provincialPlatform"));
        assertEquals("0", r.get("hazardsPlatform"));
        // an empty report date is left out of the form, not sent as the text "null"
        InstallReportActivity b = install(1);
        fillRequiredInOrder(b);
        b.findViewById(R.id.report_btn).performClick();
        TestSupport.waitFor(b::isFinishing);
        // The second report is stored after the first, at index 1, and has one field fewer.
        Map<String, String> noDate = PlatformServer.installReports().get(1);
        assertEquals(23, noDate.size());
        assertFalse(noDate.containsKey("reportDate") || noDate.containsValue("null"));
    }

    @Test
    public void installReportRefusedByServerShowsItsMessageAndStaysOpen() {
        TestSupport.freshServer();
        // User id 99 is refused by the server. Its message is shown as a toast, the form stays
        // open and nothing is stored.
        InstallReportActivity a = install(99);
        fillRequiredInOrder(a);
        a.findViewById(R.id.report_btn).performClick();
        TestSupport.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(PlatformServer.installReports().isEmpty());
    }

    @Test
    public void settingsListsItsEntriesAndBackCloses() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String[] entries = a.getResources().getStringArray(R.array.arrays_setting);
        ListView lv = (ListView) a.findViewById(R.id.setting_lv);
        // Every entry of the settings string array appears as a row of the list, in the same
        // order.
        assertEquals(entries.length, lv.getAdapter().getCount());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], ((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
        }
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Takes plate and mileage pairs in turn. Each mileage goes through String.valueOf, so 45.5 is
     * stored as 45.5 and 123 as 123.
     */
    private static ChartParseBean bean(Object... plateMileage) {
        List<ChartParseBean.ChartData> data = new ArrayList<>();
        for (int i = 0; i < plateMileage.length; i += 2) {
            ChartParseBean.ChartData d = new ChartParseBean.ChartData();
            d.setVehicleLicence((String) plateMileage[i]);
            d.setMileage(String.valueOf(plateMileage[i + 1]));
            data.add(d);
        }
        ChartParseBean b = new ChartParseBean();
        b.setData(data);
        return b;
    }

    private static ShadowWebView chart(ChartParseBean b) {
        // Width 480 and height 960 are passed through to the chart object, as the first chart test
        // checks.
        Intent i = new Intent().putExtra("KEY_OBJECT", b).putExtra("KEY_WIDTH", 480).putExtra("KEY_HEIGHT", 960);
        ChartActivity a = Robolectric.buildActivity(ChartActivity.class, i).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.chart_wv));
    }

    @Test
    public void chartShowsNoneWhenEmptyAndFeedsThePageItsBars() throws Exception {
        // An empty bean with no size extras shows the no-data text and loads no page.
        Intent i = new Intent().putExtra("KEY_OBJECT", bean());
        ChartActivity empty = Robolectric.buildActivity(ChartActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.chart_none_tv).getVisibility());
        assertNull(shadowOf((WebView) empty.findViewById(R.id.chart_wv)).getLastLoadedUrl());

        ShadowWebView wv = chart(bean("川A1", 123, "川A2", 45.5, "川A3", 0));
        assertEquals("file:///android_asset/column_chart.html", wv.getLastLoadedUrl());
        Chart c = (Chart) wv.getJavascriptInterface("chart");
        assertEquals(480, c.getWidth());
        assertEquals(960, c.getHeight());
        assertEquals(600, c.getRadius());
        // The data is a JSON array of bars, each with a name, value and colour, in input order.
        JsonArray items = JsonParser.parseString(c.getData()).getAsJsonArray();
        assertEquals(3, items.size());
        JsonObject second = items.get(1).getAsJsonObject();
        assertEquals("川A2", second.get("name").getAsString());
        assertEquals(45.5, second.get("value").getAsDouble(), 0);
        assertEquals("#aa4643", second.get("color").getAsString());
        Coordinate co = (Coordinate) wv.getJavascriptInterface("coordinate");
        // With 123 as the largest mileage, the axis runs from 0 to 130 in steps of 20.
        assertEquals(0, co.getStart_scale());
        assertEquals(130, co.getEnd_scale());
        assertEquals(20, co.getScale_space());
        // The page must call the same interface names and getters the activity registers, or
        // neither the bars nor the axis would reach it.
        try (InputStream in = empty.getAssets().open("column_chart.html")) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("chart.getData()") && page.contains("coordinate.getEnd_scale()"));
        }
    }

    @Test
    public void chartOfOneRecordTakesEachLabelsValueFromItsMileages() {
        // A single record whose plates and mileages are both comma-joined is split into one bar
        // per plate, pairing plates and mileages by position.
        ShadowWebView wv = chart(bean("川A1,川A2", "12,30"));
        JsonArray items = JsonParser.parseString(((Chart) wv.getJavascriptInterface("chart")).getData()).getAsJsonArray();
        assertEquals(2, items.size());
        assertEquals("川A2", items.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(30, items.get(1).getAsJsonObject().get("value").getAsDouble(), 0);
        // A largest mileage of 30 gives an axis end of 40, above the largest value.
        assertEquals(40, ((Coordinate) wv.getJavascriptInterface("coordinate")).getEnd_scale());
    }

    @Test
    public void chartAxisEndAndStepFollowTheLargestMileage() {
        // Each case is the largest value's whole part, the expected end and the expected step.
        // Adding 0.9 makes every largest value fractional: 7.9 gives end 8 and step 1, and 215.9
        // gives 220 and 30.
        int[][] cases = {{7, 8, 1}, {95, 100, 10}, {215, 220, 30}, {950, 1000, 100}, {1234, 1300, 200}};
        for (int[] c : cases) {
            // The first bar, at 1, keeps the second bar the largest.
            Coordinate co = (Coordinate) chart(bean("川A1", 1, "川A2", c[0] + 0.9)).getJavascriptInterface("coordinate");
            assertEquals("end for " + c[0], c[1], co.getEnd_scale());
            assertEquals("step for " + c[0], c[2], co.getScale_space());
        }
    }
}
