/*
 * Shows the locally available themes as a list. onCreateView inflates the layout, fills the list
 * once from ThemeManager's theme list, and registers a receiver on the host context that redraws
 * the rows when a theme is applied. Tapping a row opens WallpaperThemeShowActivity with that
 * ThemeInfo as a serializable extra. The context field starts as the value passed to newInstance
 * and is replaced by the attached activity in initViews; the receiver is registered on it and
 * removed from it in onDestroyView.
 */
package com.brinedor.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.theme.ThemeAdapter;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.WallpaperThemeShowActivity;
import com.brinedor.lockscreen.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WallpaperThemeFramgent extends Fragment{

    /**
     * Set by newInstance, then overwritten with getActivity() in initViews, so a fragment the
     * system recreates through the empty constructor still gets a context before
     * registerThemeReceiver uses it.
     */
    private Context context;
    private ViewGroup container;
    private ListView listView;
    private final String tag = "WallpaperThemeFramgent";

    /**
     * The adapter reads from this list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<ThemeInfo> themeList = new ArrayList<>();

    private ThemeAdapter adapter;

    private ThemeAdapter.ItemClickListener itemClickListener;

    private BroadcastReceiver receiver;

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment.
     */
    public WallpaperThemeFramgent() {

    }

    public static WallpaperThemeFramgent newInstance(Context context) {
        WallpaperThemeFramgent fragment = new WallpaperThemeFramgent();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(tag, tag+"onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(tag, tag+"onCreateView");
        // Inflated with attachToRoot false because the pager adds the returned view to its
        // container itself.
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_simple_theme, container, false);
        initViews();
        // The receiver is registered on the host context and unregistered in onDestroyView.
        registerThemeReceiver();
        return this.container;
    }

    /**
     * Only themeUseAction has an effect; it redraws the rows, if any are shown. The other
     * registered actions are received and ignored.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppKeys.themeUseAction)) {
                if (adapter != null) adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(AppKeys.themeDownloadSuccessAction)) {

            } else if (intent.getAction().equals(AppKeys.themeDeleteAction)) {

            } else if (intent.getAction().equals(AppKeys.lockerOpenKey)) {

            }
        }
    }

    private void registerThemeReceiver() {
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppKeys.themeUseAction);
        intentFilter.addAction(AppKeys.themeDeleteAction);
        intentFilter.addAction(AppKeys.themeDownloadSuccessAction);
        intentFilter.addAction(AppKeys.lockerOpenKey);
        // Relies on initViews having run first, so the receiver is registered on the same context
        // that onDestroyView later unregisters it from.
        context.registerReceiver(receiver,intentFilter);
    }

    private void initItemClickListener() {
        itemClickListener = new ThemeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ThemeInfo info) {
                // A null info is only logged; no screen is opened.
                if(info != null) {
                    Intent intent = new Intent(WallpaperThemeFramgent.this.context, WallpaperThemeShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("themeinfo", info);
                    intent.putExtras(bundle);
                    WallpaperThemeFramgent.this.getActivity().startActivity(intent);
                    // The detail screen fades in while this one holds.
                    WallpaperThemeFramgent.this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);// 淡入
                } else {
                    Log.v("WallpaperThemeFramgent","WallpaperThemeFramgent   onclick:info:"+info);
                }
            }
        };
    }

    private void initViews() {
        listView = (ListView) container.findViewById(R.id.theme_simple_list_view);
        // From here on, context is the attached activity, not the value given to newInstance.
        context = getActivity();

        loadThemes();
    }

    private void loadThemes() {
        // Once per list view: a view built again for the same fragment is filled again.
        if (listView.getAdapter() == null) {
            if (context == null) context = getActivity();
            LinearLayout footer = new LinearLayout(context);
            // A 10 dp spacer height, converted by dip2px for the footer's layout params.
            int height = TCommUtil.dip2px(context,10.0F);
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            footer.setEnabled(false);
            // The footer is added with no data and as not selectable, so it pads the end of the
            // list without reacting to taps.
            listView.addFooterView(footer, null, false);

            ArrayList<ThemeInfo> list = ThemeManager.getInstance().getThemeList();
            // With a null or empty theme list, no adapter is set: the list stays empty and adapter
            // stays null, so the receiver skips its redraw.
            if (list != null && list.size() > 0) {
                themeList.clear();
                themeList.addAll(list);
                adapter = new ThemeAdapter(context, themeList);
                // The listener is built before it is handed to the adapter; setting it first would
                // pass null.
                initItemClickListener();
                adapter.setOnItemClickListener(itemClickListener);
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if the receiver is not registered; that case is caught and
        // printed.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        Log.v(tag, tag+"onDetach");
        super.onDetach();
        try {
            // Sets the support Fragment's private child fragment manager field to null by
            // reflection; if the field is absent or cannot be set, the exception is swallowed and
            // detach goes on normally.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        catch (Exception e) {
        }
    }
}
