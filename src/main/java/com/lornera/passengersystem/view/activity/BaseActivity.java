/*
 * Serves as the base for the app's screens. onCreate builds the shared serverDataManager, routes
 * its progress display to this activity's dialog and shows a dialog offering the wireless settings
 * when the network is unavailable. It then registers a broadcast receiver and calls the subclass's
 * initView and initData, in that order. The receiver shows a question dialog built from the
 * broadcast extras and sends the typed answer through replyPlatformMsg. It also reports resume and
 * pause to the Umeng analytics agent and offers title-bar helpers.
 */
package com.lornera.passengersystem.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.elementlib.view.activity.ElementActivity;
import com.lornera.passengersystem.domain.BaseParseBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.custom.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

public abstract class BaseActivity extends ElementActivity implements View.OnClickListener {

    private NotificationManager mManager;
    private Notification notification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, which subclasses do in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        // serverDataManager is an inherited field used by subclasses. It sends requests to the
        // host_url resource, and its show and dismiss calls drive this activity's progress dialog.
        serverDataManager = new ServerDataManager(this, getResources().getString(R.string.host_url), new ProgressDialogListener() {
            @Override
            public void show(String message) {
                showProgressDialog(message);
            }

            @Override
            public void dismiss() {
                dismissProgressDialog();
            }
        }, new NetConnectListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                // A network failure offers Cancel or a jump to the system wireless settings.
                final CustomDialog customDialog = new CustomDialog(BaseActivity.this);
                customDialog.showNormalDialog(getResources().getString(R.string.net_not_connect), getResources().getString(R.string.btn_str_cancel), getResources().getString(R.string.btn_str_net_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        customDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        BaseActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        customDialog.dismiss();
                    }
                });
            }
        });
        // The order matters: initView sets the layout and finds views, and initData then attaches
        // listeners and starts requests that use those views and serverDataManager.
        register();
        initView();
        initData();
    }

    @Override
    public void showProgressDialog(String message) {
        try {
            // A single dialog is created lazily and reused. Any exception while preparing or
            // showing it is logged, not thrown.
            if (!isFinishing() && progressDialog == null) {
                progressDialog = new Dialog(this, R.style.dialog_common);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setContentView(R.layout.common_dialog_progress);
            }
            TextView msgTV = (TextView) progressDialog.findViewById(R.id.common_dialog_progress_msg);
            // A null or empty message hides the text row and shows only the progress display.
            if (message != null && message.length() > 0) {
                msgTV.setVisibility(View.VISIBLE);
                msgTV.setText(message);
            } else {
                msgTV.setVisibility(View.GONE);
            }
            if (this != null && progressDialog != null) progressDialog.show();
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * 初始控件
     */
    protected abstract void initView();

    /**
     * 初始数据
     */
    protected abstract void initData();

    /**
     * Called once from onCreate. It is paired with unregisterReceiver in onDestroy.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zlin.broadcast");
        // Only senders holding the app's signature permission reach the answer dialog.
        registerReceiver(receiverTool, filter, getPackageName() + ".permission.BROADCAST", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance registered in onCreate.
        unregisterReceiver(receiverTool);
    }

    /**
     * For each broadcast, reads the question text, unique ID and user ID from the extras and shows
     * a dialog with an input field. OK sends the typed text as the reply, and Cancel does nothing.
     */
    class ReceiverTool extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            showToastShort("收到广播");

            String message = intent.getExtras().getString("KEY_CONTENT");
            String uniDeidString = intent.getExtras().getString("KEY_UNIDEID");
            int userId = intent.getExtras().getInt("KEY_USERID");

            EditText editText = new EditText(BaseActivity.this);
            editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Android的对话框是通过类AlertDialog来创建的， AlertDialog的创建采用设计模式中的Builder模式
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this).setTitle("答题验证").setMessage(message).setView(editText)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reply uses the text present when OK is pressed, with the ID
                            // values captured from the broadcast.
                            replyPlatformMsg(uniDeidString, editText.getText().toString(), userId, new DataCallback<BaseParseBean>() {
                                @Override
                                public void processData(BaseParseBean result, String json, boolean fromCache) {
                                    // A null result shows the server-error text instead of a
                                    // message.
                                    showToastShort(result != null ? result.getMsg() : "服务器错误");
                                }
                            });
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.show();
        }
    }

    /**
     * One instance per activity, so the object unregistered in onDestroy is the one that was
     * registered.
     */
    private ReceiverTool receiverTool = new ReceiverTool();

    /** 查岗应答 PlatformMsgReply **/
    protected void replyPlatformMsg(String UniqueID, String content, int userId, DataCallback<BaseParseBean> callback) {
        // Sends the reply to PlatformMsgReply without encryption, with the parameters kept in
        // insertion order.
        RequestBean bean = new RequestBean();
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("uniqueID", UniqueID);
        map.put("replayContent", content);
        map.put("userId", userId);
        bean.setRequestDataMap(map);
        bean.setContext(this);
        bean.setRequestUrl("PlatformMsgReply");
        bean.setParseClass(BaseParseBean.class);
        bean.setNeedEncrypting(false);
        // The caller's callback receives the parsed BaseParseBean, which the receiver's handler
        // also allows to be null.
        serverDataManager.getDataFromServer(bean, callback, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can time each visit to the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 显示返回键
     */
    public void showBack() {
        showBack(R.drawable.icon_back_1);
    }

    /**
     * 显示返回键
     * 
     * @param id
     */
    public void showBack(int id) {
        // The layout set in initView must contain title_back; otherwise this lookup returns null
        // and the next call throws.
        final ImageView iv_back = (ImageView) findViewById(R.id.title_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setImageResource(id);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showRight(int id, View.OnClickListener onClickListener) {
        // This requires a right_iv view in the layout, and the caller supplies the click behavior.
        final ImageView iv_right = (ImageView) findViewById(R.id.right_iv);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(id);
        iv_right.setOnClickListener(onClickListener);
    }

    /**
     * 标题
     * 
     * @param name
     */
    public void setTitle(String name) {
        // A String argument selects this overload over Activity.setTitle(CharSequence), so the
        // text goes into the title_name view in the layout.
        TextView tv_titleName = (TextView) findViewById(R.id.title_name);
        tv_titleName.setText(name);
    }

}
