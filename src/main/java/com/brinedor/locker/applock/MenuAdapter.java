/*
 * Feeds a RecyclerView with ValueHolder menu entries, each row showing the item's value as a
 * background resource and its label, with an optional header view at adapter position 0. View type
 * 0 marks the header and 1 a menu row. getDataPosition removes the header offset so row positions
 * map back into menuItems. A click on a row's root layout is passed to the listener with the data
 * index and item.
 */
package com.brinedor.locker.applock;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.applock.model.ValueHolder;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled from the constructor argument, so later changes to the caller's list do not reach the
     * adapter.
     */
    private ArrayList<ValueHolder> menuItems = new ArrayList<>();
    private View headerView;
    private OnMenuItemClickListener listener;

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public MenuAdapter(ArrayList<ValueHolder> items) {
        this.menuItems.addAll(items);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 gives 0 and position 3 gives 1; without one, every position
        // gives 1.
        return this.headerView != null && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is wrapped directly instead of inflating a layout.
        if (this.headerView != null && viewType == 0) {
            return new MenuAdapter.MenuViewHolder(this.headerView);
        } else {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_menu, parent, false);
            MenuAdapter.MenuViewHolder vh = new MenuAdapter.MenuViewHolder(v);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) != 0) {
            // With a header, layout position 2 maps to menu index 1.
            final int dataPosition = this.getDataPosition(holder);
            ValueHolder item = this.menuItems.get(dataPosition);
            if (holder instanceof MenuAdapter.MenuViewHolder) {
                try{
                    ((MenuAdapter.MenuViewHolder)holder).icon.setBackgroundResource(item.getValue());
                    ((MenuAdapter.MenuViewHolder)holder).label.setText(item.getLabel());
                } catch (Throwable throwable){
                    // The error is only printed, so the row keeps whatever it showed before.
                    throwable.printStackTrace();
                }


                // The listener is read at bind time, so it must be set before rows are bound. Rows
                // bound earlier get no click handler.
                if (this.listener != null) {
                    ((MenuAdapter.MenuViewHolder)holder).root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the index captured when the row was bound.
                            MenuAdapter.this.listener.onMenuItemClick(dataPosition, MenuAdapter.this.menuItems.get(dataPosition));
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so three items give four.
        return this.headerView == null?this.menuItems.size():this.menuItems.size() + 1;
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return this.headerView != null?position - 1:position;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, ValueHolder item);
    }

    /**
     * For the header view, root, icon and label stay null, so only type-1 holders use them.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private ImageView icon;
        private TextView label;

        public MenuViewHolder(View view) {
            super(view);
            if(view != MenuAdapter.this.headerView) {
                view.setClickable(true);
                this.root = (LinearLayout) view.findViewById(R.id.lin_root);
                this.icon = (ImageView)view.findViewById(R.id.img_menu);
                this.label = (TextView)view.findViewById(R.id.txt_menu);
            }

        }
    }
}
