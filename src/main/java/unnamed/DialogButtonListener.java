/*
 * Routes a dialog button click to a two-action callback: the buttonType fixed at construction
 * picks the positive or negative handler, then the dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorvivo.mathriddles.puzzles.callback.DialogTwoActionsCallback;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    /**
     * Cast on each click, so it must be a DialogTwoActionsCallback or null; with null, no handler
     * runs but the dialog still closes.
     */
    public final Object callback;
    // 0 = positive button, 1 = negative button
    public final int buttonType;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog's which argument is ignored; buttonType alone decides.
        switch (this.buttonType) {
            case 0:
                DialogTwoActionsCallback positiveCallback = (DialogTwoActionsCallback) this.callback;
                if (positiveCallback != null) {
                    positiveCallback.onPositiveButtonClick();
                }
                dialog.dismiss();
                break;
            case 1:
                DialogTwoActionsCallback negativeCallback = (DialogTwoActionsCallback) this.callback;
                if (negativeCallback != null) {
                    negativeCallback.onNegativeButtonClick();
                }
                dialog.dismiss();
                break;
            default:
                // Any buttonType other than 0 or 1 throws here instead of dismissing.
                throw null;
        }
    }

    public DialogButtonListener(int buttonType, Object callback) {
        this.buttonType = buttonType;
        this.callback = callback;
    }
}
