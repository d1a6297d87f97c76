/*
 * Holds process-wide template state in one instance, Holder.INSTANCE, because the constructor is
 * private, so every caller shares and can change the same mutable fields.
 */
package app.templates

import android.content.Context
import android.graphics.Typeface
import com.greedygame.commons.AssetInterface
import com.greedygame.commons.DownloadListener
import com.greedygame.mystique2.models.Template
import java.io.File
import java.util.HashMap

class TemplateCache private constructor(){

    companion object {
        val templatesDir = "templates-v2".plus(File.separator)
        val NO_INSTANCE: TemplateCache? = null
    }

    object Holder {
        val INSTANCE = TemplateCache()
    }

    var context: Context? = null
    var typeface: Typeface? = null
    val templates = HashMap<String,Template>()
    var templateName: String? = null
    var listener: DownloadListener? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var downloader: AssetInterface
}
