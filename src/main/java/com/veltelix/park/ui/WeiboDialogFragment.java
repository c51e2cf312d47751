/*
 * Shares a goods item to the target chosen by the "weibo_name" argument: WEIBO_SINA (1), WEIBO_QQ
 * (2), WEIXIN_SHARE (3) or WEIXIN_SHARE_FRIENDS (4), with any other value going to a system share
 * chooser. onCreate copies the arguments into fields, onCreateView builds the title, image, editor
 * and buttons, and onActivityCreated loads the picture and runs the init method for the chosen
 * target. Tapping send builds the text, and send hands it to the method for that target.
 * onActivityResult passes results to mSsoHandler once sendSina has created it.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.e_2;
import com.veltelix.park.R;
import com.veltelix.park.net.ImageCache;
import com.veltelix.park.net.NetImageView;
import com.veltelix.park.util.VelteLixUtils;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

public class WeiboDialogFragment extends DialogFragment implements View.OnClickListener {
	private final int WEIBO_SINA = 1;
	private final int WEIBO_QQ = 2;
	private final int WEIXIN_SHARE = 3;
	private final int WEIXIN_SHARE_FRIENDS = 4;
	/**
	 * Target selector read from "weibo_name"; a missing key gives 0, which send routes to sendAll.
	 */
	private int weiboId;
	private int dialogId;
	private int goodId;
	private int love;//爱心值
	private int catalogId;
	private String recommPrompt;//寄语/提示
	private String title;
	private String shareUrl;//分享的URL
	private String url;
	private double price;
	private String picUrl;
	/**
	 * Starts empty, so a send with no editor sends "" as the text.
	 */
	String content="";
	String imgUrl="";
	private EditText mEditor;
	private NetImageView img;
	Context ctx;

	private com.tencent.mm.sdk.openapi.e weiXinApi;

	private static final String CONSUMER_KEY = "YOUR_SINA_WEIBO_APP_KEY";
	private static final String CONSUMER_SECRET="YOUR_SINA_WEIBO_APP_SECRET";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * sendWeixin refuses WEIXIN_SHARE_FRIENDS when weiXinApi.b() returns a smaller value than
	 * this.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final String APP_ID="YOUR_WEIXIN_APP_ID";

	/**
	 * Thumbnail size used by sendReq; the bitmap is stretched to exactly 153 by 161 whatever its
	 * aspect ratio.
	 */
	private final int IMAGE_WIDTH = 153;
	private final int IMAGE_HEIGHT = 161;

	// Sina Weibo
	private e_2 mWeibo;
	/**
	 * Static, so it is shared by every instance; initSINA assigns it and shareWeiboBySina builds
	 * its request from it.
	 */
	public static com.b.a.a.a_2 accessToken;
	private com.b.a.a.d.a_2 mSsoHandler;
	//QQ
	private com.tencent.weibo.sdk.android.b.a_2 account;
	
	/**
	 * Registers the credentials with AuthHelper before starting auth; the result goes to
	 * TencentWeiboAuthListener, which is given both this fragment and its activity.
	 */
	private void auth(long appid, String appSecret){
		FragmentActivity activity=this.getActivity();
		AuthHelper.register( getActivity(), appid, appSecret, new TencentWeiboAuthListener(this, activity));	
		AuthHelper.auth(getActivity(), "");	
	}

	private String changeUrlToName(String url){
		if( null == url){
			return "";
		}
		String name = url.replaceAll(":","_").replaceAll("//","_").replaceAll("/","_")
				.replaceAll("=","_").replaceAll(",","_").replaceAll("&","_");
		return "/mnt/sdcard/"+"veltelix"+"/cache/"+name;
	}

	/**
	 * The two Class.forName probes only write a log line when the class is missing and change
	 * nothing else. e_2.e is set from the Wi-Fi state only inside the accessToken.a() branch.
	 */
	private void initSINA(){
		mWeibo = e_2.a( CONSUMER_KEY, REDIRECT_URL);
		try
		{
			// the SSO handler class is only present in some SDK builds
			Class.forName("com.b.a.a.d.a");
		}
		catch (ClassNotFoundException ex)
		{
			com.veltelix.park.util.Logger.log("prime", "com.weibo.sdk.android.sso.SsoHandler not found");
		}
		accessToken = com.b.a.a.b.a_2.a(getActivity());
		if (accessToken.a())
		{

			e_2.e = VelteLixUtils.isWifiConnected(getActivity());
			try
			{
				Class.forName("com.b.a.a.a.c");
			}
			catch (ClassNotFoundException ex)
			{
				com.veltelix.park.util.Logger.log("prime", "com.weibo.sdk.android.api.WeiboAPI not found");
			}
		}
		com.veltelix.park.util.Logger.log("prime weibo", "---AuthDialogListener--initSINA-");
	}

	/**
	 * Must run before sendWeixin or sendReq, which both use weiXinApi; onActivityCreated calls it
	 * for both Weixin targets.
	 */
	private void initWeixin(){
		weiXinApi = com.tencent.mm.sdk.openapi.n.a(getActivity(), APP_ID, false);

		//register the APPID into wechat
		weiXinApi.a(APP_ID);
	}

	/**
	 * For WEIBO_SINA neither argument is passed on, and the Weixin targets use the picUrl field
	 * instead of the imgUrl parameter.
	 */
	private void send(int weiboId,String content,String imgUrl){
		if( weiboId == WEIBO_SINA){
			sendSina();
			return;
		}else if( weiboId == WEIBO_QQ){
			sendQQ(content,imgUrl);
			return;
		}else if( weiboId == WEIXIN_SHARE || weiboId == WEIXIN_SHARE_FRIENDS){
			sendWeixin(content,this.picUrl,weiboId);
			return;
		}
		sendAll(content,imgUrl);
	}

	/**
	 * The first check comes first, so the version check applies only when weiXinApi.a() is true.
	 * Only after both checks pass is the cached bitmap for picUrl handed to sendReq.
	 */
	private void sendWeixin(String content,String picUrl,int weiboId){
		if( !weiXinApi.a()){
			Toast.makeText(getActivity(),
					R.string.wx_not_installed, 
					Toast.LENGTH_SHORT).show();
		}else if( weiboId == WEIXIN_SHARE_FRIENDS && weiXinApi.b() < TIMELINE_SUPPORTED_VERSION){
			Toast.makeText(getActivity(),
					R.string.wx_not_support_quan, 
					Toast.LENGTH_SHORT).show();
		}else{
			Bitmap bitmap = (Bitmap)ImageCache.getInstance().get(this.picUrl);
			sendReq(getActivity(), content, bitmap, weiboId);
		}
	}

	/**
	 * Opens the chooser as plain text; FLAG_ACTIVITY_NEW_TASK is set on the inner intent.
	 */
	private void sendAll(String content,String imgUrl){

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
		intent.putExtra(Intent.EXTRA_TEXT, "extratext");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	private void sendQQ(String content,String imgUrl){
		// Builds the account from the values stored under ACCESS_TOKEN, OPEN_ID and EXPIRES_IN.
		// Long.parseLong throws NumberFormatException when EXPIRES_IN is absent or not numeric,
		// and onClick's catch absorbs it.
		account = new com.tencent.weibo.sdk.android.b.a_2(com.tencent.weibo.sdk.android.a.b.j.a(getActivity(),"ACCESS_TOKEN"));
		account.a(com.tencent.weibo.sdk.android.a.b.j.a(getActivity(),"OPEN_ID"));
		account.a(Long.parseLong(com.tencent.weibo.sdk.android.a.b.j.a(getActivity(),"EXPIRES_IN")));
		com.tencent.weibo.sdk.android.a.h api = new com.tencent.weibo.sdk.android.a.h(account);
		api.a(getActivity(),
				content,
				"json",
				0.0d,
				0.0d,
				imgUrl,
				0,
				0,
				null,
				null,
				4
				);
	}

	/**
	 * mSsoHandler is assigned before auth starts so that onActivityResult can forward to it. A
	 * failed first attempt is retried once and a second failure is only printed.
	 */
	private void sendSina(){
		mSsoHandler = new com.b.a.a.d.a_2(getActivity(), mWeibo);
		try {
			mWeibo.b(getActivity(), new AuthDialogListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				mWeibo.b(getActivity(), new AuthDialogListener(this));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Location is left empty; the outcome is reported to ShareCallback, and the request uses the
	 * static accessToken, so initSINA must have run first.
	 */
	final void shareWeiboBySina(String content, String file) {
		String latitude = "",longitude= "";
		com.b.a.a.a.a_2 api = new com.b.a.a.a.a_2(accessToken);
		api.a(content, file, latitude, longitude, new ShareCallback(this));
	}  

	private void share2weibo(String content, String file) {
	}

	/**
	 * Long.valueOf throws NumberFormatException if the APP_KEY property is missing or not numeric.
	 */
	public void initQQ(){
		auth(Long.valueOf(com.tencent.weibo.sdk.android.a.b.j.a().getProperty("APP_KEY")), com.tencent.weibo.sdk.android.a.b.j.a().getProperty("APP_KEY_SEC"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// img was assigned in onCreateView, which runs before this callback, so it is non-null
		// here.
		img.setUrl(picUrl,true);

		if( weiboId == WEIBO_SINA ){
			initSINA();
		}else if( weiboId == WEIBO_QQ ){
			initQQ();
		}else if( weiboId == WEIXIN_SHARE || weiboId == WEIXIN_SHARE_FRIENDS){
			initWeixin();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.send:

			if (mEditor!=null&&mEditor.getText()!=null){
				content = mEditor.getText().toString();
				content=this.getString(R.string.share_content)+this.title+"  "+this.shareUrl+"  "+content;
			}

			imgUrl = this.changeUrlToName(this.picUrl);
			try{
				send(this.weiboId,content,this.picUrl);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Dismissal and the success toast follow whether or not send threw, because the catch
			// above swallows the exception.
			this.dismiss();
			Toast.makeText(getActivity(),
					R.string.share_success, 
					Toast.LENGTH_SHORT).show();

			break;
		case R.id.close_weibo:
			this.dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Holo dialog theme is applied only on Honeycomb and later; older devices keep the
		// default style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
		//make dialog removeable by BACK button
		setCancelable(true);

		// getArguments() must be non-null here. Missing int keys read as 0 and missing strings as
		// null.
		weiboId=this.getArguments().getInt("weibo_name");
		dialogId = getArguments().getInt("dialog_id");
		goodId = getArguments().getInt("good_id");
		picUrl = getArguments().getString("pic_url");
		love = getArguments().getInt("love");
		catalogId = getArguments().getInt("catalog_id");
		title = getArguments().getString("title");
		price = getArguments().getDouble("price");
		shareUrl = getArguments().getString("share_url");
		recommPrompt = getArguments().getString("recomm_prompt");
		ctx = this.getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.share_dialog, container, false);
		TextView dialogTitle = (TextView)v.findViewById(R.id.title);
		dialogTitle.setText(title);
		img = (NetImageView) v.findViewById(R.id.img);
		mEditor = (EditText) v.findViewById(R.id.editor);
		ImageView button = (ImageView)v.findViewById(R.id.send);
		ImageView closeWeibo = (ImageView)v.findViewById(R.id.close_weibo);
		button.setOnClickListener(this);
		closeWeibo.setOnClickListener(this);
		// The transparent window background lets the share_dialog layout supply the dialog's
		// visible shape.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return v;
	}

	/**
	 * Checks weiXinApi.c() again before building the request; otherwise it shows the same
	 * not-installed toast as sendWeixin. The message links to shareUrl and carries the text as its
	 * description. The request id is the current time in milliseconds.
	 */
	public void sendReq(Context context, String text, Bitmap bmp,int weiboId) {
		if( weiXinApi.c() ){
			WXWebpageObject  webpage = new WXWebpageObject();
			webpage.webpageUrl = this.shareUrl;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.description = text;
			bmp = Bitmap.createScaledBitmap(bmp, IMAGE_WIDTH, IMAGE_HEIGHT, true);
			msg.thumbData = com.tencent.mm.sdk.b.c.a(bmp, true);
			msg.title = getString(R.string.share_wx_title);

			com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
			// unique id of this request
			req.a = String.valueOf(System.currentTimeMillis());
			req.b = msg;

			// 0: chat session, 1: timeline
			if( weiboId == WEIXIN_SHARE ){
				req.c = 0;
			}else if( weiboId == WEIXIN_SHARE_FRIENDS ){
				req.c = 1;
			}

			weiXinApi.a(req);
		}else{
			Toast.makeText(getActivity(),
					R.string.wx_not_installed, 
					Toast.LENGTH_SHORT).show();
		}
	}
}
