/*
 * Runs a chat screen between the logged-in user and one police officer taken from the launching
 * intent. onCreate builds the message list and adapter, initView wires the views, and initData
 * resolves both parties, loads stored history from the local database and asks the server for new
 * messages. Text, picture and voice messages are added to chatList straight away and handed to
 * sendMessage, which stores the shared chatSessionObj field in session_info before sending it.
 * Server replies come back through setData, which stores incoming messages, shows those from this
 * officer and acknowledges the batch.
 */
package com.aj.module.chat.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory.ProcessorId;
import com.aj.module.chat.adapters.ChatAdapter;
import com.aj.module.chat.bean.MsgBean;
import com.aj.pahn.frame.bean.ChatSessionObj;
import com.aj.pahn.frame.bean.MessageObj;
import com.aj.pahn.frame.bean.PoliceObj;
import com.aj.pahn.frame.bean.UserChatAttachObj;
import com.aj.pahn.frame.bean.UserInfoObj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the vol, add and send buttons; the picture buttons and the
 * hold-to-record button use the separate listeners declared further down.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private Button faceButton, picButton, cameraButton;
	private EditText mesEditText;
	private ArrayList<MsgBean> chatList;
	private ListView chatListView;
	private ImageButton addButton, volButton, sendButton, addVolButton;
	private Intent intent;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera capture.
	 */
	private static final int REQUEST_IMAGE = 100001;
	private static final int REQUEST_CAMERA = 100002;
	private static final String IMAGE_TYPE = "image/*";
	private View addView;
	View chat_popup;
	/**
	 * Toggle flags read by onClick: is_voling tracks whether the record button has replaced the
	 * text box, addViewIsV whether addView is shown; both start false.
	 */
	private boolean is_voling = false, addViewIsV = false;
	/**
	 * Set when the camera is launched and read again in onActivityResult to rebuild the same photo
	 * file name, so it must not change between the two.
	 */
	Long currentTime;
	/**
	 * Directory for camera photos and 128x128 thumbnails; initData creates it when it does not
	 * exist.
	 */
	private static final String FILE_PATH = "mnt/sdcard/ajpahn/img/";
	PoliceObj policeObj;
	UserInfoObj userInfoObj;
	private ChatAdapter chatAdapter;
	/**
	 * Holds the latest thumbnail between decoding and saving; saveBitmap recycles it once written.
	 */
	Bitmap tmpBitmap;
	/**
	 * Shared by every path that stamps a message: the time is formatted to text for MsgBean and
	 * the session_info row, then parsed back to a Date for ChatSessionObj, so both carry the same
	 * second-precision value.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// chatList and the adapter must exist before initView attaches the adapter to the list
		// view and before initData, whose show call appends rows to them.
		chatList = new ArrayList<MsgBean>();
		chatAdapter=new ChatAdapter(this,chatList);
		initView();
		initData();
	}
	@Override
	public void right1BtnAction(){
	// Handler for the title's first right button, which initData shows with a phone icon only when
	// the officer has a mobile number; the call is placed directly through ACTION_CALL.
	Intent intent = new Intent(android.content.Intent.ACTION_CALL,Uri.parse("tel:"+policeObj.getMobile()));
	ChatActivity.this.startActivity(intent);
	}

	private void initData() {
		// Any exception in this block is swallowed, so missing extras leave policeObj or
		// userInfoObj null and are dealt with by the checks below.
		try{
		policeObj=(PoliceObj) getIntent().getExtras().getSerializable("police");
		userInfoObj=(UserInfoObj) getIntent().getExtras().getSerializable("user");
		String phone=policeObj.getMobile();
		// With no phone number the title gets no call button; otherwise the title joins community
		// and officer name and shows the phone icon.
		if (phone==null||"".equals(phone)) {
			setTitleOnClick(""+getTitle(), LEFT_BACK,NULL, RIGHT_HOME);
		} else {
			String pstr="";
			String communityName=getIntent().getStringExtra("community");
			// The officer's own community wins over the community extra; with neither the title is
			// empty. Example: community "A" and officer name "B" give the title "AB".
			if(policeObj.getCommunity()!=null){
				pstr=policeObj.getCommunity()+""+policeObj.getPoliceName();
			}else if(communityName!=null){
				pstr=""+communityName+""+policeObj.getPoliceName();
			}
			setTitleOnClick(""+pstr,LEFT_BACK,RIGHT1_SHARE, RIGHT_HOME );
			setRight1BtnImg(R.drawable.phone_title);
		}
		}catch(Exception e){
		}
		// Only a toast is shown; the screen stays open with no partner.
		if (policeObj==null) {
			toast.setMessage("没有聊天对象");
			toast.show();
		}
		// Fallback order for the user: intent extra, then the Base64-serialized copy stored under
		// key "user" in the "loginer" preferences, then a server request whose reply setData
		// stores.
		if (userInfoObj==null) {
			SharedPreferences mySharedPreferences=getSharedPreferences("loginer", Context.MODE_PRIVATE);
			mySharedPreferences.getString("user",null);// 缓存登录用户
			try{
				userInfoObj=(UserInfoObj) Utils.Base64ToSerial(mySharedPreferences.getString("user",null));
			}catch(Exception e){
			}
			if (userInfoObj==null) {
				// The wait indicator is closed at the start of setData when the reply arrives.
				showWait();
				try{
					callProcessor(new AJInData(ProcessorId.获取个人信息.name()));
				}catch(Error e){
				}
			}
		}

		// Created here so the camera and thumbnail writes in onActivityResult have a directory to
		// write into.
		File file=new File(FILE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		// History is read, and messages fetched, only when both sides are known. If the user had to
		// be fetched from the server, the list starts empty for this run.
		if (userInfoObj!=null&&policeObj!=null) {
			show(CurrentApp.dBhelper.getSessionInfos(String.valueOf(userInfoObj.getUserId()), String.valueOf(policeObj.getPoliceId()), 0));
			getMessage();
		}
	}
	/** Adds session_info rows to the chat list. */
	private void show(JSONArray re) {
			// A null array adds nothing. A JSON error stops the loop and skips the adapter
			// refresh, leaving any rows added so far in chatList.
			if(re!=null){
				try{
					for (int i = 0; i < re.length(); i++) {
						MsgBean msg=new MsgBean();
						JSONObject js = re.getJSONObject(i);
						String fromId=js.optString("fromId");//消息发送者ID
						String targetId=js.optString("targetId");//消息接受者ID
						String chatContent=js.optString("chatContent");//消息内容
						String sendTime=js.optString("sendTime");//发送时间
						String sendStatus=js.optString("sendStatus");//发送状态
						int isRead=js.optInt("isRead");//是否已读 1 已读 0 未读
						String voiceLength=js.optString("voiceLength");//语音长度
						String type;
						// contentType 1, 2 and 3 map to txt, pic and vol; any other value,
						// including a missing key that optInt reads as 0, is shown as text.
						switch(js.optInt("contentType")){
						case 1:
							type="txt";
							break;
						case 2:
							type="pic";
							break;
						case 3:
							type="vol";
							break;
						default:
							type="txt";
							break;
						}
						msg.setMsgType(type);//信息类型
						msg.setReaded(isRead);
						msg.setStatus(sendStatus);
						msg.setMsgTime(sendTime);
						msg.setMsgSender(fromId);
						msg.setMsgReceive(targetId);
						
						// A row stores a single chatContent whose meaning depends on the type, so
						// the same string fills every content field: the text itself, or a file
						// path.
						msg.setMsgPicPath(chatContent);//图片本地路径
						msg.setMsgFileServerPath(chatContent);//语音,图片服务器路径
						msg.setMsgVolPath(chatContent);//语音本地路径
						msg.setMsgVolTime(voiceLength);//语音时长
						msg.setMsgTxt(chatContent);//文本消息内容
						
						// comMeg 0 marks the user's own message and 1 the other side's; the item
						// click handler uses it to choose which path to play.
						if(String.valueOf(userInfoObj.getUserId()).equals(fromId)){//判断消息属于谁
							msg.setComMeg(0);
						}else{
							msg.setComMeg(1);
						}
						chatList.add(msg);
					}
					chatAdapter.notifyDataSetChanged();
					// Scrolls to the last row so the newest message is visible.
					chatListView.setSelection(chatListView.getCount()-1);
				}catch(Exception err){
				}
			}
	}
	/**
	 * Closes the screen when the action bar home item is chosen; other items only reach the base
	 * class.
	 */
	protected void onClickDispose(MenuItem item) {
		super.onClickDispose(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		break;
		}
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Finds the views and binds listeners; addVolButton gets both the click listener and the touch
	 * listener that drives recording.
	 */
	private void initView() {
		anim=(ImageView)this.findViewById(R.id.anim);
		addButton = (ImageButton) this.findViewById(R.id.addImgBtn);
		volButton = (ImageButton) this.findViewById(R.id.volImgBtn);
		sendButton = (ImageButton) this.findViewById(R.id.sendImgBtn);
		addVolButton = (ImageButton) this.findViewById(R.id.addVolImgBtn);
		faceButton = (Button) this.findViewById(R.id.button1);
		picButton = (Button) this.findViewById(R.id.button2);
		cameraButton = (Button) this.findViewById(R.id.button3);

		addButton.setOnClickListener(this);
		volButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		addVolButton.setOnClickListener(this);
		addVolButton.setOnTouchListener(onTouchListener);
		faceButton.setOnClickListener(clickListener);
		picButton.setOnClickListener(clickListener);
		cameraButton.setOnClickListener(clickListener);

		int loc[] = new int[2];
		addVolButton.getLocationInWindow(loc);// 录音按钮的坐标

		mesEditText = (EditText) this.findViewById(R.id.msg_text);
		addView = this.findViewById(R.id.addView);

		chatListView = (ListView) this.findViewById(R.id.chatListView);
		chatListView.setAdapter(chatAdapter);
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Hides the keyboard, then acts on the tapped row: voice from the other side plays
				// from its server path, the user's own from the local recording path; pictures
				// open in an image viewer only when the file at getMsgPicPath exists. Text rows do
				// nothing.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				Uri mUri;
				Intent intent;
				MsgBean mBean=chatList.get(position);
				if (mBean.getComMeg()==1) {
					if("vol".equals(mBean.getMsgType())){
						String uri=mBean.getMsgFileServerPath();
						playVol(uri);
					}else if("pic".equals(mBean.getMsgType())){
						File file = new File(mBean.getMsgPicPath());
						if (file.exists()) {
							intent = new Intent(Intent.ACTION_VIEW);
							mUri = Uri.fromFile(file);
							intent.setDataAndType(mUri, "image/*");
							startActivity(intent);
						}
					
					}
				}else{
					if("vol".equals(mBean.getMsgType())){
						String uri=mBean.getMsgVolPath();
						playVol(uri);
					}else if("pic".equals(mBean.getMsgType())){
						File file = new File(mBean.getMsgPicPath());
						if (file.exists()) {
							intent = new Intent(Intent.ACTION_VIEW);
							mUri = Uri.fromFile(file);
							intent.setDataAndType(mUri, "image/*");
							startActivity(intent);
						}
					}
				}
			}
		});
		// The face button is hidden here and not shown again in this class.
		faceButton.setVisibility(View.GONE);
		chat_popup=findViewById(R.id.chat_popup);
	}
	/**
	 * Single player reused across taps: a clip still playing is stopped before the next one
	 * starts, so two voice messages do not overlap.
	 */
	private MediaPlayer mp;
	private void playVol(String uri) {
		if(mp!=null&&mp.isPlaying())mp.stop();
		mp=new MediaPlayer();
		try {
			// prepare blocks until the source is ready; any failure is only logged and nothing
			// plays.
			mp.setDataSource(uri);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onClick(View v) {
		// getCurrentFocus can be null when no view has focus; the catch keeps that from stopping
		// the click.
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception err){
		}
		switch (v.getId()) {
		// Switches between typing and recording: in voice mode the text box and send button hide,
		// the hold-to-record button shows, and the vol button's background changes to mark the
		// mode.
		case R.id.volImgBtn:
			if (is_voling) {
				addVolButton.setVisibility(View.GONE);
				mesEditText.setVisibility(View.VISIBLE);
				volButton.setBackgroundResource(R.drawable.chat_vol_bg);
				sendButton.setVisibility(View.VISIBLE);
				is_voling = false;
			} else {
				mesEditText.setVisibility(View.GONE);
				addVolButton.setVisibility(View.VISIBLE);
				volButton.setBackgroundResource(R.drawable.chat_vol_bg2);
				sendButton.setVisibility(View.GONE);
				is_voling = true;
			}
			break;
		// Shows or hides addView, which holds the picture buttons.
		case R.id.addImgBtn:
			if (addViewIsV) {
				addView.setVisibility(View.GONE);
				addViewIsV = false;
			} else {
				addView.setVisibility(View.VISIBLE);
				addViewIsV = true;
			}
			break;
		case R.id.sendImgBtn:
			send();
			break;
		}
	}

	/**
	 * Empty text is ignored. Otherwise the message is shown at once as the user's own (comMeg 0)
	 * and sent; the list update does not wait for the server.
	 */
	private void send() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		// Assigned to the field before sendMessage, because save inside sendMessage reads this
		// field rather than its argument.
		chatSessionObj=new ChatSessionObj();
		String contString = mesEditText.getText().toString();
		if (contString.length() > 0) {
			try
			{
				String dataTime=formatter.format(new Date(System.currentTimeMillis()));
				MsgBean msgBean=new MsgBean("txt", contString, "", "", "", "11", "23", dataTime, 0,"",1);
				msgBean.setComMeg(0);
				chatSessionObj.setFromId(userInfoObj.getUserId());//用户ID
				chatSessionObj.setChatContent(contString);//发送的文本内容，音频等附件的文件名称
				chatSessionObj.setContentType(1);//发送的内容的类型，1为文本，2为图片，3为音频
				chatSessionObj.setSendTime(formatter.parse(dataTime));//消息发送的时间
				chatSessionObj.setTargetId(policeObj.getPoliceId());//对方的ID，用户发送此消息，对方的ID为管理员的ID
				// sendMessage runs before the row is added, so if it throws the message is not
				// shown and the text stays in the box.
				sendMessage(chatSessionObj);
				chatList.add(msgBean);
				mesEditText.setText("");
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(chatListView.getCount()-1);
			}catch (Exception e){
				e.printStackTrace();
			}

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera writes its photo to FILE_PATH plus currentTime plus ".jpg" and may return
		// null data when EXTRA_OUTPUT is set, so the existence of that file is what marks a
		// finished capture. Nothing is done when cancelled, or with neither data nor that file.
		File file=new File(FILE_PATH+currentTime+".jpg");
		Log.e("msg",file.exists()+"");
		// && binds before ||, so the method returns when the result is not OK, or when data is
		// null and the photo file is also missing.
		if (resultCode != RESULT_OK || data==null && !file.exists()) {
			return;
		}else{
			Uri originalUri=null;
			if (data==null) {
				originalUri = null;
			}else{
				originalUri=data.getData();//获得图片的uri
			}

			// Gallery pick: the content URI is resolved to a file path through the MediaStore DATA
			// column, a thumbnail is saved under FILE_PATH with the same file name, and the
			// original file is attached for sending.
			if (requestCode==REQUEST_IMAGE) {//本地相册
				try
				{
					String sdStatus = Environment.getExternalStorageState();
					// Without mounted external storage nothing is shown or sent.
					if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){
						return;
					}
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(originalUri, proj, null, null,null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagePath = cursor.getString(column_index);
					Log.i("message", "imagePath="+imagePath);
					tmpBitmap = null;
					FileOutputStream out = null;
					// The last path segment is the file name; for example /sdcard/DCIM/a.jpg gives
					// a.jpg, and the thumbnail goes to FILE_PATH plus a.jpg.
					String[] names=imagePath.split("/");
					String name=names[names.length-1];
					String fileName=FILE_PATH+name;
					// OPTIONS_RECYCLE_INPUT: the decoded image is
					// recycled once the 128x128 thumbnail is cut from it.
					tmpBitmap=ThumbnailUtils.extractThumbnail(getSmallBitmap(imagePath), 128, 128, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					try {
						out = new FileOutputStream(fileName);
						saveBitmap(tmpBitmap,fileName);
						new File(fileName).length();
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						try {
							// out stays null when the thumbnail file cannot be opened
							if(out!=null){
								out.flush();
								out.close();
							}
							if(Build.VERSION.SDK_INT<14){
								cursor.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String dateTime=formatter.format(new Date(System.currentTimeMillis()));//时间
					// The on-screen row points at the thumbnail, while the session object below
					// carries the original image path.
					MsgBean msgBean=new MsgBean("pic", "", fileName, "", "", "12", "11", dateTime, 0,"",1);
					chatList.add(msgBean);
					chatAdapter.notifyDataSetChanged();
					chatListView.setSelection(chatList.size()-1);

					//备份图片
					chatSessionObj=new ChatSessionObj();
					chatSessionObj.setChatContent(imagePath);//发送的文本内容，音频等附件的文件名称
					chatSessionObj.setFromId(userInfoObj.getUserId());//用户ID
					chatSessionObj.setContentType(2);//发送的内容的类型，1为文本，2为图片，3为音频
					chatSessionObj.setSendTime(formatter.parse(dateTime));//消息发送的时间
					chatSessionObj.setTargetId(policeObj.getPoliceId());//对方的ID，用户发送此消息，对方的ID为管理员的ID
					//设置图片附件相关信息
					UserChatAttachObj userChatAttachObj=new UserChatAttachObj();
					// The attachment content is the whole original file converted by
					// Utils.file2String; atttype 1 is used for pictures here and 2 for voice.
					userChatAttachObj.setContent(Utils.file2String(new File(imagePath)));
					userChatAttachObj.setAtttype("1");
					userChatAttachObj.setAttindex(1);
					userChatAttachObj.setCzr(""+userInfoObj.getUserId());
					// The suffix is the text after the last dot with a dot put back: a.jpg gives
					// ".jpg", while a name with no dot gives the whole name, since lastIndexOf
					// returns -1, so "photo" becomes ".photo".
					userChatAttachObj.setAttsuffix("."+name.substring(name.lastIndexOf(".")+1));
					chatSessionObj.setAttObj(userChatAttachObj);
					sendMessage(chatSessionObj);
				}
				catch (Exception e){
					e.printStackTrace();
				}

			} else if (requestCode==REQUEST_CAMERA){//照相机
				String sdStatus = Environment.getExternalStorageState();
				if(sdStatus.equals(Environment.MEDIA_MOUNTED)){
				}else{
					return;
				}
				// A fresh time gives the thumbnail its own name, so it does not overwrite the
				// captured photo in the same directory.
				String name=System.currentTimeMillis()+".jpg";//图片名称
				String imagePath=file.getPath();
				tmpBitmap = ThumbnailUtils.extractThumbnail(getSmallBitmap(imagePath), 128, 128, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				FileOutputStream out = null;
				String fileName=FILE_PATH+name;
				try {
					out = new FileOutputStream(fileName);
					saveBitmap(tmpBitmap,fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally{
					if(tmpBitmap!=null){
						tmpBitmap.recycle();
					}
					try {
						// out stays null when the thumbnail file cannot be opened
						if(out!=null){
							out.flush();
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Only ParseException is caught here; any other exception leaves onActivityResult.
				try{
					String dateTime=formatter.format(new Date(System.currentTimeMillis()));//时间
					MsgBean msgBean=new MsgBean("pic", "", fileName, "", "/"+name, "1", "11", dateTime, 0,"",1);
					chatList.add(msgBean);
					chatAdapter.notifyDataSetChanged();
					chatSessionObj=new ChatSessionObj();
					chatSessionObj.setChatContent(imagePath);//发送的文本内容，音频等附件的文件名称
					chatSessionObj.setFromId(userInfoObj.getUserId());//用户ID
					chatSessionObj.setContentType(2);//发送的内容的类型，1为文本，2为图片，3为音频
					chatSessionObj.setSendTime(formatter.parse(dateTime));//消息发送的时间
					chatSessionObj.setTargetId(policeObj.getPoliceId());//对方的ID，用户发送此消息，对方的ID为管理员的ID
					//设置图片附件相关信息
					UserChatAttachObj userChatAttachObj=new UserChatAttachObj();
					// getSmallBitmap decodes the photo a second time and Utils.bitmap2String
					// converts that bitmap, so what is sent is the downsampled image.
					userChatAttachObj.setContent(Utils.bitmap2String(getSmallBitmap(imagePath)));
					userChatAttachObj.setAtttype("1");
					userChatAttachObj.setAttindex(1);
					userChatAttachObj.setCzr(""+userInfoObj.getUserId());
					userChatAttachObj.setAttsuffix("."+name.substring(name.lastIndexOf(".")+1));
					chatSessionObj.setAttObj(userChatAttachObj);
					sendMessage(chatSessionObj);
				}catch (ParseException e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Decodes filePath twice: the first pass sets inJustDecodeBounds, which fills outWidth and
	 * outHeight and returns no pixels, so the sample size is then chosen for a 256x256 target; the
	 * second pass decodes the pixels at that size. Any exception yields null.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		Bitmap bitmap=null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig= Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		try {
			bitmap = BitmapFactory.decodeFile(filePath,options);
			if (bitmap!=null) {
				options.inSampleSize = calculateInSampleSize(options, bitmap.getWidth(), bitmap.getHeight());
				bitmap.recycle();
			}else{
				options.inSampleSize=calculateInSampleSize(options, 256, 256);
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath,options);
		} catch (Exception e) {
		}
		return bitmap;
	}
	/**
	 * Returns 1 when the image already fits both bounds; otherwise the smaller of the two rounded
	 * ratios. Example: a 3000 wide, 4000 high image with a 256x256 target gives width ratio
	 * round(11.72)=12 and height ratio round(15.63)=16, so 12 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);//四舍五入
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}


	/**
	 * Writes tmpBitmap as JPEG at quality 100 to localFile and recycles it, so callers must not
	 * use the bitmap afterwards. On an IOException the file is deleted only if this call created
	 * it; a null bitmap leaves an empty file.
	 */
	public static void saveBitmap(Bitmap tmpBitmap, String localFile) {
		File saveImgFile = new File(localFile);
		// create new file
		boolean status = false;
		try {
			status = saveImgFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(saveImgFile);
			// 2. compress Bitmap to file
			if (tmpBitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapData = baos.toByteArray();
				fos.write(bitmapData, 0, bitmapData.length);
				tmpBitmap.recycle();
				fos.close();
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (status)
				saveImgFile.delete();
		}
	}

	/**
	 * button3 opens a content picker for images; button2 launches the camera with EXTRA_OUTPUT set
	 * to FILE_PATH plus currentTime plus .jpg, the same name onActivityResult checks for.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
			switch (v.getId()) {
				case R.id.button3:// 图片库
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType(IMAGE_TYPE);
					startActivityForResult(intent, REQUEST_IMAGE);
					break;
				case R.id.button2:// 照相机
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					currentTime=System.currentTimeMillis();
					Uri imageUri = Uri.fromFile(new File(FILE_PATH, currentTime+".jpg"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					Log.i("uri", imageUri+"");
					startActivityForResult(intent, REQUEST_CAMERA);
					break;
			}
		}
	};
	
	/**
	 * Set on touch-down and read on release, so the release branch depends on a press on the same
	 * button having come first.
	 */
	MediaRecorder mediaRecorder;// 获取Media，录音的类
	String name;//文件名称
	String path;//文件路径

	ImageView anim;
	/**
	 * Time of the last press; release subtracts it to get the recording length.
	 */
	long nowtime =0;
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@SuppressLint("SdCardPath")
		@Override
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			// Without mounted storage every touch is consumed and nothing is recorded.
			boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");// SD卡是否挂载
			// Recordings go to the download cache directory given by Utils, each named by a random
			// UUID with a .3gp ending.
			String PATH = Utils.getDownloadCachePath() + "/";
			
			if (sdCardExist) {
				AnimationDrawable ad=null;//动画
					
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下点击事件
	                nowtime =System.currentTimeMillis();
					chat_popup.setVisibility(View.VISIBLE);
					ad=(AnimationDrawable)getResources().getDrawable(R.drawable.supsoundgif);
					anim.setImageDrawable(ad);
					ad.start();
					mediaRecorder = new MediaRecorder();// 获取MediaRecorder的实例
					name = UUID.randomUUID() + ".3gp";// 生成.3gp文件名
					path = PATH + name;
					try {
						// Setter order follows what MediaRecorder requires: source, then format,
						// then encoder and output file, then prepare and start. A failure is only
						// logged and the press is still timed.
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频的来源
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 设置所录制的声音的输出格式
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置声音编码的格式
						mediaRecorder.setOutputFile(path);// 设置输出文件
						mediaRecorder.prepare();// 准备录音
						mediaRecorder.start();// 开始录音
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Recordings shorter than 2000 ms are not added or sent, but the file written at
				// path stays on disk. A cancelled touch ends the recording as lifting does.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {// 松开事件
					try {// 停止录音
						mediaRecorder.stop();
						mediaRecorder.release();
					} catch (RuntimeException e) {
						// stop throws when nothing was recorded; the recorder is released all the same
						e.printStackTrace();
						mediaRecorder.release();
					}
					if(ad!=null){
						ad.stop();
					}
					chat_popup.setVisibility(View.GONE);
					// Example: a press held for 1500 ms shows a toast only, while one held for
					// 5300 ms is kept.
					if (System.currentTimeMillis() - nowtime < 2000) {
						toast.setMessage("录音时间太短");
						toast.show();
					} else {
						// The elapsed milliseconds are loaded into a Calendar and its SECOND field
						// is read, so 5300 ms gives 5; that number is shown with a trailing quote
						// mark and stored as the voice length.
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System.currentTimeMillis() - nowtime);// 录音时长
						
						String dataTime=formatter.format(new Date(System.currentTimeMillis()));//时间
						
						String msgtype="vol";

						MsgBean msgBean=new MsgBean(msgtype,"", "", "", "","11", "21",dataTime, 0,calendar.get(Calendar.SECOND)+"\"",1);
						msgBean.setMsgVolPath(path);
						// Sender and receiver are set to display names here, while rows loaded by
						// show carry the id strings.
						msgBean.setMsgSender(userInfoObj.getRealName());
						msgBean.setMsgReceive(policeObj.getPoliceName());
						chatList.add(msgBean);
						chatAdapter.notifyDataSetChanged();
						chatListView.setSelection(chatList.size()-1);
						try
						{
							//备份音频
							chatSessionObj=new ChatSessionObj();
							chatSessionObj.setChatContent(path);//发送的文本内容，音频等附件的文件名称
							chatSessionObj.setFromId(userInfoObj.getUserId());//用户ID
							chatSessionObj.setContentType(3);//发送的内容的类型，1为文本，2为图片，3为音频
							chatSessionObj.setSendTime(formatter.parse(dataTime));//消息发送的时间
							chatSessionObj.setTargetId(policeObj.getPoliceId());//对方的ID，用户发送此消息，对方的ID为管理员的ID
							chatSessionObj.setVoiceLength(calendar.get(Calendar.SECOND));
							//设置语音附件相关信息
							UserChatAttachObj userChatAttachObj=new UserChatAttachObj();
							// The whole recording file is converted through Utils.file2String and
							// attached with atttype 2; the suffix comes out as .3gp from the
							// generated name.
							userChatAttachObj.setContent(Utils.file2String(new File(path)));
							userChatAttachObj.setAtttype("2");
							userChatAttachObj.setAttindex(1);
							userChatAttachObj.setCzr(""+userInfoObj.getUserId());
							userChatAttachObj.setAttsuffix("."+name.substring(name.lastIndexOf(".")+1));
							chatSessionObj.setAttObj(userChatAttachObj);
							sendMessage(chatSessionObj);
						}catch (ParseException e){
							e.printStackTrace();
						}

						
					}
				}
			}
			// Returning true consumes every touch, so the button's own click handling does not run
			// for these events.
			return true;
		}
	};
	/**
	 * 上传附件
	 * @param obj
	 */
	public void uploadAttach(Object obj){
		// Replies arrive in setData under the same processor id, which takes no further action on
		// them.
		callProcessor(new AJInData(ProcessorId.上传附件.name(),obj));
	}
	/**
	 * 发送警民交流消息
	 * @param obj
	 */
	public void sendMessage(Object obj){
		/**发送前数据先保存至数据库**/
		save(chatSessionObj, null);
		// save takes the chatSessionObj field, not obj, so callers assign the field first; the row
		// is stored with isRead null even if the request later fails.
		callProcessor(new AJInData(ProcessorId.发送警民交流消息.name(),obj));
	}
	/**
	 * 获取消息
	 */
	public void getMessage(){
		// Called when the screen starts and after each successful send; the reply is handled in
		// the last branch of setData.
		callProcessor(new AJInData(ProcessorId.获取消息.name()));
	}
	/**
	 * 回执消息
	 * @param obj
	 */
	public void receiptMessage(Object obj){
		// Given the whole data list of a message fetch from setData.
		callProcessor(new AJInData(ProcessorId.消息回执.name(),obj));
	}
	
	/**
	 * Shared between the send paths and sendMessage; each path replaces it just before sending.
	 */
	ChatSessionObj chatSessionObj;
	/**
	 * Maps the session object onto a session_info row with the same keys show reads back, adds it
	 * through the app-wide database helper and returns the row. putOpt skips null values, so a
	 * null isRead or voiceLength leaves that key out, and show then reads isRead as 0.
	 */
	public JSONObject save(ChatSessionObj chatSessionObj, Integer isRead){
		//保存将要发送或收到的数据到数据库
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.putOpt("fromId", chatSessionObj.getFromId());
			jsonObj.putOpt("targetId", chatSessionObj.getTargetId());
			jsonObj.putOpt("chatContent", chatSessionObj.getChatContent());
			jsonObj.putOpt("contentType", chatSessionObj.getContentType());
			jsonObj.putOpt("sendTime", formatter.format(chatSessionObj.getSendTime()));
			jsonObj.putOpt("voiceLength", chatSessionObj.getVoiceLength());
			jsonObj.putOpt("isRead", isRead);
			CurrentApp.dBhelper.add("session_info", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	@Override
	protected void setData(AJOutData outdata, String processorId) {
		// closeWait runs first for every reply, ending the wait shown while the user is fetched.
		// Only code 0 replies are handled, each matched by processor id.
		closeWait();
		super.setData(outdata,processorId);
		if(outdata.getCode()==0&&processorId.equals(ProcessorId.发送警民交流消息.name())){//发送消息返回数据
			if(outdata.getDatas().size()>0){
				// Any non-empty reply to a send triggers a fetch, whose reply lands in the last
				// branch below.
				getMessage();//发送成功后获取一次消息
			}
		}else if(outdata.getCode()==0&&processorId.equals(ProcessorId.上传附件.name())){//上传附件,
			if(outdata.getDatas().size()>0){
			}
		}else if(outdata.getCode()==0 && processorId.equals(ProcessorId.获取个人信息.name())){//获取个人信息数据
			if(outdata.getDatas().size()>0){
				// Only the field is set; later sends and incoming-message handling read it.
				userInfoObj=(UserInfoObj)outdata.getDatas().get(0);
				
			}
		}else if(outdata.getCode()==0&&processorId.equals(ProcessorId.获取消息.name())){//获取消息数据
			// Chat messages (type 1) are kept as their sender's unread rows, and this officer's shown,
			// before the whole data list is acknowledged to the receipt processor.
			if(outdata.getDatas().size()>0){
				for (Object o : outdata.getDatas()) {
					ChatSessionObj c=((MessageObj) o).getChatObj();
					if (((MessageObj) o).getType()==1) {
						JSONObject js=save(c, 0);
						// Only rows whose sender id matches this officer are added to the screen,
						// each passed to show as a one-row array.
						if (c.getFromId()==policeObj.getPoliceId()) show(new JSONArray().put(js));
					}
				}
				receiptMessage(outdata.getDatas());
			}
		}
	}
}
