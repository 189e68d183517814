/*
 * Robolectric tests of the check-post flow. Platform questions and alarm notices reach the user
 * through a background service's notification, a popup activity, or a broadcast-triggered dialog.
 * Answers go back to the test platform server, and PlatformServer.replyOf reads the stored answer.
 * The tests cover login starting the service, a poll with nothing to report, answering, the alarm
 * list and its 30-second auto close, a muted alarm sound, input errors, and the broadcast's
 * permission check.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.passengersystem.common.ComParams;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.ChaGangActivity;
import com.lornera.passengersystem.view.activity.LoginActivity;
import com.lornera.passengersystem.view.custom.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CheckPostTest {
    private static final String QID = "Q20240605001";
    /**
     * InfoContent is the question text, and UniqueID is the id the answer is filed under.
     */
    private static final String QUESTION = "{\"code\":0,\"msg\":\"\",\"message\":{\"message\":{\"InfoContent\":\"值班人员？\",\"UniqueID\":\"" + QID + "\"}}}";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private ChaGangActivity popup(String json) {
        // The JSON goes in as KEY_CONTENT, and the activity reads it during setup.
        return Robolectric.buildActivity(ChaGangActivity.class, new Intent(app, ChaGangActivity.class).putExtra("KEY_CONTENT", json)).setup().get();
    }

    private List<Notification> notifications() {
        // Lists every notification posted through the app's NotificationManager so far in this
        // test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void loginStartsServiceWhoseNotificationOpensQuestion() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_username)).setText("admin");
        ((EditText) login.findViewById(R.id.login_edt_password)).setText("123456");
        login.findViewById(R.id.login_confirm).performClick();
        Intent[] started = new Intent[1];
        // Login finishes only after the server replies, so the started service is waited for. The
        // assignment keeps its intent for the asserts.
        TestSupport.waitFor(() -> (started[0] = shadowOf(login).getNextStartedService()) != null);
        assertEquals(MyService.class.getName(), started[0].getComponent().getClassName());
        assertEquals(1, ComParams.userId);
        // Runs the service from the very intent login started, with start id 1.
        Robolectric.buildService(MyService.class, started[0]).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !notifications().isEmpty());
        // The content intent is a PendingIntent; its saved intent shows which screen a tap opens
        // and with which question id.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChaGangActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(QID, open.getStringExtra("KEY_UNIDEID"));
        ChaGangActivity a = Robolectric.buildActivity(ChaGangActivity.class, open).setup().get();
        // The popup opened from the notification shows the question text the server holds for this
        // user.
        assertEquals("查岗：请回复贵单位今日值班人员姓名及联系电话。", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void serviceWithoutQuestionNotifiesNothing() {
        // User 2 is set directly, without login, and the server has no question for it.
        ComParams.userId = 2;
        MyService svc = Robolectric.buildService(MyService.class).create().get();
        AtomicInteger replies = new AtomicInteger();
        // The manager is swapped by reflection after create(), so only later requests go through
        // the counting wrapper. The counter rises after the service's own callback has run.
        ReflectionHelpers.setField(svc, "serverDataManager", new ServerDataManager(svc, "http://203.0.113.10:9560/", null, null) {
            @Override
            public <T> void getDataFromServer(RequestBean b, DataCallback<T> cb, boolean silent) {
                super.getDataFromServer(b, (T bean, String json, boolean c) -> {
                    cb.processData(bean, json, c);
                    if ("GetPlatformMsgInfo".equals(b.getRequestUrl())) replies.incrementAndGet();
                }, silent);
            }
        });
        // Once one GetPlatformMsgInfo reply has been handled, no notification may exist.
        TestSupport.waitFor(() -> replies.get() == 1);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void popupAnswersQuestionAndCloses() {
        // The popup reads the user id from main preferences under KEY_USERID; without it the
        // answer is refused, as popupAnswerErrors shows.
        Utility.saveIntToMainSP(app, "KEY_USERID", 1);
        ChaGangActivity a = popup(QUESTION);
        assertEquals("查岗", ((TextView) a.findViewById(R.id.titetype)).getText().toString());
        assertEquals("值班人员？", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ((EditText) a.findViewById(R.id.content)).setText("张三 13800000000");
        a.findViewById(R.id.Ok_btn).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("应答成功", ShadowToast.getTextOfLatestToast());
        // The answer is stored on the server under the question's UniqueID.
        assertEquals("张三 13800000000", PlatformServer.replyOf(QID));
    }

    @Test
    public void popupListsAlarmsAndClosesAfter30s() {
        // A message array instead of a question turns the popup into an alarm list, one row per
        // element.
        ChaGangActivity a = popup("{\"message\":{\"message\":{\"message\":[{\"LicensePlate\":\"苏A12345\",\"AlarmMessage\":\"超速\",\"AlarmTime\":\"2024-06-05 08:00\"},"
                + "{\"LicensePlate\":\"苏A54321\",\"AlarmMessage\":\"疲劳驾驶\",\"AlarmTime\":\"2024-06-05 09:00\"}]}}}");
        assertEquals("报警", ((TextView) a.findViewById(R.id.titetype)).getText().toString());
        LinearLayout lay = a.findViewById(R.id.lay);
        assertEquals(2, lay.getChildCount());
        assertEquals("车牌号：苏A54321", ((TextView) lay.getChildAt(1).findViewById(R.id.alarm_number)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.Ok_btn).getVisibility());
        Button known = a.findViewById(R.id.hulve_btn);
        assertEquals("知道了", known.getText().toString());
        known.performClick();
        assertTrue(a.isFinishing());

        ChaGangActivity b = popup(QUESTION);
        // The question popup closes on its own after 30 seconds of looper time: still open at 29
        // s, finishing one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(b.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(b.isFinishing());
    }

    @Test
    public void mutedPopupClosesEveryWay() {
        // as on a device, stop() on a player that was never prepared throws
        ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Gives the default alarm ringtone a 1000 ms duration and no preparation delay, so a
        // player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        // The alarm stream volume is 0, so this popup is muted. Closing it by the button and then
        // through destroy must run without a player state error.
        ActivityController<ChaGangActivity> c = Robolectric.buildActivity(ChaGangActivity.class,
                new Intent(app, ChaGangActivity.class).putExtra("KEY_CONTENT", "{\"message\":{\"message\":{\"message\":[]}}}")).setup();
        c.get().findViewById(R.id.hulve_btn).performClick();
        assertTrue(c.get().isFinishing());
        // The rest of the lifecycle runs too, so any player cleanup in it executes under the
        // ASSERT behaviour.
        c.pause().stop().destroy();

        Utility.saveIntToMainSP(app, "KEY_USERID", 1);
        ChaGangActivity b = popup(QUESTION);
        ((EditText) b.findViewById(R.id.content)).setText("张三");
        b.findViewById(R.id.Ok_btn).performClick();
        TestSupport.waitFor(b::isFinishing);
        assertEquals("张三", PlatformServer.replyOf(QID));
    }

    @Test
    public void popupAnswerErrors() {
        ChaGangActivity a = popup(QUESTION);
        // An empty answer is rejected with a toast.
        a.findViewById(R.id.Ok_btn).performClick();
        assertEquals("请填写答案！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.content)).setText("张三");
        a.findViewById(R.id.Ok_btn).performClick();
        // No KEY_USERID was saved in this test, so the answer is refused: the popup stays open and
        // nothing reaches the server.
        assertEquals("未登录成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(PlatformServer.replyOf(QID));

        // Unparseable content closes the popup right after the format toast.
        ChaGangActivity b = popup("{message:");
        assertEquals("数据格式异常", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }

    @Test
    public void broadcastDialogSendsTypedAnswer() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent question = new Intent("com.zlin.broadcast").putExtra("KEY_CONTENT", "值班人员？").putExtra("KEY_UNIDEID", QID).putExtra("KEY_USERID", 1);
        a.sendBroadcast(question);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a sender without the app's permission reaches no dialog", ShadowAlertDialog.getLatestAlertDialog());
        // Granting the app's own BROADCAST permission lets the same broadcast through to the
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(a.getPackageName() + ".permission.BROADCAST");
        a.sendBroadcast(question);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals("答题验证", shadowOf(d).getTitle().toString());
        assertEquals("值班人员？", shadowOf(d).getMessage().toString());
        ((EditText) shadowOf(d).getView()).setText("李四");
        // The dialog's custom view is the answer field. The positive button sends its text, which
        // the server files under the broadcast's question id.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reply arrives asynchronously, so the success toast is waited for.
        TestSupport.waitFor(() -> "应答成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李四", PlatformServer.replyOf(QID));
    }
}
