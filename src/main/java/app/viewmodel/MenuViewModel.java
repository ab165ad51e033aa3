package app.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;

import input.InputViewModel;
import keys.ResourcesProvider;
import model.AccountItem;

/**
 * Holds the key and input item lists. Both holders are given an empty list at construction.
 */
public final class MenuViewModel extends ViewModel {
    private final MutableLiveData<List<AccountItem>> keyItems;
    private boolean hideCancel;
    private final MutableLiveData<List<InputViewModel>> inputItems;

    public MenuViewModel() {
        MutableLiveData<List<AccountItem>> keyData = new MutableLiveData<>();
        keyData.setValue(new ArrayList());
        this.keyItems = keyData;
        MutableLiveData<List<InputViewModel>> inputData = new MutableLiveData<>();
        inputData.setValue(new ArrayList());
        this.inputItems = inputData;
    }

    public final MutableLiveData<List<AccountItem>> getKeyItems() {
        return this.keyItems;
    }

    public final MutableLiveData<List<InputViewModel>> getInputItems() {
        return this.inputItems;
    }

    /**
     * Replaces the key items, then relabels the entry at index 9: empty when hideCancel is set,
     * otherwise the cancel string. The list must have at least ten entries, or get(9) throws
     * IndexOutOfBoundsException.
     */
    public final void loadKeyItems(ResourcesProvider resourcesProvider) {
        AccountItem accountItem;
        String label;
        MutableLiveData<List<AccountItem>> liveData = this.keyItems;
        liveData.setValue(resourcesProvider.getKeyItems());
        List<AccountItem> items = (List) liveData.getValue();
        // The entry at index 9 carries the cancel label.
        if (items != null) {
            accountItem = items.get(9);
        } else {
            accountItem = null;
        }
        if (this.hideCancel) {
            if (accountItem != null) {
                label = "";
            } else {
                return;
            }
        } else if (accountItem == null) {
            return;
        } else {
            Context context = PassManagerApplication.companion.getContext();
            label = context.getString(R.string.label_cancel);
        }
        accountItem.setLabel(label);
    }

    public final void loadInputItems(ResourcesProvider resourcesProvider) {
        this.inputItems.setValue(resourcesProvider.getInputItems());
    }

    /**
     * Only loadKeyItems reads this, so it must be set before that call. Items already loaded
     * are not relabelled.
     */
    public final void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }
}
