/*
 * Lays out recommended apps two per list row. The constructor and setData split the flat list into
 * rows of up to two models. Each row view is a FrameLayout holding two ReOtherAppItemView children
 * sized from the screen width and reused through a holder tag. Clicks from any item pass through
 * one shared forwarder to the adapter's RecommendClickListener.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppAdapter extends BaseAdapter {

    /**
     * Each inner list has at most two models; null models are dropped, so a row can be short or
     * even empty.
     */
    private List<ArrayList<OtherRecommendModel>> rows;
    private Context context;
    private RecommendClickListener itemListener;

    public RecommendAppAdapter(Context context, ArrayList<OtherRecommendModel> data) {
        this.context = context;

        // 初始化
        rows = new ArrayList<ArrayList<OtherRecommendModel>>();

        // 数据分组
        splitIntoRows(data);
    }

    public void setItemListener(RecommendClickListener l) {
        this.itemListener = l;
    }

    private void splitIntoRows(ArrayList<OtherRecommendModel> data) {

        if (rows != null) {
            rows.clear();
        }

        if (data == null || data.size() <= 0) {
            return;
        }

        // For example 5 items give ceil(2.5) = 3 rows: items 0–1, 2–3 and 4.
        int rowCount = (int) Math.
                ceil((float) data.size() / 2);

        for (int i = 0; i < rowCount; i++) {

            ArrayList<OtherRecommendModel> row = new ArrayList<OtherRecommendModel>(2);

            for (int c = 0; c < 2; c++) {

                // Row i, column c maps to index i*2+c; with 5 items, row 2 column 1 is index 5,
                // past the end, so it is skipped.
                int currIndex = i * 2 + c;
                if (currIndex < data.size()) {

                    OtherRecommendModel item = data.get(currIndex);
                    if (item != null) {
                        row.add(item);
                    }
                }
            }
            rows.add(row);
        }
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns a whole row list, not a single model; getView casts it back.
        return rows != null ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when setData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        List<OtherRecommendModel> data = (List<OtherRecommendModel>) getItem(position);

        RecommendRowHolder holder = null;
        if (convertView == null) {
            holder = new RecommendRowHolder();
            // Children are built and sized only for new rows; recycled rows keep their sizes.
            convertView = createRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (RecommendRowHolder) convertView.getTag();
        }

        if (data != null) {
            bindRow(holder, data);
        }
        return convertView;
    }

    public void setData(ArrayList<OtherRecommendModel> data) {
        splitIntoRows(data);
        notifyDataSetChanged();
    }

    private View createRow(RecommendRowHolder holder) {

        FrameLayout layout = new FrameLayout(context);

        ReOtherAppItemView itemLeft = new ReOtherAppItemView(context);
        ReOtherAppItemView itemRight = new ReOtherAppItemView(context);

        // Both halves share one forwarder, so the adapter's listener can be set before or after
        // rows exist.
        itemLeft.setItemLisener(clickForwarder);
        itemRight.setItemLisener(clickForwarder);

        holder.leftView = itemLeft;
        holder.rightView = itemRight;

        // Both children start at the top-left of the FrameLayout; their horizontal positions come
        // only from the left margins set below.
        layout.addView(itemLeft, 0);
        layout.addView(itemRight, 1);

        // 重新设置部分参数
        float featureGap = TCommUtil.dip2px(context, 0);
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float dip10Px = TCommUtil.dip2px(context, 10);
        // Three 10dp gaps (left, middle, right) are taken from the width. On a 1080 px screen
        // where 10dp is 30 px, each item is (1080 − 90) / 2 = 495 px.
        float itemWidth = (screenWidth - featureGap * 2 - 3 * dip10Px) / 2;
        // A 16:9 portrait thumbnail: 495 px wide gives about 880 px high.
        float itemHeight = itemWidth * 1.7777778F;

        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {

            ReOtherAppItemView child = (ReOtherAppItemView) layout.getChildAt(i);
            // The cast holds because addView on a FrameLayout gives children
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
            params.width = (int) itemWidth;
            // Left margin is i*width + (i+1)*10dp: 30 px for the left item and 495 + 60 = 555 px
            // for the right, both 10dp from the top.
            params.setMargins((int) (i * itemWidth + (i + 1) * dip10Px + featureGap), (int) dip10Px, 0, 0);
            child.setLayoutParams(params);

            ImageView thumb = (ImageView) child.findViewById(R.id.img_thumb);
            // The cast holds only while img_thumb sits directly in the item view's RelativeLayout.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
            params2.width = (int) itemWidth;
            params2.height = (int) itemHeight;
            thumb.setLayoutParams(params2);
        }

        return layout;
    }

    private void bindRow(RecommendRowHolder holder, List<OtherRecommendModel> data) {
        if (data == null || holder == null) {
            return;
        }
        // A recycled row that held two items hides its stale right item when the new row has only
        // one.
        holder.leftView.setVisibility(data.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.rightView.setVisibility(data.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        if (data.size() > 1) {
            holder.rightView.setModel(data.get(1));
            holder.leftView.setModel(data.get(0));
        } else if (data.size() > 0) {
            holder.leftView.setModel(data.get(0));
        }
    }

    private ReOtherAppItemView.ReOtherAppItemListener clickForwarder = new ReOtherAppItemView.ReOtherAppItemListener() {

        @Override
        public void onItemClicked(OtherRecommendModel theme) {

            if (itemListener != null) {
                itemListener.onRecommendClicked(theme);
            }
        }
    };

    /**
     * Stored as the row view's tag so a recycled row reaches its two items without lookups.
     */
    private static class RecommendRowHolder {
        public ReOtherAppItemView leftView;
        public ReOtherAppItemView rightView;
    }

    public interface RecommendClickListener {
        void onRecommendClicked(OtherRecommendModel theme);
    }

}
