/*
 * Lists apps in a RecyclerView, each row showing the app's icon, name and a locked or unlocked
 * image, with an optional single header row before them. The adapter keeps its own list of AppInfo
 * entries. When a header view is set it takes position 0 and every data row sits one position
 * lower, so getItemViewType, getItemCount and getDataPosition each add or subtract that one slot.
 * A row tap flips the entry's select state in that list, reports the data index and entry to the
 * registered listener, then redraws the row.
 */
package com.brinedor.locker.applock;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read at bind time, so rows bound before a listener is set get no click handler until they
     * are bound again.
     */
    private OnAppClickListener clickListener;

    /**
     * Filled by copying references from the lists passed in, so later changes to the caller's list
     * have no effect here, while toggles do change the shared AppInfo objects.
     */
    private ArrayList<AppInfo> appInfos = new ArrayList<>();

    /**
     * When non-null, shown at position 0, and each data index equals layout position minus one.
     */
    private View headerView;

    public void setOnItemClickListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Notifies an insert at position 0 so the existing rows shift down by one instead of being
     * rebound in place.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public void setAppInfos(ArrayList<AppInfo> appInfos) {
        // A null list is ignored and the current rows stay shown.
        if (appInfos != null) {
            this.appInfos.clear();
            this.appInfos.addAll(appInfos);
            notifyDataSetChanged();
        }
    }

    /**
     * The argument must be non-null, since ArrayList.addAll throws NullPointerException on null.
     */
    public AppLockAdapter(ArrayList<AppInfo> infoArraylist) {
        this.appInfos.addAll(infoArraylist);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 is an app row; with a header, position 0 gives 0 and position
        // 3 gives 1, bound from data index 2.
        return headerView != null && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder holder = null;
        // The header view is wrapped as it is, and AppViewHolder leaves its view fields null for
        // it.
        if (headerView != null && viewType == 0) {
            holder = new AppViewHolder(headerView);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.appslocked_item, parent, false);
            holder = new AppViewHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header rows carry no data to bind.
        if (getItemViewType(position) == 0) {
            return;
        }

        final int dataPosition = getDataPosition(holder);

        final AppInfo info = appInfos.get(dataPosition);
        if (holder instanceof AppViewHolder) {
            //set icon
            try {
                // The name and lock image are set only after this icon lookup succeeds; if the
                // package is not found, the exception is printed and those views keep what they
                // showed before.
                Drawable icon = LockerApplication.getAppContext().getPackageManager().getApplicationIcon(info.getPackageName());
                ((AppViewHolder) holder).iconView.setImageDrawable(icon);
                //set name
                ((AppViewHolder) holder).nameView.setText(info.getAppName());

                //set lock,unlock bg
                if (info.isSelectState()) {
                    ((AppViewHolder) holder).lockView.setBackgroundResource(R.drawable.apps_locked);
                } else {
                    ((AppViewHolder) holder).lockView.setBackgroundResource(R.drawable.apps_unlocked);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The click handler is attached during binding, so a recycled row gets a new handler
            // for its current holder each time it is bound.
            if (clickListener != null) {
                ((AppViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the lock state in the adapter's own copy and reports the data
                        // index (header excluded) to the listener. It then redraws the adapter
                        // row. Both are read from the holder now, as rows move when the header
                        // is added.
                        int index = getDataPosition(holder);
                        // With a header, a tap on layout position 3 toggles data index 2, reports
                        // index 2 to the listener and redraws layout position 3.
                        appInfos.get(index).setSelectState(!appInfos.get(index).isSelectState());
                        clickListener.onAppToggled(index, appInfos.get(index));
                        notifyItemChanged(holder.getLayoutPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one item, so 5 apps give a count of 6.
        if (headerView == null) {
            return appInfos.size();
        }
        return appInfos.size() + 1;
    }


    /**
     * Caches the row's child views so that binding does not search the layout every time.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        private TextView nameView;

        private ImageView lockView;

        private RelativeLayout rootView;

        public AppViewHolder(View itemView) {
            super(itemView);

            // Identity check against the adapter's header; the header is not searched for these
            // child ids, so its holder's fields stay null.
            if (itemView != headerView) {
                itemView.setClickable(true);
                iconView = (ImageView) itemView.findViewById(R.id.img_appsIcon);
                nameView = (TextView) itemView.findViewById(R.id.tv_appName);
                lockView = (ImageView) itemView.findViewById(R.id.img_appLock);
                rootView = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            }
        }
    }


    /**
     * Turns the holder's layout position into an index into appInfos by removing the header slot;
     * without a header the two are equal.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder){
        int dataPosition = holder.getLayoutPosition();
        if (headerView != null) {
            dataPosition -= 1;
        }
        return dataPosition;
    }

    /**
     * Called after a row's select state has been flipped; position is the data index, not counting
     * the header.
     */
    interface OnAppClickListener {
        public void onAppToggled(int position, AppInfo info);
    }
}
