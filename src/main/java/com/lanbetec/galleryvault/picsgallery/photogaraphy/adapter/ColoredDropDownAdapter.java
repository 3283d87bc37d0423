/*
 * An ArrayAdapter whose drop-down rows reuse the plain item layout and are recolored with a fixed
 * text color, background color and padding.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ColoredDropDownAdapter<T> extends ArrayAdapter<T>
{
	private final int textColor;
	private final int backgroundColor;
	private final int padding;

	public ColoredDropDownAdapter(Context context, int resource, T[] items, int textColor, int backgroundColor, int padding)
	{
		super(context, resource, items);
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(items, "items");
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.padding = padding;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Builds the row from the normal item view, not a separate drop-down layout. The layout
		// given as resource must contain android.R.id.text1, or the next line fails.
		View itemView = super.getView(position, convertView, parent);
		TextView textView = itemView.findViewById(android.R.id.text1);
		textView.setTextColor(this.textColor);
		textView.setPadding(padding, padding, padding, padding);
		// Styling is applied on every call, so a recycled convertView never keeps an old look.
		textView.setBackground(new ColorDrawable(this.backgroundColor));
		Intrinsics.checkExpressionValueIsNotNull(itemView, "view");
		return itemView;
	}
}
