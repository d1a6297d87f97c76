/*
 * Shows a dialog with either scrollable question text or a zoomable drawable, using values read
 * from the fragment arguments into the view model. When "questionData" is non-empty, the text view
 * is shown and the image and title are hidden. Otherwise the drawable named by "drawableData" is
 * loaded into the zoomable image and the text view is hidden. The close icon dismisses the dialog
 * through this fragment's own click listener.
 */
package app.dialog.image

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.base.ViewModelDialogFragment
import app.dialog.image.model.ImageDialogViewModel
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.views.ZoomableImageView

class ImageDialogFragment : ViewModelDialogFragment<ImageDialogViewModel>(
        ImageDialogViewModel::class,
        R.layout.dialog_fragment_layout_image,
        false,
        false,
        false
), View.OnClickListener {

    /**
     * Views are looked up through dialog rather than a fragment view, so this must run once the
     * dialog exists; if dialog is null, no view is bound.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        val currentDialog = dialog

        currentDialog?.findViewById<AppCompatImageView>(R.id.image_view_close)?.setOnClickListener(this)
        // A missing "drawableData" argument yields -1 in the view model.
        viewModel.drawableId = arguments?.get("drawableData") as Int? ?: -1
        viewModel.questionText = arguments?.getString("questionData") ?: ""

        // Question text takes precedence over the drawable
        if (viewModel.questionText.isNotEmpty()) {
            currentDialog?.findViewById<AppCompatTextView>(R.id.scrollable_text_view)?.text = viewModel.questionText
            currentDialog?.findViewById<AppCompatTextView>(R.id.scrollable_text_view)?.movementMethod = ScrollingMovementMethod()
            currentDialog?.findViewById<AppCompatTextView>(R.id.scrollable_text_view)?.visibility = View.VISIBLE

            currentDialog?.findViewById<ZoomableImageView>(R.id.zoomable_image_view)?.visibility = View.GONE
            currentDialog?.findViewById<AppCompatTextView>(R.id.text_view_title)?.visibility = View.GONE
        } else if (currentDialog != null) {
            currentDialog.findViewById<ZoomableImageView>(R.id.zoomable_image_view)?.setImageDrawable(AppCompatResources.getDrawable(currentDialog.context, viewModel.drawableId))

            currentDialog.findViewById<AppCompatTextView>(R.id.scrollable_text_view)?.visibility = View.GONE

            currentDialog.findViewById<ZoomableImageView>(R.id.zoomable_image_view)?.visibility = View.VISIBLE
            currentDialog.findViewById<AppCompatTextView>(R.id.text_view_title)?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clicks from any other view are ignored.
            R.id.image_view_close -> dismiss()
        }
    }
}
