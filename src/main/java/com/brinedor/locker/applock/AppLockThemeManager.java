/*
 * Builds layout data for a numeric lock screen. getTemplate turns a template id into a
 * TemplateInfo whose items place masked and framed tiles on a 360 by 640 canvas. getViewInfo turns
 * the same id into an AppLockCusotmViewInfo that lists the digit buttons, their image names and,
 * for some ids, their positions. Both dispatchers build fresh objects from the create methods
 * below on every call and cache nothing. The two has... methods check the theme cache directory on
 * disk for digit image files, and one shared instance is reached through getInstance.
 */
package com.brinedor.locker.applock;

import android.graphics.Color;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.model.AppLockCusotmViewInfo;
import com.brinedor.locker.applock.model.AppLockCustomButtonInfo;
import com.brinedor.locker.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.instamag.enumtype.EResType;
import com.instamag.template.TemplateInfo;
import com.instamag.template.TemplateItemInfo;

import java.io.File;
import java.util.ArrayList;

public class AppLockThemeManager {

    /**
     * Set lazily by getInstance; stays null until the first call.
     */
    private static AppLockThemeManager instance = null;
    /**
     * Each instance owns its own list, which the constructor creates empty.
     */
    private ArrayList<AppLockCustomThemeInfo> themeInfos = null;
    /**
     * The constructor is public, so direct construction gives a separate manager apart from the
     * one getInstance shares. Every builder method behaves the same on either, because none of
     * them reads instance state.
     */
    public AppLockThemeManager(){
        themeInfos = new ArrayList<AppLockCustomThemeInfo>();
    }
    /**
     * Double-checked creation. The unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static AppLockThemeManager getInstance(){
        if (instance ==null){
            synchronized (AppLockThemeManager.class){
                // Tested again under the lock because another thread may have assigned instance
                // between the outer test and acquiring the monitor.
                if (instance==null){
                    instance = new AppLockThemeManager();
                }
            }
        }
        return instance;
    }



    /**
     * Returns true only when the folder named by AppLockCustomThemeInfo.getFolderName(-1) exists
     * under the theme cache and holds all ten files, num_1.png to num_9.png plus num_0.png. A
     * missing folder or any single missing file gives false, and the check stops at the first gap.
     * The -1 matches the themeid that the view-info builders give each digit button, and they use
     * these same file names.
     */
    public boolean hasNumberImagesWithZero(){
        // The path is built fresh on each call: the cache directory path, a slash, then the folder
        // name.
        String path = ThemeFileUtils.getCache().getDirectoryPath()+"/"+ AppLockCustomThemeInfo.getFolderName(-1);
        File file = new File(path);
        if (!file.exists()){
            return false;
        }else {
            // The loop index maps to a digit. i from 0 to 8 gives num_1 to num_9, and i 9 gives
            // num_0, so the zero image is checked last, in the same order the view-info builders
            // add their buttons.
            for (int i =0 ;i < 10;i++ ){
                String fileName = "";
                if (i<9){
                    fileName = "num_" + String.valueOf(i+1)+ ".png";
                }else  if (i == 9){
                    // Tenth pass: i = 9 yields path + "/num_0.png".
                    fileName = "num_"+"0.png";
                }

                String filePath = path  + "/" + fileName;

                File file1 = new File(filePath);
                // Only existence is tested, so a file that is present but unreadable or not an
                // image still counts.
                if (!file1.exists()){
                    return false;
                }
            }
        }
        // Reached only after all ten files were found.
        return true;
    }


    /**
     * Same check as hasNumberImagesWithZero, but against the folder for id -2 and only for
     * num_1.png through num_9.png. num_0.png is never looked at, so a folder with those nine files
     * and no zero image returns true.
     */
    public boolean hasNineNumberImages(){
        // getFolderName(-2) is a different folder from the getFolderName(-1) one that
        // hasNumberImagesWithZero checks.
        String path = ThemeFileUtils.getCache().getDirectoryPath()+"/"+ AppLockCustomThemeInfo.getFolderName(-2);
        File file = new File(path);
        if (!file.exists()){
            return false;
        }else {
            // i from 0 to 8 becomes digits 1 to 9: i = 0 checks num_1.png and i = 8 checks
            // num_9.png.
            for (int i =0 ;i < 9;i++ ){
                String fileName = "";
                     fileName = "num_" + String.valueOf(i+1)+ ".png";
                String filePath = path  + "/" + fileName;

                File file1 = new File(filePath);
                if (!file1.exists()){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps ids 30000 to 30006 onto the seven template builders: 30000 default, 30001 mask05, 30002
     * mask02, 30003 mask06, 30004 mask08, 30005 mask01 and 30006 mask03. Any other id falls back
     * to the default grid, so the result is never null. These ids differ from the templateId
     * values the builders write into the result; for example, 30001 yields templateId 101.
     */
    public TemplateInfo getTemplate(int templateID){

        if (templateID == 30000){
            return createDefaultTemplate();
        }

        if (templateID == 30001){
            return createMask05Template();
        }
        if (templateID == 30002){
            return createMask02Template();
        }
        // This if starts a new chain instead of continuing the one above. Each earlier branch
        // returns, so the outcome is the same as a single chain.
        if (templateID == 30003){
            return createMask06Template();
        }
        else if ( templateID == 30004){
            return createMask08Template();
        }else if (templateID == 30005){
            return createMask01Template();
        }else if ( templateID == 30006){
            return createMask03Template();
        }
        else {
            // Negative, zero and out-of-range ids all land here.
            return createDefaultTemplate();
        }


    }

    /**
     * Parallel to getTemplate but with a different mapping: 30004 and 30005 yield null, 30003 gets
     * the mask06 layout, and 30006 and unknown ids get the default view info. Callers must handle
     * null for 30004 and 30005. For 30006 the pair is the mask03 template with the default view
     * info, which carries no frames.
     */
    public AppLockCusotmViewInfo getViewInfo(int templateID){

        AppLockCusotmViewInfo viewInfo = null;
        if (templateID == 30000){
            viewInfo =  createDefaultViewInfo();
        }

        else if (templateID == 30001){
            viewInfo =  createMask05ViewInfo();
        }
        else if (templateID == 30002){
            viewInfo =  createMask02ViewInfo();
        }
        else if ( templateID == 30004  || templateID == 30005){
            // these templates have no custom view info
            viewInfo =  null;
        }
        else if (templateID== 30003){
            // 30003 also selects createMask06Template in getTemplate, so the frames set by
            // createMask06ViewInfo are that template's display positions with y reduced by 160.
            viewInfo =  createMask06ViewInfo();
        }
       else {
            // Covers 30006 as well as every id not listed above.
            viewInfo =  createDefaultViewInfo();
        }
        return viewInfo;
    }


    /**
     * Ten tiles: a three by three grid plus one tile below the middle column. Every tile uses the
     * mask_01 and frame_01 assets at 80 by 80. List order is the order the tiles are added, item
     * first and item10 last. itemCount is set to 10 separately, so adding or removing an item
     * means changing itemCount too.
     */
    public TemplateInfo createDefaultTemplate(){

        TemplateInfo template = new TemplateInfo();

        // 100 is the value the built TemplateInfo carries; getTemplate reaches this builder with
        // 30000 or an unknown id, never with 100.
        template.templateId = 100;
        template.backgroundColor = Color.BLACK;

        template.itemCount = 10;
        // Every builder in this class uses the same 360 by 640 size, and all displayRect
        // coordinates are given in that space.
        template.width = 360;
        template.height = 640;

        ArrayList<TemplateItemInfo> subarray = new ArrayList<TemplateItemInfo>();

        TemplateItemInfo item = new TemplateItemInfo();

        // ASSET marks the mask and frame paths as paths under password/ in the app assets, not
        // files in the theme cache.
        item.resType = EResType.ASSET;
        item.maskPath = "password/mask_01.png";
        item.framePath  = "password/frame_01.png";
        // maskRect and frameRect both start at 0,0 with the tile's own 80 by 80 values, so only
        // displayRect carries the on-canvas position.
        item.maskRect = AppUtils.makeRect(0,0,80,80);
        // The grid columns sit at x 30, 140 and 250. With a width of 80 each gap is 30: 30 + 80 =
        // 110 leaves 30 up to 140, and 250 + 80 = 330 leaves 30 up to the 360 edge, so both side
        // margins are also 30.
        item.displayRect = AppUtils.makeRect(30,190,80,80);
        item.frameRect = AppUtils.makeRect(0,0,80,80);
        // Every item in every builder here uses itemType 0.
        item.itemType = 0;


        subarray.add(item);



        TemplateItemInfo item2 = new TemplateItemInfo();

        item2.resType = EResType.ASSET;
        item2.maskPath = "password/mask_01.png";
        item2.framePath  = "password/frame_01.png";
        item2.maskRect = AppUtils.makeRect(0,0,80,80);
        // Second column: 140 = 30 + 110.
        item2.displayRect = AppUtils.makeRect(140,190,80,80);
        item2.frameRect = AppUtils.makeRect(0,0,80,80);
        item2.itemType = 0;

        subarray.add(item2);


        TemplateItemInfo item3 = new TemplateItemInfo();

        item3.resType = EResType.ASSET;
        item3.maskPath = "password/mask_01.png";
        item3.framePath  = "password/frame_01.png";
        item3.maskRect = AppUtils.makeRect(0,0,80,80);
        item3.displayRect = AppUtils.makeRect(250,190,80,80);
        item3.frameRect = AppUtils.makeRect(0,0,80,80);
        item3.itemType = 0;

        subarray.add(item3);





        TemplateItemInfo item4 = new TemplateItemInfo();

        item4.resType = EResType.ASSET;
        item4.maskPath = "password/mask_01.png";
        item4.framePath  = "password/frame_01.png";
        item4.maskRect = AppUtils.makeRect(0,0,80,80);
        // Second row: y steps by 110, from 190 to 300, leaving a 30 gap below the 80-high first
        // row.
        item4.displayRect = AppUtils.makeRect(30,300,80,80);
        item4.frameRect = AppUtils.makeRect(0,0,80,80);
        item4.itemType = 0;

        subarray.add(item4);


        TemplateItemInfo item5 = new TemplateItemInfo();

        item5.resType = EResType.ASSET;
        item5.maskPath = "password/mask_01.png";
        item5.framePath  = "password/frame_01.png";
        item5.maskRect = AppUtils.makeRect(0,0,80,80);
        item5.displayRect = AppUtils.makeRect(140,300,80,80);
        item5.frameRect = AppUtils.makeRect(0,0,80,80);
        item5.itemType = 0;

        subarray.add(item5);



        TemplateItemInfo item6 = new TemplateItemInfo();

        item6.resType = EResType.ASSET;
        item6.maskPath = "password/mask_01.png";
        item6.framePath  = "password/frame_01.png";
        item6.maskRect = AppUtils.makeRect(0,0,80,80);
        item6.displayRect = AppUtils.makeRect(250,300,80,80);
        item6.frameRect = AppUtils.makeRect(0,0,80,80);
        item6.itemType = 0;

        subarray.add(item6);




        TemplateItemInfo item7 = new TemplateItemInfo();

        item7.resType = EResType.ASSET;
        item7.maskPath = "password/mask_01.png";
        item7.framePath  = "password/frame_01.png";
        item7.maskRect = AppUtils.makeRect(0,0,80,80);
        // Third row at y 410, another 110 step.
        item7.displayRect = AppUtils.makeRect(30,410,80,80);
        item7.frameRect = AppUtils.makeRect(0,0,80,80);
        item7.itemType = 0;

        subarray.add(item7);



        TemplateItemInfo item8 = new TemplateItemInfo();

        item8.resType = EResType.ASSET;
        item8.maskPath = "password/mask_01.png";
        item8.framePath  = "password/frame_01.png";
        item8.maskRect = AppUtils.makeRect(0,0,80,80);
        item8.displayRect = AppUtils.makeRect(140,410,80,80);
        item8.frameRect = AppUtils.makeRect(0,0,80,80);
        item8.itemType = 0;

        subarray.add(item8);



        TemplateItemInfo item9= new TemplateItemInfo();

        item9.resType = EResType.ASSET;
        item9.maskPath = "password/mask_01.png";
        item9.framePath  = "password/frame_01.png";
        item9.maskRect = AppUtils.makeRect(0,0,80,80);
        item9.displayRect = AppUtils.makeRect(250,410,80,80);
        item9.frameRect = AppUtils.makeRect(0,0,80,80);
        item9.itemType = 0;

        subarray.add(item9);



        TemplateItemInfo item10 = new TemplateItemInfo();

        item10.resType = EResType.ASSET;
        item10.maskPath = "password/mask_01.png";
        item10.framePath  = "password/frame_01.png";
        item10.maskRect = AppUtils.makeRect(0,0,80,80);
        // The tenth tile sits alone at x 140, the middle column, one more 110 step down at y 520.
        // 520 + 80 = 600 keeps it inside the 640 height.
        item10.displayRect = AppUtils.makeRect(140,520,80,80);
        item10.frameRect = AppUtils.makeRect(0,0,80,80);
        item10.itemType = 0;

        subarray.add(item10);




        // items and itemCount are set separately, so the two must agree.
        template.items = subarray;

        return template;

    }

    /**
     * Same positions and sizes as createDefaultTemplate, differing only in the mask_03 and
     * frame_03 assets and templateId 103. getTemplate reaches it with 30006.
     */
    public TemplateInfo createMask03Template(){

        TemplateInfo template = new TemplateInfo();

        template.templateId = 103;
        template.backgroundColor = Color.BLACK;

        template.itemCount = 10;
        template.width = 360;
        template.height = 640;

        ArrayList<TemplateItemInfo> subarray = new ArrayList<TemplateItemInfo>();

        TemplateItemInfo item = new TemplateItemInfo();

        item.resType = EResType.ASSET;
        item.maskPath = "password/mask_03.png";
        item.framePath  = "password/frame_03.png";
        item.maskRect = AppUtils.makeRect(0,0,80,80);
        // Same 30,190 start as the default grid; only the asset names change.
        item.displayRect = AppUtils.makeRect(30,190,80,80);
        item.frameRect = AppUtils.makeRect(0,0,80,80);
        item.itemType = 0;


        subarray.add(item);



        TemplateItemInfo item2 = new TemplateItemInfo();

        item2.resType = EResType.ASSET;
        item2.maskPath = "password/mask_03.png";
        item2.framePath  = "password/frame_03.png";
        item2.maskRect = AppUtils.makeRect(0,0,80,80);
        item2.displayRect = AppUtils.makeRect(140,190,80,80);
        item2.frameRect = AppUtils.makeRect(0,0,80,80);
        item2.itemType = 0;

        subarray.add(item2);


        TemplateItemInfo item3 = new TemplateItemInfo();

        item3.resType = EResType.ASSET;
        item3.maskPath = "password/mask_03.png";
        item3.framePath  = "password/frame_03.png";
        item3.maskRect = AppUtils.makeRect(0,0,80,80);
        item3.displayRect = AppUtils.makeRect(250,190,80,80);
        item3.frameRect = AppUtils.makeRect(0,0,80,80);
        item3.itemType = 0;

        subarray.add(item3);





        TemplateItemInfo item4 = new TemplateItemInfo();

        item4.resType = EResType.ASSET;
        item4.maskPath = "password/mask_03.png";
        item4.framePath  = "password/frame_03.png";
        item4.maskRect = AppUtils.makeRect(0,0,80,80);
        item4.displayRect = AppUtils.makeRect(30,300,80,80);
        item4.frameRect = AppUtils.makeRect(0,0,80,80);
        item4.itemType = 0;

        subarray.add(item4);


        TemplateItemInfo item5 = new TemplateItemInfo();

        item5.resType = EResType.ASSET;
        item5.maskPath = "password/mask_03.png";
        item5.framePath  = "password/frame_03.png";
        item5.maskRect = AppUtils.makeRect(0,0,80,80);
        item5.displayRect = AppUtils.makeRect(140,300,80,80);
        item5.frameRect = AppUtils.makeRect(0,0,80,80);
        item5.itemType = 0;

        subarray.add(item5);



        TemplateItemInfo item6 = new TemplateItemInfo();

        item6.resType = EResType.ASSET;
        item6.maskPath = "password/mask_03.png";
        item6.framePath  = "password/frame_03.png";
        item6.maskRect = AppUtils.makeRect(0,0,80,80);
        item6.displayRect = AppUtils.makeRect(250,300,80,80);
        item6.frameRect = AppUtils.makeRect(0,0,80,80);
        item6.itemType = 0;

        subarray.add(item6);




        TemplateItemInfo item7 = new TemplateItemInfo();

        item7.resType = EResType.ASSET;
        item7.maskPath = "password/mask_03.png";
        item7.framePath  = "password/frame_03.png";
        item7.maskRect = AppUtils.makeRect(0,0,80,80);
        item7.displayRect = AppUtils.makeRect(30,410,80,80);
        item7.frameRect = AppUtils.makeRect(0,0,80,80);
        item7.itemType = 0;

        subarray.add(item7);



        TemplateItemInfo item8 = new TemplateItemInfo();

        item8.resType = EResType.ASSET;
        item8.maskPath = "password/mask_03.png";
        item8.framePath  = "password/frame_03.png";
        item8.maskRect = AppUtils.makeRect(0,0,80,80);
        item8.displayRect = AppUtils.makeRect(140,410,80,80);
        item8.frameRect = AppUtils.makeRect(0,0,80,80);
        item8.itemType = 0;

        subarray.add(item8);



        TemplateItemInfo item9= new TemplateItemInfo();

        item9.resType = EResType.ASSET;
        item9.maskPath = "password/mask_03.png";
        item9.framePath  = "password/frame_03.png";
        item9.maskRect = AppUtils.makeRect(0,0,80,80);
        item9.displayRect = AppUtils.makeRect(250,410,80,80);
        item9.frameRect = AppUtils.makeRect(0,0,80,80);
        item9.itemType = 0;

        subarray.add(item9);



        TemplateItemInfo item10 = new TemplateItemInfo();

        item10.resType = EResType.ASSET;
        item10.maskPath = "password/mask_03.png";
        item10.framePath  = "password/frame_03.png";
        item10.maskRect = AppUtils.makeRect(0,0,80,80);
        // Tenth tile at 140,520, below the middle column as in the default grid.
        item10.displayRect = AppUtils.makeRect(140,520,80,80);
        item10.frameRect = AppUtils.makeRect(0,0,80,80);
        item10.itemType = 0;

        subarray.add(item10);
        
        template.items = subarray;
        
        return template;
        
    }

    /**
     * Same positions and mask_01 and frame_01 assets as the first nine tiles of
     * createDefaultTemplate, but with no tenth tile below the grid. getTemplate reaches it with
     * 30005, for which getViewInfo returns null.
     */
    public TemplateInfo createMask01Template(){

        TemplateInfo template = new TemplateInfo();

        template.templateId = 104;
        template.backgroundColor = Color.BLACK;

        // 9 here, against 10 in the default builder, because only the three by three grid is
        // added.
        template.itemCount = 9;
        template.width = 360;
        template.height = 640;

        ArrayList<TemplateItemInfo> subarray = new ArrayList<TemplateItemInfo>();

        TemplateItemInfo item = new TemplateItemInfo();

        item.resType = EResType.ASSET;
        item.maskPath = "password/mask_01.png";
        item.framePath  = "password/frame_01.png";
        item.maskRect = AppUtils.makeRect(0,0,80,80);
        item.displayRect = AppUtils.makeRect(30,190,80,80);
        item.frameRect = AppUtils.makeRect(0,0,80,80);
        item.itemType = 0;


        subarray.add(item);



        TemplateItemInfo item2 = new TemplateItemInfo();

        item2.resType = EResType.ASSET;
        item2.maskPath = "password/mask_01.png";
        item2.framePath  = "password/frame_01.png";
        item2.maskRect = AppUtils.makeRect(0,0,80,80);
        item2.displayRect = AppUtils.makeRect(140,190,80,80);
        item2.frameRect = AppUtils.makeRect(0,0,80,80);
        item2.itemType = 0;

        subarray.add(item2);


        TemplateItemInfo item3 = new TemplateItemInfo();

        item3.resType = EResType.ASSET;
        item3.maskPath = "password/mask_01.png";
        item3.framePath  = "password/frame_01.png";
        item3.maskRect = AppUtils.makeRect(0,0,80,80);
        item3.displayRect = AppUtils.makeRect(250,190,80,80);
        item3.frameRect = AppUtils.makeRect(0,0,80,80);
        item3.itemType = 0;

        subarray.add(item3);





        TemplateItemInfo item4 = new TemplateItemInfo();

        item4.resType = EResType.ASSET;
        item4.maskPath = "password/mask_01.png";
        item4.framePath  = "password/frame_01.png";
        item4.maskRect = AppUtils.makeRect(0,0,80,80);
        item4.displayRect = AppUtils.makeRect(30,300,80,80);
        item4.frameRect = AppUtils.makeRect(0,0,80,80);
        item4.itemType = 0;

        subarray.add(item4);


        TemplateItemInfo item5 = new TemplateItemInfo();

        item5.resType = EResType.ASSET;
        item5.maskPath = "password/mask_01.png";
        item5.framePath  = "password/frame_01.png";
        item5.maskRect = AppUtils.makeRect(0,0,80,80);
        item5.displayRect = AppUtils.makeRect(140,300,80,80);
        item5.frameRect = AppUtils.makeRect(0,0,80,80);
        item5.itemType = 0;

        subarray.add(item5);



        TemplateItemInfo item6 = new TemplateItemInfo();

        item6.resType = EResType.ASSET;
        item6.maskPath = "password/mask_01.png";
        item6.framePath  = "password/frame_01.png";
        item6.maskRect = AppUtils.makeRect(0,0,80,80);
        item6.displayRect = AppUtils.makeRect(250,300,80,80);
        item6.frameRect = AppUtils.makeRect(0,0,80,80);
        item6.itemType = 0;

        subarray.add(item6);




        TemplateItemInfo item7 = new TemplateItemInfo();

        item7.resType = EResType.ASSET;
        item7.maskPath = "password/mask_01.png";
        item7.framePath  = "password/frame_01.png";
        item7.maskRect = AppUtils.makeRect(0,0,80,80);
        item7.displayRect = AppUtils.makeRect(30,410,80,80);
        item7.frameRect = AppUtils.makeRect(0,0,80,80);
        item7.itemType = 0;

        subarray.add(item7);



        TemplateItemInfo item8 = new TemplateItemInfo();

        item8.resType = EResType.ASSET;
        item8.maskPath = "password/mask_01.png";
        item8.framePath  = "password/frame_01.png";
        item8.maskRect = AppUtils.makeRect(0,0,80,80);
        item8.displayRect = AppUtils.makeRect(140,410,80,80);
        item8.frameRect = AppUtils.makeRect(0,0,80,80);
        item8.itemType = 0;

        subarray.add(item8);



        TemplateItemInfo item9= new TemplateItemInfo();

        item9.resType = EResType.ASSET;
        item9.maskPath = "password/mask_01.png";
        item9.framePath  = "password/frame_01.png";
        item9.maskRect = AppUtils.makeRect(0,0,80,80);
        item9.displayRect = AppUtils.makeRect(250,410,80,80);
        item9.frameRect = AppUtils.makeRect(0,0,80,80);
        item9.itemType = 0;

        subarray.add(item9);




        template.items = subarray;

        return template;

    }

    /**
     * Nine-tile three by three grid like createMask01Template, using mask_08 and frame_08 and
     * templateId 108. getTemplate reaches it with 30004, for which getViewInfo also returns null.
     */
    public TemplateInfo createMask08Template(){

        TemplateInfo template = new TemplateInfo();

        template.templateId = 108;
        template.backgroundColor = Color.BLACK;

        // 9 matches the nine items added below.
        template.itemCount = 9;
        template.width = 360;
        template.height = 640;

        ArrayList<TemplateItemInfo> subarray = new ArrayList<TemplateItemInfo>();

        TemplateItemInfo item = new TemplateItemInfo();

        item.resType = EResType.ASSET;
        item.maskPath = "password/mask_08.png";
        item.framePath  = "password/frame_08.png";
        item.maskRect = AppUtils.makeRect(0,0,80,80);
        // Same 30,190 grid start as the other grid builders.
        item.displayRect = AppUtils.makeRect(30,190,80,80);
        item.frameRect = AppUtils.makeRect(0,0,80,80);
        item.itemType = 0;


        subarray.add(item);



        TemplateItemInfo item2 = new TemplateItemInfo();

        item2.resType = EResType.ASSET;
        item2.maskPath = "password/mask_08.png";
        item2.framePath  = "password/frame_08.png";
        item2.maskRect = AppUtils.makeRect(0,0,80,80);
        item2.displayRect = AppUtils.makeRect(140,190,80,80);
        item2.frameRect = AppUtils.makeRect(0,0,80,80);
        item2.itemType = 0;

        subarray.add(item2);


        TemplateItemInfo item3 = new TemplateItemInfo();

        item3.resType = EResType.ASSET;
        item3.maskPath = "password/mask_08.png";
        item3.framePath  = "password/frame_08.png";
        item3.maskRect = AppUtils.makeRect(0,0,80,80);
        item3.displayRect = AppUtils.makeRect(250,190,80,80);
        item3.frameRect = AppUtils.makeRect(0,0,80,80);
        item3.itemType = 0;

        subarray.add(item3);





        TemplateItemInfo item4 = new TemplateItemInfo();

        item4.resType = EResType.ASSET;
        item4.maskPath = "password/mask_08.png";
        item4.framePath  = "password/frame_08.png";
        item4.maskRect = AppUtils.makeRect(0,0,80,80);
        item4.displayRect = AppUtils.makeRect(30,300,80,80);
        item4.frameRect = AppUtils.makeRect(0,0,80,80);
        item4.itemType = 0;

        subarray.add(item4);


        TemplateItemInfo item5 = new TemplateItemInfo();

        item5.resType = EResType.ASSET;
        item5.maskPath = "password/mask_08.png";
        item5.framePath  = "password/frame_08.png";
        item5.maskRect = AppUtils.makeRect(0,0,80,80);
        item5.displayRect = AppUtils.makeRect(140,300,80,80);
        item5.frameRect = AppUtils.makeRect(0,0,80,80);
        item5.itemType = 0;

        subarray.add(item5);



        TemplateItemInfo item6 = new TemplateItemInfo();

        item6.resType = EResType.ASSET;
        item6.maskPath = "password/mask_08.png";
        item6.framePath  = "password/frame_08.png";
        item6.maskRect = AppUtils.makeRect(0,0,80,80);
        item6.displayRect = AppUtils.makeRect(250,300,80,80);
        item6.frameRect = AppUtils.makeRect(0,0,80,80);
        item6.itemType = 0;

        subarray.add(item6);




        TemplateItemInfo item7 = new TemplateItemInfo();

        item7.resType = EResType.ASSET;
        item7.maskPath = "password/mask_08.png";
        item7.framePath  = "password/frame_08.png";
        item7.maskRect = AppUtils.makeRect(0,0,80,80);
        item7.displayRect = AppUtils.makeRect(30,410,80,80);
        item7.frameRect = AppUtils.makeRect(0,0,80,80);
        item7.itemType = 0;

        subarray.add(item7);



        TemplateItemInfo item8 = new TemplateItemInfo();

        item8.resType = EResType.ASSET;
        item8.maskPath = "password/mask_08.png";
        item8.framePath  = "password/frame_08.png";
        item8.maskRect = AppUtils.makeRect(0,0,80,80);
        item8.displayRect = AppUtils.makeRect(140,410,80,80);
        item8.frameRect = AppUtils.makeRect(0,0,80,80);
        item8.itemType = 0;

        subarray.add(item8);



        TemplateItemInfo item9= new TemplateItemInfo();

        item9.resType = EResType.ASSET;
        item9.maskPath = "password/mask_08.png";
        item9.framePath  = "password/frame_08.png";
        item9.maskRect = AppUtils.makeRect(0,0,80,80);
        item9.displayRect = AppUtils.makeRect(250,410,80,80);
        item9.frameRect = AppUtils.makeRect(0,0,80,80);
        item9.itemType = 0;

        subarray.add(item9);

        template.items = subarray;

        return template;

    }



    /**
     * Ten 72 by 72 tiles placed with makeCenteredRect instead of makeRect. Items one to nine run
     * around a loop whose left and right points roughly mirror each other about x 180, and item10
     * sits at 180,305 inside it. Paired with createMask05ViewInfo through id 30001.
     */
    public TemplateInfo createMask05Template(){

        TemplateInfo template = new TemplateInfo();

        template.templateId = 101;
        template.backgroundColor = Color.BLACK;

        template.itemCount = 10;
        template.width = 360;
        template.height = 640;

        ArrayList<TemplateItemInfo> subarray = new ArrayList<TemplateItemInfo>();

        TemplateItemInfo item = new TemplateItemInfo();

        item.resType = EResType.ASSET;
        item.maskPath = "password/mask_05.png";
        item.framePath  = "password/frame_05.png";
        item.maskRect = AppUtils.makeRect(0,0,72,72);
        // Mirrored pairs average close to 180: this item at 253 and item9 at 106 average 179.5,
        // and item2 at 306 and item8 at 55 average 180.5.
        item.displayRect = AppUtils.makeCenteredRect(253,274,72,72);
        item.frameRect = AppUtils.makeRect(0,0,72,72);
        item.itemType = 0;


        subarray.add(item);



        TemplateItemInfo item2 = new TemplateItemInfo();

        item2.resType = EResType.ASSET;
        item2.maskPath = "password/mask_05.png";
        item2.framePath  = "password/frame_05.png";
        item2.maskRect = AppUtils.makeRect(0,0,72,72);
        item2.displayRect = AppUtils.makeCenteredRect(306,335,72,72);
        item2.frameRect = AppUtils.makeRect(0,0,72,72);
        item2.itemType = 0;

        subarray.add(item2);


        TemplateItemInfo item3 = new TemplateItemInfo();

        item3.resType = EResType.ASSET;
        item3.maskPath = "password/mask_05.png";
        item3.framePath  = "password/frame_05.png";
        item3.maskRect = AppUtils.makeRect(0,0,72,72);
        item3.displayRect = AppUtils.makeCenteredRect(296,411,72,72);
        item3.frameRect = AppUtils.makeRect(0,0,72,72);
        item3.itemType = 0;

        subarray.add(item3);





        TemplateItemInfo item4 = new TemplateItemInfo();

        item4.resType = EResType.ASSET;
        item4.maskPath = "password/mask_05.png";
        item4.framePath  = "password/frame_05.png";
        item4.maskRect = AppUtils.makeRect(0,0,72,72);
        item4.displayRect = AppUtils.makeCenteredRect(245,475,72,72);
        item4.frameRect = AppUtils.makeRect(0,0,72,72);
        item4.itemType = 0;

        subarray.add(item4);


        TemplateItemInfo item5 = new TemplateItemInfo();

        item5.resType = EResType.ASSET;
        item5.maskPath = "password/mask_05.png";
        item5.framePath  = "password/frame_05.png";
        item5.maskRect = AppUtils.makeRect(0,0,72,72);
        item5.displayRect = AppUtils.makeCenteredRect(180,525,72,72);
        item5.frameRect = AppUtils.makeRect(0,0,72,72);
        item5.itemType = 0;

        subarray.add(item5);



        TemplateItemInfo item6 = new TemplateItemInfo();

        item6.resType = EResType.ASSET;
        item6.maskPath = "password/mask_05.png";
        item6.framePath  = "password/frame_05.png";
        item6.maskRect = AppUtils.makeRect(0,0,72,72);
        item6.displayRect = AppUtils.makeCenteredRect(116,475,72,72);
        item6.frameRect = AppUtils.makeRect(0,0,72,72);
        item6.itemType = 0;

        subarray.add(item6);




        TemplateItemInfo item7 = new TemplateItemInfo();

        item7.resType = EResType.ASSET;
        item7.maskPath = "password/mask_05.png";
        item7.framePath  = "password/frame_05.png";
        item7.maskRect = AppUtils.makeRect(0,0,72,72);
        item7.displayRect = AppUtils.makeCenteredRect(64,411,72,72);
        item7.frameRect = AppUtils.makeRect(0,0,72,72);
        item7.itemType = 0;

        subarray.add(item7);



        TemplateItemInfo item8 = new TemplateItemInfo();

        item8.resType = EResType.ASSET;
        item8.maskPath = "password/mask_05.png";
        item8.framePath  = "password/frame_05.png";
        item8.maskRect = AppUtils.makeRect(0,0,72,72);
        item8.displayRect = AppUtils.makeCenteredRect(55,335,72,72);
        item8.frameRect = AppUtils.makeRect(0,0,72,72);
        item8.itemType = 0;

        subarray.add(item8);



        TemplateItemInfo item9= new TemplateItemInfo();

        item9.resType = EResType.ASSET;
        item9.maskPath = "password/mask_05.png";
        item9.framePath  = "password/frame_05.png";
        item9.maskRect = AppUtils.makeRect(0,0,72,72);
        item9.displayRect = AppUtils.makeCenteredRect(106,274,72,72);
        item9.frameRect = AppUtils.makeRect(0,0,72,72);
        item9.itemType = 0;

        subarray.add(item9);



        TemplateItemInfo item10 = new TemplateItemInfo();

        item10.resType = EResType.ASSET;
        item10.maskPath = "password/mask_05.png";
        item10.framePath  = "password/frame_05.png";
        item10.maskRect = AppUtils.makeRect(0,0,72,72);
        // 180 is half the 360 width. createMask05ViewInfo places the zero button at 180,145, which
        // is this y of 305 minus 160.
        item10.displayRect = AppUtils.makeCenteredRect(180,305,72,72);
        item10.frameRect = AppUtils.makeRect(0,0,72,72);
        item10.itemType = 0;

        subarray.add(item10);


        template.items = subarray;

        return template;

    }



    /**
     * Ten 75 by 75 tiles placed with makeCenteredRect: nine around a loop mirrored exactly about x
     * 182, and item10 at 182,359 inside it. Paired with createMask02ViewInfo through id 30002.
     */
    public TemplateInfo createMask02Template(){

        TemplateInfo template = new TemplateInfo();

        template.templateId = 102;
        template.backgroundColor = Color.BLACK;

        template.itemCount = 10;
        template.width = 360;
        template.height = 640;

        ArrayList<TemplateItemInfo> subarray = new ArrayList<TemplateItemInfo>();

        TemplateItemInfo item = new TemplateItemInfo();

        item.resType = EResType.ASSET;
        item.maskPath = "password/mask_02.png";
        item.framePath  = "password/frame_02.png";
        item.maskRect = AppUtils.makeRect(0,0,75,75);
        item.displayRect = AppUtils.makeCenteredRect(182,243,75,75);
        item.frameRect = AppUtils.makeRect(0,0,75,75);
        item.itemType = 0;


        subarray.add(item);



        TemplateItemInfo item2 = new TemplateItemInfo();

        item2.resType = EResType.ASSET;
        item2.maskPath = "password/mask_02.png";
        item2.framePath  = "password/frame_02.png";
        item2.maskRect = AppUtils.makeRect(0,0,75,75);
        // Mirrored pairs sum to 364, or twice 182: 259 + 105 for item2 and item9, 300 + 64 for
        // item3 and item8, 286 + 78 for item4 and item7, and 223 + 141 for item5 and item6.
        item2.displayRect = AppUtils.makeCenteredRect(259,271,75,75);
        item2.frameRect = AppUtils.makeRect(0,0,75,75);
        item2.itemType = 0;

        subarray.add(item2);


        TemplateItemInfo item3 = new TemplateItemInfo();

        item3.resType = EResType.ASSET;
        item3.maskPath = "password/mask_02.png";
        item3.framePath  = "password/frame_02.png";
        item3.maskRect = AppUtils.makeRect(0,0,75,75);
        item3.displayRect = AppUtils.makeCenteredRect(300,345,75,75);
        item3.frameRect = AppUtils.makeRect(0,0,75,75);
        item3.itemType = 0;

        subarray.add(item3);





        TemplateItemInfo item4 = new TemplateItemInfo();

        item4.resType = EResType.ASSET;
        item4.maskPath = "password/mask_02.png";
        item4.framePath  = "password/frame_02.png";
        item4.maskRect = AppUtils.makeRect(0,0,75,75);
        item4.displayRect = AppUtils.makeCenteredRect(286,423,75,75);
        item4.frameRect = AppUtils.makeRect(0,0,75,75);
        item4.itemType = 0;

        subarray.add(item4);


        TemplateItemInfo item5 = new TemplateItemInfo();

        item5.resType = EResType.ASSET;
        item5.maskPath = "password/mask_02.png";
        item5.framePath  = "password/frame_02.png";
        item5.maskRect = AppUtils.makeRect(0,0,75,75);
        item5.displayRect = AppUtils.makeCenteredRect(223,478,75,75);
        item5.frameRect = AppUtils.makeRect(0,0,75,75);
        item5.itemType = 0;

        subarray.add(item5);



        TemplateItemInfo item6 = new TemplateItemInfo();

        item6.resType = EResType.ASSET;
        item6.maskPath = "password/mask_02.png";
        item6.framePath  = "password/frame_02.png";
        item6.maskRect = AppUtils.makeRect(0,0,75,75);
        item6.displayRect = AppUtils.makeCenteredRect(141,478,75,75);
        item6.frameRect = AppUtils.makeRect(0,0,75,75);
        item6.itemType = 0;

        subarray.add(item6);




        TemplateItemInfo item7 = new TemplateItemInfo();

        item7.resType = EResType.ASSET;
        item7.maskPath = "password/mask_02.png";
        item7.framePath  = "password/frame_02.png";
        item7.maskRect = AppUtils.makeRect(0,0,75,75);
        item7.displayRect = AppUtils.makeCenteredRect(78,423,75,75);
        item7.frameRect = AppUtils.makeRect(0,0,75,75);
        item7.itemType = 0;

        subarray.add(item7);



        TemplateItemInfo item8 = new TemplateItemInfo();

        item8.resType = EResType.ASSET;
        item8.maskPath = "password/mask_02.png";
        item8.framePath  = "password/frame_02.png";
        item8.maskRect = AppUtils.makeRect(0,0,75,75);
        item8.displayRect = AppUtils.makeCenteredRect(64,345,75,75);
        item8.frameRect = AppUtils.makeRect(0,0,75,75);
        item8.itemType = 0;

        subarray.add(item8);



        TemplateItemInfo item9= new TemplateItemInfo();

        item9.resType = EResType.ASSET;
        item9.maskPath = "password/mask_02.png";
        item9.framePath  = "password/frame_02.png";
        item9.maskRect = AppUtils.makeRect(0,0,75,75);
        item9.displayRect = AppUtils.makeCenteredRect(105,271,75,75);
        item9.frameRect = AppUtils.makeRect(0,0,75,75);
        item9.itemType = 0;

        subarray.add(item9);



        TemplateItemInfo item10 = new TemplateItemInfo();

        item10.resType = EResType.ASSET;
        item10.maskPath = "password/mask_02.png";
        item10.framePath  = "password/frame_02.png";
        item10.maskRect = AppUtils.makeRect(0,0,75,75);
        // Centre tile. Its view-info frame is at 182,199, which is 359 minus 160.
        item10.displayRect = AppUtils.makeCenteredRect(182,359,75,75);
        item10.frameRect = AppUtils.makeRect(0,0,75,75);
        item10.itemType = 0;

        subarray.add(item10);


        template.items = subarray;

        return template;

    }

    /**
     * Ten 70 by 70 tiles in rows of two, three and four, stepping 80 across and 69 down, with
     * item10 above them at 180,283. getTemplate reaches it with 30003, and it is paired with
     * createMask06ViewInfo. templateId is 103, the same value createMask03Template sets, so the id
     * alone does not tell the two apart.
     */
    public TemplateInfo createMask06Template(){

        TemplateInfo template = new TemplateInfo();

        template.templateId = 103;
        template.backgroundColor = Color.BLACK;

        template.itemCount = 10;
        template.width = 360;
        template.height = 640;

        ArrayList<TemplateItemInfo> subarray = new ArrayList<TemplateItemInfo>();

        TemplateItemInfo item = new TemplateItemInfo();

        item.resType = EResType.ASSET;
        item.maskPath = "password/mask_06.png";
        item.framePath  = "password/frame_06.png";
        item.maskRect = AppUtils.makeRect(0,0,70,70);
        // Row of two at y 352: x 140 and 220, centred on 180.
        item.displayRect = AppUtils.makeCenteredRect(140,352,70,70);
        item.frameRect = AppUtils.makeRect(0,0,70,70);
        item.itemType = 0;


        subarray.add(item);



        TemplateItemInfo item2 = new TemplateItemInfo();

        item2.resType = EResType.ASSET;
        item2.maskPath = "password/mask_06.png";
        item2.framePath  = "password/frame_06.png";
        item2.maskRect = AppUtils.makeRect(0,0,70,70);
        item2.displayRect = AppUtils.makeCenteredRect(220,352,70,70);
        item2.frameRect = AppUtils.makeRect(0,0,70,70);
        item2.itemType = 0;

        subarray.add(item2);


        TemplateItemInfo item3 = new TemplateItemInfo();

        item3.resType = EResType.ASSET;
        item3.maskPath = "password/mask_06.png";
        item3.framePath  = "password/frame_06.png";
        item3.maskRect = AppUtils.makeRect(0,0,70,70);
        // Row of three at y 421, which is 352 + 69: x 100, 180 and 260, 80 apart.
        item3.displayRect = AppUtils.makeCenteredRect(100,421,70,70);
        item3.frameRect = AppUtils.makeRect(0,0,70,70);
        item3.itemType = 0;

        subarray.add(item3);





        TemplateItemInfo item4 = new TemplateItemInfo();

        item4.resType = EResType.ASSET;
        item4.maskPath = "password/mask_06.png";
        item4.framePath  = "password/frame_06.png";
        item4.maskRect = AppUtils.makeRect(0,0,70,70);
        item4.displayRect = AppUtils.makeCenteredRect(180,421,70,70);
        item4.frameRect = AppUtils.makeRect(0,0,70,70);
        item4.itemType = 0;

        subarray.add(item4);


        TemplateItemInfo item5 = new TemplateItemInfo();

        item5.resType = EResType.ASSET;
        item5.maskPath = "password/mask_06.png";
        item5.framePath  = "password/frame_06.png";
        item5.maskRect = AppUtils.makeRect(0,0,70,70);
        item5.displayRect = AppUtils.makeCenteredRect(260,421,70,70);
        item5.frameRect = AppUtils.makeRect(0,0,70,70);
        item5.itemType = 0;

        subarray.add(item5);



        TemplateItemInfo item6 = new TemplateItemInfo();

        item6.resType = EResType.ASSET;
        item6.maskPath = "password/mask_06.png";
        item6.framePath  = "password/frame_06.png";
        item6.maskRect = AppUtils.makeRect(0,0,70,70);
        // Row of four at y 490, which is 421 + 69: x 60, 140, 220 and 300, still centred on 180.
        item6.displayRect = AppUtils.makeCenteredRect(60,490,70,70);
        item6.frameRect = AppUtils.makeRect(0,0,70,70);
        item6.itemType = 0;

        subarray.add(item6);




        TemplateItemInfo item7 = new TemplateItemInfo();

        item7.resType = EResType.ASSET;
        item7.maskPath = "password/mask_06.png";
        item7.framePath  = "password/frame_06.png";
        item7.maskRect = AppUtils.makeRect(0,0,70,70);
        item7.displayRect = AppUtils.makeCenteredRect(140,490,70,70);
        item7.frameRect = AppUtils.makeRect(0,0,70,70);
        item7.itemType = 0;

        subarray.add(item7);



        TemplateItemInfo item8 = new TemplateItemInfo();

        item8.resType = EResType.ASSET;
        item8.maskPath = "password/mask_06.png";
        item8.framePath  = "password/frame_06.png";
        item8.maskRect = AppUtils.makeRect(0,0,70,70);
        item8.displayRect = AppUtils.makeCenteredRect(220,490,70,70);
        item8.frameRect = AppUtils.makeRect(0,0,70,70);
        item8.itemType = 0;

        subarray.add(item8);



        TemplateItemInfo item9= new TemplateItemInfo();


        item9.maskPath = "password/mask_06.png";
        item9.framePath  = "password/frame_06.png";
        item9.maskRect = AppUtils.makeRect(0,0,70,70);
        item9.displayRect = AppUtils.makeCenteredRect(300,490,70,70);
        item9.frameRect = AppUtils.makeRect(0,0,70,70);
        item9.itemType = 0;

        subarray.add(item9);



        TemplateItemInfo item10 = new TemplateItemInfo();

        item10.resType = EResType.ASSET;
        item10.maskPath = "password/mask_06.png";
        item10.framePath  = "password/frame_06.png";
        item10.maskRect = AppUtils.makeRect(0,0,70,70);
        // item10 goes above the rows at y 283, which is 352 minus 69, centred at x 180.
        item10.displayRect = AppUtils.makeCenteredRect(180,283,70,70);
        item10.frameRect = AppUtils.makeRect(0,0,70,70);
        item10.itemType = 0;

        subarray.add(item10);



        // Ten items were added, matching itemCount 10.
        template.items = subarray;

        return template;

    }


    /**
     * Builds ten AppLockCustomButtonInfo entries in the order 1 to 9 then 0, so index i holds
     * digit i + 1 for i below 9, and index 9 holds zero. It then adds four indicator entries. No
     * frames are set here, unlike in the mask view-info builders. Used for 30000, 30006 and any
     * unknown id.
     */
    public AppLockCusotmViewInfo createDefaultViewInfo(){
        AppLockCusotmViewInfo viewInfo  = new AppLockCusotmViewInfo();

        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor =Color.WHITE;

        //digit image
        for (int i = 1;i<=9;i++ ){
            AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
            // -1 is the same id that hasNumberImagesWithZero passes to getFolderName, and the file
            // names set next are the ones it checks.
            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath ="num_"+i+".png";
            // The default and selected images are the same file, so a button shows one image in
            // both states.
            numberInfo.selectedbgfilePath ="num_"+i+".png";
            // Text drawing is on here; createMask05ViewInfo is the only builder that turns it off.
            numberInfo.isDrawText = true;
            numberInfo.textColor = Color.WHITE;
            // Every builder uses the same 50.0f text size and white text color.
            numberInfo.textSize =  50.0f;
            // Adding in loop order fixes the index-to-digit mapping that the mask builders rely on
            // when they call get(0) to get(9).
            viewInfo.numberInfos.add(numberInfo);
        }

        //0--digit image
        AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath ="num_0.png";
        numberInfo.selectedbgfilePath ="num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize =  50.0f;
        numberInfo.isDrawText = true;
        // Added last, so the zero button lands at index 9.
        viewInfo.numberInfos.add(numberInfo);

        //signal image
        AppLockCustomIndicatorInfo indicatorInfo1 = new AppLockCustomIndicatorInfo();
        indicatorInfo1.defaultbgfilePath = "asset:///password/password_bg.png";
        indicatorInfo1.selectedbgfilePath = "asset:///password/password_selected.png";
        // Four indicator entries, all with identical images. The number of indicators is set only
        // by how many entries are added here.
        viewInfo.indicatorInfos.add(indicatorInfo1);

        AppLockCustomIndicatorInfo indicatorInfo2 = new AppLockCustomIndicatorInfo();
        indicatorInfo2.defaultbgfilePath = "asset:///password/password_bg.png";
        indicatorInfo2.selectedbgfilePath = "asset:///password/password_selected.png";
        viewInfo.indicatorInfos.add(indicatorInfo2);

        AppLockCustomIndicatorInfo indicatorInfo3 = new AppLockCustomIndicatorInfo();
        indicatorInfo3.defaultbgfilePath = "asset:///password/password_bg.png";
        indicatorInfo3.selectedbgfilePath = "asset:///password/password_selected.png";
        viewInfo.indicatorInfos.add(indicatorInfo3);

        AppLockCustomIndicatorInfo indicatorInfo4 = new AppLockCustomIndicatorInfo();
        indicatorInfo4.defaultbgfilePath = "asset:///password/password_bg.png";
        indicatorInfo4.selectedbgfilePath = "asset:///password/password_selected.png";
        viewInfo.indicatorInfos.add(indicatorInfo4);

        return viewInfo;

    }


    /**
     * Same ten buttons as createDefaultViewInfo, but with isDrawText false. Each button then gets
     * a frame that mirrors createMask05Template: x is unchanged and y is reduced by 160, so
     * template item 253,274 becomes 253,114. Both use 72 by 72.
     */
    public AppLockCusotmViewInfo createMask05ViewInfo(){

        AppLockCusotmViewInfo viewInfo  = new AppLockCusotmViewInfo();

        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor =Color.WHITE;

        //digit image
        for (int i = 1;i<=9;i++ ){
            AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath ="num_"+i+".png";
            numberInfo.selectedbgfilePath ="num_"+i+".png";
            // Set to false only in this builder; every other view-info builder draws text over the
            // digit image.
            numberInfo.isDrawText = false;
            numberInfo.textColor = Color.WHITE;
            numberInfo.textSize =  50.0f;
            viewInfo.numberInfos.add(numberInfo);
        }
        //0--digit image
        AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath ="num_0.png";
        numberInfo.selectedbgfilePath ="num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize =  50.0f;
        numberInfo.isDrawText = false;
        viewInfo.numberInfos.add(numberInfo);

        // get(0) is digit 1 because of the add order above. These frames can only be set after all
        // ten adds, or get would throw an index error.
        viewInfo.numberInfos.get(0).frame    = AppUtils.makeCenteredRect(253,114,72,72);
        viewInfo.numberInfos.get(1).frame    = AppUtils.makeCenteredRect(306,175,72,72);
        viewInfo.numberInfos.get(2).frame    = AppUtils.makeCenteredRect(296,251,72,72);
        viewInfo.numberInfos.get(3).frame    = AppUtils.makeCenteredRect(245,315,72,72);
        viewInfo.numberInfos.get(4).frame    = AppUtils.makeCenteredRect(180,365,72,72);
        viewInfo.numberInfos.get(5).frame    = AppUtils.makeCenteredRect(116,315,72,72);
        viewInfo.numberInfos.get(6).frame    = AppUtils.makeCenteredRect(64,251,72,72);
        viewInfo.numberInfos.get(7).frame    = AppUtils.makeCenteredRect(55,175,72,72);
        viewInfo.numberInfos.get(8).frame    = AppUtils.makeCenteredRect(106,114,72,72);
        // Index 9 is the zero button at 180,145, matching template item10 at 180,305 minus 160.
        viewInfo.numberInfos.get(9).frame    = AppUtils.makeCenteredRect(180,145,72,72);


        return viewInfo;
    }


    /**
     * Ten buttons with text drawing on, framed to match createMask02Template with every y reduced
     * by 160, so 182,243 becomes 182,83. The 75 by 75 size matches that template's tiles.
     */
    public AppLockCusotmViewInfo createMask02ViewInfo(){

        AppLockCusotmViewInfo viewInfo  = new AppLockCusotmViewInfo();

        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor =Color.WHITE;

        //digit image
        for (int i = 1;i<=9;i++ ){
            AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath ="num_"+i+".png";
            numberInfo.selectedbgfilePath ="num_"+i+".png";
            numberInfo.isDrawText = true;
            numberInfo.textColor = Color.WHITE;
            numberInfo.textSize =  50.0f;
            viewInfo.numberInfos.add(numberInfo);
        }
        //0--digit image
        AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath ="num_0.png";
        numberInfo.selectedbgfilePath ="num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize =  50.0f;
        numberInfo.isDrawText = true;
        viewInfo.numberInfos.add(numberInfo);

        // Index order follows the template's item order, so numberInfos.get(k) lines up with
        // template item k + 1.
        viewInfo.numberInfos.get(0).frame    = AppUtils.makeCenteredRect(182,83,75,75);
        viewInfo.numberInfos.get(1).frame    = AppUtils.makeCenteredRect(259,111,75,75);
        viewInfo.numberInfos.get(2).frame    = AppUtils.makeCenteredRect(300,185,75,75);
        viewInfo.numberInfos.get(3).frame    = AppUtils.makeCenteredRect(286,263,75,75);
        viewInfo.numberInfos.get(4).frame    = AppUtils.makeCenteredRect(223,318,75,75);
        viewInfo.numberInfos.get(5).frame    = AppUtils.makeCenteredRect(141,318,75,75);
        viewInfo.numberInfos.get(6).frame    = AppUtils.makeCenteredRect(78,263,75,75);
        viewInfo.numberInfos.get(7).frame    = AppUtils.makeCenteredRect(64,185,75,75);
        viewInfo.numberInfos.get(8).frame    = AppUtils.makeCenteredRect(105,111,75,75);
        // Zero button at 182,199, from template item10 at 182,359.
        viewInfo.numberInfos.get(9).frame    = AppUtils.makeCenteredRect(182,199,75,75);


        return viewInfo;
    }


    /**
     * Ten buttons with text drawing on, framed to match createMask06Template with y reduced by
     * 160. The row of two sits at y 192, the row of three at 261, the row of four at 330, and zero
     * sits above them at 180,123.
     */
    public AppLockCusotmViewInfo createMask06ViewInfo(){

        AppLockCusotmViewInfo viewInfo  = new AppLockCusotmViewInfo();

        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor =Color.WHITE;

        //digit image
        for (int i = 1;i<=9;i++ ){
            AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath ="num_"+i+".png";
            numberInfo.selectedbgfilePath ="num_"+i+".png";
            numberInfo.isDrawText = true;
            numberInfo.textColor = Color.WHITE;
            numberInfo.textSize =  50.0f;
            numberInfo.isDrawText = true;
            viewInfo.numberInfos.add(numberInfo);
        }
        //0--digit image
        AppLockCustomButtonInfo numberInfo = new AppLockCustomButtonInfo();
        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath ="num_0.png";
        numberInfo.selectedbgfilePath ="num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize =  50.0f;
        numberInfo.isDrawText = true;
        viewInfo.numberInfos.add(numberInfo);

        // Digits 1 and 2 form the top row at y 192, which is 352 - 160.
        viewInfo.numberInfos.get(0).frame    = AppUtils.makeCenteredRect(140,192,70,70);
        viewInfo.numberInfos.get(1).frame    = AppUtils.makeCenteredRect(220,192,70,70);
        // Digits 3 to 5 sit at y 261, which is 421 - 160.
        viewInfo.numberInfos.get(2).frame    = AppUtils.makeCenteredRect(100,261,70,70);
        viewInfo.numberInfos.get(3).frame    = AppUtils.makeCenteredRect(180,261,70,70);
        viewInfo.numberInfos.get(4).frame    = AppUtils.makeCenteredRect(260,261,70,70);
        // Digits 6 to 9 sit at y 330, which is 490 - 160.
        viewInfo.numberInfos.get(5).frame    = AppUtils.makeCenteredRect(60,330,70,70);
        viewInfo.numberInfos.get(6).frame    = AppUtils.makeCenteredRect(140,330,70,70);
        viewInfo.numberInfos.get(7).frame    = AppUtils.makeCenteredRect(220,330,70,70);
        viewInfo.numberInfos.get(8).frame    = AppUtils.makeCenteredRect(300,330,70,70);
        // Zero at 180,123, from template item10 at 180,283.
        viewInfo.numberInfos.get(9).frame    = AppUtils.makeCenteredRect(180,123,70,70);


        return viewInfo;
    }

}
