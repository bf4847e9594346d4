/*
 * List adapter that shows each PhotoObj as a thumbnail, loaded from getSurl by Universal Image
 * Loader, with its name below. Row sizes come from the this_hight field of the hosting Realphotos
 * activity, so the context passed in must be a Realphotos, since getView casts it on every call.
 * The adapter registers itself as the loading listener for each image.
 */
package com.aj.module.realphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.pahn.frame.bean.PhotoObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import uk.co.ribot.easyadapter.ViewHolder;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class Adapter_Realphoto extends BaseAdapter implements
		ImageLoadingListener {
	public Context context;
	public List<PhotoObj> list;
	public LayoutInflater infalter;
	public ImageLoader imageloder;
	public DisplayImageOptions options;

	public Adapter_Realphoto(Context context, List<PhotoObj> list) {
		this.context = context;
		this.list = list;
		this.infalter = LayoutInflater.from(context);
		imageloder = ImageLoader.getInstance();
		// Images are cached on disk but not in memory, decoded as RGB_565 at two bytes per pixel
		// and scaled exactly to the view. The view is reset to the loading drawable before each
		// load, so a recycled row never shows its previous picture while the new one loads.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_load_error)
				.resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewholder;
		// Rows are reused: a new row is inflated only when none is offered, and its Holder is kept
		// as the tag, so later calls only rebind the text, image and sizes.
		if (null == convertView) {
			convertView = infalter
					.inflate(R.layout.ada_realphotos, null);
			viewholder = new Holder(convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Holder) convertView.getTag();
		}
		viewholder.realphotos_textView_name.setText(list.get(
				position).getName());
		imageloder.displayImage(
				list.get(position).getSurl(),
				viewholder.realphotos_imageView_content, options, this);
		// Heights are fractions of this_hight, truncated to whole pixels: 0.19 for the image and
		// 0.06 for the name inside a row of 0.25. With this_hight 1000 that gives 190 plus 60,
		// which fills the 250 px row; with 1001 it gives 190, 60 and 250.
		LinearLayout.LayoutParams laplayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (((Realphotos) context).this_hight * 0.19));
		LinearLayout.LayoutParams laplayouttext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(((Realphotos) context).this_hight * 0.06));
		viewholder.realphotos_imageView_content.setLayoutParams(laplayout);
		// The row root gets AbsListView params, the type its list parent expects, while its
		// children take LinearLayout params.
		AbsListView.LayoutParams LayoutParams_setroute = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int)(((Realphotos) context).this_hight * 0.25));
		viewholder.realphotos_layout_items.setLayoutParams(LayoutParams_setroute);
		// Names longer than two lines are cut off with a trailing ellipsis.
		viewholder.realphotos_textView_name.setEllipsize(TextUtils.TruncateAt.END);
		viewholder.realphotos_textView_name.setLines(2);
		viewholder.realphotos_textView_name.setLayoutParams(laplayouttext);
		return convertView;

	}

	class Holder extends ViewHolder {
		@ViewId(R.id.realphotos_imageView_content)
		ImageView realphotos_imageView_content;
		@ViewId(R.id.realphotos_textView_name)
		TextView realphotos_textView_name;
		@ViewId(R.id.realphotos_layout_items)
		LinearLayout realphotos_layout_items;
		public Holder(View view) {
			super(view);
		}
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {

	}
}
