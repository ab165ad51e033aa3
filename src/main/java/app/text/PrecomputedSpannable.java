/*
 * Declares an abstract Spannable whose only member is TextParams, a snapshot of the measurement
 * settings from PrecomputedText.Params. TextParams compares two snapshots through the paint's
 * individual properties rather than paint identity, so distinct paints with equal settings count
 * as equal. equals adds a text-direction check on top of equalsWithoutTextDirection, and hashCode
 * hashes the same properties.
 */
package app.text;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

public abstract class PrecomputedSpannable implements Spannable {
    /**
     * Text measurement parameters taken from {@link PrecomputedText.Params}.
     */
    public static final class TextParams {
        final PrecomputedText.Params wrapped;
        private final TextPaint paint;
        private final TextDirectionHeuristic textDirection;
        private final int breakStrategy;
        private final int hyphenationFrequency;

        public TextParams(PrecomputedText.Params params) {
            this.paint = params.getTextPaint();
            this.textDirection = params.getTextDirection();
            this.breakStrategy = params.getBreakStrategy();
            this.hyphenationFrequency = params.getHyphenationFrequency();
            // Below Q the original Params is not kept and wrapped is null, so any reader of
            // wrapped must handle null.
            this.wrapped = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? null : params;
        }

        /**
         * Checks whether the other parameters measure text the same way, ignoring the text direction.
         *
         * @param o other instance
         * @return true if both instances measure text the same way. Otherwise false.
         */
        public boolean equalsWithoutTextDirection(TextParams o) {
            // The integer fields are checked first; any mismatch returns false at once.
            if (breakStrategy != o.getBreakStrategy()) return false;
            if (hyphenationFrequency != o.getHyphenationFrequency()) return false;

            if (this.paint.getTextSize() != o.getTextPaint().getTextSize()) return false;
            if (this.paint.getTextScaleX() != o.getTextPaint().getTextScaleX()) return false;
            if (this.paint.getTextSkewX() != o.getTextPaint().getTextSkewX()) return false;
            if (this.paint.getLetterSpacing() != o.getTextPaint().getLetterSpacing()) return false;
            // TextUtils.equals treats two null feature-settings strings as equal.
            if (!TextUtils.equals(this.paint.getFontFeatureSettings(),
                    o.getTextPaint().getFontFeatureSettings())) return false;
            if (this.paint.getFlags() != o.getTextPaint().getFlags()) return false;
            if (this.paint.isElegantTextHeight() != o.getTextPaint().isElegantTextHeight()) return false;
            if (!this.paint.getTextLocales().equals(o.getTextPaint().getTextLocales())) return false;
            // Two null typefaces match; a null typeface against a non-null one does not.
            if (this.paint.getTypeface() == null) {
                if (o.getTextPaint().getTypeface() != null) return false;
            } else {
                if (!this.paint.getTypeface().equals(o.getTextPaint().getTypeface())) return false;
            }

            return true;
        }

        /**
         * Returns the desired break strategy.
         */
        public int getBreakStrategy() {
            return breakStrategy;
        }

        /**
         * Returns the desired hyphenation frequency.
         */
        public int getHyphenationFrequency() {
            return hyphenationFrequency;
        }

        /**
         * Returns the desired text direction heuristic.
         */
        public TextDirectionHeuristic getTextDirection() {
            return textDirection;
        }

        /**
         * Returns the desired text paint.
         */
        public TextPaint getTextPaint() {
            return paint;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof TextParams)) {
                return false;
            }
            TextParams param = (TextParams) o;
            if (!this.equalsWithoutTextDirection(param)) return false;

            // The direction heuristic is compared by reference, not with equals.
            return textDirection == param.getTextDirection();
        }

        @Override
        public int hashCode() {
            // Hashes a subset of the fields equals compares, leaving out the font feature
            // settings, so equal instances still get equal hashes.
            return ObjectsCompat.hash(paint.getTextSize(), paint.getTextScaleX(),
                    paint.getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(),
                    paint.getTextLocales(), paint.getTypeface(), paint.isElegantTextHeight(),
                    textDirection, breakStrategy, hyphenationFrequency);
        }

        @Override
        public String toString() {
            // Produces text like "{textSize=14.0, textScaleX=1.0, ...}". It also prints the font
            // variation settings, which equals does not compare.
            String s = "{" + "textSize=" + paint.getTextSize()
                    + ", textScaleX=" + paint.getTextScaleX()
                    + ", textSkewX=" + paint.getTextSkewX();
            s += ", letterSpacing=" + paint.getLetterSpacing()
                    + ", elegantTextHeight=" + paint.isElegantTextHeight();
            s += ", textLocale=" + paint.getTextLocales();
            s += ", typeface=" + paint.getTypeface();
            s += ", variationSettings=" + paint.getFontVariationSettings();
            s += ", textDir=" + textDirection;
            s += ", breakStrategy=" + breakStrategy;
            s += ", hyphenationFrequency=" + hyphenationFrequency;
            s += "}";
            return s;
        }
    }
}
