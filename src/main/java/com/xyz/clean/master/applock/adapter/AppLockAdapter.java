/*
 * Feeds a RecyclerView with a mixed list, chosen per row by getItemViewType: AppLockItem rows get
 * the app layout and every other item the header layout. Binding an app row fills icon, label and
 * check box from the item and puts a click listener on the whole row; a tap flips the item, syncs
 * the box and reports the new state. Category headers show their own title. Any other header shows
 * a string chosen by lockedApps.
 */
package com.xyz.clean.master.applock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.applock.adapter.item.AppLockCategoryHeader;
import com.xyz.clean.master.applock.adapter.item.AppLockItem;
import com.xyz.clean.master.applock.adapter.item.AppLockListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Header rows and app rows (icon, label, check box); tapping an app row flips its item and tells
 * the listener.
 */
public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_APP = 1;

    public interface OnAppCheckedListener {
        void onAppCheckChanged(AppLockItem appItem, boolean checked);
    }

    /**
     * True when the rows are the apps already locked (the manager screen), false when apps are
     * being picked for locking; the section header says which.
     */
    private final boolean lockedApps;
    /**
     * Starts empty so getItemCount works before setItems. setItems keeps the caller's list itself,
     * so later changes to that list need another notify.
     */
    private List<AppLockListItem> items = new ArrayList<>();
    private OnAppCheckedListener listener;

    public AppLockAdapter(boolean lockedApps) {
        this.lockedApps = lockedApps;
    }

    public void setItems(List<AppLockListItem> items) {
        this.items = items;
        // Redraws every row, since nothing says which rows changed.
        notifyDataSetChanged();
    }

    public void setOnAppCheckedListener(OnAppCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only two types: category and section headers share TYPE_HEADER and one layout, and are
        // told apart at bind time.
        return items.get(position) instanceof AppLockItem ? TYPE_APP : TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_APP ? R.layout.app_lock_list_item : R.layout.app_lock_list_header;
        // An empty anonymous holder is enough because binding looks views up by id each time.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLockListItem item = items.get(position);
        if (item instanceof AppLockItem) {
            final AppLockItem appItem = (AppLockItem) item;
            // Final so the row's click listener can update this same box.
            final CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.app_check_CB);
            ((ImageView) holder.itemView.findViewById(R.id.app_icon_IV)).setImageDrawable(appItem.getIcon());
            ((TextView) holder.itemView.findViewById(R.id.app_label_TV)).setText(appItem.getLabel());
            // A recycled row may still show another app's state, so the box is always set from
            // this item.
            checkBox.setChecked(appItem.isChecked());
            // Each bind replaces the row's listener, tying a recycled row to its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item holds the state; the box is then made to follow it.
                    appItem.setChecked(!appItem.isChecked());
                    checkBox.setChecked(appItem.isChecked());
                    // With no listener the change stays in the item only.
                    if (listener != null) {
                        listener.onAppCheckChanged(appItem, appItem.isChecked());
                    }
                }
            });
        } else if (item instanceof AppLockCategoryHeader) {
            ((TextView) holder.itemView).setText(((AppLockCategoryHeader) item).getTitle());
        } else {
            ((TextView) holder.itemView).setText(lockedApps ? R.string.app_lock_section_locked
                    : R.string.app_lock_section_select);
        }
    }
}
