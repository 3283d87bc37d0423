package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.FullScreenActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.PhotoFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One PhotoFragment per ResourceModel. Remembers the last fragment built for each position.
 */
public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
{
	private final HashMap<Integer, PhotoFragment> fragments;
	private final FullScreenActivity mActivity;
	private final ArrayList<ResourceModel> mImages;

	public PhotoPagerAdapter(FullScreenActivity mActivity, FragmentManager manager, ArrayList<ResourceModel> mImages)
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
		PhotoFragment.Factory factory = PhotoFragment.FACTORY;
		Object image = this.mImages.get(position);
		Intrinsics.checkExpressionValueIsNotNull(image, "mImages[position]");
		// Overwrites any earlier fragment for this position. getFragment returns the newest one,
		// or null if none was built.
		PhotoFragment fragment = factory.newInstance((ResourceModel)image);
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

	public final PhotoFragment getFragment(int position)
	{
		return this.fragments.get(position);
	}
}
