/*
 * Abstract base that holds one WebView supplied through a subclass constructor and a protected
 * @Bindable PrivacySetupViewModel field. It declares no setter or getter for the model.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;

public abstract class WebViewBinding  extends ViewDataBinding      
{

@androidx.annotation.NonNull
public final WebView webView;

@androidx.databinding.Bindable
protected PrivacySetupViewModel viewModel;
    protected WebViewBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
,         WebView webView
) {
        super( _bindingComponent,  _root,  _localFieldCount);
        this.webView = webView;
    }

}
