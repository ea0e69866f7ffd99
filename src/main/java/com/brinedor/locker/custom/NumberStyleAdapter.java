/*
 * An ArrayAdapter that draws each number style as an icon cell and paints a highlight behind the
 * one row whose position matches selectedPosition. getView inflates a cell or reuses a recycled
 * one, loads the item's icon URI when it has one, then sets the highlight color or clears it.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NumberStyleAdapter extends ArrayAdapter<NumberStyleModel> {

    /**
     * Positions start at 0, so -1 leaves every row unhighlighted until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;

    private LayoutInflater inflater;


    public NumberStyleAdapter(Context context, List<NumberStyleModel> data) {
        super(context, com.brinedor.lockscreen.R.layout.view_number_style_item, data);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already carries its ViewHolder as its tag, so findViewById runs only
        // when a cell is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(com.brinedor.lockscreen.R.layout.view_number_style_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (SimpleDraweeView) convertView.findViewById(com.brinedor.lockscreen.R.id.img_style);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A failure to parse or load the icon is printed and swallowed, so the cell is still
        // returned with its highlight state set.
        try {
            if (getItem(position).icon != null && !getItem(position).icon.equals("")) {
                Uri uri = Uri.parse(getItem(position).icon);
                holder.iconView.setImageURI(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View bgView = convertView.findViewById(com.brinedor.lockscreen.R.id.bg_selected);
        if (bgView != null) {
            // The color is reset on every call because recycled cells keep the background of the
            // row they last showed.
            if (position == selectedPosition) {
                bgView.setBackgroundColor(getContext().getResources().getColor(com.brinedor.lockscreen.R.color.theme_bg_color));
            } else {
                bgView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        return convertView;
    }


    /**
     * The highlight only changes when getView runs again, so the list must be redrawn after this
     * is called.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    private static class ViewHolder {
        public SimpleDraweeView iconView;
    }
}
