/*
 * Pages through a list of image strings, giving each page a new SecondPhotoFragment whose listener
 * is the SecondfullScreenActivity. Each new fragment is also stored by position, so getFragment
 * can hand the activity the fragment for a page.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SecondfullScreenActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.fragments.SecondPhotoFragment;

import java.util.ArrayList;
import java.util.HashMap;

public final class SecondPhotoPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Holds the most recent fragment per position. A rebuilt page replaces its entry, and no entry
	 * is removed here.
	 */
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

	/**
	 * ViewPager then treats each page as gone after notifyDataSetChanged and calls getItem again,
	 * so changes to mImages show up.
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
		String image = this.mImages.get(position);
		Intrinsics.checkExpressionValueIsNotNull(image, "mImages[position]");
		SecondPhotoFragment fragment = SecondPhotoFragment.FACTORY.newInstance(image);
		this.fragments.put(position, fragment);
		fragment.setListener(this.mActivity);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return this.mImages.size();
	}

	public final SecondPhotoFragment getFragment(int position)
	{
		// Null when getItem has not built that position yet.
		return this.fragments.get(position);
	}
}
