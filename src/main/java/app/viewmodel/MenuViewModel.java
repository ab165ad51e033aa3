package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.t_2;

import java.util.ArrayList;
import java.util.List;

import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;

import menu.AccountItem;
import menu.ResourcesProvider;

/**
 * Holds the action and menu item lists. Both holders are given an empty list at construction.
 */
public final class MenuViewModel extends ViewModel {
    private final t_2 actionItems;
    private boolean hideCancel;
    private final t_2 menuItems;

    public MenuViewModel() {
        t_2 actionData = new t_2();
        actionData.k(new ArrayList());
        this.actionItems = actionData;
        t_2 menuData = new t_2();
        menuData.k(new ArrayList());
        this.menuItems = menuData;
    }

    public final t_2 getActionItems() {
        return this.actionItems;
    }

    public final t_2 getMenuItems() {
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
        t_2 liveData = this.actionItems;
        liveData.k(resourcesProvider.getActionItems());
        List<AccountItem> items = (List) liveData.e();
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
            PassManagerApplication application = PassManagerApplication.Companion.getInstance();
            string = application.getString(R.string.label_cancel);
        }
        accountItem.setLabel(string);
    }

    public final void loadMenuItems(ResourcesProvider resourcesProvider) {
        this.menuItems.k(resourcesProvider.getMenuItems());
    }

    /**
     * Only loadActionItems reads this, so it must be set before that call. Items already loaded
     * are not relabelled.
     */
    public final void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }
}
