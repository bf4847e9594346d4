/*
 * Click listener for an image in a container that opens the media gallery at that image. The
 * gallery gets the whole file list plus the clicked view's child index. The context must be an
 * Activity because the gallery is started for a result.
 */
package com.aj.module.personal.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.aj.module.personal.activitys.AJMediaGallery;
import com.aj.module.supervision.Sup_UnitTools;

import java.util.ArrayList;

public class OnItemImgClickListener implements View.OnClickListener {
	private Context context;
	private ViewGroup viewGroup;
	private ArrayList<String> fileList;

	public OnItemImgClickListener(Context context, ViewGroup v,ArrayList<String> fileList) {
		this.context = context;
		this.viewGroup = v;
		this.fileList = fileList;
	}

	@Override
	public void onClick(View v) {
		Intent in = new Intent(context, AJMediaGallery.class);
		in.putExtra("obj", fileList);
		// indexOfChild returns -1 when v is not a direct child of viewGroup, and that value is
		// still passed on as the position.
		int index = viewGroup.indexOfChild(v);
		in.putExtra("position", index);
		Activity as = (Activity) context;
		as.startActivityForResult(in, Sup_UnitTools.resultcodeselectgallery);
	}
}
