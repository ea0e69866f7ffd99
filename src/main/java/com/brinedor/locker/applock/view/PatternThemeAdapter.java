/*
 * Supplies the pattern theme cells for ThemeRowAdapter's three-column rows. createCell builds one
 * clickable cell, and bindCell fills it from a theme and stores that theme as the cell's tag. The
 * click handler reads the tag back to report which theme was tapped. The in-use badge compares
 * each theme's id with the saved current password id, so a change to that preference shows only
 * after the list is rebound.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.ThemeFileUtils;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The pattern themes, three cells to a row, each a thumbnail with an in-use badge. The list's
 * placeholder theme (id -1000000, put at its head by AppLockPatternThemeFramgent) is a thin empty
 * row that cannot be opened.
 */
public class PatternThemeAdapter extends ThemeRowAdapter<AppLockPatternThemeInfo> {

    public interface OnThemeClickListener {
        void onItemClick(AppLockPatternThemeInfo model, View itemView);
    }

    /**
     * May stay null or be set after the cells exist; the click handler reads it at tap time.
     */
    private OnThemeClickListener itemClickListener;

    public PatternThemeAdapter(Context context, ArrayList<AppLockPatternThemeInfo> themes) {
        super(context, themes);
    }

    public void setItemClickListener(OnThemeClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected boolean isSpacer(AppLockPatternThemeInfo theme) {
        // ThemeRowAdapter treats only an unbroken run of these at the head of the list as spacers.
        return theme.themeId == -1000000;
    }

    @Override
    protected View createCell() {
        RelativeLayout cell = new RelativeLayout(context);
        LayoutInflater.from(context).inflate(R.layout.app_lock_view_theme_item, cell, true);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The tag is the theme bindCell last put in this cell, so a recycled cell
                    // reports its current theme.
                    itemClickListener.onItemClick((AppLockPatternThemeInfo) v.getTag(), v);
                }
            }
        });
        return cell;
    }

    /**
     * The thumbnail is the built-in asset, the icon in the downloaded theme's folder, or else the
     * remote icon.
     */
    @Override
    protected void bindCell(View cell, AppLockPatternThemeInfo theme) {
        cell.setTag(theme);
        String url = theme.iconUrl;
        // A fromType 1 theme always uses iconUrl as given. Any other theme the store holds on disk
        // uses the icon inside its theme folder, because the downloaders cut iconUrl down to a
        // bare file name such as icon.png.
        if (theme.fromType != 1 && AppLockThemeStore.getInstance().hasPatternTheme(theme.themeId)) {
            url = "file:///" + ThemeFileUtils.getThemeFilePath(AppLockPatternThemeInfo.getFolderName(theme.themeId))
                    + "/" + theme.iconUrl;
        }
        SimpleDraweeView thumbView = (SimpleDraweeView) cell.findViewById(R.id.img_thumb);
        // The tag keeps a rebound cell showing the same image from loading it again.
        if (url != null && !url.equals(thumbView.getTag(R.id.image_loader_url))) {
            thumbView.setTag(R.id.image_loader_url, url);
            thumbView.setImageURI(Uri.parse(url));
        }
        // The default of -1 leaves every badge hidden when no password id is saved, unless a
        // theme's id is itself -1.
        boolean inUse = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1) == theme.themeId;
        cell.findViewById(R.id.img_use).setVisibility(inUse ? View.VISIBLE : View.GONE);
    }
}
