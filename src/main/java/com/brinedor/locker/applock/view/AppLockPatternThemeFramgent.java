/*
 * A fragment that lists pattern lock themes and keeps that list in step with AppLockThemeStore.
 * When the view is built, it registers a receiver for theme-use and download events, adds spacer
 * header and footer rows, and fills the adapter from the store's themes. It then calls loadThemes,
 * which uses cached JSON when that parses into themes. Otherwise, when offline, it shows a network
 * banner and waits for connectivity; when online, it fetches the list over HTTP and caches the
 * response after a successful parse. Parsed themes are put at the front of themeList, copied into
 * the store, and preceded by a placeholder entry. Tapping a theme opens its detail screen.
 */
package com.brinedor.locker.applock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.AppLockThemeDetailsActivity;
import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.view.online.PatternThemeOnlineHelper;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.lockscreen.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class AppLockPatternThemeFramgent extends Fragment {
    private final String TAG = "AppLockPatternThemeFramgent";
    private Context context;
    private ListView listView;
    /**
     * The same list object is handed to the adapter and copied into the store. Parsing and
     * download events change it in place.
     */
    private ArrayList<AppLockPatternThemeInfo> themeList = new ArrayList<>();
    private PatternThemeAdapter adapter;
    private PatternThemeAdapter.OnThemeClickListener itemListener;

    /**
     * Lets NetWorkReceiver reload only on the first connection seen after going offline.
     */
    private boolean firstLoad = true;
    private ViewGroup container;

    private CustomStyleDialog dialog = null;
    private LocalCacheManager themeListCache;
    private BroadcastReceiver networkReceiver;
    private RelativeLayout networkLayout;
    private LinearLayout headerView;

    public static AppLockPatternThemeFramgent newInstance(Context context) {
        AppLockPatternThemeFramgent appLockPatternThemeFramgent = new AppLockPatternThemeFramgent();
        // onCreateView replaces this context with the hosting activity.
        appLockPatternThemeFramgent.context =  context;
        return appLockPatternThemeFramgent;
    }

    public AppLockPatternThemeFramgent() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_app_lock_pattern_theme, container, false);
        listView = (ListView) this.container.findViewById(R.id.theme_simple_list_view);
        networkLayout = (RelativeLayout) this.container.findViewById(R.id.network_layout);
        context = getActivity();
        themeListCache = LocalCacheManager.getInstance(context);
        networkReceiver  = new NetWorkReceiver();
        // Order matters: initAdapter must run before loadThemes, because parsing calls
        // adapter.setThemes and the network banner resizes headerView, and both are created in
        // initAdapter.
        registerThemeReceiver();
        bindNetworkClick();
        initAdapter();
        loadThemes();
        return this.container;
    }

    /**
     * Tapping the banner opens the system settings screen and hides the banner.
     */
    private void bindNetworkClick() {
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                updateNetworkLayout(networkLayout, false);

            }
        });
    }

    /**
     * The header spacer gets 56 dp while the banner is shown and a height of 0 when it is hidden.
     */
    private void updateNetworkLayout(RelativeLayout networkLayout, boolean show) {

        if (show) {
            networkLayout.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
            layoutParams.height = AppUtils.dpToPx(context, 56);
            headerView.setLayoutParams(layoutParams);
        } else {
            networkLayout.setVisibility(View.GONE);
            if (this.networkLayout.getVisibility() == View.GONE) {
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
                layoutParams.height = 0;
                headerView.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Wi-Fi actions pass the outer check but do nothing; only the connectivity action acts. When a
     * connection is available and firstLoad is set, it reloads once and hides the banner, and then
     * it clears firstLoad.
     */
    public class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    WifiManager.WIFI_STATE_CHANGED_ACTION)
                    || intent.getAction().equals(
                    WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    || intent.getAction().equals(
                    "android.net.conn.CONNECTIVITY_CHANGE")) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (TCommUtil.checkNetWorkConnection(context)) {//判断网络是否可用
                        if (firstLoad) {
                            loadThemes();
                            updateNetworkLayout(networkLayout, false);
                        }
                        firstLoad = false;
                    }
                }
            }
        }
    }



    /**
     * Cached JSON is tried first. A network load is needed when there is no cache or when the
     * cache parses into no themes.
     */
    private void loadThemes() {

        final String cachePath = AppKeys.appPatternThemeOnlineLibJsonTag;
        JSONObject jsonObject = themeListCache.getAsJSONObject(cachePath);
        boolean shouldReLoad = true;
        if (jsonObject != null) {
            shouldReLoad = !parseThemes(jsonObject);
        }

        if (shouldReLoad) {
            // While offline, networkReceiver is registered so the load is retried when
            // connectivity changes, and the banner is shown.
            if (!TCommUtil.checkNetWorkConnection(context)) {

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(networkReceiver, intentFilter);
                updateNetworkLayout(networkLayout, true);
                firstLoad = true;
            } else {
                String url = PatternThemeOnlineHelper.getThemeUrl();

                com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

                // Requests time out after 20000 ms.
                httpClient.setTimeout(20000);

                httpClient.get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // Only a 200 response with a body is parsed, and it is cached only if
                        // parsing added themes.
                        if (statusCode == 200 && response != null) {
                            boolean shouldSave = parseThemes(response);
                            if (shouldSave) {
                                try {
                                    // Wrapped in try because networkReceiver is registered only
                                    // after an offline attempt. Unregistering a receiver that is
                                    // not registered throws.
                                    context.unregisterReceiver(networkReceiver);
                                } catch (Exception e) {

                                }

                                // Any earlier entry is removed before the response is stored under
                                // the same key, with 600 as the lifetime argument.
                                themeListCache.remove(cachePath);
                                themeListCache.put(cachePath, response, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                    }
                });
            }
        }
    }

    /**
     * The helper receives the current list and the JSON. A non-empty result is inserted at index 0
     * and the store is refreshed from themeList, all before the placeholder with themeId -1000000
     * is put in front and the adapter is updated. It returns true only when themes were added.
     */
    private boolean parseThemes(JSONObject jsonObject) {
        boolean shouldSave = false;
        ArrayList<AppLockPatternThemeInfo> models = PatternThemeOnlineHelper.parseThemes(themeList, jsonObject);
        if (models != null && models.size() > 0) {
            shouldSave = true;
            themeList.addAll(0, models);
            if (AppLockThemeStore.getInstance().getPatternThemes() != null) {
                AppLockThemeStore.getInstance().getPatternThemes().clear();
                AppLockThemeStore.getInstance().getPatternThemes().addAll(themeList);
            }
            AppLockPatternThemeInfo headerItem = new AppLockPatternThemeInfo();
            headerItem.themeId = -1000000;
            themeList.add(0,headerItem);
            adapter.setThemes(themeList);
        }

        return shouldSave;
    }

    /**
     * Opens the detail screen with type 1 and the tapped theme's id, using a fade-in transition.
     */
    private void initItemListener() {
        itemListener = new PatternThemeAdapter.OnThemeClickListener() {
            @Override
            public void onItemClick(AppLockPatternThemeInfo model, View itemView) {
                if (model != null) {
                    Intent intent = new Intent(context, AppLockThemeDetailsActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("themeId", model.themeId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);

                }
            }
        };
    }

    private void initAdapter() {
        // Once per list view, so a view built again for the same fragment is filled again.
        if (listView.getAdapter() == null) {
            if (context == null) {
                context = getActivity();
            }

            // The header spacer starts at height 0 and is disabled. Only updateNetworkLayout gives
            // it height.
            headerView = new LinearLayout(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
            headerView.setLayoutParams(layoutParams);
            headerView.setEnabled(false);
            listView.addHeaderView(headerView);

            // The footer is a 10 dp spacer, added as not selectable.
            LinearLayout footerView = new LinearLayout(context);
            int footerHeight = TCommUtil.dip2px(context, 10);
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
            footerView.setEnabled(false);
            listView.addFooterView(footerView, null, false);

            // The list starts from the store's current themes, replacing whatever it held before.
            ArrayList<AppLockPatternThemeInfo> models = AppLockThemeStore.getInstance().getPatternThemes();
            themeList.clear();
            if (models != null && models.size() > 0) {
                themeList.addAll(models);
            }
            // Made even with no themes held yet, so themes parsed later have a list to show in.
            adapter = new PatternThemeAdapter(context, themeList);
            initItemListener();
            adapter.setItemClickListener(itemListener);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Listens for the use-done and download-done broadcasts. It is skipped if there is no context
     * yet.
     */
    private void registerThemeReceiver() {
        themeReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppKeys.usePasswordThemeDone);
        intentFilter.addAction(AppKeys.passwordThemeDownloadDone);
        if (context != null) {
            context.registerReceiver(themeReceiver, intentFilter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers them again.
        try {
            context.unregisterReceiver(themeReceiver);
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child fragment manager field through
            // reflection, and any failure is ignored.
            Field childFM = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFM.setAccessible(true);
            childFM.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver themeReceiver;

    /**
     * A use-done broadcast only redraws rows. A download-done broadcast with a positive id
     * replaces the first entry with the same themeId by the store's copy of that theme, then
     * mirrors themeList back into the store.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppKeys.usePasswordThemeDone)) {
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(AppKeys.passwordThemeDownloadDone)) {
                // A missing extra reads as -1 and is ignored by the check that follows.
                int themeId = intent.getIntExtra("downloadThemeId", -1);
                if (themeId > 0) {
                    AppLockPatternThemeInfo themeInfo = AppLockThemeStore.getInstance().findPatternTheme(themeId);
                    if (themeInfo != null) {
                        for (int i = 0; i < themeList.size(); i++) {
                            AppLockPatternThemeInfo oldPatternInfo = themeList.get(i);
                            if (oldPatternInfo.themeId == themeInfo.themeId) {
                                themeList.set(i, themeInfo);
                                adapter.setThemes(themeList);
                                break;
                            }
                        }
                        if (AppLockThemeStore.getInstance().getPatternThemes() != null) {
                            AppLockThemeStore.getInstance().getPatternThemes().clear();
                            AppLockThemeStore.getInstance().getPatternThemes().addAll(themeList);
                        }
                    }
                }


            }
        }
    }
}
