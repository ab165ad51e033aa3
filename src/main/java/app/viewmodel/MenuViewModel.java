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
 * Holds the action and menu item lists. Both holders are given an empty list at construction.
 */
public final class MenuViewModel extends ViewModel {
    private final MutableLiveData<List<AccountItem>> actionItems;
    private boolean hideCancel;
    private final MutableLiveData<List<InputViewModel>> menuItems;

    public MenuViewModel() {
        MutableLiveData<List<AccountItem>> actionData = new MutableLiveData<>();
        actionData.setValue(new ArrayList());
        this.actionItems = actionData;
        MutableLiveData<List<InputViewModel>> menuData = new MutableLiveData<>();
        menuData.setValue(new ArrayList());
        this.menuItems = menuData;
    }

    public final MutableLiveData<List<AccountItem>> getActionItems() {
        return this.actionItems;
    }

    public final MutableLiveData<List<InputViewModel>> getMenuItems() {
        return this.menuItems;
    }

    /**
     * Replaces the action items, then relabels the entry at index 9: empty when hideCancel is set,
     * otherwise the cancel string. The list must have at least ten entries, or get(9) throws
     * IndexOutOfBoundsException.
     */
    public final void loadActionItems(ResourcesProvider resourcesProvider) {
        AccountItem accountItem;
        String string;
        MutableLiveData<List<AccountItem>> liveData = this.actionItems;
        liveData.setValue(resourcesProvider.getActionItems());
        List<AccountItem> items = (List) liveData.getValue();
        // The entry at index 9 carries the cancel label.
        if (items != null) {
            accountItem = items.get(9);
        } else {
            accountItem = null;
        }
        if (this.hideCancel) {
            if (accountItem != null) {
                string = "";
            } else {
                return;
            }
        } else if (accountItem == null) {
            return;
        } else {
            Context application = PassManagerApplication.companion.getContext();
            string = application.getString(R.string.label_cancel);
        }
        accountItem.setLabel(string);
    }

    public final void loadMenuItems(ResourcesProvider resourcesProvider) {
        this.menuItems.setValue(resourcesProvider.getMenuItems());
    }

    /**
     * Only loadActionItems reads this, so it must be set before that call. Items already loaded
     * are not relabelled.
     */
    public final void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }
}
