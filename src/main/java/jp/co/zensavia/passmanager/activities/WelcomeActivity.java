/*
 * Shows the welcome layout bound to a NavigationViewModel and sets a white status bar. The view
 * model is created lazily, through a ViewModelProvider that uses a ViewModelFactory built from
 * this activity, the first time onCreate asks for it.
 */
package jp.co.zensavia.passmanager.activities;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import app.binding.WelcomeBinding;
import app.viewmodel2.NavigationViewModel;
import app.viewmodel2.ViewModelFactory;

import jp.co.zensavia.passmanager.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WelcomeActivity extends androidx.appcompat.app.AppCompatActivity {
    private final Lazy viewModelLazy;

    public WelcomeActivity() {
        // Local class so it can reach WelcomeActivity.this. Wrapping it in a Lazy puts off the
        // provider call until onCreate, because the activity cannot supply its ViewModelStore
        // while the constructor runs, before it is attached.
        final class ViewModelSupplier extends Lambda<NavigationViewModel> implements Function0<NavigationViewModel> {
            ViewModelSupplier() {
                super(0);
            }

            @Override
            public final NavigationViewModel invoke() {
                return new ViewModelProvider(WelcomeActivity.this,
                        new ViewModelFactory(WelcomeActivity.this, WelcomeActivity.this))
                                .get(NavigationViewModel.class);
            }
        }
        viewModelLazy = LazyKt.lazy(new ViewModelSupplier());
    }

    /**
     * The first call builds and caches the view model, and later calls return the same object.
     */
    private final NavigationViewModel getViewModel() {
        return (NavigationViewModel) viewModelLazy.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(this, R.layout.activity_welcome)");
        // The layout's generated binding is cast to WelcomeBinding, so activity_welcome must
        // produce that binding type or this cast throws.
        final WelcomeBinding binding = (WelcomeBinding) dataBinding;
        binding.setViewModel(this.getViewModel());
        // Runs after setContentView; getColor needs API 23 or higher.
        this.getWindow().setStatusBarColor(this.getColor(R.color.color_white));
    }
}
