/*
 * Builds a centered, untitled confirmation dialog from a layout with a title, a scrollable
 * message, OK and cancel buttons and a line button. The constructor looks up each view, makes the
 * cancel button dismiss the dialog, blocks back-key and outside-touch dismissal, and sizes the
 * window to its content. Callers then fill in text with setContent, attach button handlers, and
 * may restyle the OK button or hide the line button before showing it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.zensavia.passmanager.R;

import app.autofill.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ApplyConfirmDialog extends Dialog {
    private final TextView cancelButton;
    private final TextView lineButton;

    private final TextView messageText;
    private final ScrollView messageScroll;
    private final TextView okButton;
    private final TextView titleText;

    public ApplyConfirmDialog(final Context context) {
        super(context);

        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_apply_confirm);

        final View btnOk = this.findViewById(R.id.btnOk);
        // Each lookup fails fast with an exception naming the call if the layout lacks that id, so
        // a renamed id shows up here and not as a later null dereference.
        Intrinsics.checkNotNullExpressionValue(btnOk, "findViewById(R.id.btnOk)");
        okButton = (TextView) btnOk;
        final View btnCancel = this.findViewById(R.id.btnCancel);
        Intrinsics.checkNotNullExpressionValue(btnCancel, "findViewById(R.id.btnCancel)");
        cancelButton = (TextView) btnCancel;
        final View lineButtonView = this.findViewById(R.id.lineButton);
        Intrinsics.checkNotNullExpressionValue(lineButtonView, "findViewById(R.id.lineButton)");
        lineButton = (TextView) lineButtonView;
        final View txtMessage = this.findViewById(R.id.txtMessage);
        Intrinsics.checkNotNullExpressionValue(txtMessage, "findViewById(R.id.txtMessage)");
        messageText = (TextView) txtMessage;
        final View txtTitle = this.findViewById(R.id.txtTitle);
        Intrinsics.checkNotNullExpressionValue(txtTitle, "findViewById(R.id.txtTitle)");
        titleText = (TextView) txtTitle;
        final View layoutMessage = this.findViewById(R.id.layout_message);
        Intrinsics.checkNotNullExpressionValue(layoutMessage, "findViewById(R.id.layout_message)");
        messageScroll = (ScrollView) layoutMessage;

        // Cancel is wired to dismiss the dialog through ViewUtils.setThrottledClickListener; the
        // dialog itself does nothing else on cancel.
        ViewUtils.setThrottledClickListener(cancelButton, v -> dismissOnClick(ApplyConfirmDialog.this, v));

        // With cancelable off, neither the back key nor a tap outside closes the dialog, so it
        // closes only through a button handler.
        setCancelable(false);

        final Window window = this.getWindow();
        Intrinsics.checkNotNull(window);
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set confirm dialog layout.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the window's existing settings, so only height and
        // gravity change below.
        params.copyFrom(window.getAttributes());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(params);
    }

    /**
     * Static target of the cancel lambda; the clicked view is ignored.
     */
    private static final void dismissOnClick(ApplyConfirmDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Sets the OK button text color.
     */
    public final void setOkTextColor(final int color) {
        okButton.setTextColor(color);
    }
    /**
     * Hides the line button view.
     */
    public final void hideLineButton() {
        // GONE also removes the line button's space from the layout, not just its drawing.
        lineButton.setVisibility(View.GONE);
    }

    /**
     * Registers the cancel button click handler.
     */
    public final void setCancelClickListener(final View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Registers the OK button click handler.
     */
    public final void setOkClickListener(final View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        okButton.setOnClickListener(listener);
    }

    /**
     * Updates dialog content and hides empty text elements.
     */
    public final void setContent(final String title, final String body, final String cancelLabel, final String okLabel) {
        // Each text part counts as empty when null or zero-length; for example, a body of "" hides
        // the whole message scroll area, while "Save?" shows it with that text.
        final boolean bodyEmpty = (body == null) || (body.length() == 0);
        if (bodyEmpty) {
            messageScroll.setVisibility(View.GONE);
        } else {
            messageScroll.setVisibility(View.VISIBLE);
            messageText.setText(body);
        }

        final boolean titleEmpty = (title == null) || (title.length() == 0);
        if (titleEmpty) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        final boolean okEmpty = (okLabel == null) || (okLabel.length() == 0);
        // An empty OK label leaves the button's current text, such as the layout default,
        // unchanged instead of hiding the button.
        if (!okEmpty) {
            okButton.setText(okLabel);
        }

        final boolean cancelEmpty = (cancelLabel == null) || (cancelLabel.length() == 0);
        // Unlike OK, an empty cancel label hides the cancel button entirely.
        if (cancelEmpty) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelLabel);
        }
    }

    /**
     * Applies consistent typefaces for button labels.
     */
    public final void applyTypefaces() {
        cancelButton.setTypeface(Typeface.DEFAULT);
        okButton.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
