/*
 * Shared helpers for fixed colors, media file extensions, grid column counts and screen
 * measurements. Navigation bar checks compare the window's usable size with the full display size,
 * and the gap along the differing axis is taken as the bar's size.
 */
@file:JvmName("ScreenUtilsKt")

package com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.view.WindowManager
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.isJellyBeanMr1OrLater

var columnCount = 2
var mediaColumnCount = 4

/**
 * Read once, when this file's class is first loaded, so later size changes are not picked up.
 */
val screenWidth = Resources.getSystem().displayMetrics.widthPixels
val screenHeight = Resources.getSystem().displayMetrics.heightPixels

fun getAccentColor() = Color.parseColor("#009688")

fun getPrimaryColor() = Color.parseColor("#009688")

fun getBlack() = Color.parseColor("#000000")

fun getNavyColor() = Color.parseColor("#151F43")

fun getShadowColor() = Color.parseColor("#000000")

fun getWhite() = Color.parseColor("#FFFFFF")


fun getImageExtensions() = arrayOf("jpg", "png", "jpeg", "bmp", "webp")

fun getVideoExtensions() = arrayOf("mp4", "mkv", "webm", "avi", "3gp", "mov", "m4v", "3gpp")

fun Context.getWindowManager() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

/**
 * When the real size stays (0, 0), this and the bottom check both return false.
 */
fun Context.hasRightNavigationBar() = getUsableScreenSize().x < getRealScreenSize().x

fun Context.hasBottomNavigationBar() = getUsableScreenSize().y < getRealScreenSize().y

/**
 * A side bar yields 0 here. Example: real 1080x2340, usable 1080x2214 gives 126.
 */
fun Context.getNavigationBarHeight() = if (hasBottomNavigationBar()) getNavigationBarSize().y else 0

/**
 * The side check runs first, so it wins if both axes differ.
 */
fun Context.getNavigationBarSize() = when {
    hasRightNavigationBar() -> Point(getRealScreenSize().x - getUsableScreenSize().x, getUsableScreenSize().y)
    hasBottomNavigationBar() -> Point(getUsableScreenSize().x, getRealScreenSize().y - getUsableScreenSize().y)
    else -> Point()
}

fun Context.getUsableScreenSize(): Point {
    val size = Point()
    getWindowManager().defaultDisplay.getSize(size)
    return size
}

// Stays (0, 0) where the real display size can't be queried
fun Context.getRealScreenSize(): Point {
    val size = Point()
    if (isJellyBeanMr1OrLater()) {
        getWindowManager().defaultDisplay.getRealSize(size)
    }
    return size
}
