/*
 * Shows the device's images in a grid, newest first, and saves the ones the user selects to
 * SegoSettings. onCreate initialises the global ImageLoader, queries MediaStore for file paths and
 * hands them to PhotoSelectAdapter. The choose-photos handler reads the adapter's selection,
 * stores it under lastFilePath and finishes.
 */
package com.lanleria.sego;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MultiPhotoSelectActivity extends BaseActivity {
	ArrayList photoPaths;
	DisplayImageOptions loader;
	SharedPreferences preferences;
	private PhotoSelectAdapter photoAdapter;

	public void btnChoosePhotosClick(View v) {
		ArrayList photosPath = photoAdapter.getSelectedPaths();
		String result = "";
		// An empty selection stores an empty string; otherwise ArrayList.toString gives a
		// bracketed, comma-separated list such as [/a.jpg, /b.jpg].
		if (photosPath.size() == 0)
			result = "";
		else
			result = photosPath.toString();
		preferences = getSharedPreferences("SegoSettings", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lastFilePath", result);
		// commit writes synchronously, so the value is saved before the activity finishes.
		editor.commit();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext()).denyCacheImageMultipleSizesInMemory()
				.writeDebugLogs().build();
		// The singleton is initialised before the adapter loads images; BaseActivity's imageLoader
		// field refers to the same instance.
		ImageLoader.getInstance().init(config);

		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

		Cursor cursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, sortOrder);

		photoPaths = new ArrayList();
		// Each row's DATA column, the image file path, is added in cursor order, newest DATE_TAKEN
		// first.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			int columnIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			photoPaths.add(cursor.getString(columnIndex));
		}

		loader = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();

		photoAdapter = new PhotoSelectAdapter(this, this, photoPaths);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(photoAdapter);
	}

	@Override
	protected void onStop() {
		// Stops the shared loader's pending work when the screen is no longer visible.
		imageLoader.stop();
		super.onStop();
	}
}
