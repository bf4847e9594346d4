/*
 * Builds the About screen: it shows the version text and enables the first row with a badge only
 * when CurrentApp.updatetag is set. onClick dispatches each row by view id. Page rows open
 * Abo_GroupActivity with the row's own text as title and one of its page addresses; the other rows
 * show a toast, open the feedback screen, or show the share dialog. That dialog is created once,
 * kept in the dialog field and reused, with its three buttons relabelled on each show.
 */
package com.aj.module.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.module.cluescollection.ShareDialog;
import com.aj.module.share.ShareMethod;

/**
 * 关于我们页面
 * 
 */
public class Abo_MainListView extends BaseActivity implements View.OnClickListener {
	@Override
	protected void leftBtnAction() {
		finish();

	}

	@Override
	protected void rightBtnAction() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abo_mainlist);
		initView();
		setTitleOnClick("关于我们", LEFT_BACK, NULL, NULL);
	}

	void initView() {
		final View bntupdate = findViewById(R.id.abo1);
		if (CurrentApp.updatetag){
			bntupdate.setEnabled(true);
			// Posting defers the popup until after onCreate, when the row is attached and can
			// serve as the popup's anchor.
			bntupdate.post(new Runnable() {
				@Override
				public void run() {
					showPopuaWindow(bntupdate);
						
				}
			});
		}else{
			bntupdate.setEnabled(false);
		}
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// For example, versionName "1.2" with versionCode 5 shows "版本:1.2.5". On lookup
			// failure the label keeps its layout text.
			String str = "版本:" + packInfo.versionName + "."
					+ packInfo.versionCode;
			((TextView) findViewById(R.id.aboversion)).setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Every view using this listener must be a TextView or this cast throws; the title is read
		// even for rows that never open the page.
		String title = ((TextView) arg0).getText().toString();
		Intent intent = new Intent(Abo_MainListView.this, Abo_GroupActivity.class);
		intent.putExtra(Abo_GroupActivity.TITLE, title);	
		switch (arg0.getId()) {
		case R.id.abo1:
			toast.showText("您当前已是最近版本");
			break;
		case R.id.abo2:			
			intent.putExtra(Abo_GroupActivity.URL, Abo_GroupActivity.URL_CPXX);
			startActivity(intent);
			break;
		case R.id.abo3:
			toast.showText("暂无新增功能");
			break;
		case R.id.abo4:
			intent.putExtra(Abo_GroupActivity.URL, Abo_GroupActivity.URL_FUWZ);
			startActivity(intent);
			break;
		case R.id.abo5:
			intent.putExtra(Abo_GroupActivity.URL, Abo_GroupActivity.URL_BQXX);
			startActivity(intent);
			break;
		case R.id.abo6:
			startActivity(new Intent(Abo_MainListView.this, Abo_OpinionBack.class));
			break;
		case R.id.abo7:
			// The SDK is initialised and the dialog built only on the first share click; later
			// clicks reuse the same instance.
			if (dialog == null) {
				// 初始化分享
				ShareSDK.initSDK(this);
				dialog = new ShareDialog(Abo_MainListView.this) {

					@Override
					public void shareWC() {
						// 微信
						ShareMethod sm = new ShareMethod("平安湖南",
								null, "", null, null, null, "XXXOOO", "这个不错啊");
						sm.shareFriendsCircle();
					}

					@Override
					public void shareQQ() {
						// QQ
						ShareMethod sm = new ShareMethod("平安湖南",
								null, "", null, null, null, "XXXOOO", "这个不错啊");
						sm.shareQZone();
					}

					@Override
					public void shareCancle() {
						// 取消
						dialog.dismiss();
					}

					@Override
					public void shareCOPYURL() {
						// 新浪
						ShareMethod sm = new ShareMethod("平安湖南",
								null, "", null, null, null, "XXXOOO", "这个不错啊");
						sm.shareSinaWeibo();
					}
				};
			}
			// Icons and labels are set again on every click, overwriting whatever the dialog's own
			// layout shows.
			Drawable drawable_WC = this.getResources().getDrawable(
					R.drawable.icon_wxpyq);
			dialog.TV_WC.setCompoundDrawablesWithIntrinsicBounds(null,
					drawable_WC, null, null);
			dialog.TV_WC.setText("微信朋友圈");

			Drawable drawable_QQ = this.getResources().getDrawable(
					R.drawable.icon_qqkj);
			dialog.TV_QQ.setCompoundDrawablesWithIntrinsicBounds(null,
					drawable_QQ, null, null);
			dialog.TV_QQ.setText("QQ空间");

			Drawable drawable_XL = this.getResources().getDrawable(
					R.drawable.icon_xlwb);
			dialog.TV_COPYURL.setCompoundDrawablesWithIntrinsicBounds(null,
					drawable_XL, null, null);
			dialog.TV_COPYURL.setText("新浪微博");

			dialog.show();
			break;
		}
	}

	private ShareDialog dialog;

	public void showPopuaWindow(View view) {
		ImageView IMAG = new ImageView(this);
		IMAG.setImageResource(R.drawable.new1);
		// The base size is scaled by the app's per-axis density factors, e.g. factors of 2.0 give
		// a 252 by 92 popup.
		int w = (int) (126.0 * CurrentApp.device_densityw);
		int h = (int) (46.0 * CurrentApp.device_densityh);
		PopupWindow pop = new PopupWindow(IMAG, w, h);
		// The popup drops below the anchor, so a negative offset of half the combined heights
		// centres it on the row. With a row height of 100 and h 46, y is 73, so the popup spans 27
		// to 73 from the row top, centred at 50. It is also shifted right by a third of the row
		// width.
		int y = (view.getHeight() + h) / 2;
		int x = view.getWidth()/3 ;
		pop.showAsDropDown(view, x, -y);
	}
}
