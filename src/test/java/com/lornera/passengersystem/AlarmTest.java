/*
 * Robolectric tests of the alarm screens, run against the server that TestSupport.freshServer
 * prepares before each test. They cover the paged alarm list with its untreated and treated tabs,
 * the detail screen, the handling screen, the search form and the search results. Helpers open
 * activities with userId 1, read row ids while skipping the footer, and drive footer loads, date
 * dialogs and popup menus as a user would. Handling is checked through activity results: a
 * RESULT_OK handed back must make the list or detail screen drop or reload the alarm.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.passengersystem.domain.AlarmParseBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.AlarmActivity;
import com.lornera.passengersystem.view.activity.AlarmDetailResultActivity;
import com.lornera.passengersystem.view.activity.AlarmResultActivity;
import com.lornera.passengersystem.view.activity.AlarmSearchActivity;
import com.lornera.passengersystem.view.activity.AlarmSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    @Before
    public void server() {
        TestSupport.freshServer();
    }

    /**
     * Extras are read as key, value pairs, so open(X.class, "id", "A0001") puts id=A0001. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("userId", 1);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static List<String> ids(ListView lv) {
        List<String> l = new ArrayList<>();
        // Counts only the rows before the footer, so a list with 20 alarms plus a loading footer
        // yields 20 ids. Every such row must be a DataContentVo, or the cast fails.
        for (int k = 0; k < lv.getCount() - lv.getFooterViewsCount(); k++)
            l.add(((AlarmParseBean.DataContentVo) lv.getItemAtPosition(k)).getId());
        return l;
    }

    private static void waitRows(ListView lv, int n) {
        // Compares data rows rather than getCount, so whether a footer is attached does not change
        // what n means.
        TestSupport.waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == n);
    }

    /** Scrolls the footer into view and lets the list come to rest. */
    private static void scrollToFooter(ListView lv) {
        // While a footer is attached, the last position is the footer itself.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle state is delivered by hand to the list's own scroll listener, which is what
        // asks for the next page.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickDate(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in DatePicker, so updateDate(2024, 5, 2) selects 2024-06-02, as
        // the search test expects.
        dlg.updateDate(y, m, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickMenu(Activity a, int id, int pos) {
        a.findViewById(id).performClick();
        // The popup's content view is a container whose first child is the option list; pos counts
        // from 0 in that list.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ((ViewGroup) p.getContentView()).getChildAt(0)).performItemClick(null, pos, pos);
    }

    @Test
    public void alarmListPagesKeepsBothTabsOpensRowsAndDropsHandledRow() {
        AlarmActivity a = open(AlarmActivity.class);
        ListView lv = a.findViewById(R.id.alarm_lv);
        waitRows(lv, 20);
        assertEquals(1, lv.getFooterViewsCount());
        // A full first page of 20 keeps the footer. The short next page adds 3 (20 + 3 = 23) and
        // removes the footer.
        scrollToFooter(lv);
        waitRows(lv, 23);
        assertEquals(0, lv.getFooterViewsCount());
        assertEquals("A0027", ids(lv).get(0));
        a.findViewById(R.id.bottom_menu_treated).performClick();
        waitRows(lv, 4);
        assertEquals(List.of("A0025", "A0018", "A0011", "A0004"), ids(lv));
        a.findViewById(R.id.bottom_menu_untreated).performClick();
        // The 23 untreated rows are back with no wait, so each tab keeps the rows it has already
        // loaded.
        assertEquals(23, ids(lv).size());
        a.findViewById(R.id.bottom_menu_treated).performClick();
        // Lets pending work settle. The treated tab must still hold 4 rows, so reopening it adds
        // no second copy.
        TestSupport.waitFor(() -> true);
        assertEquals(4, ids(lv).size());
        a.findViewById(R.id.bottom_menu_untreated).performClick();

        // Position 1 is the second row, A0026.
        lv.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmDetailResultActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A0026", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("userId", 0));
        // RESULT_OK from the detail screen removes that row without waiting for the server: 23
        // rows become 22.
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, null);
        assertEquals(22, ids(lv).size());
        assertFalse(ids(lv).contains("A0026"));

        a.findViewById(R.id.right_btn).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("userId", 0));
    }

    @Test
    public void failedPageIsAskedAgainAndALateReplyKeepsToItsOwnTab() {
        AlarmActivity a = open(AlarmActivity.class);
        ListView lv = a.findViewById(R.id.alarm_lv);
        waitRows(lv, 20);
        ServerDataManager real = a.serverDataManager;
        boolean[] lost = {true};
        List<Runnable> held = new ArrayList<>();
        // Wraps the real manager in three ways. The first request fails through a posted callback
        // with a null bean. Later untreated-tab replies are parked in held until the test runs
        // them. Treated-tab replies pass straight through.
        a.serverDataManager = new ServerDataManager(a, a.getString(R.string.host_url), null, null) {
            @Override
            public <T> void getDataFromServer(RequestBean b, DataCallback<T> cb, boolean silent) {
                if (lost[0]) { // the first next-page request meets a network error
                    lost[0] = false;
                    new Handler(Looper.getMainLooper()).post(() -> cb.processData(null, null, false));
                    return;
                }
                // processStatus 0 marks a request from the untreated tab.
                boolean untreated = Integer.valueOf(0).equals(b.getRequestDataMap().get("processStatus"));
                real.getDataFromServer(b, (T bean, String json, boolean c) -> {
                    if (untreated) held.add(() -> cb.processData(bean, json, c));
                    else cb.processData(bean, json, c);
                }, silent);
            }
        };
        scrollToFooter(lv);
        // Runs the posted failure so its toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        // A second footer scroll asks for the page again, and its reply is parked.
        scrollToFooter(lv);
        a.findViewById(R.id.bottom_menu_treated).performClick();
        // Waits until the parked untreated reply exists and the treated tab shows its 4 rows.
        TestSupport.waitFor(() -> held.size() == 1 && ids(lv).size() == 4);
        held.get(0).run(); // page 2 of the untreated tab arrives while the treated tab shows
        assertEquals(List.of("A0025", "A0018", "A0011", "A0004"), ids(lv));
        a.findViewById(R.id.bottom_menu_untreated).performClick();
        // 23 distinct ids mean the late page joined the untreated tab exactly once, with nothing
        // lost or doubled.
        assertEquals(23, new HashSet<>(ids(lv)).size());
    }

    @Test
    public void detailClosedBeforeItsPlaceArrivesIsLeftAlone() throws InterruptedException {
        ActivityController<AlarmDetailResultActivity> c = Robolectric.buildActivity(AlarmDetailResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmDetailResultActivity.class).putExtra("userId", 1).putExtra("id", "A0001")).setup();
        TestSupport.waitFor(() -> text(c.get(), R.id.number1).length() > 0);
        c.pause().stop().destroy();
        // Gives the place lookup 20 × 50 ms, about one second of real time, to finish and post
        // back after destroy.
        for (int k = 0; k < 20; k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The destroyed screen's location must stay empty, so a late place result is not written
        // into it.
        assertEquals("", text(c.get(), R.id.location1));
    }

    @Test
    public void detailShowsAlarmAndHandlingItReloadsAndPassesOkOn() {
        AlarmDetailResultActivity d = open(AlarmDetailResultActivity.class, "id", "A0001");
        // The test waits for the location because it arrives after the other fields.
        TestSupport.waitFor(() -> text(d, R.id.location1).length() > 0);
        assertEquals("苏A12345 黄色 2024-06-01 07:00:00 超速报警 平台 未处理 暂无", text(d, R.id.number1) + " "
                + text(d, R.id.color1) + " " + text(d, R.id.time1) + " " + text(d, R.id.type1) + " " + text(d, R.id.from1)
                + " " + text(d, R.id.status1) + " " + text(d, R.id.alarm_content_tv));
        assertEquals("江苏省南京市玄武区中山路", text(d, R.id.location1));
        assertEquals("处理", text(d, R.id.right_btn));
        // The handle time stays invisible while the alarm is untreated.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.handleTime1).getVisibility());

        d.findViewById(R.id.right_btn).performClick();
        Intent h = shadowOf(d).getNextStartedActivity();
        // The handling screen is built from the exact intent the detail screen started, so it gets
        // the extras that screen passes.
        AlarmResultActivity r = Robolectric.buildActivity(AlarmResultActivity.class, h).setup().get();
        ((EditText) r.findViewById(R.id.value_content_edit)).setText("已联系驾驶员");
        r.findViewById(R.id.alarm_result_confirm).performClick();
        TestSupport.waitFor(r::isFinishing);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // Handing RESULT_OK back makes the detail screen reload; status, content and handle time
        // then come from the server.
        shadowOf(d).receiveResult(h, shadowOf(r).getResultCode(), null);
        TestSupport.waitFor(() -> text(d, R.id.status1).equals("已处理"));
        assertEquals("已联系驾驶员", text(d, R.id.alarm_content_tv));
        assertTrue(text(d, R.id.handleTime1).length() > 0);
        assertEquals(View.INVISIBLE, d.findViewById(R.id.right_btn).getVisibility());
        // The detail screen sets RESULT_OK itself, so the list that opened it can drop the row.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void handlingShowsPlateKeepsNoResultOnServerErrorAndCancelCloses() {
        // A9999 is unknown to the server. The server's message becomes the toast, and the screen
        // finishes but keeps RESULT_CANCELED.
        AlarmResultActivity r = open(AlarmResultActivity.class, "id", "A9999", "number", "苏A12345");
        assertEquals("苏A12345", text(r, R.id.alarm_result_number));
        r.findViewById(R.id.alarm_result_confirm).performClick();
        TestSupport.waitFor(r::isFinishing);
        assertEquals("报警不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(r).getResultCode());
        AlarmResultActivity c = open(AlarmResultActivity.class, "id", "A0001", "number", "苏A12345");
        c.findViewById(R.id.alarm_result_cancel).performClick();
        // Cancel finishes synchronously, so no wait is needed.
        assertTrue(c.isFinishing());
    }

    @Test
    public void searchSendsChosenValuesThatTheResultsScreenFiltersBy() {
        AlarmSearchActivity s = open(AlarmSearchActivity.class);
        ((EditText) s.findViewById(R.id.alarm_search_plate_et)).setText(" 苏A ");
        // The plate typed with surrounding spaces must arrive trimmed as "苏A".
        pickDate(s, R.id.alarm_search_start_btn, 2024, 5, 2);
        pickDate(s, R.id.alarm_search_end_btn, 2024, 5, 4);
        // Position 1 in the type, status and source menus gives 超速报警, processStatus "0" and 平台, as
        // the assertion reads them.
        pickMenu(s, R.id.alarm_search_type_btn, 1);
        pickMenu(s, R.id.alarm_search_status_btn, 1);
        pickMenu(s, R.id.alarm_search_source_btn, 1);
        s.findViewById(R.id.alarm_search_btn).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals("苏A 2024-06-02 2024-06-04 超速报警 0 平台 1", i.getStringExtra("licensePlate") + " "
                + i.getStringExtra("createdTime") + " " + i.getStringExtra("lastModifiedTime") + " "
                + i.getStringExtra("description") + " " + i.getStringExtra("processStatus") + " "
                + i.getStringExtra("alarmSource") + " " + i.getIntExtra("userId", 0));
        // The results screen is built from the search intent itself, so it filters by exactly
        // these values, and only A0013 matches.
        AlarmSearchResultActivity r = Robolectric.buildActivity(AlarmSearchResultActivity.class, i).setup().get();
        ListView lv = r.findViewById(R.id.alarm_search_result_lv);
        waitRows(lv, 1);
        assertEquals(List.of("A0013"), ids(lv));
    }

    @Test
    public void searchResultsPageOpenRowsAndReloadFromFirstPageAfterHandling() {
        // With processStatus "0" as the only filter, results page like the alarm list: 20, then 3
        // more.
        AlarmSearchResultActivity r = open(AlarmSearchResultActivity.class, "processStatus", "0");
        ListView lv = r.findViewById(R.id.alarm_search_result_lv);
        waitRows(lv, 20);
        scrollToFooter(lv);
        waitRows(lv, 23);
        lv.performItemClick(null, 0, 0);
        Intent d = shadowOf(r).getNextStartedActivity();
        assertEquals(AlarmDetailResultActivity.class.getName(), d.getComponent().getClassName());
        assertEquals("A0027", d.getStringExtra("id"));
        // A separate handling screen marks A0027 handled on the server before the result reaches
        // the results screen.
        AlarmResultActivity h = open(AlarmResultActivity.class, "id", "A0027");
        h.findViewById(R.id.alarm_result_confirm).performClick();
        TestSupport.waitFor(h::isFinishing);
        // pages are one-based: the reload asks for page 1, so the next footer load brings page 2
        shadowOf(r).receiveResult(d, Activity.RESULT_OK, null);
        // After RESULT_OK the list reloads from the first page (20 rows), and the screen stays
        // open.
        waitRows(lv, 20);
        assertFalse(r.isFinishing());
        scrollToFooter(lv);
        // Waits for any change from 20 rather than for 22, so a wrong page or a duplicate fails
        // the asserts below instead of timing out.
        TestSupport.waitFor(() -> lv.getCount() - lv.getFooterViewsCount() != 20);
        // 22 is the 23 alarms minus the handled A0027. Equal set and list sizes show that no row
        // came twice.
        assertEquals(22, new HashSet<>(ids(lv)).size());
        assertEquals(22, ids(lv).size());
        assertFalse(ids(lv).contains("A0027"));
    }

    @Test
    public void searchWithNoMatchSaysSoAndCloses() {
        // No alarm has a 粤 plate, so the screen shows the empty-result toast and closes itself.
        AlarmSearchResultActivity r = open(AlarmSearchResultActivity.class, "licensePlate", "粤");
        TestSupport.waitFor(r::isFinishing);
        assertEquals("没有相关数据", ShadowToast.getTextOfLatestToast());
    }
}
