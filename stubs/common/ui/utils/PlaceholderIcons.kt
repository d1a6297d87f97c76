// Stand-in for the ad SDK's PlaceholderIcons: an icon made from the first letter of a text.
package common.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

object PlaceholderIcons {
    fun createPlaceholder(context: Context, text: String): Bitmap {
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.GRAY)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = size / 2f
        paint.textAlign = Paint.Align.CENTER
        // Centred vertically: the baseline sits half the glyph height below the middle.
        canvas.drawText(text.take(1).uppercase(), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint)
        return bitmap
    }
}
