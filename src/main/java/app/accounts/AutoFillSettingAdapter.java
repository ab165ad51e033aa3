/*
 * Feeds a RecyclerView one autofill-setting row and routes its tap to an AutoFillSettingListener.
 * The constructor reads the row's title and description from the application context.
 * onBindViewHolder asks CommonUtils whether the system has this app's autofill service enabled,
 * sets the switch from that answer, and passes the same answer to the listener as isCancel when
 * the row is tapped. setOnItemClickListener must be called before the row can be tapped, since the
 * click handler calls the listener directly.
 */
package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.autofill.CommonUtils;
import app.binding.AutofillSettingItemBinding;
import app.dialogs.DialogMessage;
import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;

/**
 * The autofill settings list: one row, "use this app as the autofill service", whose switch shows
 * whether the system has this app's service enabled. The row is built when the adapter is, so a
 * new adapter (made on every resume) shows the current state.
 */
public final class AutoFillSettingAdapter extends RecyclerView.Adapter<AutoFillSettingAdapter.ViewHolder> {
    /**
     * Holds the single row added in the constructor; nothing else adds to it, so getItemCount is
     * always 1.
     */
    private final List<DialogMessage> items = new ArrayList<>();
    private AutoFillSettingListener listener;

    public AutoFillSettingAdapter() {
        // The application context supplies the strings, so the adapter needs no context argument.
        Context context = PassManagerApplication.getAppContext();
        items.add(new DialogMessage(0, context.getString(R.string.title_auto_fill_setting),
                context.getString(R.string.description_auto_fill_setting)));
    }

    public final void setOnItemClickListener(AutoFillSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        return new ViewHolder(AutofillSettingItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DialogMessage item = items.get(position);
        // data binding variable id of item_autofill_setting
        holder.binding.setVariable(4, item);
        holder.binding.executePendingBindings();
        // Read on every bind, so a rebind after the user changes the system setting shows the new
        // state.
        boolean enabled = CommonUtils.Companion.isAutofillServiceEnabled();
        holder.binding.autofillSwitch.setChecked(enabled);
        // The switch only shows the state; a tap on it reaches the row, which asks the system.
        holder.binding.autofillSwitch.setClickable(false);
        // The lambda captures enabled from this bind, so a tap reports the state the switch was
        // showing, not a fresh query.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, enabled));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final AutofillSettingItemBinding binding;

        ViewHolder(AutofillSettingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * isCancel: the service was already on when the row was tapped.
     */
    public interface AutoFillSettingListener {
        void onItemClick(DialogMessage item, boolean isCancel);
    }
}
