/*
 * Pages through a list of ResourceModel images, creating a PhotoFragment for each page with the
 * full-screen activity as its listener. Created fragments are remembered by position, so the
 * activity can reach the page it shows through getFragment.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.FullScreenActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.PhotoFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Latest fragment built for each position. getItem overwrites an entry when a page is rebuilt,
	 * and nothing here removes entries.
	 */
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

	/**
	 * Since every page counts as removed, notifyDataSetChanged makes the pager rebuild all pages
	 * through getItem, picking up edits to mImages.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		Intrinsics.checkParameterIsNotNull(object, "object");
		// Returns POSITION_NONE for every non-null object.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position)
	{
		ResourceModel image = this.mImages.get(position);
		Intrinsics.checkExpressionValueIsNotNull(image, "mImages[position]");
		PhotoFragment fragment = PhotoFragment.FACTORY.newInstance(image);
		this.fragments.put(position, fragment);
		fragment.setListener(this.mActivity);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return this.mImages.size();
	}

	public final PhotoFragment getFragment(int position)
	{
		// Returns null for a position never built.
		return this.fragments.get(position);
	}
}
