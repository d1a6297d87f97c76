/*
 * Holds the drawable id and question text the image dialog displays.
 */
package app.dialog.image.model

import androidx.lifecycle.ViewModel

class ImageDialogViewModel : ViewModel() {
    var drawableId = -1
    var questionText = ""
}
