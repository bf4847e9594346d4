/*
 * Alarm screen where the user picks an alarm type, writes a description, attaches a photo, sound
 * or video, and sends the alarm online, by SMS or by phone. Layout sizes are scaled from a
 * 1080x1920 design using CurrentApp factors. The hearing-impaired setting swaps icons and replaces
 * the voice and phone paths. The address field feeds a quoted address inside the description, and
 * the fraud type opens a screen that returns a received SMS to quote. The send button falls back
 * to an SMS draft when there is no network.
 */
package com.aj.module.supervision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.AJUntilTools;
import com.aj.pahn.frame.bean.UploadObj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**报警*/
public class Sup_CallPolice extends SubmitBaseActivity implements View.OnClickListener{
	Button typeButton;
	public static final String CALLTYPE="type";
	/**
	 * Intent value under CALLTYPE that makes onCreate open the fraud flow at once.
	 */
	public static final int CALLTYPE_ZP = 101;//直接跳转诈骗页面
	private final String smsnumber = "12110";
	private final int SMS=901;
	private boolean istz;
	int[] resids = new int[] { R.drawable.bj1, R.drawable.bj2,R.drawable.bj3,
			R.drawable.bj4};
	int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sup_callpolice);
		istz = AJUntilTools.getIsHearingImpaired(this);
		initControl();
		this.setTitleOnClick("报警", LEFT_BACK, NULL, RIGHT_IE);
		// This local only decides whether to simulate the fraud button; the type field is set by
		// typeonclick inside that click.
		int type = this.getIntent().getIntExtra(CALLTYPE, 100);
		if( type == CALLTYPE_ZP) {
			onClick(findViewById(R.id.supczp));
		}
		showUserGuide(resids,true,true);
	}
	
	@Override
	protected void initControl() {
		super.initControl();
		content = (EditText) findViewById(R.id.supcontent);
		textaddress = (EditText) findViewById(R.id.supaddress);
		textaddress.addTextChangedListener(addressWatcher);
		addpic = (ViewGroup) findViewById(R.id.supaddlayou);
		// Design-pixel sizes below are multiplied by these factors; for example, 326 design pixels
		// on a 720-pixel-wide screen becomes 217.
		double dh = CurrentApp.device_densityh;
		double dw = CurrentApp.device_densityw;
			
		Button bntsound = (Button) findViewById(R.id.supcvoice);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bntsound.getLayoutParams();
		lp.width = (int)(326*dw);
		lp.height = (int)(223*dh);
		int margin_w = (int)(20*dw);
		int margin_h = (int)(20*dh);
		lp.rightMargin = margin_w;
		lp.leftMargin = margin_w;
		int bitmapw = (int)(87*dw);
		int bitmaph1 = (int)(131*dh);
		Bitmap b2;
		if(istz){
			b2 = BitmapFactory.decodeResource(getResources(), R.drawable.ly);
		}else{
			b2 = BitmapFactory.decodeResource(getResources(), R.drawable.supcvpice1);
		}
		BitmapDrawable bd = new BitmapDrawable(b2);
		bd.setBounds(0, 10, bitmapw, bitmaph1);
		bntsound.setCompoundDrawables(null, bd, null, null);
		
		ImageButton bntvideo = (ImageButton)findViewById(R.id.supcvideo);
		// The same LayoutParams object is applied to both the video and camera buttons, so they
		// always share one size.
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams((int)(346*dw), (int)(321*dh));
		bntvideo.setLayoutParams(lpp);
		int bitmaph = (int)(150*dh);
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.supcvideo);
		Bitmap bb = Bitmap.createScaledBitmap(b, bitmapw, bitmaph,true);
		bntvideo.setImageBitmap(bb);
		
		ImageButton bntcamera = (ImageButton)findViewById(R.id.supccamera);
		bntcamera.setLayoutParams(lpp);
		Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.supccamera222);
		Bitmap bb1 = Bitmap.createScaledBitmap(b1, bitmapw, bitmaph,true);
		bntcamera.setImageBitmap(bb1);
		
		 ImageButton VV = (ImageButton) findViewById(R.id.supccall);
		 LinearLayout.LayoutParams lp2= (LinearLayout.LayoutParams) VV.getLayoutParams();
		 lp2.rightMargin = (int)(24*dw);
		 lp2.width = (int)(496*dw);
		 lp2.height = (int)(322*dh);
		 lp2.topMargin = margin_h;
		 if(istz) VV.setImageResource(R.drawable.cl);
		 
		 LinearLayout.LayoutParams lp3= (LinearLayout.LayoutParams) findView(R.id.supcsms).getLayoutParams();
		 lp3.width = (int)(496*dw);
		 lp3.leftMargin = (int)(24*dw);
		 lp3.height = (int)(322*dh);
		 lp3.topMargin = margin_h;
		 
		 RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) findViewById(R.id.supcsend).getLayoutParams();
		 rlp.height = (int)(464*dh);
		 rlp.width = (int)(464*dw);
		 rlp.topMargin = (int)(178*dh);
		 // Centres the send button: on a 1080-wide screen dw is 1, and the margin is
		 // (1080-464)/2-6 = 302.
		 rlp.leftMargin = (int)((CurrentApp.device_w-464*dw)/2) -6;
		 
		 RelativeLayout.LayoutParams row1lp = (RelativeLayout.LayoutParams) findViewById(R.id.suprow1).getLayoutParams();
		 row1lp.height = (int)(98*dh);
		 row1lp.topMargin = (int)(10*dh);
		 row1lp.bottomMargin = (int)(20*dh);
		 findViewById(R.id.supcrow2).getLayoutParams().height = (int)(98*dh);
		 
	}

	@Override
	protected void leftBtnAction() {
		

	}

	@Override
	protected void rightBtnAction() {
		

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supccamera:
			new Sub_PopWindow(this,onclickcamera,"拍照","从相册选择").showPop();
			break;
		case R.id.supcvoice:
			// Hearing-impaired users get selectVoice instead of the record-or-select popup.
			if(istz)
				selectVoice();
			else
				new Sub_PopWindow(this,onclicksound,"录音","选择录音文件").showPop();
			break;
		case R.id.supcvideo:
			new Sub_PopWindow(this,onclickvideo,"拍摄","选择视频文件").showPop();
			break;
		case R.id.supccall:	// 拨打　报警电话
			// ACTION_DIAL only opens the dialer with 110 filled in, and it is skipped for
			// hearing-impaired users.
			if(!istz){
				Intent in1 = new Intent(Intent.ACTION_DIAL);
				in1.setData(Uri.parse("tel:110"));
				startActivity(in1);
			}
			break;
		case R.id.supcsms://发送短信报警
			starActivitySms("");
			break;
		case R.id.supcsend:	//报警
			// Sending needs attachments or text and a non-empty address. With network type 0 or
			// less, the text goes to an SMS draft to 12110 instead of an upload.
			if(isEmpy()){
				toast.showText("请添加信息后再报警");
			}else{
				if(textaddress.getText() == null || textaddress.getText().length() < 1)
					toast.showText("没有获取到位置信息,请手动填写");
				else{
					if(AJUntilTools.getCurrentNetType(this)<= 0){
						if(content.length() > 0){
							starActivitySms(content.getText().toString());
						}else
							toast.showText("您的网络不稳定，您可以使用电话和短信报警");
					}else{
						request(new UploadObj());
					}
				}
			}
			break;
		case R.id.supczp:
			// Selects type 2 and clears the text, so the fraud SMS returned in onActivityResult
			// replaces it.
			typeonclick(v);
			content.setText("");
			startActivityForResult(new Intent(this, Sup_Defraud.class), SMS);
			break;
		default:
			break;
		}
		
	}
	private void starActivitySms(String body) {
		Intent in = new Intent(Intent.ACTION_SENDTO);
		in.setData(Uri.parse("smsto:"+smsnumber));
		in.putExtra("sms_body", body);
		startActivity(in);
	}
	@Override
	protected void request(UploadObj obj) {
		// Type and info kind are set on the bean before the parent's submit logic runs.
		obj.setAlarmType(type);
		obj.setInfoType(BJXX);
		super.request(obj);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void typeonclick(View v) {
		// A view id not listed here keeps the previous type.
		if (v.getId() == R.id.supcdo)
			type = 1;
		 if (v.getId() == R.id.supczp)
			type = 2;	//诈骗
		 if (v.getId() == R.id.supcqj)
			type = 3;	//抢劫
		 if (v.getId() == R.id.supccxxx)
			type = 4;
		 if (v.getId() == R.id.supchj)
			type = 5;
		 if (v.getId() == R.id.supcjtsg)
			type = 6;	//交通事故
		 if (v.getId() == R.id.supcqz)
			type = 7;
		// Only one button shows the check mark: the previous one is cleared before the clicked
		// view, which must be a Button, gets it.
		if(typeButton!= null)typeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		typeButton = (Button) v;
		 Drawable draw = getResources().getDrawable(R.drawable.supcok);
		 draw.setBounds(0, 0,  draw.getMinimumWidth(), draw.getMinimumHeight());
		 typeButton.setCompoundDrawables(draw, null, null, null);
		 String tag = (String) v.getTag();
		 // A tagged button rewrites the description as the time, the address in Chinese quotes,
		 // then the tag; onLocation depends on this quoted form.
		 if(tag!=null){
			String format = "yyyy年MM月dd日HH时mm分ss秒";
			String time = new SimpleDateFormat(format).format(new Date());
			if(address == null) address = "";
			content.setText(time + " 在“"+address+"”"+tag);
		 }
	}
	
	
	@Override
	protected void onLocation() {
		try {
			// The greedy pattern removes everything from the first “ to the last ”, so T在“A”被抢
			// becomes T在“B”被抢 when address is B. Text with no quoted part, or ending right after
			// ”, gives one element, and the caught index error leaves the text unchanged.
			String[] array = content.getText().toString().split("“.*”");
			String newtext = array[0] +"“"+address+"”"+array[1];
			content.setText(newtext);
			content.setSelection(newtext.length());
		} catch (Exception e) {
			Log.e("yung","多形式报警追加地址到内容文本框失败"+e.getMessage());
		}
		
	}
	
	TextWatcher addressWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
				// Every edit to the address field is copied into address and pushed into the
				// description.
				address = textaddress.getText().toString();
				onLocation();
		}
	};


	@Override
	public void finish() {
		// Empty screens close at once; otherwise the first back press asks for confirmation, and a
		// back press while the dialog shows closes the screen.
		if (isEmpy())
			super.finish();
		else
			if (backdialog != null && backdialog.isShowing())
				super.finish();
			else
				showBackDialog("确认放弃此次"+getFormTitle()+"?");
	}
	
	@Override
	protected boolean isEmpy() {
		// The screen counts as empty only with no attachments and no description text; the address
		// alone does not count.
		if((filelist == null || filelist.size() <= 0) && content.getText().length() <= 0)
			return true;
		return false;
	}
	
	
	//收到短信
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fraud screen returns a map with time, addr and body, which are turned into the
		// description.
		if(requestCode == SMS && resultCode == Activity.RESULT_OK){
			@SuppressWarnings("unchecked")
			HashMap<String,String> map = (HashMap<String, String>) data.getSerializableExtra("result");
			content.setText(map.get("time") + "收到'"+map.get("addr")+"' 发来的一条诈骗短信,"+"内容如下: \""+map.get("body") + "\"");
		}else if(requestCode == SMS && resultCode == Sup_Defraud.RESULT_ERROR) {
			toast.showText("可通过复制或截屏附上收到的诈骗短信");
		}
		// The parent's handler runs for every request code, after this one.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
