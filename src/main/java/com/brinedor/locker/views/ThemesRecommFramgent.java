/*
 * Lists recommended apps in a fragment, seeding the list from ThemeManager and appending entries
 * parsed from cached or downloaded JSON. onCreateView sets things up in order: views, cache
 * manager, receiver, settings click, adapter, then loadRecommendations. loadRecommendations tries
 * the cached JSON under otherAppsJsonTag first and goes to the server only when that adds no
 * entries. With no connection, it registers NetWorkReceiver and reveals a network hint by growing
 * a list header. When connectivity returns, the receiver reloads once, and a successful download
 * is appended, cached and ends the receiver's registration.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.locker.theme.OtherAppsParser;
import com.brinedor.locker.theme.OtherRecommendModel;
import com.brinedor.locker.theme.RecommendAppAdapter;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.lockscreen.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThemesRecommFramgent extends Fragment {

    /**
     * Set by newInstance, then replaced by getActivity() in onCreateView; the receiver is
     * registered and unregistered through this context.
     */
    private Context context;
    private ViewGroup rootView;
    private ListView listView;
    private RecommendAppAdapter adapter;
    private RelativeLayout networkLayout;
    private LinearLayout headerView;

    final private String tag = "ThemesRecommFramgent";
    /**
     * Backing list shared with the adapter: setupAdapter fills it from ThemeManager,
     * appendRecommendations adds to it, and the adapter holds this same list.
     */
    private ArrayList<OtherRecommendModel> recommendList = new ArrayList<>();

    private LocalCacheManager cacheManager;
    private BroadcastReceiver netWorkReceiver;
    /**
     * True while the next regained connection should trigger a reload; the receiver clears it
     * after the first connected broadcast so later ones do not fetch again, and the offline branch
     * sets it again.
     */
    private boolean firstLoad = true;


    public ThemesRecommFramgent() {
    }


    /**
     * When the system recreates the fragment through the empty constructor, context stays null
     * until onCreateView sets it from the activity.
     */
    public static ThemesRecommFramgent newInstance(Context context) {
        ThemesRecommFramgent fragment = new ThemesRecommFramgent();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_theme_recomm_lock, container, false);
        listView = (ListView) rootView.findViewById(R.id.theme_simple_list_view);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.network_layout);

        context = getActivity();
        cacheManager = LocalCacheManager.getInstance(context);
        netWorkReceiver = new NetWorkReceiver();
        // setupAdapter has to run before loadRecommendations, because it creates headerView, which
        // updateNetworkLayout resizes when the offline branch shows the hint.
        setNetworkClickListener();
        setupAdapter();
        loadRecommendations();

        return rootView;
    }

    private void setNetworkClickListener() {
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system settings screen and hides the hint at once, without waiting for
                // the network to come up.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                updateNetworkLayout(networkLayout, false);
            }
        });
    }

    /**
     * Showing sets the header to 56 dp so the list leaves room for the hint; hiding collapses it
     * to 0. Both casts depend on the header having the AbsListView.LayoutParams given in
     * setupAdapter.
     */
    private void updateNetworkLayout(RelativeLayout layout, boolean show) {
        if (show) {
            layout.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
            headerParams.height = AppUtils.dpToPx(context, 56);
            headerView.setLayoutParams(headerParams);
        } else {
            layout.setVisibility(View.GONE);
            if (networkLayout.getVisibility() == View.GONE) {
                AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
                headerParams.height = 0;
                headerView.setLayoutParams(headerParams);
            }
        }
    }

    private void loadRecommendations() {
        JSONObject jsonObject = cacheManager.getAsJSONObject(AppKeys.otherAppsJsonTag);
        // The network is needed when no cached JSON exists or parsing it adds no entries to the
        // list.
        boolean needLoadFromNet = (jsonObject == null || !appendRecommendations(jsonObject));

        if (needLoadFromNet) {
            if (!TCommUtil.checkNetWorkConnection(context)) {
                // no network: wait for connectivity changes and show the network hint
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                intentFilter.addAction("android.net.wifi.STATE_CHANGE");
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(netWorkReceiver, intentFilter);
                updateNetworkLayout(networkLayout, true);
                // Re-arms the one-shot reload so the next connected broadcast fetches again.
                firstLoad = true;
            } else {
                //get latest json info from the server
                String url = OtherAppsParser.getRecommendUrl();
                AsyncHttpClient client = new AsyncHttpClient();
                // 20000 ms request timeout. On failure nothing changes: the list keeps what it
                // had, and no retry is scheduled here.
                client.setTimeout(20000);
                client.get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only a 200 response whose JSON adds entries is kept. The receiver is
                        // then dropped; the catch covers the case where it was never registered.
                        // The cache entry is replaced and stored with 600 as its time argument.
                        if (statusCode == 200 && response != null) {
                            if (appendRecommendations(response)) {
                                try {
                                    context.unregisterReceiver(netWorkReceiver);
                                } catch (Exception e) {
                                }
                                //refresh the local file data
                                cacheManager.remove(AppKeys.otherAppsJsonTag);
                                cacheManager.put(AppKeys.otherAppsJsonTag, response, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
            }
        }
    }


    /**
     * The body runs once per list view: a view built again for the same fragment, as when a
     * page comes back, starts again from the local list.
     */
    private void setupAdapter() {
        if (listView.getAdapter() == null) {
            // parsing the local data
            recommendList.clear();
            ArrayList<OtherRecommendModel> localRecommends = ThemeManager.getInstance().getRecommendList();
            if (localRecommends != null && localRecommends.size() > 0) {
                recommendList.addAll(localRecommends);
            }

            // A zero-height, disabled header reserves the slot that updateNetworkLayout grows to
            // 56 dp while the hint shows. It is added before setAdapter, which older ListView
            // versions require for headers.
            headerView = new LinearLayout(context);
            AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
            headerView.setLayoutParams(headerLayoutParams);
            headerView.setEnabled(false);
            listView.addHeaderView(headerView);

            // A disabled 10 dp footer adds bottom spacing, and passing false for isSelectable
            // keeps it from being clicked.
            LinearLayout footerView = new LinearLayout(context);
            int margin = TCommUtil.dip2px(context, 10);
            AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, margin);
            footerView.setLayoutParams(footerLayoutParams);
            footerView.setEnabled(false);
            listView.addFooterView(footerView, null, false);

            // The adapter gets recommendList itself, so entries appended later show after setData.
            adapter = new RecommendAppAdapter(context, recommendList);
            adapter.setItemListener(createClickListener());
            listView.setAdapter(adapter);
        }
    }

    private boolean appendRecommendations(JSONObject json) {
        // The parser receives the current list along with the JSON; whatever it returns is
        // appended to the existing entries, and true is returned only when at least one entry came
        // back.
        ArrayList<OtherRecommendModel> latestRecommends = OtherAppsParser.parseOtherApps(recommendList, json);

        if (latestRecommends != null && latestRecommends.size() > 0) {
            recommendList.addAll(latestRecommends);
            // Creates the adapter if needed so setData always has a target.
            if (adapter == null) {
                adapter = new RecommendAppAdapter(context, recommendList);
            }
            adapter.setData(recommendList);
            return true;
        }
        return false;
    }


    private RecommendAppAdapter.RecommendClickListener createClickListener() {
        return new RecommendAppAdapter.RecommendClickListener() {
            @Override
            public void onRecommendClicked(OtherRecommendModel recommendModel) {
                // Tapping an entry opens its recommendUrl; an entry with an empty URL does
                // nothing.
                openUrl(recommendModel.recommendUrl);
            }
        };
    }


    /**
     * Starts the redirect activity from the hosting activity, so no new-task flag is added; the
     * event is logged just before the launch in the same try block.
     */
    private void openUrl(String recommendUrl) {
        if (!TextUtils.isEmpty(recommendUrl)) {
            Intent webViewInent = new Intent(context, TWebRedirectViewActivity.class);
            webViewInent.putExtra("webUriString", recommendUrl);
            try {
                FlurryAgent.logEvent("recomendOtherAppInThemeList_素材主题推荐点击");
                getActivity().startActivity(webViewInent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
     * null by reflection. If the field is missing or not writable, the exception is swallowed and
     * the fragment is left as is.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the receiver when the view goes away. The catch covers the case where it was
     * never registered or was already removed after a successful download.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if(netWorkReceiver!=null){
                context.unregisterReceiver(netWorkReceiver);
            }
        }catch (Exception e){
        }
    }

    /**
     * Registered for the three actions in loadRecommendations, but only CONNECTIVITY_ACTION has an
     * effect; the Wi-Fi actions pass the outer check and fall through. When connected, it reloads
     * once while firstLoad is set and hides the hint. When disconnected, it shows the hint again.
     */
    public class NetWorkReceiver extends BroadcastReceiver {
        public NetWorkReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) ||
                    intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) ||
                    intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {


                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                    if (TCommUtil.checkNetWorkConnection(context)) {

                        if (firstLoad) {
                            // If the fetch started here succeeds, its callback unregisters this
                            // receiver.
                            loadRecommendations();
                            updateNetworkLayout(networkLayout, false);
                        }
                        firstLoad = false;
                    } else {
                        updateNetworkLayout(networkLayout, true);
                    }

                }

            }
        }
    }


}
