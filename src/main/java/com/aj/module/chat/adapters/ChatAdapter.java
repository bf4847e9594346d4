/*
 * Maps each MsgBean to one of six row layouts. getItemViewType computes an index into LAYOUTS, and
 * getView inflates that layout only when no recycled view is offered. It then fills in the time
 * and one of three contents: text, a downscaled local image, or the voice length and path. Because
 * the type count and the per-row type are both reported, a recycled view always has the layout of
 * the same type.
 */
package com.aj.module.chat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.module.chat.bean.MsgBean;

import java.util.ArrayList;

/**
 * 聊天消息列表. 行布局按消息类型(txt/pic/vol)和方向(comMeg 0自己发出在右, 1对方发来在左)选择.
 * 列表由调用者持有, 修改后调用notifyDataSetChanged.
 */
public class ChatAdapter extends BaseAdapter {
	/**
	 * Order matters: index = 2 * kind + direction, where the kinds are text, picture and voice,
	 * and direction is 0 for outgoing and 1 for incoming.
	 */
	private static final int[] LAYOUTS = { R.layout.chat_txt_to_item, R.layout.chat_txt_come_item,
			R.layout.chat_img_to_item, R.layout.chat_img_come_item, R.layout.chat_vol_to_item,
			R.layout.chat_vol_come_item };
	private ArrayList<MsgBean> list;
	private LayoutInflater mInflater;

	public ChatAdapter(Context context, ArrayList<MsgBean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return LAYOUTS.length;
	}

	/** 偶数为自己发出, 奇数为对方发来; 未知类型按文本显示 */
	@Override
	public int getItemViewType(int position) {
		MsgBean msg = list.get(position);
		int type = "pic".equals(msg.getMsgType()) ? 2 : "vol".equals(msg.getMsgType()) ? 4 : 0;
		// For example, "pic" with comMeg 1 gives 2 + 1 = 3, which is chat_img_come_item; any
		// comMeg other than 1 counts as outgoing.
		return type + (msg.getComMeg() == 1 ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgBean msg = list.get(position);
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = mInflater.inflate(LAYOUTS[type], parent, false);
		}
		((TextView) convertView.findViewById(R.id.chat_time)).setText(msg.getMsgTime());
		if (type < 2) {
			((TextView) convertView.findViewById(R.id.textView1)).setText(msg.getMsgTxt());
		} else if (type < 4) {
			ImageView img = (ImageView) convertView.findViewById(R.id.imgImg);
			Bitmap bitmap = decodeSmall(msg.getMsgPicPath());
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			} else {
				img.setImageResource(R.drawable.image_load_error);
			}
		} else {
			((TextView) convertView.findViewById(R.id.volTimeLongtxt)).setText(msg.getMsgVolTime());
			((TextView) convertView.findViewById(R.id.volFileUri))
					.setText(msg.getComMeg() == 1 ? msg.getMsgFileServerPath() : msg.getMsgVolPath());
		}
		return convertView;
	}

	/** 按约256像素边长缩小解码本地图片, 文件不存在或无法解码时返回null */
	private static Bitmap decodeSmall(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		// A failed bounds pass leaves outWidth and outHeight at -1, so missing or unreadable files
		// end here.
		if (side <= 0) {
			return null;
		}
		// Integer division: a 1000x600 image gives side 1000 and 1000/256 = 3. Anything under 512
		// pixels gives 1 or 0, which is clamped to 1, meaning full size.
		options.inSampleSize = Math.max(1, side / 256);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
