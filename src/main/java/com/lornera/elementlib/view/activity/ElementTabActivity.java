/*
 * Tab host that runs one child activity per tab and shows that child's window inside
 * contentLayout. onCreate stores the instance in a static field returned by getInstance, then
 * calls initView before initData, so initView must set contentLayout before any showTab.
 * showTab(int, Class) deselects the old tab and selects the new one through changeTabUI, then
 * swaps in the child's decor view. The back key needs two presses within two seconds to finish.
 */
package com.lornera.elementlib.view.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;

/** 自定义TabActivity **/
public abstract class ElementTabActivity extends ActivityGroup implements View.OnClickListener{
	
	protected static final String TAG = ElementTabActivity.class.getSimpleName();
	
	protected RelativeLayout contentLayout;
	/**
	 * -1 means no tab is selected yet, so the first showTab skips deselecting.
	 */
	protected int currentTabId = -1;
	
	private static ElementTabActivity instance;
	private long exitTime = 0;
	
	public static ElementTabActivity getInstance(){
		return instance;
	}
	
	protected abstract void initView();
	protected abstract void initData();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        
        this.initView();
        this.initData();
    }
	
    public abstract void showTab(int tabId);
    
    public void showTab(int tabId, Class activityClass){
    	try{
	        // Asking for the tab already shown does nothing, so its child is not started again.
	        if (tabId != currentTabId){
		        if (currentTabId >= 0){
		        	this.changeTabUI(currentTabId, false);
		        }
		        currentTabId = tabId;
		        this.changeTabUI(currentTabId, true);
		        // The child's id in the local activity manager comes from the class simple name;
		        // for example, a class named HomeActivity gets the package prefix plus
		        // HomeActivity.
		        Window window = this.getLocalActivityManager().startActivity(
		        		"com.lornera.elementlib.view.activity." + activityClass.getSimpleName(), 
						new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		        this.showView(window.getDecorView());
			}
    	}
        catch (Exception e){
        	LogTool.e(TAG, e);
        }
    }
    
    protected abstract void changeTabUI(int tabId, boolean isSelect);

	public void showView(View view){
		// The previous tab's view is removed first, so only the new one fills the layout.
		contentLayout.removeAllViews();
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.addView(view, lParams);
	}
    
	public void back() {
	    // A first press, or one more than 2000 ms after the last, shows a toast and restarts the
	    // window; a press inside it finishes the group.
	    if ((System.currentTimeMillis() - exitTime) > 2000){
    		Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
    		exitTime = System.currentTimeMillis();
		} 
	    else{
			finish();
			Log.i(TAG, TAG + "===> exit from main...");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		    
		   Log.i("onKeyDown", "keyCode:" + keyCode);
		   boolean ret;

		   if (keyCode == KeyEvent.KEYCODE_BACK) {
		       back();
		       ret = true;
		   } else {
		       ret = super.onKeyDown(keyCode, event);
		   }

		   return ret;
	}

}
