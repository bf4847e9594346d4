/*
 * Base screen for submitting a complaint with photo, sound and video attachments. It loads the
 * supervision layout, binds its buttons and text fields into the inherited fields, and routes each
 * button to a choice popup or to request. Leaving with unsent content asks for confirmation first.
 */
package com.aj.module.supervision;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.pahn.frame.bean.UploadObj;

/**提交投诉 视频，拍照，声音的录制以及图片的附加*/
public class Sup_BaseActivity extends SubmitBaseActivity implements View.OnClickListener{
	protected Button submit;
	protected ImageButton bntcamera,bntsound,bntvideo;
	protected TextView text;
	protected int type;
	protected View media;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("yung","onCreate_parent");
		this.setContentView(R.layout.sup_supervision);
		initControl();

	}

	/**
	 * Runs only the parent onCreate and skips this class's layout and control binding, so a
	 * subclass can set its own layout.
	 */
	public void childOnCreat(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void updateFormCache() {
		super.updateFormCache();
		
	}
	
	@Override
	public Object getFormBean() {
		return super.getFormBean();
	}
	
	@Override
	protected void initControl() {
		super.initControl();
		Log.e("yung","initControl_parent");
		textaddress = (EditText) findViewById(R.id.supaddress);
		submit = (Button) findViewById(R.id.supsubmit);
		// Height is scaled from a 1920-pixel-tall design by device_densityh, which initDevireInfor
		// fills.
		submit.getLayoutParams().height = (int)(131*CurrentApp.device_densityh);
		bntcamera = (ImageButton)findViewById(R.id.supcamera);
		bntsound = (ImageButton)findViewById(R.id.supsound);
		bntvideo = (ImageButton)findViewById(R.id.supvideo);
		text = (TextView)findViewById(R.id.supbottomtext);
		content = (EditText)findViewById(R.id.supcontent);
	}
	
	@Override

	protected void leftBtnAction() {

	}

	@Override

	protected void rightBtnAction() {

	}

	@Override
	public void initDevireInfor() {
		// Screen metrics are read only once; a nonzero device_h means they are already cached in
		// CurrentApp.
		if (CurrentApp.device_h == 0){
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
			CurrentApp.device_h = localDisplayMetrics.heightPixels;
			CurrentApp.device_w= localDisplayMetrics.widthPixels;
			CurrentApp.density = localDisplayMetrics.density;
			CurrentApp.device_h_dips  = (int)(localDisplayMetrics.heightPixels/localDisplayMetrics.density + 0.5);
			CurrentApp.device_w_dips = (int)(localDisplayMetrics.widthPixels/localDisplayMetrics.density + 0.5);
			// Scale factors against a 1080x1920 design; for example, a 1280-pixel-tall screen
			// gives 0.667.
			CurrentApp.device_densityh = CurrentApp.device_h/1920.0;
			CurrentApp.device_densityw = CurrentApp.device_w/1080.0;
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supsubmit:
			request(new UploadObj());
			break;
		case R.id.supcamera:
			new Sub_PopWindow(this,onclickcamera,"拍照","从相册选择").showPop();
			break;
		case R.id.supsound:
			new Sub_PopWindow(this,onclicksound,"录音","选择录音文件").showPop();
			break;
		case R.id.supvideo:
			new Sub_PopWindow(this,onclickvideo,"拍摄","选择视频文件").showPop();
			break;
		default:
			break;
		}
	}

	//点击返回
	@Override
	public void finish() {
			// Each else pairs with the nearest if. With content, the first back press shows the
			// dialog and a back press while it is showing finishes. Without content, the screen
			// finishes at once.
			if (!isEmpy())
			if (backdialog != null && backdialog.isShowing())
				super.finish();
			else
				showBackDialog("确认不发送\"" + getFormTitle() + "\"内容?");
			else
			super.finish();
	}




	
}
