/*
 * Lets a web page list, play, delete and upload recordings stored as Mp3RecordDBEntity rows
 * through LitePal's DataSupport, and answers by running named JavaScript callbacks on the WebView.
 * Uploading takes two steps: upload() saves the phone, callback and chosen record in fields and
 * shows a confirm dialog, then the confirm button calls uploadFile, which posts the file and arms
 * a 120-second timeout message. The response listener, the timeout handler and the dialog buttons
 * all share shareDialog and mIsUploadSuccess. mActivity must be set before play, upload or the
 * dialog paths run, because they use it without a null check.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ottweb.R;
import com.example.ottweb.activity.RecordPlayActivity;
import com.example.ottweb.entity.Mp3RecordDBEntity;
import com.example.ottweb.utils.CommonUI;
import com.example.ottweb.utils.http.HttpContains;
import com.example.ottweb.utils.http.HttpMultipartPost;
import com.example.ottweb.utils.http.OnHttpPostListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 上传作品
 */
public class UploadApi extends BaseApi {

	@Override
	protected String getJsName() {
		return "upload";
	}

	/**
	 * Context for dialogs, toasts and the player intents.
	 */
	public Activity mActivity;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Target for callback scripts; delete, getLocalSongList and the view button skip their
	 * callback while this is null.
	 */
	private WebView mWebView;

	public void setWebView(WebView webview) {
		mWebView = webview;
	}
	
	/**
	 * Saved by upload() and run with no arguments only when the view button is pressed.
	 */
	private String mCallback;
	/**
	 * Phone and record are kept between the JavaScript upload() call and the later confirm click,
	 * which reads them here.
	 */
	private String mPhone;
	private Mp3RecordDBEntity mCurSong;
	/**
	 * Set to false before each post and from the response's "success" flag; the timeout handler
	 * acts only while it is still false.
	 */
	private boolean mIsUploadSuccess;
	
	/**
	 * Kept so the timeout handler can cancel a post that is still running.
	 */
	private HttpMultipartPost uploadPost;
	/**
	 * Built lazily by upload(); paths that end the flow set it to null so the next upload builds a
	 * fresh dialog with the starting button layout, since a successful upload rearranges the
	 * buttons.
	 */
	private Dialog shareDialog;
	
	/**
	 * Message 0 is the upload timeout, posted 120000 ms after a post starts; the result callbacks
	 * and the close and view buttons remove it with removeMessages(0).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 上传超时
				if (!mIsUploadSuccess) {

					CommonUI.showHintLong(mActivity, "上传超时，请重试");
					if (uploadPost != null && !uploadPost.isCancelled()) {
						uploadPost.cancel(true);
					}
					if (shareDialog.isShowing()) {
						shareDialog.dismiss();
						shareDialog = null;
					}
				}
				break;
			}
		}
	};

	/**
	 * 删除本地录音
	 * 
	 * @param json
	 * 
	 *            {"id" : int, callback:method}
	 */
	@JavascriptInterface
	public void delete(String json) {
		try {
			JSONObject resultJson = new JSONObject(json);
			int id = resultJson.optInt("id", -1);
			String cb = resultJson.optString("callback", null);
			// A missing id reads as -1, and then nothing is deleted and no callback runs.
			if (id != -1) {
				try {
					// Errors from the delete are swallowed, so the callback below still runs even
					// when no row was removed.
					DataSupport.delete(Mp3RecordDBEntity.class, id);
				} catch (Exception e) {
					
				}
				if (mWebView != null && cb != null) {
					loadJs(mWebView, cb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 播放
	 * 
	 * @param json
	 *            {"id" : int}
	 */
	@JavascriptInterface
	public void play(String json) {
		try {
			JSONObject jso = new JSONObject(json);
			// A missing id reads as 0; when no row matches, mp3 is null and no player is started.
			int id = jso.optInt("id");
			Mp3RecordDBEntity mp3 = DataSupport.find(Mp3RecordDBEntity.class, id);
			if (mp3 != null) {
				Intent intent = new Intent(mActivity, RecordPlayActivity.class);
				intent.putExtra("total", mp3.getAvScore());
				intent.putExtra("SongName", mp3.getSongName());
				intent.putExtra("FilePath", mp3.getFilePath());
				mActivity.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线播放
	 */
	@JavascriptInterface
	public void playOnLine(String json) {
		try {
			JSONObject resultJson = new JSONObject(json);
			int score = resultJson.optInt("score");
			String songName = resultJson.optString("songName");
			// The page sends a path relative to HttpContains.VIDEO_FLOAD; the full address goes
			// out as FilePath, the same extra that play() fills with a local path.
			String url = HttpContains.VIDEO_FLOAD
					+ resultJson.optString("url");
			if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(url)) {
				Intent intent = new Intent(mActivity, RecordPlayActivity.class);
				intent.putExtra("total", score);
				intent.putExtra("SongName", songName);
				intent.putExtra("FilePath", url);
				mActivity.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本地歌曲
	 * 
	 * @param json
	 *            {"offset":"1", "limit":5}
	 */
	@JavascriptInterface
	public void getLocalSongList(String json) {
		// -1 marks offset or limit as not given; without a limit the whole table is returned.
		int offset = -1;
		int limit = -1;
		String callbackStr = null;
		int count = 0;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resJson = new JSONObject(json);
				offset = resJson.optInt("offset", -1);
				limit = resJson.optInt("limit", -1);
				callbackStr = resJson.optString("callback");
			} catch (JSONException e) {
			}
		}
		List<Mp3RecordDBEntity> mp3List;
		// Rows come in ascending avScore order; for example offset 5 and limit 5 return the sixth
		// to tenth rows.
		if (limit != -1) {
			mp3List  = DataSupport.offset(offset)
					.limit(limit).order("avScore").find(Mp3RecordDBEntity.class);
		} else {
			mp3List = DataSupport.order("avScore")
					.find(Mp3RecordDBEntity.class);
		}
		// "list" is added only when rows were found, while "count" is always the row total of the
		// whole table, so with 12 rows and limit 5 the page gets 5 items and count 12.
		JSONObject resultJson = new JSONObject();
		if (mp3List != null && !mp3List.isEmpty()) {
			JSONArray array = new JSONArray();
			for (Mp3RecordDBEntity mp3RecordDBEntity : mp3List) {
				JSONObject o = new JSONObject();
				try {
					o.put("id", mp3RecordDBEntity.getId());
					o.put("songID", mp3RecordDBEntity.getSongID());
					o.put("songName", mp3RecordDBEntity.getSongName());
					o.put("singer", mp3RecordDBEntity.getSinger());
					o.put("avScore", mp3RecordDBEntity.getAvScore());
					o.put("dataTime", mp3RecordDBEntity.getCreateTime());
					o.put("code", mp3RecordDBEntity.getCode());
					Log.e("DD", "local=" + mp3RecordDBEntity.getFilePath());
					array.put(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				resultJson.put("list", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		count = DataSupport.count(Mp3RecordDBEntity.class);
		try {
			resultJson.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (callbackStr != null && mWebView != null) {
			// Runs callback(resultJson) on the page, with the result object as the only argument.
			StringBuilder sb = new StringBuilder("javascript:");
			sb.append(callbackStr);
			sb.append("(").append(resultJson.toString()).append(")");
			mWebView.loadUrl(sb.toString());
			
			Log.e("DD", "resJson=" + resultJson.toString());
		}
	}
	
	/**
	 * 上传
	 * 
	 * @param json
	 *            {"id" : int, "phone":"phonenumber", "callback":"method"}
	 */
	@JavascriptInterface
	public void upload(String json) {
		try {
			JSONObject o = new JSONObject(json);
			// Phone and callback are stored before the lookup, so they change even when no record
			// matches and no dialog opens.
			mPhone = o.optString("phone");
			mCallback = o.optString("callback");
			
			int id = o.optInt("id", -1);
			Mp3RecordDBEntity mp3 = DataSupport.find(Mp3RecordDBEntity.class, id);
			if (mp3 != null) {
				mCurSong = mp3;
				// An existing dialog is shown again as it is; a new one starts with confirm and
				// no-share in one visibility state and view and close in the other, and success
				// swaps the two pairs.
				if (shareDialog == null) {
					shareDialog = new Dialog(mActivity, R.style.dialog);
					View view = LayoutInflater.from(mActivity).inflate(
							R.layout.dialog_upload, null);
					shareDialog.setContentView(
							view,
							new LinearLayout.LayoutParams((int) mActivity
									.getResources().getDimension(R.dimen.layx600),
									(int) mActivity.getResources().getDimension(
											R.dimen.layx300)));
					// The back key cannot dismiss it, so it closes only through its buttons, the
					// timeout or the upload result.
					shareDialog.setCancelable(false);
					ShareClickListener listener = new ShareClickListener();
					CommonUI.setViewOnClick(view, R.id.btn_confirm_share, listener);
					CommonUI.setViewOnClick(view, R.id.btn_no_share, listener);
					CommonUI.setViewOnClick(view, R.id.btn_see_share, listener);
					CommonUI.setViewOnClick(view, R.id.btn_confirm_close, listener);
					CommonUI.setViewGone(view, R.id.btn_confirm_share, true);
					CommonUI.setViewGone(view, R.id.btn_no_share, true);
					CommonUI.setViewGone(view, R.id.btn_see_share, false);
					CommonUI.setViewGone(view, R.id.btn_confirm_close, false);
				}
				shareDialog.show();
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * One listener serves all four dialog buttons and dispatches on the clicked view's id.
	 */
	public class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm_share:
				if (shareDialog != null) {
					View view = shareDialog.findViewById(R.id.ll_share_dialog);
					// Swaps the button area for the progress bar, then uploads with the phone and
					// record saved by upload().
					CommonUI.setViewVisable(view, R.id.linearlayout_share,
							false);
					CommonUI.setViewVisable(view, R.id.pb_share, true);
					uploadFile(mPhone, mCurSong);
				}
				break;
			case R.id.btn_no_share:
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				shareDialog = null;
				break;

			case R.id.btn_see_share:
				handler.removeMessages(0);
				shareDialog.dismiss();
				shareDialog = null;
				if (mCallback != null && mWebView != null) {
					mWebView.loadUrl("javascript:" + mCallback + "()");
				}
				break;
			case R.id.btn_confirm_close:
				handler.removeMessages(0);
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				shareDialog = null;
				break;
			}
		}

	}
	
	/**
	 * The no-network case only shows a hint and closes the dialog; no post or timeout is started
	 * then.
	 */
	protected void uploadFile(String phoneNum, Mp3RecordDBEntity mp3) {
		try {
			if (!CommonUI.connectNetwork(mActivity)) {
				CommonUI.showHintShort(mActivity, "无网络连接");
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
					shareDialog = null;
				}
			} else {
				mIsUploadSuccess = false;
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phoneNum);
				params.put("file", mp3.getFilePath());
				// The "md5" field carries the current time in milliseconds as text.
				params.put("md5", System.currentTimeMillis() + "");
				params.put("fileName", mp3.getFileName());

				
				params.put("songName", mp3.getSongName());
				params.put("songCode", mp3.getCode());
				params.put("singer", mp3.getSinger());
				// recordTime is sent in seconds, e.g. a dataTime of 1500000000123 becomes
				// "1500000000".
				params.put("recordTime", (mp3.getDataTime() / 1000L) + "");
				params.put("score", mp3.getAvScore() + "");
				uploadPost = new HttpMultipartPost(mActivity, params,
						new OnHttpPostListener() {
							@Override
							public void onHttpRespondContent(int what,
									int returnCode, final String content) {
								Log.e("DD", "upload result=" + content);
								// An empty body leaves the dialog and the timeout in place, so the
								// timeout message later reports the failure.
								if (!TextUtils.isEmpty(content)) {
									try {
										// A body that is not JSON leaves mIsUploadSuccess false
										// and takes the failure branch.
										JSONObject o = new JSONObject(content);
										mIsUploadSuccess = o
												.optBoolean("success");
									} catch (JSONException e1) {
									}
									if (mIsUploadSuccess) {
										// On success the title is replaced, the progress bar
										// hidden, the button pairs swapped and focus moved to the
										// close button; the dialog stays open until the user
										// leaves it.
										View view = shareDialog
												.findViewById(R.id.ll_share_dialog);
										TextView tvShareTitle = (TextView) view
												.findViewById(R.id.tv_share_title);
										tvShareTitle.setText("您的作品已经分享到云端\n可在我的个人主页中查看");
										CommonUI.setViewGone(view,
												R.id.linearlayout_share, true);
										CommonUI.setViewGone(view,
												R.id.btn_confirm_share, false);
										CommonUI.setViewGone(view,
												R.id.btn_confirm_close, true);
										CommonUI.setViewGone(view,
												R.id.btn_see_share, true);
										CommonUI.setViewGone(view,
												R.id.btn_no_share, false);
										CommonUI.setViewGone(view, R.id.pb_share,
												false);
										view.findViewById(R.id.btn_confirm_close)
												.requestFocus();
										mIsUploadSuccess = true;
									} else {
										Toast.makeText(mActivity, "上传失败，请重试",
												Toast.LENGTH_SHORT).show();
										if (shareDialog != null
												&& shareDialog.isShowing()) {
											shareDialog.dismiss();
										}
										shareDialog = null;
									}
									// Cancels the pending timeout once any non-empty response has
									// been handled.
									handler.removeMessages(0);
								}
							}

							@Override
							public void onException(int what, Exception e) {
								Log.e("DD", "exception", e);
								Toast.makeText(mActivity, "上传失败，请重试",
										Toast.LENGTH_SHORT).show();
								if (shareDialog != null
										&& shareDialog.isShowing()) {
									shareDialog.dismiss();
								}
								shareDialog = null;
								handler.removeMessages(0);
							}
						}, HttpContains.UPLOAD_URL);
				uploadPost.execute();
				// 上传超时检测
				handler.sendEmptyMessageDelayed(0, 120000);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
