/*
 * Lists the cases the user follows, marks the new ones, and looks a case up by its number.
 * onCreate requests the followed-case list and the user's profile; every reply comes back through
 * setData, which dispatches on processorId: a list reply fills list, a query reply opens
 * Cas_CaseInfor, and a profile reply sends the user to complete identity details when the id card
 * or real name is empty. Tapping a row copies its case number into the search box, queries it and
 * clears its new-mark; a long press asks for confirmation and then unfollows. ids holds the case
 * ids the local database reports as new for type 2 and decides which rows get the red marker.
 */
package com.aj.module.casequery;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.AJDialog;
import com.aj.module.OnDialogClick;
import com.aj.module.common.AJToast;
import com.aj.module.personal.activitys.PersonalIncompleteActivity;
import com.aj.pahn.frame.bean.CaseObj;
import com.aj.pahn.frame.bean.RequestListObj;
import com.aj.pahn.frame.bean.SubscribeObj;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.constant.PahnConstants;

import java.util.ArrayList;
import java.util.List;

public class Cas_QueryActMain extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cas_queryact);
		setTitleOnClick("办案查询", LEFT_BACK, NULL, NULL);
		// Shows the guide images from resId, which instance initialisation has already filled
		// before onCreate runs.
		showUserGuide(resId, true, true);
		requestCaseList();
		listview = (ListView) findViewById(R.id.caslistview);
		listview.setOnItemLongClickListener(longclick);
		listview.setOnItemClickListener(click);
		edtserch = (EditText) findViewById(R.id.casedit);
		// ids must be loaded before any row is drawn, because getView calls ids.indexOf.
		ids = CurrentApp.dBhelper.getNewDataID(2);
		// The adapter is attached while list is still null; getCount returns 0 until a list reply
		// arrives.
		listview.setAdapter(adp);
		requestUserInfo();
	}


	@Deprecated
	public void initdata() {
		list = new ArrayList<CaseObj>();
		// Builds 20 cases whose numbers are "10" followed by the index, e.g. "100" for index 0 and
		// "1019" for index 19.
		for (int i = 0; i < 20; i++) {
			CaseObj obj = new CaseObj();
			obj.setCaseNo("10" + i);
			list.add(obj);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if (listview.getAdapter() == null) {
			requestCaseList();
		}
	}

	AdapterView.OnItemClickListener click=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// requestCaseQuery reads the search box, so the row's case number is put there first;
			// the reply then opens Cas_CaseInfor from setData.
			edtserch.setText(list.get(position).getCaseNo());
			requestCaseQuery();
			//将已读的信息从活数据表移除
			CurrentApp.dBhelper.changDataByType(2, list.get(position).getCaseId());
			// Reloading ids after the change and then notifying the adapter redraws the tapped row
			// without its red marker.
			ids = CurrentApp.dBhelper.getNewDataID(2);
			adp.notifyDataSetChanged();
		}
		
	};
	AdapterView.OnItemLongClickListener longclick= new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// position is final so the dialog callback can still use it after onItemLongClick has
			// returned.
			dialog = new AJDialog(Cas_QueryActMain.this, "确定不再关注此案件信息？","取消","确定",
					new OnDialogClick() {
						@Override
						public void right(View butt) {
							// Unfollowing on the server, deleting the local database row and
							// removing the item from list all happen on confirm, so the row
							// disappears at once; the server's reply later reaches the last branch
							// of setData, and its message is shown as a toast.
							requestCancleCollect(list.get(position).getCaseId());
							CurrentApp.dBhelper.deleteDataByType(2, list.get(position).getCaseId());
							list.remove(position);
							adp.notifyDataSetChanged();
							dialog.dismiss();
						}
						@Override
						public void left(View butt) {
							dialog.dismiss();
						}
					});
			dialog.show();
			// Returning true consumes the long press, so the ordinary click handler does not also
			// run.
			return true;
		}
	};

	private AJDialog dialog;
	/**
	 * Builds every row anew in code without reusing convertView; a row gets the red marker when
	 * its case id is in ids.
	 */
	BaseAdapter adp=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean isshow=false;
			// The int case id is boxed to an Integer, so indexOf finds it by equality against the
			// boxed ids.
			if(ids.indexOf(list.get(position).getCaseId())>-1){
				isshow=true;
			}
			return getItemView(position, isshow);
		}
		
		public View getItemView(int position,boolean isshow) {
			LinearLayout ll = new LinearLayout(Cas_QueryActMain.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv = new TextView(Cas_QueryActMain.this);
			// The left padding is a fixed 22 px, but the right padding scales with density, e.g. 6
			// × 1.5 = 9 px at density 1.5.
			tv.setPadding(22, 0, (int)(6*CurrentApp.density), 0);
			tv.setTextColor(getResources().getColor(R.color.base_black));
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText("案件编号:" + list.get(position).getCaseNo());
			Drawable drawable = getResources().getDrawable(R.drawable.abo_arrow1);
			drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
			tv.setCompoundDrawables(null, null, drawable, null);
			// The row height scales with device_densityh, e.g. 160 × 0.5 = 80 px when it is 0.5.
			ll.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(160*CurrentApp.device_densityh)));

			if(isshow){
				ImageView iv = new ImageView(Cas_QueryActMain.this);

				iv.setImageResource(R.drawable.casred);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The negative margin pulls the marker back over the text view, which already
				// fills the row's width, e.g. -75 px at density 1.5.
				lp.leftMargin = (int)(-50*CurrentApp.density);
				lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				ll.addView(iv, lp);
			}
			return ll;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public int getCount() {
			// list stays null until the first list reply, and null counts as an empty list.
			return list==null?0:list.size();
		}
	};

	private EditText edtserch;
	private ListView listview;
	private List<CaseObj> list;

	/**
	 * Places a square icon one fifth of the view's height near its right edge, vertically centred:
	 * for a view 100 px tall the icon is 20 px, y is 60, and offsetting the drop-down by -60 from
	 * the bottom puts the icon at 40 to 60 px, around the centre at 50.
	 */
	public void showPopuaWindow(View view) {
		ImageView IMAG = new ImageView(this);
		IMAG.setImageResource(R.drawable.casred);
		int height = view.getHeight() / 5;
		PopupWindow pop = new PopupWindow(IMAG, height, height);
		int y = (view.getHeight() + height) / 2;
		int x = (int) (view.getWidth() * 0.9);
		pop.showAsDropDown(view, x, -y);
	}

	
		/**
		 * Reloaded from the database after each row tap, so the markers follow the read state.
		 */
		List<Integer> ids;

	private void requestCaseList() {
		RequestListObj obj = new RequestListObj();
		// Only the first page of ten cases is requested; later pages are never fetched here.
		obj.setPageNum(1);
		obj.setPageSize(10);
		obj.setReqType(PahnConstants.PAHN_GET_DIV_DATA_TYPE_AJ);
		AJInData indata = new AJInData(AndroidProcessorFactory.ProcessorId.获取办案列表.name(), obj);
		callProcessor(indata);
	}

	private void requestCaseQuery() {
		showWait();
		CaseObj obj = new CaseObj();
		String text = edtserch.getText().toString();
		obj.setCaseNo(text);
		AJInData indata = new AJInData(AndroidProcessorFactory.ProcessorId.查询办案信息.name(), obj);
		callProcessor(indata);
	}

	public void requestUserInfo() {
		showWait();
		callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.获取个人信息.name()));
	}

	private void requestCancleCollect(int id) {
		showWait();
		SubscribeObj obj = new SubscribeObj();
		obj.setInfoId(id);
		obj.setType(PahnConstants.PAHN_SUBSCRIBE_TYPE_AJ);
		obj.setOperateType(PahnConstants.PAHN_SUBSCRIBE_OP_TYPE_QXGZ);
		AJInData indata = new AJInData(AndroidProcessorFactory.ProcessorId.取消关注.name(), obj);
		callProcessor(indata);
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		closeWait();
		// Each branch needs code 0 and its own processor id; any nonzero code, and any successful
		// unfollow reply, falls through to the last branch.
		if (outdata.getCode()==0&&processorId.equals(AndroidProcessorFactory.ProcessorId.获取办案列表.name())) {
			list = outdata.getDatas(CaseObj.class);
			if (list != null && list.size() > 0) {
				// Attaching the adapter again makes the ListView read getCount for the newly
				// assigned list.
				listview.setAdapter(adp);
			}
		} else if (outdata.getCode()==0&&processorId.equals(AndroidProcessorFactory.ProcessorId.查询办案信息.name())) {
			CaseObj obj = (CaseObj) outdata.getFirstData();
			if (obj == null) {
				toast.showText("没有查询到该案件信息呢~");
			} else {
				Intent in = new Intent(this, Cas_CaseInfor.class);
				in.putExtra("obj", obj);
				startActivity(in);
			}
		} else if (outdata.getCode()==0&&processorId.equals(AndroidProcessorFactory.ProcessorId.获取个人信息.name())) {
			UserInfoObj userInfoObj = (UserInfoObj) outdata.getFirstData();
			if (userInfoObj == null) {
				toast.showText("没有查询到个人信息呢~");
			} else {
				// A null or empty id card or real name triggers the redirect, and the profile is
				// stored in CurrentApp.userInfoObj before the completion screen opens.
				if (userInfoObj.getIdCard()==null || "".equals(userInfoObj.getIdCard()) ||
						userInfoObj.getRealName()==null || "".equals(userInfoObj.getRealName())) {
					AJToast.makeText(Cas_QueryActMain.this, "请先补充个人信息后查询").show();
					Intent in = new Intent(this, PersonalIncompleteActivity.class);
					CurrentApp.userInfoObj = userInfoObj;
					startActivity(in);
				}
			}
		} else {
			toast.showText(outdata.getMessage());
		}
	}

	@Override
	protected void leftBtnAction() {

	}

	@Override
	protected void rightBtnAction() {

	}

	@Override
	public void onClick(View v) {// casbtn
		// Only the search button starts a query, and it uses whatever text is in the search box.
		if(v.getId()==R.id.casbtn){
			requestCaseQuery();
		}
		
	}
	/**
	 * These are the two guide images passed to showUserGuide in onCreate.
	 */
	int[] resId={R.drawable.bacx1,R.drawable.bacx2};
}
