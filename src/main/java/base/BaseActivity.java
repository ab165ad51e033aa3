/*
 * Base activity that caches the shared header views and offers setters and getters for them.
 * initHeader must run after setContentView, on a layout that has all the header ids. Every setter
 * and getter then works on the cached views; before initHeader those fields are null.
 * getContentView is not cached and looks up its container on each call.
 */
package base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.zensavia.passmanager.R;

/**
 * Base of the activities that draw the app's own header. The activity's layout carries the header
 * views under these ids: R.id.layout_header (the header bar, a ConstraintLayout), and inside it
 * R.id.txtBackHeader (TextView, the back/cancel/close button on the left), R.id.txtTitleHeader
 * (TextView, the title), R.id.btnSettingHeader (the settings button) and R.id.headerOption (the
 * busy indicator that LoginActivity shows while a page loads or a sync runs). The content of the
 * screen goes into R.id.fragment_content.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until initHeader, which fills all five header fields together.
     */
    private View headerLayout;
    private TextView backButton;
    private TextView titleView;
    private View settingButton;
    private View headerOptionView;

    /**
     * Looks up the header views of the current layout, so it is called after setContentView. The
     * back button acts as the system back, which the activities handle with their back callbacks.
     */
    public void initHeader() {
        headerLayout = findViewById(R.id.layout_header);
        backButton = findViewById(R.id.txtBackHeader);
        titleView = findViewById(R.id.txtTitleHeader);
        settingButton = findViewById(R.id.btnSettingHeader);
        headerOptionView = findViewById(R.id.headerOption);
        // Routes the tap to the back dispatcher, so the header button and the system back run the
        // same callbacks.
        backButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }

    /**
     * left: visibility of the settings button; right: visibility of the back button.
     */
    public void setHeaderButtonVisibility(int left, int right) {
        // The values are those that setVisibility takes: View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        settingButton.setVisibility(left);
        backButton.setVisibility(right);
    }

    /**
     * left: the back button's text; title: the header title.
     */
    public void setHeaderTexts(String left, String title) {
        // Both texts are always set together; pass the current value to keep one of them
        // unchanged.
        backButton.setText(left);
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public View getSettingButton() {
        return settingButton;
    }

    public View getHeaderOptionView() {
        return headerOptionView;
    }

    /**
     * The container that the screens' fragments are placed in.
     */
    public View getContentView() {
        // Looked up on each call, so it follows whatever layout is set at that time.
        return findViewById(R.id.fragment_content);
    }

    public void setHeaderColor(int color) {
        // color is a packed ARGB int, not a resource id, so pass a resolved color.
        headerLayout.setBackgroundColor(color);
    }
}
