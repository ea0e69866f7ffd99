/*
 * Holds the serializable layout and color settings for a PIN keypad: ten button entries, four
 * indicator entries, cancel-button images, colors and the cancel frame. Two factories build a
 * black-text and a white-text default with the same structure, and neither assigns any button
 * frame. The static initNumberBtnsFrames methods then place the buttons on a 3x3 grid plus a
 * bottom row, using one of two fixed coordinate schemes. A caller therefore creates or loads an
 * instance first and runs one of these methods before reading any frame.
 */
package com.brinedor.locker.applock.model;

import android.graphics.Color;
import android.graphics.RectF;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ColorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All fields are public and mutable, and the static helpers below write straight into the instance
 * they are given rather than returning a new one.
 */
public class AppLockNumberViewInfo implements Serializable{

    /**
     * A fixed UID keeps instances serialized earlier readable after compatible class changes;
     * changing it makes old saved data fail to deserialize.
     */
    private static final long serialVersionUID = 1107595498574813961L;
    
    public String cancelPressfilePath;
    public String cancelNormalfilePath;
    public int cancelTextColor;
    public int tipTextColor;
    /**
     * Assigned only by the initNumberBtnsFrames methods, which put it in the bottom-right cell
     * beside button index 9.
     */
    public RectF cancelBtnframe;

    /**
     * Capacities 4 and 10 are only initial sizes, not limits; both lists start empty until a
     * factory or an init method fills them.
     */
    public List<AppLockNumberIndicatorInfo> indicatorInfos = new ArrayList<AppLockNumberIndicatorInfo>(4);
    public List<AppLockNumberButtonInfo> numberInfos = new ArrayList<AppLockNumberButtonInfo>(10);
    /**
     * Evaluated for each new instance at construction, before any factory code runs.
     */
    public int[] selectBgColor =  ColorUtils.getSelectBgColors();
    
    /**
     * Builds the black-text default: four indicators with isColorFilter on, ten buttons drawing
     * black 60f text, and cancel images from the theme-1 assets; no frames are set.
     */
    public static AppLockNumberViewInfo createDefaultThemeNumberColorInfo() {
        
        AppLockNumberViewInfo numberViewInfo = new AppLockNumberViewInfo();
        if(numberViewInfo!=null){
            
            numberViewInfo.cancelTextColor = Color.BLACK;
            numberViewInfo.tipTextColor = Color.BLACK;
            // indicator inits
            AppLockNumberIndicatorInfo indicatorInfo = new AppLockNumberIndicatorInfo();
            indicatorInfo.isColorFilter = true;
            numberViewInfo.indicatorInfos.add(indicatorInfo);

            // A new object is created for each entry rather than adding one shared instance, so
            // later changes to one indicator do not affect the others.
            indicatorInfo = new AppLockNumberIndicatorInfo();
            indicatorInfo.isColorFilter = true;
            numberViewInfo.indicatorInfos.add(indicatorInfo);

            indicatorInfo = new AppLockNumberIndicatorInfo();
            indicatorInfo.isColorFilter = true;
            numberViewInfo.indicatorInfos.add(indicatorInfo);

            indicatorInfo = new AppLockNumberIndicatorInfo();
            indicatorInfo.isColorFilter = true;
            numberViewInfo.indicatorInfos.add(indicatorInfo);

            // number button inits
            AppLockNumberButtonInfo numberButtonInfo = new AppLockNumberButtonInfo();
            // The buttons likewise get one object each; all ten share black text at size 60f with
            // text drawing on.
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);
            
            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);

            numberButtonInfo = new AppLockNumberButtonInfo();
            numberButtonInfo.textColor = Color.BLACK;
            numberButtonInfo.textSize = 60f;
            numberButtonInfo.isDrawText = true;
            numberViewInfo.numberInfos.add(numberButtonInfo);
            
            // The normal and pressed cancel images are separate files, so both paths must be set
            // for a themed cancel button.
            numberViewInfo.cancelNormalfilePath = "asset:///applock_theme_1/del_normal.png";
            numberViewInfo.cancelPressfilePath = "asset:///applock_theme_1/del_press.png";

        }
        
        return numberViewInfo;

    }

    /**
     * Same structure as the black variant, but the cancel, tip and all ten button text colors are
     * white, and no cancel image paths are set.
     */
    public static AppLockNumberViewInfo createDefaultThemeNumberViewInfo() {
        AppLockNumberViewInfo numberViewInfo = new AppLockNumberViewInfo();
        numberViewInfo.cancelTextColor = Color.WHITE;
        numberViewInfo.tipTextColor = Color.WHITE;
        // indicator inits
        AppLockNumberIndicatorInfo indicatorInfo = new AppLockNumberIndicatorInfo();
        indicatorInfo.isColorFilter = true;
        numberViewInfo.indicatorInfos.add(indicatorInfo);

        indicatorInfo = new AppLockNumberIndicatorInfo();
        indicatorInfo.isColorFilter = true;
        numberViewInfo.indicatorInfos.add(indicatorInfo);

        indicatorInfo = new AppLockNumberIndicatorInfo();
        indicatorInfo.isColorFilter = true;
        numberViewInfo.indicatorInfos.add(indicatorInfo);

        indicatorInfo = new AppLockNumberIndicatorInfo();
        indicatorInfo.isColorFilter = true;
        numberViewInfo.indicatorInfos.add(indicatorInfo);

        // number button inits
        AppLockNumberButtonInfo numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);
        
        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        numberButtonInfo = new AppLockNumberButtonInfo();
        numberButtonInfo.textColor = Color.WHITE;
        numberButtonInfo.textSize = 60f;
        numberButtonInfo.isDrawText = true;
        numberViewInfo.numberInfos.add(numberButtonInfo);

        return numberViewInfo;

    }

    /**
     * Lays out 70x70 frames in columns at x 50, 180 and 310, with rows at y 55, 151, 247 and 350,
     * all derived below from a 400-unit component height.
     */
    public static void initNumberBtnsFrames(AppLockNumberViewInfo numberViewInfo) {
        // A null instance is ignored: nothing is created or thrown.
        if (numberViewInfo != null) {
            List<AppLockNumberButtonInfo> numberInfos = numberViewInfo.numberInfos;
            int frameWidth = 70;
            int frameHeight = 70;
            int orgY = 55;

            // 360 / 9.0F * 10.0F is 400.0, which the cast turns into 400.
            int componentHeight = (int) (360 / 9.0F * 10.0F);

            // Integer division: (400 - 180 - 140) / 3 is 80 / 3, which gives 26 and drops the
            // remainder.
            int space = (componentHeight - 180 - 140) / 3;
            
            // Worked values: row2Y is 26 + 55 + 70 = 151, and row3Y is 26 + 151 + 70 = 247.
            int row2Y = space + orgY + frameHeight;
            int row3Y = space + row2Y + frameHeight;
            
            // 400 - 35 - 15 gives 350, so the bottom row is measured from the component height and
            // does not use space.
            int row4Y = componentHeight - 35 - 15;
            
            // A null list leaves the whole instance unchanged, including cancelBtnframe.
            if (numberInfos != null) {
                // An empty list is filled with ten white 60f buttons, even on an instance built by
                // the black-text factory. A list that already has entries is kept whatever its
                // size.
                if(numberInfos.size()==0){
                    // number button inits
                    for(int i=0;i<10;i++){
                        AppLockNumberButtonInfo numberButtonInfo = new AppLockNumberButtonInfo();
                        numberButtonInfo.textColor = Color.WHITE;
                        numberButtonInfo.textSize = 60f;
                        numberButtonInfo.isDrawText = true;
                        numberInfos.add(numberButtonInfo);
                    }
                }
                // Each index is guarded by the list size, so a short list gets frames only for the
                // entries it has, and entries past index 9 are never framed. Indices 0 to 8 fill
                // the grid row by row, left to right.
                if(numberInfos.size()>0){
                     numberInfos.get(0).frame = AppUtils.makeCenteredRect(50, orgY,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>1){
                    numberInfos.get(1).frame = AppUtils.makeCenteredRect(180, orgY,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>2){
                    numberInfos.get(2).frame = AppUtils.makeCenteredRect(310, orgY,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>3){
                    numberInfos.get(3).frame = AppUtils.makeCenteredRect(50, row2Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>4){
                    numberInfos.get(4).frame = AppUtils.makeCenteredRect(180, row2Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>5){
                    numberInfos.get(5).frame = AppUtils.makeCenteredRect(310, row2Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>6){
                    numberInfos.get(6).frame = AppUtils.makeCenteredRect(50, row3Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>7){
                    numberInfos.get(7).frame = AppUtils.makeCenteredRect(180, row3Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>8){
                    numberInfos.get(8).frame = AppUtils.makeCenteredRect(310, row3Y,frameWidth,frameHeight);
                }
                
                // Index 9 takes the middle column of the bottom row, which leaves the right cell
                // at x 310 for the cancel button.
                if(numberInfos.size()>9){
                    numberInfos.get(9).frame = AppUtils.makeCenteredRect(180, row4Y,frameWidth,frameHeight);
                }

                // Set for any non-null list, even one with fewer than ten entries.
                numberViewInfo.cancelBtnframe = AppUtils.makeCenteredRect(310, row4Y,frameWidth,frameHeight);
            }
        }
    }
    
    /**
     * Second scheme with 74x74 frames on a regular 110-unit grid: columns at x 70, 180 and 290 and
     * rows at y 70, 180, 290 and 400. Index 9 sits at (180, 400) and cancel at (290, 400).
     */
    public static void initNumberBtnsFrames2(AppLockNumberViewInfo numberViewInfo) {
        if (numberViewInfo != null) {
            List<AppLockNumberButtonInfo> numberInfos = numberViewInfo.numberInfos;
            int frameWidth = 74;
            int frameHeight = 74;
            float orgY = 70f;
            
            float col2X=180f;
            float row2Y=180f;
            float col3X=290f;
            float row3Y=290f;
            float row4Y=400f;
            
            if (numberInfos != null) {
                // Same empty-list fill as the first scheme: ten white 60f buttons.
                if(numberInfos.size()==0){
                    // number button inits
                    for(int i=0;i<10;i++){
                        AppLockNumberButtonInfo numberButtonInfo = new AppLockNumberButtonInfo();
                        numberButtonInfo.textColor = Color.WHITE;
                        numberButtonInfo.textSize = 60f;
                        numberButtonInfo.isDrawText = true;
                        numberInfos.add(numberButtonInfo);
                    }
                }
                // Uses the same per-index size guards and row-by-row order as
                // initNumberBtnsFrames.
                if(numberInfos.size()>0){
                     numberInfos.get(0).frame = AppUtils.makeCenteredRect(70f, orgY,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>1){
                    numberInfos.get(1).frame = AppUtils.makeCenteredRect(col2X, orgY,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>2){
                    numberInfos.get(2).frame = AppUtils.makeCenteredRect(col3X, orgY,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>3){
                    numberInfos.get(3).frame = AppUtils.makeCenteredRect(70f, row2Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>4){
                    numberInfos.get(4).frame = AppUtils.makeCenteredRect(col2X, row2Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>5){
                    numberInfos.get(5).frame = AppUtils.makeCenteredRect(col3X, row2Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>6){
                    numberInfos.get(6).frame = AppUtils.makeCenteredRect(70f, row3Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>7){
                    numberInfos.get(7).frame = AppUtils.makeCenteredRect(col2X, row3Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>8){
                    numberInfos.get(8).frame = AppUtils.makeCenteredRect(col3X, row3Y,frameWidth,frameHeight);
                }
                
                if(numberInfos.size()>9){
                    numberInfos.get(9).frame = AppUtils.makeCenteredRect(180f, row4Y,frameWidth,frameHeight);
                }
            }

            // This runs outside the list null check, unlike in initNumberBtnsFrames, so
            // cancelBtnframe is set even when numberInfos is null.
            numberViewInfo.cancelBtnframe = AppUtils.makeCenteredRect(col3X, row4Y,frameWidth,frameHeight);
        }
    }
}
