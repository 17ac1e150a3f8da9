/*
 * Builds a fixed set of BaseApi handlers tied to one Activity and WebView, then routes calls from
 * page script to them by handler name and method name. The constructor runs init, which fills
 * mApiList in order, so setEditText can rely on the keyboard handler already existing. optMether
 * picks the first handler whose getJsName matches, URL-decodes the argument and passes it to
 * receiveOpt, which finds and invokes a public method by reflection. setInWebView exposes every
 * handler to a WebView under its own name.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WebApiManager {
	
	private Activity mActivity;
	private WebView mWebView ;
	private DangBeiPayApi mDangBeiPayApi = null;
	private FeiLiPuPayApi mFeiLiPuPayApi = null;
	private AliPayApi   mAliPayApi;
	private KeyBoardApi board;
	private EditText 	mEditText;
	/**
	 * Order matters: optMether and getApiByName both stop at the first handler whose name matches.
	 */
	private List<BaseApi> mApiList = new ArrayList<BaseApi>();

    public WebApiManager(Activity activity,WebView webView){
    	
    	mActivity 	= activity;
    	mWebView    = webView;
    	init();
    }
    
    public void setEditText(EditText editText){
    	
    	mEditText = editText;
    	// board is assigned in init, which the constructor always runs, so it is non-null here.
    	board.setEditText(mEditText);
    }
    
     private void  init(){
    	
    	VideoApi videoApi = new VideoApi();
    	videoApi.setActivity(mActivity);
    	videoApi.setWebView(mWebView);
        mApiList.add(videoApi);

		FavApi fav = new FavApi();
    	fav.setWebView(mWebView);
		fav.setActivity(mActivity);
		mApiList.add(fav);

        SaveApi saveApi = new SaveApi();
        saveApi.setWebView(mWebView);
        mApiList.add(saveApi);
        
        UploadApi uploadApi = new UploadApi();
        uploadApi.setActivity(mActivity);
        uploadApi.setWebView(mWebView);
        mApiList.add(uploadApi);
    	
        ActivityApi activityApi = new ActivityApi();
        // The width is read once, when the handler is built, so later display changes are not
        // passed on.
        activityApi.setWebView(mWebView,getScreenWidth(mActivity));
    	mApiList.add(activityApi);
    	
    	HistoryApi historyApi = new HistoryApi();
    	historyApi.setWebView(mWebView);
    	mApiList.add(historyApi);
    	
    	board = new KeyBoardApi();
    	board.setActivity(mActivity);
    	board.setWebView(mWebView);
    	mApiList.add(board);
    	
    	mAliPayApi = AliPayApi.getInstance();
        mAliPayApi.setWebView(mWebView);
        mAliPayApi.setActivity(mActivity);
        mApiList.add(mAliPayApi);

    	
		// The three payment handlers come from getInstance rather than being constructed here;
		// FeiLiPuPayApi is given only the Activity, not the WebView.
		mDangBeiPayApi = DangBeiPayApi.getInstance();
		mDangBeiPayApi.setWebView(mWebView);
		mDangBeiPayApi.setActivity(mActivity);
		mApiList.add(mDangBeiPayApi);
		
		mFeiLiPuPayApi = FeiLiPuPayApi.getInstance();
		mFeiLiPuPayApi.setActivity(mActivity);
		mApiList.add(mFeiLiPuPayApi);
		
		
    }
    
    /**
     * Removing first keeps the list free of an equal duplicate; an existing handler moves to the
     * end, so it now loses to any earlier handler with the same name.
     */
    public void addApi(BaseApi baseApi){
    	
    	mApiList.remove(baseApi);
    	mApiList.add(baseApi);
    }
    
    /**
     * name must be non-null. When no handler matches, nothing is decoded or called, and
     * receiveOpt's success flag is discarded.
     */
    public void optMether(String name, String fun, String param){
    	
    		for(BaseApi baseApi : mApiList){

    			if(name.equals(baseApi.getJsName())){
    		    	// The single-argument decode uses the platform default encoding, so "a%20b"
    		    	// becomes "a b".
    		    	String decodeStr = URLDecoder.decode(param);
    				receiveOpt(baseApi, fun, decodeStr);
    				break;
    			}
    		}
    }
    
    /**
     * Returns null when no handler matches; each handler's getJsName must be non-null for the
     * comparison.
     */
    public BaseApi getApiByName(String name){
    	
    	BaseApi result = null;
    	for(BaseApi baseApi : mApiList){
    		if(baseApi.getJsName().equals(name)){
    			result = baseApi;
    			break;
    		}
    			
    	}
    	return result;
    }
    
    public void setInWebView(WebView webView){
    	
    	for(BaseApi baseApi : mApiList){
    		
    		webView.addJavascriptInterface(baseApi, baseApi.getJsName());
    	}
    }
    
	public boolean receiveOpt(Object obj ,String func,String param){
		
		boolean result = false;

		// With "default", param holds the method name: receiveOpt(api, "default", "play") calls
		// api.play(), while receiveOpt(api, "seek", "30") calls api.seek("30").
		if("default".equals(func)){
			func  = param;
			param = null;
		}
		
		// Null or empty param selects the no-argument overload; any other value requires a public
		// method taking one String.
		if(TextUtils.isEmpty(param)){
			
			 try {
		        	
		        	//用反射调用名为 func 的函数
					Method method = obj.getClass().getMethod(func, new Class[0]);
					if (method != null)
						method.invoke(obj,  null);
					// Reached only when invoke did not throw; a missing method or a failure inside
					// it is logged and leaves the result false.
					result = true;
					
		        } catch (Exception e) {
		        	
		        	Log.e("DD", "eee", e);
		        }
		}else {
			
			 try {
		        	
		        	//用反射调用名为 func 的函数，参数为 param
					Method method = obj.getClass().getMethod(func, new Class[]{String.class});
					if (method != null)
						method.invoke(obj, param);
					
					result = true;
		        } catch (Exception e) {
		        	
		        	Log.e("DD", "eee", e);
		        }
		}

        return result;
    
	}

	private int getScreenWidth(Activity activity){
		
		WindowManager manager = activity.getWindowManager();
		Display display       = manager.getDefaultDisplay();
		return display.getWidth(); 
	}
}
