package jp.co.zensavia.passmanager.pinkeyboard.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * AppCompatImageView that enforces square bounds.
 */
public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Force width==height by measuring both dimensions with the width spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured against the width spec and the given height spec is ignored, so
        // the result is square when the width is exact.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
