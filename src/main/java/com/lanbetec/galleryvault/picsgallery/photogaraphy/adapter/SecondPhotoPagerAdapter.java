package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SecondfullScreenActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.fragments.SecondPhotoFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One SecondPhotoFragment per image path. Remembers the last fragment built for each position.
 */
public final class SecondPhotoPagerAdapter extends FragmentStatePagerAdapter
{
	private final HashMap<Integer, SecondPhotoFragment> fragments;
	private final SecondfullScreenActivity mActivity;
	private final ArrayList<String> mImages;

	public SecondPhotoPagerAdapter(SecondfullScreenActivity mActivity, FragmentManager manager, ArrayList<String> mImages)
	{
		super(manager);
		Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
		Intrinsics.checkParameterIsNotNull(manager, "manager");
		Intrinsics.checkParameterIsNotNull(mImages, "mImages");
		this.mActivity = mActivity;
		this.mImages = mImages;
		this.fragments = new HashMap<>();
	}

	@Override
	public int getItemPosition(Object object)
	{
		Intrinsics.checkParameterIsNotNull(object, "object");
		// Returns -2 for every non-null object.
		return -2;
	}

	@Override
	public Fragment getItem(int position)
	{
		SecondPhotoFragment.Factory factory = SecondPhotoFragment.FACTORY;
		Object image = this.mImages.get(position);
		Intrinsics.checkExpressionValueIsNotNull(image, "mImages[position]");
		// Overwrites any earlier fragment for this position. getFragment returns the newest one,
		// or null if none was built.
		SecondPhotoFragment fragment = factory.newInstance((String)image);
		((Map)this.fragments).put(position, fragment);
		// The activity must implement ViewerPage.PhotoListener, or this cast throws.
		fragment.setListener((BaseFragment.Callback)this.mActivity);
		return (Fragment)fragment;
	}

	@Override
	public int getCount()
	{
		return this.mImages.size();
	}

	public final SecondPhotoFragment getFragment(int position)
	{
		return this.fragments.get(position);
	}
}
