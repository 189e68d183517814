/*
 * Base activity for screens with a paged list. Subclasses supply the list, adapter, list view and
 * footer views, and these methods keep the page counters and the footer in step. refresh and
 * getMore set requestPage and put the footer into a loading state. setPageData then accepts a
 * reply only when its page equals requestPage. returnNormal shows or hides the load-more footer
 * from currentPage and pageCount. The back key goes through back(), which can require a second
 * press within two seconds.
 */
package com.lornera.elementlib.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.model.ServerDataManager;

import java.util.List;

/** 基础Activity，支持分页列表 **/
public abstract class ElementActivity extends Activity{
	
	protected final String TAG = ElementActivity.class.getSimpleName();
	
	/** 当前页码  */protected int currentPage = 1;
	/** 请求页码  */protected int requestPage = 1;
	/** 总页数	 	**/protected int pageCount = 0;
	/** ProgressDialog  **/
	public Dialog progressDialog;
	/** PupWindow **/
	public PopupWindow popupWindow;
	
	/**
	 * Rows shown by adapter; setPageData clears it on page 1 and appends later pages, so the
	 * subclass must set it before any reply arrives.
	 */
	protected List pageList;
	protected BaseAdapter adapter;
	protected ListView listView;
	protected View footerView;
	protected View footerBtn;
	protected ProgressBar footerPB;
	protected TextView footerTV;
	public ServerDataManager serverDataManager;
	
	private long exitTime = 0;
	/**
	 * When true, back() needs two presses within 2000 ms to finish; otherwise one press finishes.
	 */
	protected boolean doExit = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
    }
	
	//---------------------------------------------------------------------------- //
    // public methods
    //---------------------------------------------------------------------------- // 
	public abstract void showProgressDialog(String msg);

	public void showProgressDialog(){
		showProgressDialog(null);
	}
    
    public void dismissProgressDialog(){
    	// Nulling the field makes repeated calls and the onDestroy cleanup skip a dialog that is
    	// already dismissed.
    	if (progressDialog != null){
	    	progressDialog.dismiss();
	    	progressDialog = null;
    	}
    }
    
    /** toast的短时间展示 **/
    public void showToastShort(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /** toast的长时间展示 **/
    public void showToastLong(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    /** toast的短时间展示 **/
    public void showToastShort(int msgResId){
    	Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
    }
    
    /** toast的长时间展示 **/
    public void showToastLong(int msgResId){
    	Toast.makeText(this, msgResId, Toast.LENGTH_LONG).show();
    }
    
    protected void refresh(){
    	try{
			// Page 1 makes setPageData clear the list when the reply comes.
			requestPage = 1;
			if (footerBtn != null){
				// The footer click is removed while loading, so a second tap cannot start another
				// request until returnNormal sets it again. If footerPB or footerTV is null, the
				// exception is logged but requestPage stays changed.
				footerBtn.setOnClickListener(null);
			}
			footerPB.setVisibility(View.VISIBLE);
			footerTV.setText("正在加载");
    	}
    	catch (Exception e){
    		LogTool.e(TAG, e);
    	}
	}
    
    protected void getMore(){
        try{
			// With currentPage 3, page 4 is requested; currentPage itself changes only when
			// setPageData accepts the reply.
			requestPage = currentPage + 1;
			if (footerBtn != null){
				footerBtn.setOnClickListener(null);
			}
			footerPB.setVisibility(View.VISIBLE);
			footerTV.setText("正在加载");
        }
        catch (Exception e){
        	LogTool.e(TAG, e);
        }
	}
	
	protected void returnNormal(){
		try{
			// More pages remain only when pageCount is known and currentPage is below it; for
			// example, page 2 of 5 shows the clickable footer.
			if ((pageCount > 0) && (currentPage < pageCount)){
				footerView.setVisibility(View.VISIBLE);
				if (footerBtn != null){
					footerBtn.setVisibility(View.VISIBLE);
					footerBtn.setOnClickListener(new  View.OnClickListener(){
						@Override
						public void  onClick(View arg0){
							getMore();
						}
					});
				}
				footerPB.setVisibility(View.GONE);
				footerTV.setText("点击加载更多");
			}
			else{
				// On the last page, or when pageCount is 0, currentPage is clamped to pageCount;
				// with 0 pages a later getMore asks for page 1.
				currentPage = pageCount;
				footerView.setVisibility(View.GONE);
				if (footerBtn != null){
					footerBtn.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e){
			LogTool.e(TAG, e);
		}
	}
	protected void setPageData(int replyPage,int pageCount,List newList){
        this.pageCount = pageCount;
        // A reply for any page other than the last one requested is dropped, so a late answer to
        // an old getMore cannot mix into a refreshed list; pageCount is stored even then.
        if (requestPage == replyPage) {
            currentPage = requestPage;
            if (currentPage == 1) {
                pageList.clear();
            }
            if (newList != null && newList.size() > 0) {
               pageList.addAll(newList);
            } 
            if (currentPage == 1) {
                // Page 1 replaces the whole list, so the adapter is invalidated and the list
                // scrolls to the top; later pages only append and use notifyDataSetChanged.
                adapter.notifyDataSetInvalidated();
                if (pageList.size() > 0) {
                    listView.setSelection(0);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
	}
	
	protected void back() {
        if (doExit) {
        	// A first press, or one more than 2000 ms after the last, only warns and restarts the
        	// window; a second press inside it finishes.
        	if ((System.currentTimeMillis() - exitTime) > 2000){
	    		showToastShort("再按一次退出程序");
	    		exitTime = System.currentTimeMillis();
			} 
	    	else{
		        finish();
		        Log.i(TAG, TAG + "===> exit from main...");
			}
		} else {
	        finish();
		}
        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   Log.i("onKeyDown", "keyCode:" + keyCode);
		   boolean ret;

		   // The back key is always consumed here, so the default finish does not run and back()
		   // decides instead.
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
			   back();
			   ret = true;
		   } else {
		       ret = super.onKeyDown(keyCode, event);
		   }

		   return ret;
	}
	
	@Override
    protected void onDestroy(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		super.onDestroy();
    }

}
