/*
 * Shows the URL from the launching intent's "url" extra in a WebView with close, back and forward
 * buttons, all handled by the one onClick method. onCreate reads the "url", "taobao" and "goodId"
 * extras, opens a cancelable loading dialog that it hands to WebProgressClient, and starts the
 * page load. When the taobao flag is set and the "taobao_account_not_prompt" preference is still
 * false, it posts WebViewLoadRunnable after 500 ms. It also starts WebShareThread when a goodId
 * came with the taobao flag. The dialog built by showTaobaoPrompt sets that same preference from
 * its know button.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

public class WebViewActivity extends Activity implements View.OnClickListener  {
	private WebView webView;
	private ImageButton closeButton;
	private ImageView backButton;
	private ImageView forwardButton;

	private String pageUrl;
	private boolean isTaobao = false;
	/**
	 * -1 means no goodId extra, and onCreate starts WebShareThread only when the value differs
	 * from it.
	 */
	int goodId = -1;

	/**
	 * Stays null until showTaobaoPrompt runs, which is why both dialog buttons in onClick check it
	 * before dismissing.
	 */
	private Dialog promptDialog = null;

	/**
	 * Created while the activity is constructed, so the delayed WebViewLoadRunnable runs on that
	 * thread's looper, the UI thread.
	 */
	private Handler handler = new Handler();

	final void showTaobaoPrompt() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.taobao_prompt, null); 
		ImageView know = (ImageView) dialogView.findViewById(R.id.know);
		ImageView taobaoButton = (ImageView) dialogView.findViewById(R.id.taobaotint);
		TextView tint = (TextView) dialogView.findViewById(R.id.tint);
		know.setOnClickListener(this);
		taobaoButton.setOnClickListener(this);

		promptDialog = new Dialog(this);
		promptDialog.setContentView(dialogView);
		// A transparent window background leaves only the inflated layout visible around the
		// content.
		promptDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptDialog.show();
	}

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.back:
			webView.goBack();
			break;
		case R.id.forward:
			webView.goForward();
			break;
		// This button only closes the prompt, so the preference stays false.
		case R.id.taobaotint:
			if(promptDialog != null) {
				promptDialog.dismiss();
			}
			break;
		// Storing true here makes later opens with the taobao flag skip the delayed post in
		// onCreate.
		case R.id.know:
			VelteLixUtils.putPrefBoolean(this, "taobao_account_not_prompt", true);
			if(promptDialog != null) {
				promptDialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_detail);

		Bundle bundle = null;
		Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				pageUrl = bundle.getString("url");
				isTaobao = bundle.getBoolean("taobao", false);
				goodId = bundle.getInt("goodId", -1);
			}
			// With no usable url onCreate stops after setContentView and the view fields stay
			// null, which the null check in onKeyDown allows for.
			if (TextUtils.isEmpty(pageUrl)) {
				return;
			}
		}

		// Cancelable so BACK can close it; WebProgressClient receives the same instance.
		ProgressDialog	dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.GONE);
		closeButton = (ImageButton) findViewById(R.id.close);
		backButton = (ImageView) findViewById(R.id.back);
		forwardButton = (ImageView) findViewById(R.id.forward);
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		webView.loadUrl(pageUrl);
		webView.setVisibility(View.VISIBLE);

		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLightTouchEnabled(true);
		webSettings.setLoadWithOverviewMode(true);     
		webSettings.setUseWideViewPort(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClientImpl(this));

		try {
			WebProgressClient webClient = new WebProgressClient(this,dialog);
			webView.setWebChromeClient(webClient);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

		if((null != bundle.getString("isFondPass")) && bundle.getString("isFondPass").equals("isFondPass")) {
		}

		// Both conditions are needed: the taobao extra and the prompt not yet turned off.
		if(isTaobao 
				&& !VelteLixUtils.getPrefBoolean(this, "taobao_account_not_prompt", false)) {
			handler.postDelayed(new WebViewLoadRunnable(this), 500);
		}
		
		if (isTaobao && goodId != -1) {
			new WebShareThread(this).start();
		}  
	}

	@Override
	protected void onDestroy() {
		try {
			// Cache, history and the two WebView database files are cleared before the views are
			// released, so nothing from this page remains for the next open.
			webView.clearCache(true);
			webView.clearHistory();

			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");

			VelteLixUtils.releaseView(webView);
			VelteLixUtils.releaseView(backButton);
			VelteLixUtils.releaseView(closeButton);
			VelteLixUtils.releaseView(forwardButton);

			webView = null;
			backButton = null;
			forwardButton = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK walks the page history first; only when there is none does the default handling
		// close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
