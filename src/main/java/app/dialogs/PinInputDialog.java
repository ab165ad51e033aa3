/*
 * Shows a centered, untitled dialog that asks for a PIN, with an optional title and message and OK
 * and cancel buttons. The constructor binds the views, makes cancel dismiss the dialog, focuses
 * the PIN field with the soft keyboard requested, and blocks back-key and outside-touch dismissal.
 * Callers set the text with setContent, attach button handlers, and read the entered value through
 * getPin.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.customviews.EditTextCustom;

import app.autofill.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PinInputDialog extends Dialog implements EditTextCustom.OnImeBackListener {
    private final TextView cancelButton;

    private final TextView messageText;
    private final ScrollView messageScroll;
    private final TextView okButton;
    private final EditTextCustom pinInput;
    private final TextView titleText;

    public PinInputDialog(final Context context) {
        super(context);

        // Requested before setContentView, because window features cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_pin);

        final View btnOk = this.findViewById(R.id.btnOk);
        Intrinsics.checkNotNullExpressionValue(btnOk, "findViewById(R.id.btnOk)");
        okButton = (TextView) btnOk;
        final View btnCancel = this.findViewById(R.id.btnCancel);
        Intrinsics.checkNotNullExpressionValue(btnCancel, "findViewById(R.id.btnCancel)");
        cancelButton = (TextView) btnCancel;
        final View edtInputPin = this.findViewById(R.id.edtInputPIN);
        Intrinsics.checkNotNullExpressionValue(edtInputPin, "findViewById(R.id.edtInputPIN)");
        // The view under this id must be the custom EditText subclass, or this cast fails.
        pinInput = (EditTextCustom) edtInputPin;
        final View txtMessage = this.findViewById(R.id.txtMessage);
        Intrinsics.checkNotNullExpressionValue(txtMessage, "findViewById(R.id.txtMessage)");
        messageText = (TextView) txtMessage;
        final View txtTitle = this.findViewById(R.id.txtTitle);
        Intrinsics.checkNotNullExpressionValue(txtTitle, "findViewById(R.id.txtTitle)");
        titleText = (TextView) txtTitle;
        final View layoutMessage = this.findViewById(R.id.layout_message);
        Intrinsics.checkNotNullExpressionValue(layoutMessage, "findViewById(R.id.layout_message)");
        messageScroll = (ScrollView) layoutMessage;

        // Cancel is wired to dismiss the dialog through ViewUtils.setThrottledClickListener.
        ViewUtils.setThrottledClickListener(cancelButton, v -> dismissOnClick(PinInputDialog.this, v));

        // Runs only after all views are bound, since it uses pinInput and the window.
        setupPinInput();
        // Not cancelable, so neither the back key nor an outside tap closes the dialog; only the
        // button handlers do.
        setCancelable(false);

        final Window window = this.getWindow();
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set input pin dialog layout.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the current attributes so that only height and gravity change.
        params.copyFrom(window.getAttributes());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(params);
    }

    private static final void dismissOnClick(PinInputDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Wires PIN input handling.
     */
    private final void setupPinInput() {
        pinInput.setOnEditTextImeBackListener(this);
        // Focusing the field together with SOFT_INPUT_STATE_VISIBLE asks the system to open the
        // keyboard as soon as the dialog shows, so the PIN can be typed at once.
        pinInput.requestFocus();

        final Window window = getWindow();
        // getWindow can return null, so the soft input mode is set only when a window exists.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        pinInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // On Done the field loses focus; returning false leaves the action unconsumed, so
                // the default editor handling still runs.
                pinInput.clearFocus();
            }
            return false;
        });
    }

    /**
     * Returns the current PIN input string.
     */
    public final String getPin() {
        // String.valueOf converts the field's current Editable to a String, so each call reflects
        // the text at that moment.
        return String.valueOf(pinInput.getText());
    }

    /**
     * IME back events on the PIN input need no handling.
     */
    @Override
    public void onImeBack(EditTextCustom ctrl, String text) {
        // Only the non-null parameter checks run; the text is neither stored nor used.
        Intrinsics.checkNotNullParameter(ctrl, "ctrl");
        Intrinsics.checkNotNullParameter(text, "text");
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
        // An empty OK label keeps the button's existing text.
        if (!okEmpty) {
            okButton.setText(okLabel);
        }

        final boolean cancelEmpty = (cancelLabel == null) || (cancelLabel.length() == 0);
        // An empty cancel label hides the cancel button; a non-empty one only replaces its text.
        if (cancelEmpty) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelLabel);
        }
    }
}
