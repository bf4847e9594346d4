/*
 * Builds a bottom popup with three buttons from the sup_popwindow layout, sized from the screen
 * dimensions in CurrentApp. The first two buttons forward clicks to the poponclick callback and
 * leave the popup open, while the third only dismisses it. Releasing a touch above the pop_layout
 * view also dismisses it. showPop places the popup at the bottom centre.
 */
package com.aj.module.supervision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aj.client.R;
import com.aj.frame.app.CurrentApp;

@SuppressLint("ViewConstructor")
public class Sub_PopWindow extends PopupWindow implements OnClickListener {
	private poponclick pop;
	private View mMenuView;
	public Button btop,bcontent,bbottom;
	private Activity context;
	@SuppressWarnings("deprecation")
	public Sub_PopWindow(Activity context,poponclick pop,String topstr,String contentstr) {
		super(context);
		this.context=context;
		this.pop=pop;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sup_popwindow, null);
		// Scales sizes given for a 720x1280 screen, multiplying before the integer division; for
		// example, device_h 1920 gives 1920*94/1280 = 141, and device_w 1080 gives 1029.
		int height=CurrentApp.device_h*94/1280;
		int width=CurrentApp.device_w*686/720;
		
		btop = (Button) mMenuView.findViewById(R.id.sup_dialogbtntop);
		btop.setText(topstr);
		btop.getLayoutParams().height=height;
		btop.getLayoutParams().width=width;
		btop.setOnClickListener(this);
		
		bcontent = (Button) mMenuView.findViewById(R.id.sup_dialogbtncontent);
		bcontent.setText(contentstr);
		bcontent.getLayoutParams().height=height;
		bcontent.getLayoutParams().width=width;
		bcontent.setOnClickListener(this);
		
		// Unlike the other two buttons, this one keeps the text from the layout.
		bbottom = (Button) mMenuView.findViewById(R.id.sup_dialogbtnbottom);
		bbottom.getLayoutParams().height=height;
		bbottom.getLayoutParams().width=width;
		bbottom.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight((int) (CurrentApp.device_h*0.42));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView
						.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch that reaches the root view is consumed, whether or not it dismisses
				// the popup.
				return true;
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sup_dialogbtntop:pop.toponclick();break;
		case R.id.sup_dialogbtncontent:pop.contentonclick();break;
		case R.id.sup_dialogbtnbottom:
			dismiss();
		break;
		}
	}
	public void showPop() {
		// 获得LayoutInflater来实例化xml对象
		View layou = LayoutInflater.from(context).inflate(R.layout.sup_popwindow, null);
		showAtLocation(layou, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
