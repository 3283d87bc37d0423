/*
 * Holds a name and a list of file strings. The list starts empty and setFiles rejects null.
 * getFiles returns the held list itself, so a caller's edits change this item.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FolderItem
{
	private String name;
	private ArrayList<String> files = new ArrayList<>();

	public final String getName()
	{
		return this.name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setFiles(ArrayList<String> files)
	{
		Intrinsics.checkParameterIsNotNull(files, "<set-?>");
		this.files = files;
	}

	public final ArrayList<String> getFiles()
	{
		return this.files;
	}
}
