/*
 * Home screen. initView takes the user id and licence from the login intent, fills the function
 * grid, starts a version check and builds a three-page banner gallery with dot indicators. Each
 * banner starts as a default picture and is swapped for its downloaded image as the download
 * finishes. The version check posts the version name and user id to "versionCheck"; a count of 1
 * opens a dialog whose confirm button opens the download URL. initData sends grid positions 0 to 3
 * to their screens. back() needs two presses within 2000 ms before it leaves and clears all
 * notifications.
 */
package com.lornera.passengersystem.view.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.common.ImageUtil;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.GalleryAdapter;
import com.lornera.passengersystem.control.adapter.GridViewAdapter;
import com.lornera.passengersystem.control.listener.OnMyFileLoadListener;
import com.lornera.passengersystem.domain.CountOnlineBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.custom.CustomDialog;
import com.lornera.passengersystem.view.custom.SingleGallery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页，各功能列表 <br>
 */
public class MainActivity extends BaseActivity {
    private GridView gridview;
    private SingleGallery gallery;
    private GalleryAdapter gallaryadapter;

    /**
     * One dot per banner page, held in the same order as the children of group.
     */
    private ImageView[] imageViews;
    private ViewGroup group;
    private NotificationManager mManager;
    private Notification notification;
    private Intent intent;
    private int userId;

    List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
    private long exitTime = 0;
    private boolean Flag = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.title_name)).setText("客运版");
        gridview = (GridView) findViewById(R.id.gridview);
        showRight(R.drawable.icon_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
            }
        });
        // This activity must be started with extras; getExtras() returns null otherwise and this
        // line throws. userId has to be set here, before CheckUpdateVersion puts it into the
        // request.
        userId = getIntent().getExtras().getInt("userId");
        String businessLicence = getIntent().getStringExtra("BUSINESSLICENCE");
        GridViewAdapter gridadapter = new GridViewAdapter(this);
        gridview.setAdapter(gridadapter);
        // Set before any back press, because back() calls cancelAll on it.
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CheckUpdateVersion();

        List<String> set = new ArrayList<String>();
        StringBuffer stringBuffer = new StringBuffer();
        String userName = Utility.getStringFromMainSP(this, "SP_MAIN_USERNAME");
        set.add(userName);
        stringBuffer.append(userName);
        if (!"-1".equals(businessLicence)) {
            set.add(businessLicence);
            stringBuffer.append("," + businessLicence);
        }
        gallery = (SingleGallery) findViewById(R.id.mygallery);
        group = (ViewGroup) findViewById(R.id.image_tab_group);
        fillADdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages shown by the gallery adapter. The adapter is built on this same list, so replacing an
     * entry and calling notifyDataSetChanged updates the visible page.
     */
    private final List<BitmapDrawable> pageViews = new ArrayList<BitmapDrawable>();

    protected void fillADdata() {

        // The count 3 must match the length of src and of imageViews; each page index i is paired
        // with dot i and URL i.
        imageViews = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            pageViews.add(i, (BitmapDrawable) this.getResources().getDrawable(R.drawable.default_ad));
            ImageView imageViewFlag = new ImageView(this);
            // Each dot is 30 by 30 pixels.
            imageViewFlag.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
            imageViewFlag.setImageResource(R.drawable.image_point_selector);
            imageViewFlag.setScaleType(ImageView.ScaleType.CENTER);
            imageViews[i] = imageViewFlag;
            group.addView(imageViews[i]);
        }

        // One remote image per page index, loaded into pageViews at that index.
        final String[] src = {"http://203.0.113.10:9560/Mobile1.jpg",
                "http://203.0.113.10:9560/Mobile2.jpg",
                "http://203.0.113.10:9560/Mobile3.jpg"};
        // Dot 0 starts selected to match the gallery's first page.
        group.getChildAt(0).setSelected(true);
        gallaryadapter = new GalleryAdapter(this, pageViews);
        gallery.setAdapter(gallaryadapter);
        for (int i = 0; i < 3; i++) {
            synchronized (this) {
                // The cache file name is the part after the last '/', for example Mobile1.jpg for
                // the first URL; index i is passed so the listener knows which page to replace.
                ImageUtil.loadImage(this, i, src[i], src[i].split("/")[src[i].split("/").length - 1], null, new OnMyFileLoadListener() {

                    @Override
                    public void onfileLoad(int position, ImageView imageView, Bitmap bitmap) {
                        // position is the index given to loadImage, so each download replaces only
                        // its own default page.
                        BitmapDrawable bd = new BitmapDrawable(bitmap);
                        pageViews.set(position, bd);
                        gallaryadapter.notifyDataSetChanged();
                    }
                });
            }
        }

        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Selects the dot whose index equals the selected position and clears the rest;
                // for a position of 1, dot 1 is selected and dots 0 and 2 are cleared.
                for (int i = 0; i < imageViews.length; i++) {
                    if (arg2 == i) {
                        group.getChildAt(arg2).setSelected(true);
                    } else {
                        group.getChildAt(i).setSelected(false);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aview, View view, int position, long arg3) {

            }
        });

    }

    /**
     * Sends the installed version name and user id to "versionCheck". Only count is checked, and
     * any failure is logged or shown as a toast without stopping the screen.
     */
    private void CheckUpdateVersion() {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
            requestDataMap.put("version", getVersionName());
            requestDataMap.put("userId", userId);
            requestBean.setRequestDataMap(requestDataMap);
            requestBean.setContext(MainActivity.this);
            requestBean.setRequestUrl("versionCheck");
            requestBean.setParseClass(CountOnlineBean.class);
            requestBean.setNeedEncrypting(false);
            serverDataManager.getDataFromServer(requestBean, new DataCallback<CountOnlineBean>() {
                @Override
                public void processData(CountOnlineBean result, String json, boolean fromCache) {
                    try {
                        if (result != null) {
                            // A count of 1 means an update is needed; any other count does
                            // nothing.
                            if (result.getCount() == 1) {
                                //需要更新
                                UpdateDialog();
                            }
                        } else
                            showToastShort("服务器错误");
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                }
            }, true);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and opens R.string.download_host_url with
     * ACTION_VIEW in whatever app handles that link.
     */
    private void UpdateDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.showNormalDialog("检测到新版本，请立即更新！", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.download_host_url)));
                startActivity(intent);
            }
        }
        );
    }

    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    @Override
    protected void initData() {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Positions 0 to 2 build an intent that carries userId, and position 0 also passes
                // KEY_CONTENT 0. Position 3 starts LocationAllActivity directly with no extras and
                // leaves intent null, as any other position does.
                switch (position) {
                    case 0:
                        intent = new Intent(MainActivity.this, CarCorpListActivity.class);
                        intent.putExtra("userId", userId)
                                .putExtra("KEY_CONTENT", 0);
                        break;
                    case 1:
                        //点击查看报警信息
                        intent = new Intent(MainActivity.this, AlarmActivity.class);
                        intent.putExtra("userId", userId);
                        break;
                    case 2:
                        //点击查看位置信息
                        intent = new Intent(MainActivity.this, LocationActivity.class);
                        intent.putExtra("userId", userId);
                        break;
                    case 3:
                        //点击查看位置信息
                        startActivity(new Intent(MainActivity.this, LocationAllActivity.class));
                        break;

                }
                if (intent != null)
                    startActivity(intent);

            }
        });
    }

    private void showNotifition() {
        notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name) + "提醒您", System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND; //通知产生声音
        Intent intent = new Intent(this, MainActivity.class);
        // PendingIntent这样我们的intent就不会立即执行，而是在通知被点击的时候才执行
        PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 给我们的通知定义细节
        // CharSequence contentTitle,CharSequence contentText,PendingIntent
        // contentIntent
        notification.setLatestEventInfo(this, "警示：", "报警服务已挂掉", contentIntent);
        //开始执行通知
        mManager.notify(0, notification);

    }

    /*
        查询是否有车主在线
     */
    private void getCountOnLine() {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
            requestDataMap.put("userId", userId);
            requestBean.setRequestDataMap(requestDataMap);
            requestBean.setContext(MainActivity.this);
            requestBean.setRequestUrl("onlineCount");
            requestBean.setParseClass(CountOnlineBean.class);
            requestBean.setNeedEncrypting(false);
            serverDataManager.getDataFromServer(requestBean, new DataCallback<CountOnlineBean>() {
                @Override
                public void processData(CountOnlineBean result, String json, boolean fromCache) {
                    try {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                if (result.getCount() == 0) {
                                    showNotifition();
                                }
                            } else
                                showToastShort(result.getMsg());
                        } else
                            showToastShort("服务器错误");
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                }
            }, true);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void back() {
        // Two presses needed. For example, with exitTime at 0, a press at 10000 ms shows the toast
        // and sets exitTime to 10000; a press at 11500 is 1500 ms later, not over 2000, so it
        // exits. A press at 12500 would show the toast again instead.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), R.string.main_exit_toast, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Clears every notification this app has posted before leaving.
            mManager.cancelAll();
            super.back();
            Log.i(TAG, TAG + "===> exit from main...");

        }
    }
}
