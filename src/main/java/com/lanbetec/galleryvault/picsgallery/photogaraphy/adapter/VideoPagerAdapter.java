/*
 * Pages through a list of ResourceModel videos, creating a new VideoFragment for each page with
 * the full-screen activity as its listener. Unlike the photo adapter, it keeps no record of the
 * fragments it makes, so this class offers no way to look them up later.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.FullScreenActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.VideoFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel;

import java.util.ArrayList;

public final class VideoPagerAdapter extends FragmentStatePagerAdapter
{
	private final FullScreenActivity mActivity;
	private final ArrayList<ResourceModel> mVideos;

	public VideoPagerAdapter(FullScreenActivity mActivity, FragmentManager manager, ArrayList<ResourceModel> mVideos)
	{
		super(manager);
		Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
		Intrinsics.checkParameterIsNotNull(manager, "manager");
		Intrinsics.checkParameterIsNotNull(mVideos, "mVideos");
		this.mActivity = mActivity;
		this.mVideos = mVideos;
	}

	/**
	 * Every page counts as removed, so after notifyDataSetChanged all pages are rebuilt from
	 * mVideos through getItem.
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
		ResourceModel video = this.mVideos.get(position);
		Intrinsics.checkExpressionValueIsNotNull(video, "mVideos[position]");
		VideoFragment fragment = VideoFragment.FACTORY.newInstance(video);
		// Set on each new fragment, including ones rebuilt after a data change.
		fragment.setListener(this.mActivity);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return this.mVideos.size();
	}
}
