package jp.co.zensavia.passmanager.pinkeyboard.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView variant of {@link SquareImageView} that enforces square bounds.
 */
public final class SquareTextView extends AppCompatTextView {
    public SquareTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Force square measurements by measuring both dimensions with the width spec. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As in SquareImageView, the height spec is replaced by the width spec, so the text view
        // is square when its width is exact.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
