/*
 * Fetches the wallpaper list from WallpaperCache when the device is online, then picks up to five
 * distinct random entries. It downloads the second pick on a background thread and saves it as a
 * JPEG in the theme cache directory. It then registers that file with WallpaperCache and posts a
 * "ChangeWallPaper" event on the default EventBus. All of this starts from the constructor, and
 * the parts share the currentWallpaper and wallpaperBitmap fields.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.locker.wallpaper.model.WallpaperModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class DailyWallpaperViewAuto {

    Context context;

    private ArrayList<WallpaperModel> selectedWallpapers;
    private WallpaperModel currentWallpaper;
    Bitmap wallpaperBitmap;


    public DailyWallpaperViewAuto(Context context) {
        this.context = context;
        fetchWallpapers();
    }

    /**
     * With no network connection nothing is requested, and the object stays idle with no
     * selection.
     */
    private  void fetchWallpapers(){
        if(TCommUtil.checkNetWorkConnection(context)) {
            WallpaperCache.getInstance().requestWallpapers(new WallpaperCache.WallpaperLoadCallback() {
                @Override
                public void onLoaded(boolean loadSuccess) {
                    if (loadSuccess){
                        selectWallpapers(WallpaperCache.getInstance().wallpaperList);
                    }
                }
            });

        }
    }

    /**
     * The earlier selection is cleared and refilled, so repeated loads never add to it. An empty
     * list makes randomIndices return null, and the exception that follows is caught, leaving the
     * selection empty.
     */
    private void selectWallpapers(ArrayList<WallpaperModel> allwallpaper){
        if(allwallpaper != null){
            if(selectedWallpapers == null) {
                selectedWallpapers = new ArrayList<WallpaperModel>();
            }else{
                selectedWallpapers.clear();
            }

            try{
                int total = 5;
                // The count is the smaller of 5 and the list size. For 8 wallpapers this asks for
                // 5 distinct indices from 0 to 7, and for 3 wallpapers it asks for all 3.
                int[] selectIndex = randomIndices(0, allwallpaper.size() -1, (allwallpaper.size()>5)?total :allwallpaper.size());
                for(int i = 0;i<selectIndex.length;i++){
                    selectedWallpapers.add(allwallpaper.get(selectIndex[i]));
                }

                if(selectedWallpapers != null && selectedWallpapers.size() >1) {
                    // The second selected entry is downloaded, so at least two picks are needed.
                    downloadWallpaper(selectedWallpapers.get(1));
                }


            }catch(Exception e){

            }
        }
    }

    /**
     * Draws count distinct values from start..end without replacement. Each chosen slot is
     * overwritten by the last live value and the pool shrinks. Example, with start 0, end 3 and
     * count 2: the pool is [0,1,2,3]; picking slot 1 gives 1 and the pool becomes [0,3,2]; a
     * second pick comes only from those three. It returns null when the range is reversed or count
     * exceeds its size.
     */
    private int[] randomIndices(int start, int end, int count) {
        int npossible = (end - start) + 1;
        if (end >= start && count <= npossible) {
            int[] possible = new int[npossible];
            for (int i = start; i < start + npossible; i++) {
                possible[i - start] = i;
            }
            int[] selected = new int[count];
            Random random = new Random();
            for (int i = 0; i < selected.length; i++) {
                int last = npossible - 1;
                // The remainder of a signed int lies between -(npossible-1) and npossible-1, so
                // abs keeps randomIndex inside the live part of the pool.
                int randomIndex = Math.abs(random.nextInt() % (npossible));
                selected[i] = possible[randomIndex];

                possible[randomIndex] = possible[last];
                npossible--;
            }
            return selected;
        } else
            return null;
    }

    private void downloadWallpaper(WallpaperModel model) {
        if(model!=null){
            currentWallpaper = model;

            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // The thread reads currentWallpaper when it runs. A later downloadWallpaper
                    // call that changes the field first would make it fetch the newer model.
                    fetchBitmap(currentWallpaper.pic_url);
                    String dir  = ThemeFiles.getThemeCache().getDirectoryPath();
                    saveWallpaper(dir);

                }
            }.start();




        }
    }

    /**
     * This blocks on network I/O and must not run on the main thread. A failure leaves
     * wallpaperBitmap at its previous value, which may be null.
     */
    public void fetchBitmap(String url) {
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            wallpaperBitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveWallpaper(String path){
        if(wallpaperBitmap!=null && !wallpaperBitmap.isRecycled()){

            File filefolder =  new File(path);
            if(!filefolder.exists()){
                // mkdir creates only the last path segment, so the parent directories must already
                // exist.
                filefolder.mkdir();
            }

            try{
                String filepath = path+"/wallpaper.jpg";
                FileOutputStream out = new FileOutputStream(filepath);
                // Quality 100 is the highest JPEG quality setting.
                wallpaperBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                WallpaperCache.setCurrentWallpaper(filepath, 28);
                out.close();

                //更换背景
                AdEventModel adEventModel = new AdEventModel();
                adEventModel.eventName = "ChangeWallPaper";
                // Subscribers receive the new wallpaper through this event rather than through a
                // return value.
                EventBus.getDefault().post(adEventModel);

            }catch(Throwable e){
                e.printStackTrace();
            }
        }
    }


}
