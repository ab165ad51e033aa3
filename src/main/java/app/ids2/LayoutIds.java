/*
 * Exposes the time_row layout resource id as a static constant.
 */
package app.ids2;

import jp.co.zensavia.passmanager.R;

public abstract class LayoutIds {
    public static final int layoutId = R.layout.time_row;
}
