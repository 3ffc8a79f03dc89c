/*
 * Hosts a web page in a full-screen WebView and bridges it to the game download manager. Before
 * loading, onCreate writes device, game and user cookies plus a signed token for the portal
 * domain, so the page can identify the caller. Page script calls the H5 methods to start, pause,
 * install or open downloads and to read their state. Download progress travels the other way: a
 * listener registered in onCreate pushes status changes into the page through updateDlStatus, and
 * onDestroy unregisters it.
 */
package com.evrovan.singlegame.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SogouGamePlatform;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.download.DownloadTask;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Logger;
import com.evrovan.singlegame.sdk.util.SoHandler;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class SogouWebViewActivity extends BaseActivity {
	private WebView webView;
	private boolean fixedTitle;

	private Handler mHandler;
	
	public static final String COOKIE_DOMAIN = ".game-portal.example";
	public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";
	public static final String COOKIE_KEY_GID = "SGSY_DJSDK_GID";
	public static final String COOKIE_KEY_UID = "SGSY_DJSDK_UID";
	public static final String COOKIE_KEY_TOKEN = "SGSY_DJSDK_TOKEN";
	
	/**
	 * Replaces session cookies, then sets four persistent cookies on COOKIE_DOMAIN, each expiring
	 * one year from now. The fourth, the token, is derived from the other three values, so all of
	 * them must be read before it is built.
	 */
	@SuppressLint("NewApi")
	public void setCookie(String url, WebView view) {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		} else {
			cookieManager.setAcceptThirdPartyCookies(view, true);
		}

		Date date = new Date();
		date.setYear(date.getYear() + 1);
		// Suffix shared by every cookie; it is copied into commonString before buf is cleared, so
		// buf can be reused for each name=value pair.
		StringBuilder buf = new StringBuilder(";expires=" + date.toGMTString() + ";max-age=36000000;Domain=.game-portal.example");
		String commonString = buf.toString();
		buf.delete(0, buf.length());
		
		String deviceId = GameUtil.getSingleGameDeviceInfo(getApplicationContext())
				.getDeviceid();
		int gid = SogouGamePlatform.getInstance().getGameConfig().getGid();
		String uid = GameUtil.getSingleGameDeviceInfo(getApplicationContext())
				.getUid();
		// Each setCookie call is followed by clearing buf; without the clear, the next cookie
		// string would carry the previous pair in front of it.
		cookieManager.setCookie(COOKIE_DOMAIN, buf.append(COOKIE_KEY_DEVICE_ID).append("=").append(deviceId).append(commonString).toString());
		buf.delete(0, buf.length());
		cookieManager.setCookie(COOKIE_DOMAIN, buf.append(COOKIE_KEY_GID).append("=").append(gid).append(commonString).toString());
		buf.delete(0, buf.length());
		cookieManager.setCookie(COOKIE_DOMAIN, buf.append(COOKIE_KEY_UID).append("=").append(uid).append(commonString).toString());
		buf.delete(0, buf.length());
		
		// Signed token over the three cookie values
		Map<String, String> params = new HashMap<String, String>();
		params.put(COOKIE_KEY_DEVICE_ID, deviceId);
		params.put(COOKIE_KEY_GID, gid+"");
		params.put(COOKIE_KEY_UID, uid);
		cookieManager.setCookie(COOKIE_DOMAIN, buf.append(COOKIE_KEY_TOKEN).append("=").append(getSortParam(params)).append(commonString).toString());
		buf.delete(0, buf.length());
		
		// Both flush paths are used: the sync manager for older releases and CookieManager.flush
		// from Lollipop on. Any error from flush is ignored.
		CookieSyncManager.getInstance().sync();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				cookieManager.flush();
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Turns each entry into "key=urlencoded(value)" and keeps the pairs in a TreeSet, so their
	 * order comes from whole-string sorting rather than from the HashMap's iteration order. For
	 * example, deviceId "abc", gid 12 and uid "u1" are ordered as SGSY_DEVICE_ID=abc,
	 * SGSY_DJSDK_GID=12, SGSY_DJSDK_UID=u1 before GameUtil.getSig sees them. A null value makes
	 * URLEncoder throw; the catch then drops that pair.
	 */
	private static String getSortParam(Map<String, String> params) {
		SortedSet<String> sortedSet = new TreeSet<String>();
		final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry<String, String> entry = iterator.next();
			final String key = entry.getKey();
			final String value = entry.getValue();
			try {
				sortedSet.add(key + "=" + URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return GameUtil.getSig(sortedSet);
	}

	/**
	 * When an overload leaves out an extra, onCreate falls back to a default. A missing fixedTitle
	 * reads as false, so page titles replace the header. A missing title leaves the layout's own
	 * header text.
	 */
	public static void actionActivity(Context ctx, String surl, String title,
			boolean fixedTitle) {
		Intent intent = new Intent(ctx, SogouWebViewActivity.class);
		intent.putExtra("surl", surl);
		intent.putExtra("title", title);
		intent.putExtra("fixedTitle", fixedTitle);
		ctx.startActivity(intent);
	}

	public static void actionActivity(Context ctx, String surl, String title) {
		Intent intent = new Intent(ctx, SogouWebViewActivity.class);
		intent.putExtra("surl", surl);
		intent.putExtra("title", title);
		ctx.startActivity(intent);
	}

	public static void actionActivity(Context ctx, String surl) {
		Intent intent = new Intent(ctx, SogouWebViewActivity.class);
		intent.putExtra("surl", surl);
		ctx.startActivity(intent);
	}

	public static void actionActivity(Context ctx, String surl, String title,
			String from) {
		Intent intent = new Intent(ctx, SogouWebViewActivity.class);
		intent.putExtra("surl", surl);
		intent.putExtra("title", title);
		intent.putExtra("from", from);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft input mode is set before super.onCreate and before the content view is set.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);

		if(BaseActivity.isLandscape()) {
			setContentViewByName("sogou_game_sdk_webview_land");
		} else {
			setContentViewByName("sogou_game_sdk_webview");
		}

		Intent intent = getIntent();
		// With no intent, nothing is wired up: no views, no WebView and no download listener.
		if (intent != null) {
			String title = intent.getStringExtra("title");
			String surl = intent.getStringExtra("surl");
			fixedTitle = intent.getBooleanExtra("fixedTitle", false);

			TextView headText = findViewById(getResIdByName(this,
					"sogou_game_sdk_logo_text"));
			if (!TextUtils.isEmpty(title)) {
				headText.setText(title);
			}
			backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
			backButton.setOnClickListener(backImgOnClickListener);
			webView = findViewById(getResIdByName(this, "sogou_game_sdk_agree_webview"));
			// Page script reaches the H5 methods through the global name "android".
			webView.addJavascriptInterface(new H5(), "android");
			// Cookies are written before loadUrl, so the first request already carries them.
			setCookie(surl, webView);
			WebSettings setting = webView.getSettings();
			setting.setSupportZoom(false);
			setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			setting.setSaveFormData(false);
			setting.setJavaScriptEnabled(true);
			setting.setAppCacheEnabled(true);
			setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			setting.setSavePassword(true);
			setting.setUseWideViewPort(true);
			setting.setDomStorageEnabled(true);
			setting.setLoadWithOverviewMode(true);
			setting.setAllowFileAccess(true); // 允许访问文件
			setting.setAllowContentAccess(true);
			setting.setAllowFileAccessFromFileURLs(true);

			// Any download the page starts is passed to an external ACTION_VIEW intent instead of
			// being fetched here.
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only the page's own site and the portal stay in this view, which holds the bridge;
					// other links open outside it.
					Uri uri = Uri.parse(url);
					String host = uri.getHost();
					// The link stays here when its host equals the start URL's host or ends with
					// the cookie domain; for example "m.game-portal.example" stays, "other.org"
					// goes out. A link with no host, such as a tel: link, also goes out. Returning
					// true in every branch means the WebView never navigates on its own.
					if (host != null && (host.equals(Uri.parse(surl).getHost()) || host.endsWith(COOKIE_DOMAIN))) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// 证书无效时拒绝加载
					handler.cancel();
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				 @Override
				 public void onReceivedTitle(WebView view, final String title)
		         {
		             super.onReceivedTitle(view, title);
		             // The header follows page titles only when fixedTitle is false, and the
		             // update is posted through SoHandler rather than done inside the callback.
		             if(!fixedTitle) {
		            	 SoHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								headText.setText(title);
							}
		            	 });
		             }
		         }
			});
			// The handler is created here, on the thread running onCreate, and before the listener
			// below is registered, so listener callbacks always find it set. Both callbacks post
			// to it before calling loadUrl on the WebView.
			mHandler = new Handler();
			webView.loadUrl(surl);
			
			listener = new DownloadManager.DownloadProgressListener() {
				@Override
				public void statusChanged(final DownloadTask task, final int status) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Status and appId are passed to the page function as quoted string
							// arguments.
							webView.loadUrl("javascript:updateDlStatus('" + status + "','" + task.mGameBean.appId + "')");
						}
					});
				}
				@Override
				public void progress(List<DownloadTask> task) {
					DownloadTask dTask = null;
					// first task in the downloading state
					for(DownloadTask downloadTask : task) {
						if(downloadTask.status == 257) {
							dTask = downloadTask;
							break;
						}
					}
					if(dTask != null) {
						final DownloadTask finalDTask = dTask;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:updateDlStatus('" + finalDTask.status + "','" + finalDTask.mGameBean.appId + "')");
							}
						});
					}
				}
			};
			DownloadManager.getInstance().addDownloadProgressListener(listener);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener so the manager stops posting script calls into this destroyed
		// page.
		DownloadManager.getInstance().removeDownloadProgressListener(listener);
		webView.loadUrl("about:blank");
	}

	/**
	 * 下载进度监听器
	 */
	private DownloadManager.DownloadProgressListener listener;

	/**
	 * Every public method here can be called by page script; each one reads or changes
	 * DownloadManager state by appId.
	 */
	public class H5{
		@JavascriptInterface
		public void download(String appid, String name, String icon, String category, String size,String packageName, String url){
			GameBean bean = new GameBean();
			bean.appId = appid;
			bean.downloadUrl = url;
			bean.packageName = packageName;
			bean.name = name;
			bean.icon = icon;
			bean.category = category;
			bean.size = size;
			// The bean carries only what the page passed in; the manager receives it with the flag
			// set to false.
			DownloadManager.getInstance().addTask(bean, false);
		}
		@JavascriptInterface
		public String getDownloadProgress(String appid) {
			float progress = 0;
			DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appid);
			if(task != null) {
				progress = task.progress;
			}
			// With no task for the appid, progress stays 0 and the page gets the float as text,
			// "0.0".
			return progress + "";
		}
		
		@JavascriptInterface
		public void showToast(String content) {
			Toast.makeText(SogouWebViewActivity.this, content, Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Returns "appid:status:progress" entries joined by ';', or null for empty input.
		 */
		@JavascriptInterface
		public String initDlStatus(String appids) {
			String result = null;
			// Input "a,b", where a has no task and b is finished and installed, yields
			// "a:0:0;b:7:" followed by b's progress. The trailing ';' is removed afterwards.
			if(!TextUtils.isEmpty(appids)) {
				String[] array = appids.split(",");
				StringBuilder sb = new StringBuilder();
				for(String appid : array) {
					DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appid);
					if(task == null) {
						sb.append(appid).append(":").append(0).append(":").append(0).append(";");
					} else if(task.status == 261) {
						// download finished: report installed (7), ready to install (6) or reset
						if(GameUtil.isInstalled(SogouWebViewActivity.this, task.mGameBean.packageName)) {
							sb.append(appid).append(":").append(7).append(":").append(task.progress).append(";");
						} else {
							// The expected path is the save folder plus the appId plus ".apk".
							// When that file is gone, the entry reports 0:0 just like an unknown
							// appid.
							String path = Constants.SAVE_APK + task.mGameBean.appId + ".apk";
							boolean isExists = GameUtil.isFileExists(path);
							if(isExists) {
								sb.append(appid).append(":").append(6).append(":").append(task.progress).append(";");
							} else {
								sb.append(appid).append(":").append(0).append(":").append(0).append(";");
							}
						}
					} else {
						sb.append(appid).append(":").append(task.status).append(":").append(task.progress).append(";");
					}
				}
				result = sb.toString();
				// This guard matters for input such as ",": split then gives no elements, result
				// is "" rather than null, and substring is never reached with a negative end.
				if(!TextUtils.isEmpty(result)) {
					result = result.substring(0, result.length() - 1);
				}
				Logger.d("initDlStatus", result);
			}
			return result;
		}
		@JavascriptInterface
		public void openApp(String appId) {
			// Does nothing when no task exists for the appId, and so does installApk.
			DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appId);
			if(task != null) {
				GameUtil.openApp(SogouWebViewActivity.this, task.mGameBean.packageName);
			}
		}
		@JavascriptInterface
		public void installApk(String appId) {
			DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appId);
			if(task != null) {
				GameUtil.installApk(SogouWebViewActivity.this, task.mGameBean);
			}
		}
		@JavascriptInterface
		public void pauseDl(String appId) {
			// The bean sent to pause has only appId set; its other fields keep their defaults.
			GameBean bean = new GameBean();
			bean.appId = appId;
			DownloadManager.getInstance().pause(bean);
		}
		@JavascriptInterface
		public void log(String str) {
			Logger.d("initDlStatusLog",str);
		}
		@JavascriptInterface
		public String getDeviceId() {
			// Returns the same device id and uid values that setCookie stores in the cookies and
			// token.
			return GameUtil.getSingleGameDeviceInfo(SogouWebViewActivity.this).getDeviceid();
		}
		@JavascriptInterface
		public String getUid() {
			return GameUtil.getSingleGameDeviceInfo(SogouWebViewActivity.this).getUid();
		}
	}

}
