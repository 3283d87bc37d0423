/*
 * A Glide bitmap transformation that rotates an image by a fixed number of degrees.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.transformation

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RotateTransformation(private val degrees: Int = 0) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Any multiple of 360, including 0 and -360, returns the input bitmap untouched.
        if (degrees % 360 == 0)
            return toTransform

        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // Rotation happens about the origin and the result is sized to the rotated bounds, so 90
        // degrees swaps width and height; true turns on filtering.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Puts the angle into the cache key, for example "rotate90", so different rotations are
        // cached apart.
        messageDigest.update(("rotate" + degrees).toByteArray())
    }
}
