/*
 * Supplies a pager with a fixed list of fragments and a matching list of tab titles, both read by
 * position.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class AlbumPagerAdapter extends FragmentStatePagerAdapter
{
	private final ArrayList<Fragment> fragments;
	private final ArrayList<String> titles;

	/**
	 * The lists are kept as passed, not copied. titles needs at least as many entries as
	 * fragments, or getPageTitle throws for the last pages.
	 */
	public AlbumPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments, ArrayList<String> titles)
	{
		super(manager);
		Intrinsics.checkParameterIsNotNull(manager, "manager");
		Intrinsics.checkParameterIsNotNull(fragments, "fragments");
		Intrinsics.checkParameterIsNotNull(titles, "titles");
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = this.fragments.get(position);
		Intrinsics.checkExpressionValueIsNotNull(fragment, "fragments[position]");
		return fragment;
	}

	@Override
	public int getCount()
	{
		// The page count comes from fragments alone, so extra titles are ignored.
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return this.titles.get(position);
	}
}
