package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Pages are the caller's fragment list, held by reference. Its size is the page count, and a
 * position must lie within it.
 */
public final class AlbumPagerAdapter extends FragmentStatePagerAdapter
{
	private final ArrayList<Fragment> fragments;
	private final ArrayList<String> titles;

	public AlbumPagerAdapter(FragmentManager manager, ArrayList<Fragment> mFragmentList, ArrayList<String> names)
	{
		super(manager);
		Intrinsics.checkParameterIsNotNull(manager, "manager");
		Intrinsics.checkParameterIsNotNull(mFragmentList, "mFragmentList");
		Intrinsics.checkParameterIsNotNull(names, "names");
		this.fragments = mFragmentList;
		this.titles = names;
	}

	@Override
	public Fragment getItem(int position)
	{
		Object fragment = this.fragments.get(position);
		Intrinsics.checkExpressionValueIsNotNull(fragment, "mFragmentList[position]");
		return (Fragment)fragment;
	}

	@Override
	public int getCount()
	{
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return this.titles.get(position);
	}
}
