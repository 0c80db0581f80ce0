/*
 * Image loader callback that, once a photo finishes loading, fades in the ImageView it was created
 * for and gives it the image background.
 */
package com.lanleria.sego;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class PhotoLoadCallback extends SimpleImageLoadingListener
{

	PhotoLoadCallback(PhotoSelectAdapter photoSelectAdapterParam, ImageView imageView)
	{
		super();
		adapter = photoSelectAdapterParam;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		// The animation is loaded through the adapter's activity, so each completed load starts a
		// new fade-in on the stored view.
		Animation animation = AnimationUtils.loadAnimation(adapter.activity, R.anim.fade_in);
		imageView.setAnimation(animation);
		animation.start();
		imageView.setBackgroundResource(R.drawable.image_background);
	}

	final PhotoSelectAdapter adapter;
	private final ImageView    imageView;
}
