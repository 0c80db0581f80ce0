/*
 * Adapter for choosing photos: each row shows a checkbox and a thumbnail loaded by the activity's
 * imageLoader, and checked states are kept per position in checkedStates. getSelectedPaths then
 * returns the paths whose positions are checked.
 */
package com.lanleria.sego;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.ArrayList;

public final class PhotoSelectAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	SparseBooleanArray checkedStates;
	ArrayList photoPaths;
	CompoundButton.OnCheckedChangeListener checkedListener = new PhotoCheckedListener(this);
	final MultiPhotoSelectActivity activity;

	public PhotoSelectAdapter(MultiPhotoSelectActivity activity, Context context, ArrayList photoPaths) {
		super();
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		checkedStates = new SparseBooleanArray();
		this.photoPaths = photoPaths;
	}

	@Override
	public final int getCount() {
		// The row count comes from the activity's photoPaths, while getSelectedPaths reads the
		// list passed to the constructor.
		return activity.photoPaths.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the thumbnail and checkbox are rebound below for the new
		// position.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_multiphoto_item, null);
		}
		CheckBox chkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);
		activity.imageLoader.displayImage("file://" + (String)activity.photoPaths.get(position), img,  activity.loader, new PhotoLoadCallback(this, img));
		// The tag is set before setChecked, so if the shared listener fires while rebinding it
		// records the value under this row's position rather than the old one.
		chkbox.setTag(Integer.valueOf(position));
		chkbox.setChecked(checkedStates.get(position));
		chkbox.setOnCheckedChangeListener(checkedListener);
		return convertView;
	}

	public final ArrayList getSelectedPaths() {
		ArrayList list = new ArrayList<String>();
		for (int i = 0; i < photoPaths.size(); i++) {
			// Keys that were never set read as false, so rows that were never touched are never
			// selected.
			if (checkedStates.get(i) == true) {
				list.add((String)photoPaths.get(i));
				continue;
			}
		}

		return list;
	}  

}
