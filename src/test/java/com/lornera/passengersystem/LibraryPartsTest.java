/*
 * Exercises parts of the shared element library and two list adapters under Robolectric. Each test
 * builds a real activity or adapter and drives it through clicks, key events and direct calls. Two
 * nested subclasses adapt library base activities for testing. One swaps in its own paging list
 * and footer so page replies can be fed by hand. The other hosts two screens as tabs and records
 * each tab UI change. The adapter tests feed beans parsed from inline JSON and read the rows back
 * through view ids and child positions, while the paging and back tests start from
 * TestSupport.freshServer.
 */
package com.lornera.passengersystem;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.view.activity.ElementTabActivity;
import com.lornera.passengersystem.control.adapter.LineDetailAdapter;
import com.lornera.passengersystem.control.adapter.MonitorListAdapter;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.domain.TrackHistoryBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.AboutActivity;
import com.lornera.passengersystem.view.activity.AlarmActivity;
import com.lornera.passengersystem.view.activity.MainActivity;
import com.lornera.passengersystem.view.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** ElementActivity paging and back rule, ElementTabActivity, MonitorListAdapter, LineDetailAdapter. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /** The alarm screen with ElementActivity's paging list wired to a list of its own. */
    public static class PagedAlarms extends AlarmActivity {
        /**
         * Runs the alarm screen's own setup first, then replaces the paging fields with a fresh
         * list, list view and adapter. Doing this after super means these objects are the ones
         * left in place, so the test sees only rows passed to setPageData.
         */
        @Override
        protected void initData() {
            super.initData();
            pageList = new ArrayList<String>();
            listView = new ListView(this);
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pageList);
            // One inflated TextView serves as footer view, button and text, so clicking it, its
            // label and its visibility all come from the same view.
            footerView = footerBtn = footerTV = (TextView) getLayoutInflater().inflate(R.layout.load_more, null);
            footerPB = new ProgressBar(this);
            // The footer is attached before the adapter is set, the order ListView needs on older
            // platform versions for a footer to show.
            listView.addFooterView(footerView);
            listView.setAdapter(adapter);
        }

        /**
         * These public overrides only delegate, giving the test direct calls into the inherited
         * paging steps.
         */
        @Override
        public void refresh() {
            super.refresh();
        }

        @Override
        public void returnNormal() {
            super.returnNormal();
        }

        @Override
        public void setPageData(int replyPage, int pageCount, List newList) {
            super.setPageData(replyPage, pageCount, newList);
        }

        List<?> rows() {
            return pageList;
        }

        void clickFooter() {
            footerBtn.performClick();
        }

        /**
         * Reports the footer's text while it is visible and the word hidden otherwise, so one
         * assertion covers both the label and whether more pages remain.
         */
        String footer() {
            return footerView.getVisibility() == View.VISIBLE ? footerTV.getText().toString() : "hidden";
        }
    }

    @Test
    public void pagingKeepsOnlyTheRequestedPageAndShowsTheFooterWhilePagesRemain() {
        TestSupport.freshServer();
        PagedAlarms a = Robolectric.buildActivity(PagedAlarms.class, new Intent().putExtra("userId", 1)).setup().get();
        // refresh asks for page 1 and puts the footer into its loading text.
        a.refresh();
        assertEquals("正在加载", a.footer());
        // A reply for page 2 while page 1 is awaited is discarded, so the list stays empty.
        a.setPageData(2, 3, asList("stale"));
        assertTrue(a.rows().isEmpty());
        // Page 1 of 3 fills the list, and after returnNormal the footer offers more because 1 is
        // less than 3.
        a.setPageData(1, 3, asList("a", "b"));
        a.returnNormal();
        assertEquals("点击加载更多", a.footer());
        // Clicking the footer requests page 2, so the late page 1 reply is ignored and only page
        // 2's row is appended after a and b.
        a.clickFooter();
        assertEquals("正在加载", a.footer());
        a.setPageData(1, 3, asList("late"));
        a.setPageData(2, 3, asList("c"));
        a.returnNormal();
        assertEquals(asList("a", "b", "c"), a.rows());
        assertEquals("点击加载更多", a.footer());
        // A new refresh starts over at page 1. With a page count of 1 the list is replaced by d,
        // and the footer is hidden because no page remains.
        a.refresh();
        a.setPageData(1, 1, asList("d"));
        a.returnNormal();
        assertEquals(asList("d"), a.rows());
        assertEquals("hidden", a.footer());
    }

    @Test
    public void mainBackNeedsASecondPressWithinTwoSeconds() {
        TestSupport.freshServer();
        MainActivity m = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("userId", 1).putExtra("BUSINESSLICENCE", "-1")).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed with a toast and leaves the activity open.
        assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        // The second press follows straight away, inside the window, and finishes the activity.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(m.isFinishing());
    }

    /** A two-tab screen: tab 0 shows the settings, tab 1 the about screen; tab UI changes are recorded. */
    public static class Tabs extends ElementTabActivity {
        final List<String> ui = new ArrayList<>();

        @Override
        protected void initView() {
            // Supplies the container that the base class fills with the tab activity's window, so
            // showTab has somewhere to attach the view.
            contentLayout = new RelativeLayout(this);
            setContentView(contentLayout);
        }

        @Override
        protected void initData() {
            showTab(0);
        }

        @Override
        public void showTab(int tabId) {
            // Maps tab 0 to the settings screen and every other id to the about screen, then hands
            // over to the base class's showTab.
            showTab(tabId, tabId == 0 ? SettingActivity.class : AboutActivity.class);
        }

        @Override
        protected void changeTabUI(int tabId, boolean isSelect) {
            // Records each call as the tab id followed by + when selected and - when deselected,
            // in call order.
            ui.add(tabId + (isSelect ? "+" : "-"));
        }

        /**
         * Left empty because the test switches tabs by calling showTab directly.
         */
        @Override
        public void onClick(View v) {
        }

        ViewGroup content() {
            return contentLayout;
        }
    }

    @Test
    public void showTabStartsTheTabActivityIntoTheContentOnce() {
        Tabs t = Robolectric.buildActivity(Tabs.class).setup().get();
        // Finding the settings activity under this id right after setup shows that initData's
        // showTab(0) already started it.
        Activity settings = t.getLocalActivityManager().getActivity("com.lornera.elementlib.view.activity.SettingActivity");
        assertTrue(settings instanceof SettingActivity);
        assertEquals(1, t.content().getChildCount());
        // The content holds exactly one child, the started activity's decor view.
        assertSame(settings.getWindow().getDecorView(), t.content().getChildAt(0));
        // Showing the current tab again leaves the record at a single 0+ and keeps the same
        // activity instance rather than starting a new one.
        t.showTab(0);
        assertEquals(asList("0+"), t.ui);
        assertSame(settings, t.getLocalActivityManager().getActivity("com.lornera.elementlib.view.activity.SettingActivity"));
        // Switching to tab 1 deselects 0 before selecting 1. The about screen's view replaces the
        // settings view instead of being added beside it.
        t.showTab(1);
        assertEquals(asList("0+", "0-", "1+"), t.ui);
        assertEquals(1, t.content().getChildCount());
        assertNotNull(t.content().getChildAt(0).findViewById(R.id.about_tv_version));
    }

    /**
     * Shared parser for the bean literals in the adapter tests.
     */
    private static final Gson GSON = new Gson();

    /**
     * Each row holds cell groups; child 1 of a cell is the plate text and child 0 the check box,
     * which box reaches through the plate's parent.
     */
    private static TextView plate(TableLayout table, int row, int col) {
        return (TextView) ((ViewGroup) ((ViewGroup) table.getChildAt(row)).getChildAt(col)).getChildAt(1);
    }

    private static CheckBox box(TableLayout table, int row, int col) {
        return (CheckBox) ((ViewGroup) plate(table, row, col).getParent()).getChildAt(0);
    }

    @Test
    public void monitorListShowsGroupsTwoCarsARowAndReportsTapsAndChoices() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Three cars in one group, with statuses 1, 0 and 2; only the first carries a speed.
        CarRealTimeListBean info = GSON.fromJson("{data:[{name:'一车队',cars:[{pkId:11,number:'川A1',speed:'60',onLineStatus:1},"
                + "{pkId:12,number:'川A2',onLineStatus:0},{pkId:13,number:'川A3',onLineStatus:2}]}]}", CarRealTimeListBean.class);
        MonitorListAdapter ad = new MonitorListAdapter();
        ad.setList(ctx, info, 0);
        List<Object> tapped = new ArrayList<>();
        ad.setOnSelectListener(tapped::add);
        View group = ad.getGroupView(0, true, null, null);
        assertEquals("一车队", ((TextView) group.findViewById(R.id.monitorlist_group_initial)).getText().toString());
        // Statuses 1 and 2 both count as online and 0 as offline here, giving 2 online and 1
        // offline.
        assertEquals("在线 2 离线 1", ((TextView) group.findViewById(R.id.carsOnline)).getText().toString());
        TableLayout table = (TableLayout) ad.getChildView(0, 0, true, null, null);
        // Two cars go in each row, so three cars need two rows. The second row holds 川A3 and an
        // invisible empty slot.
        assertEquals(2, table.getChildCount());
        assertEquals("川A1", plate(table, 0, 0).getText().toString());
        assertEquals("川A3", plate(table, 1, 0).getText().toString());
        assertEquals(View.INVISIBLE, plate(table, 1, 1).getVisibility());
        // In mode 0, tapping a plate hands that car's bean to the select listener.
        plate(table, 1, 0).performClick();
        assertEquals(asList(info.getData().get(0).getCars().get(2)), tapped);

        List<String> seen = new ArrayList<>();
        ad.setOnMultipleChoiceListener((ids, numbers) -> seen.add(ids + "" + numbers));
        // Mode 1 is multiple choice. Plate taps and box taps both toggle a car, and each change
        // reports the chosen ids and plates as two lists.
        ad.setList(ctx, info, 1);
        table = (TableLayout) ad.getChildView(0, 0, true, null, null);
        plate(table, 0, 0).performClick();
        plate(table, 1, 0).performClick();
        // Selecting 川A1 and 川A3 by plate gives [11, 13][川A1, 川A3]; unticking 川A1's box then leaves
        // [13][川A3].
        box(table, 0, 0).performClick();
        assertEquals("[13][川A3]", seen.get(seen.size() - 1));
        assertTrue(seen.contains("[11, 13][川A1, 川A3]"));
        // A rebuilt child view takes its ticks from the adapter's own selection, so the choice
        // outlives the views that made it.
        TableLayout rebuilt = (TableLayout) ad.getChildView(0, 0, true, null, null);
        assertFalse(box(rebuilt, 0, 0).isChecked());
        assertTrue(box(rebuilt, 1, 0).isChecked());
        assertEquals(View.INVISIBLE, box(rebuilt, 1, 1).getVisibility());
        // Tapping a plate on the earlier table still toggles the same car and empties the choice.
        // The select listener is not called in mode 1, so tapped still holds only the first car.
        plate(table, 1, 0).performClick();
        assertEquals("[][]", seen.get(seen.size() - 1));
        assertEquals(1, tapped.size());
    }

    @Test
    public void lineDetailShowsOneRowPerTrackPoint() {
        TrackHistoryBean track = GSON.fromJson("{code:0,data:[{time:'2024-05-01 08:00:00',speed:'40',location:'成都市武侯区'},"
                + "{time:'2024-05-01 08:00:30',speed:'0',location:'成都市高新区'}]}", TrackHistoryBean.class);
        LineDetailAdapter ad = new LineDetailAdapter(RuntimeEnvironment.getApplication(), track);
        // getCount equals the number of track points. Each row shows the location, the time after
        // a label prefix, and the speed followed by km/h.
        assertEquals(2, ad.getCount());
        View row = ad.getView(1, null, null);
        assertEquals("成都市高新区", ((TextView) row.findViewById(R.id.lineitem_name)).getText().toString());
        assertEquals("时间：2024-05-01 08:00:30", ((TextView) row.findViewById(R.id.lineitem_time)).getText().toString());
        assertEquals("0 km/h", ((TextView) row.findViewById(R.id.lineitem_speed)).getText().toString());
    }
}
