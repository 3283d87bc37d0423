/*
 * Reads and writes typed values in one private SharedPreferences file through the static store
 * object, so every key used through it shares a single namespace. Each call opens the file by its
 * fixed name. putBoolean saves with apply, while the commit methods write synchronously and return
 * whether the write succeeded.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class PreferenceHelper
{
	/**
	 * Single shared instance. PrefsStore keeps no state of its own, so all callers reach the same
	 * file.
	 */
	public static final PreferenceHelper.PrefsStore store;

	static
	{
		store = new PreferenceHelper.PrefsStore((DefaultConstructorMarker) null);
	}

	public static final class PrefsStore
	{
		private PrefsStore()
		{
		}

		/**
		 * The marker argument is unused; the static block passes null to reach the private
		 * constructor.
		 */
		public PrefsStore(DefaultConstructorMarker marker)
		{
			this();
		}

		private static final SharedPreferences getPrefs(Context context)
		{
			SharedPreferences prefs = context.getSharedPreferences("om.photogallery.gallery", Context.MODE_PRIVATE);
			// Throws if getSharedPreferences returned null, so callers never receive null.
			Intrinsics.checkExpressionValueIsNotNull(prefs, "getSharedPreferences(PRE\u2026ME, Context.MODE_PRIVATE)");
			return prefs;
		}

		public final int getInt(Context context, String key, int defaultValue)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(key, "s");
			return getPrefs(context).getInt(key, defaultValue);
		}

		public final String getString(Context context, String key, String defaultValue)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(key, "s");
			Intrinsics.checkParameterIsNotNull(defaultValue, "default");
			String result = getPrefs(context).getString(key, defaultValue);
			// Falls back to defaultValue when the stored entry is null, so the result is never
			// null; defaultValue itself is checked non-null above.
			return result != null ? result : defaultValue;
		}

		public final Set<String> getStringSet(Context context, String key, Set<String> defaultValue)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(key, "s");
			Intrinsics.checkParameterIsNotNull(defaultValue, "default");
			return getPrefs(context).getStringSet(key, defaultValue);
		}

		public final void putBoolean(Context context, String key, boolean value)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			// apply queues the disk write and returns nothing, so a failed write is not reported
			// here.
			getPrefs(context).edit().putBoolean(key, value).apply();
		}

		public final boolean getBoolean(Context context, String key, boolean defaultValue)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			return getPrefs(context).getBoolean(key, defaultValue);
		}

		public final boolean commitInt(Context context, String key, int value)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(key, "s");
			// commit writes before returning and reports success as its result, unlike putBoolean.
			return getPrefs(context).edit().putInt(key, value).commit();
		}

		public final boolean commitString(Context context, String key, String value)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(key, "s");
			Intrinsics.checkParameterIsNotNull(value, "value");
			return getPrefs(context).edit().putString(key, value).commit();
		}

		public final boolean commitStringSet(Context context, String key, Set<String> value)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(key, "s");
			Intrinsics.checkParameterIsNotNull(value, "value");
			return getPrefs(context).edit().putStringSet(key, value).commit();
		}
	}
}
