/*
 * Lists the number-button lock themes in a fragment. The list is seeded from the theme store, then
 * topped up from a cached JSON catalog or, when that yields nothing, from a network fetch. When
 * offline it shows a banner in the list header and waits on a connectivity receiver to load once a
 * connection appears. A second receiver refreshes rows when a theme is applied or finishes
 * downloading. The shared themes list backs the adapter and is copied into the store's recent list
 * after each change; tapping a row opens the theme details screen.
 */
package com.brinedor.locker.applock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.view.parser.ThemeParser;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.lockscreen.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class AppLockNumBtnThemeFramgent extends Fragment {

	private ViewGroup rootView;
	private ListView listView;
	private Context context;
	private LocalCacheManager themeListCache;
	private AppLockNumThemeAdapter adapter;
	private AppLockNumThemeAdapter.OnThemeClickListener itemListener;
	private BroadcastReceiver themeReceiver;
	private BroadcastReceiver networkReceiver;
	private final String TAG = "AppLockNumBtnThemeFramgent";
	private RelativeLayout networkLayout;
	private LinearLayout headerView;
	/**
	 * Backing list handed to the adapter; parsed themes are inserted at its front.
	 */
	private ArrayList<AppLockNumThemeInfo> themes = new ArrayList<AppLockNumThemeInfo>();
	/**
	 * True while a load waits for connectivity; the network receiver reloads only while it is set.
	 */
	private boolean firstLoad = true;
	private void bindListeners() {
		// Tapping the offline banner opens the system settings screen and hides the banner.
		networkLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
				setNetworkLayoutVisible(networkLayout,false);
			}
		});
	}

	/**
	 * The banner is shown through the list header: showing it gives the header a 56 dp height, and
	 * hiding it collapses the header to 0.
	 */
	private void setNetworkLayoutVisible(RelativeLayout networkLayout,boolean mVisible) {
		if(mVisible)
		{
			networkLayout.setVisibility(View.VISIBLE);
			AbsListView.LayoutParams params = (AbsListView.LayoutParams)headerView.getLayoutParams();
			params.height = AppUtils.dpToPx(context, 56);
			headerView.setLayoutParams(params);
		}
		else
		{
			networkLayout.setVisibility(View.GONE);

			if(this.networkLayout.getVisibility() == View.GONE)
			{
				AbsListView.LayoutParams params = (AbsListView.LayoutParams)headerView.getLayoutParams();
				params.height = 0;
				headerView.setLayoutParams(params);
			}
		}
	}

	public static AppLockNumBtnThemeFramgent newInstance(Context context) {

		AppLockNumBtnThemeFramgent fragemnt = new AppLockNumBtnThemeFramgent();
		// This context is replaced by the hosting activity in onCreateView before the cache and
		// receivers use it.
		fragemnt.context = context;
		return fragemnt;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// theme use / download receiver
	public class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					AppKeys.usePasswordThemeDone)) {
				// Applying a theme changes no list data, so the rows are only redrawn.
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(
					AppKeys.passwordThemeDownloadDone)) {
				// A finished download replaces the list entry with the same themeId by the store's
				// copy and pushes the list to the adapter. Ids of 0 or less, and themes the store
				// can't find, are ignored. The recent list is refreshed whenever the store has the
				// theme, even when no row matched.
				int id = intent.getIntExtra("downloadThemeId", -1);
				if (id > 0) {
					AppLockThemeStore manager = AppLockThemeStore
							.getInstance();
					AppLockNumThemeInfo info = manager
							.findNumTheme(id);
					if (info != null) {
						for (int i = 0; i < themes.size(); i++) {
							AppLockNumThemeInfo themeInfo = themes
									.get(i);
							if (themeInfo.themeId == info.themeId) {
								themes.set(i, info);
								adapter.setThemes(themes);
								break;
							}
						}

						if(AppLockThemeStore.getInstance().getRecentNumThemes()!=null){
							AppLockThemeStore.getInstance().getRecentNumThemes().clear();
							AppLockThemeStore.getInstance().getRecentNumThemes().addAll(themes);
						}
					}
				}
			}
		}
	}

	public class NetWorkReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			// Only CONNECTIVITY_CHANGE with a working connection acts; the two Wi-Fi actions pass
			// this test but do nothing further.
			if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")
					|| intent.getAction().equals("android.net.wifi.STATE_CHANGE") || intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
			{
				// 如果有网
				if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent
						.getAction()))
				{
					if (TCommUtil.checkNetWorkConnection(context)) {
						// 初次网络切换加载主题
						if(firstLoad){
							loadThemes();
							setNetworkLayoutVisible(networkLayout, false);
						}
						// Cleared on every connected event, so later reconnects do not reload
						// until loadThemes finds itself offline again and sets it.
						firstLoad = false;
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// context must be set before the cache and the receivers use it. initAdapter must run
		// before loadThemes, because parseThemes hands the list to the adapter and the banner code
		// resizes the header that initAdapter creates.
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_app_lock_num_theme, container, false);
		listView = (ListView)rootView.findViewById(R.id.theme_simple_list_view);
		networkLayout = (RelativeLayout)rootView.findViewById(R.id.network_layout);
		context = getActivity();
		themeListCache = LocalCacheManager.getInstance(context);
		networkReceiver = new NetWorkReceiver();
		registerReceivers();
		bindListeners();
		initAdapter();
		loadThemes();
		return rootView;
	}


	private void loadThemes()
	{
		JSONObject jsonObject = themeListCache.getAsJSONObject(AppKeys.appNumThemeOnlineLibJsonTag);
		// The cached catalog is tried first. The network path runs on a cache miss, or when
		// parsing the cache returns no themes.
		if (jsonObject==null||!parseThemes(jsonObject)) {
			if (!TCommUtil.checkNetWorkConnection(context)) // 无网络
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
				filter.addAction("android.net.wifi.STATE_CHANGE");
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				// The connectivity receiver is registered only here, while a load is waiting for a
				// connection.
				context.registerReceiver(networkReceiver, filter);
				setNetworkLayoutVisible(networkLayout, true);
				firstLoad = true;
			} else {
				String url = ThemeParser.getThemeUrl();
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(20000);
				client.get(url, null, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only a 200 response that yields themes drops the connectivity receiver
						// and re-caches the JSON under the catalog key with a lifetime of 600 in
						// the cache's own unit. An unregister that throws, as when the receiver
						// was never registered, is ignored.
						if (statusCode == 200) {
							if (response != null && parseThemes(response)) {
								try {
									context.unregisterReceiver(networkReceiver);
								} catch (Exception e) {
								}
								themeListCache.remove(AppKeys.appNumThemeOnlineLibJsonTag);
								themeListCache.put(AppKeys.appNumThemeOnlineLibJsonTag, response, 600);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// A failed request leaves the list unchanged, and nothing here schedules a
						// retry.
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});

			}
		}
	}

    private boolean parseThemes(JSONObject response)
    {
		boolean success = false;

        // ThemeParser gets the current list along with the JSON. Whatever it returns goes to the
        // head of the list, then the recent list and adapter are updated. The method returns false
        // when nothing came back, and loadThemes treats that as a miss.
        ArrayList<AppLockNumThemeInfo> newThemes = ThemeParser.parseThemes(themes, response);
        if (newThemes != null && newThemes.size() > 0) {
			success = true;
            themes.addAll(0,newThemes);
            if(AppLockThemeStore.getInstance().getRecentNumThemes()!=null){
                AppLockThemeStore.getInstance().getRecentNumThemes().clear();
                AppLockThemeStore.getInstance().getRecentNumThemes().addAll(themes);
            }
            adapter.setThemes(themes);

            }
		return  success;
    }

	private void createItemListener() {
        itemListener = new AppLockNumThemeAdapter.OnThemeClickListener() {

            @Override
            public void onThemeClick(AppLockNumThemeInfo info, View srcView) {
                if (info != null) {
                    // The details screen gets type 0 and the theme id; it fades in while the
                    // current screen is held.
                    Intent intent = new Intent(context,
                            AppLockThemeDetailsActivity.class);
                    intent.putExtra("type",0);
                    intent.putExtra("themeId",info.themeId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.fade_in, R.anim.hold);

                }
            }
        };
    }

    private void initAdapter(){
        // Runs once per list view, so a view built again for the same fragment is filled again.
        // The header and footer must be added before setAdapter.
        if(listView.getAdapter()==null){
            if(context==null){
                context = getActivity();
            }
	        headerView = new LinearLayout(context);
	        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,0);
	        headerView.setLayoutParams(headerParams);
	        headerView.setEnabled(false);
	        listView.addHeaderView(headerView);
	        LinearLayout footer = new LinearLayout(context);
	        int  padding = TCommUtil.dip2px(context, 10);
            AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,padding);
            footer.setLayoutParams(footerParams);
	        footer.setEnabled(false);
	        listView.addFooterView(footer,null,false);
	        // The store's themes seed the list. themes is cleared first, so a rebuilt view does
	        // not duplicate entries.
	        ArrayList<AppLockNumThemeInfo> m = AppLockThemeStore.getInstance().getNumThemes();
	        themes.clear();
	        if(m!=null&&m.size()>0) {
	            themes.addAll(m);
	            if(AppLockThemeStore.getInstance().getRecentNumThemes()!=null){
	                AppLockThemeStore.getInstance().getRecentNumThemes().clear();
	                AppLockThemeStore.getInstance().getRecentNumThemes().addAll(themes);
	            }
			}
	        // Made even with no themes held yet, so themes parsed later have a list to show in.
	        adapter = new AppLockNumThemeAdapter(context,themes);
	        createItemListener();
	        adapter.setOnThemeClickListener(itemListener);
	        listView.setAdapter(adapter);

        }
    }

	private void registerReceivers(){
		themeReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppKeys.usePasswordThemeDone);
		filter.addAction(AppKeys.passwordThemeDownloadDone);
		// Without a context nothing is registered, and the later unregister in onDestroyView
		// throws and is swallowed.
		if(context !=null){
	        this.context.registerReceiver(themeReceiver, filter);
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView registers them again. Either receiver may never have been registered. The exception is swallowed. If the first
		// call throws, the second unregister is skipped.
		try
		{
			this.context.unregisterReceiver(themeReceiver);
			this.context.unregisterReceiver(networkReceiver);
		}
		catch(Exception e){}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detach, the support Fragment's private mChildFragmentManager field is set to
			// null by reflection. Any failure, such as the field not existing, is swallowed.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}catch (Exception e){

		}

	}

}
