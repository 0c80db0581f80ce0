package com.lanleria.sego;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

final class PhotoLoadCallback extends com.a.a.b.a.h
{

	PhotoLoadCallback(PhotoSelectAdapter photoSelectAdapterParam, ImageView imageView)
	{
		super();
		adapter = photoSelectAdapterParam;
		this.imageView = imageView;
	}

	@Override
	public final void a()
	{
		Animation animation = AnimationUtils.loadAnimation(adapter.activity, R.anim.fade_in);
		imageView.setAnimation(animation);
		animation.start();
		imageView.setBackgroundResource(R.drawable.image_background);
	}

	final PhotoSelectAdapter adapter;
	private final ImageView    imageView;
}
