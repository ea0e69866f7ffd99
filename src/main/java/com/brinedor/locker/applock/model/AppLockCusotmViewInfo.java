/*
 * Describes the look of a numeric lock pad theme: four indicator entries, ten number button
 * entries, text colors for the cancel and tip labels, and background colors for the selected
 * state, all serializable so a theme can be stored. createDefaultThemeNumberViewInfo builds a
 * white default with ten drawn-text buttons but no frames. initNumberBtnsFrames or
 * initNumberBtnsFrames2 then fill in button frames, either on a fixed 3-by-3 grid plus one bottom
 * middle button or on a grid worked out from a 400-unit height. Both frame methods first create
 * ten default buttons when given an empty list, and both fill only frames that are null or empty,
 * so frames already set by a theme are kept.
 */
package com.brinedor.locker.applock.model;

import android.graphics.Color;

import com.brinedor.locker.Utils.ColorUtils;
import com.brinedor.locker.Utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppLockCusotmViewInfo  implements Serializable {

    /**
     * Java serialization compares this value on read, so stored objects of this class only load
     * while it stays the same.
     */
    private static final long serialVersionUID = 1107595498574813961L;

    /**
     * The 4 and 10 are initial capacities, not limits; both lists start empty.
     */
    public List<AppLockCustomIndicatorInfo> indicatorInfos = new ArrayList<AppLockCustomIndicatorInfo>(4);

    public List<AppLockCustomButtonInfo> numberInfos = new ArrayList<AppLockCustomButtonInfo>(10);
    public int cancelTextColor;
    public int tipTextColor;
    /**
     * Filled from ColorUtils.getSelectBgColors() when each instance is constructed.
     */
    public int selectBgColor[] = ColorUtils.getSelectBgColors();

    /**
     * Frames are left null here; initNumberBtnsFrames and initNumberBtnsFrames2 give frames to
     * buttons whose frame is null or empty.
     */
    public static  AppLockCusotmViewInfo createDefaultThemeNumberViewInfo(){

        AppLockCusotmViewInfo defaultNumberViewInfo = new AppLockCusotmViewInfo();

        defaultNumberViewInfo.cancelTextColor = Color.WHITE;
        defaultNumberViewInfo.tipTextColor = Color.WHITE;

        // All four indicators keep the default color and are marked for color filtering; none gets
        // an image file path.
        AppLockCustomIndicatorInfo indicator0 = new AppLockCustomIndicatorInfo();
        indicator0.isColorFilter = true;
        defaultNumberViewInfo.indicatorInfos.add(indicator0);

        AppLockCustomIndicatorInfo indicator1 = new AppLockCustomIndicatorInfo();
        indicator1.isColorFilter = true;
        defaultNumberViewInfo.indicatorInfos.add(indicator1);

        AppLockCustomIndicatorInfo indicator2 = new AppLockCustomIndicatorInfo();
        indicator2.isColorFilter = true;
        defaultNumberViewInfo.indicatorInfos.add(indicator2);

        AppLockCustomIndicatorInfo indicator3 = new AppLockCustomIndicatorInfo();
        indicator3.isColorFilter = true;
        defaultNumberViewInfo.indicatorInfos.add(indicator3);

        // Buttons are added in the order number1 to number9 and then number0, so index 9 holds
        // number0, which the frame methods place alone on the last row; each one is white, size 60
        // and drawn as text.
        AppLockCustomButtonInfo number1 = new AppLockCustomButtonInfo();
        number1.textColor = Color.WHITE;
        number1.textSize = 60.0f;
        number1.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number1);

        AppLockCustomButtonInfo number2 = new AppLockCustomButtonInfo();
        number2.textColor = Color.WHITE;
        number2.textSize = 60.0f;
        number2.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number2);

        AppLockCustomButtonInfo number3 = new AppLockCustomButtonInfo();
        number3.textColor = Color.WHITE;
        number3.textSize = 60.0f;
        number3.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number3);


        AppLockCustomButtonInfo number4 = new AppLockCustomButtonInfo();
        number4.textColor = Color.WHITE;
        number4.textSize = 60.0f;
        number4.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number4);

        AppLockCustomButtonInfo number5 = new AppLockCustomButtonInfo();
        number5.textColor = Color.WHITE;
        number5.textSize = 60.0f;
        number5.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number5);

        AppLockCustomButtonInfo number6 = new AppLockCustomButtonInfo();
        number6.textColor = Color.WHITE;
        number6.textSize = 60.0f;
        number6.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number6);

        AppLockCustomButtonInfo number7 = new AppLockCustomButtonInfo();
        number7.textColor = Color.WHITE;
        number7.textSize = 60.0f;
        number7.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number7);

        AppLockCustomButtonInfo number8 = new AppLockCustomButtonInfo();
        number8.textColor = Color.WHITE;
        number8.textSize = 60.0f;
        number8.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number8);


        AppLockCustomButtonInfo number9 = new AppLockCustomButtonInfo();
        number9.textColor = Color.WHITE;
        number9.textSize = 60.0f;
        number9.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number9);

        AppLockCustomButtonInfo number0 = new AppLockCustomButtonInfo();
        number0.textColor = Color.WHITE;
        number0.textSize = 60.0f;
        number0.isDrawText = true;
        defaultNumberViewInfo.numberInfos.add(number0);
        return defaultNumberViewInfo;
    }


    /**
     * Fills missing frames on a fixed grid of 74-by-74 frames, with columns at 70, 180 and 290,
     * rows at 70, 180 and 290, and index 9 alone at (180, 400). A null list is left alone, and an
     * empty list first gets ten default buttons. A shorter list gets frames only for the indices
     * it has, and entries past index 9 are untouched.
     */
    public static void initNumberBtnsFrames2(List<AppLockCustomButtonInfo>infos){

        if(infos!=null){

            // Only an empty list is padded; a list of 3 entries is not extended to 10.
            if(infos.size()==0){
                for(int i=0;i<10;i++){
                    AppLockCustomButtonInfo btnInfo = new AppLockCustomButtonInfo();
                    btnInfo.textColor = Color.WHITE;
                    btnInfo.textSize = 60.0f;
                    btnInfo.isDrawText = true;
                    infos.add(btnInfo);
                }

            }

            if(infos.size()>0){
                AppLockCustomButtonInfo info = infos.get(0);
                // A frame that already has area is kept, so frames supplied by a theme take
                // priority over these defaults.
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(70.0f,70.0f,74,74);
                }
            }

            if(infos.size()>1){
                AppLockCustomButtonInfo info = infos.get(1);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(180.0f,70.0f,74,74);
                }
            }

            if(infos.size()>2){
                AppLockCustomButtonInfo info = infos.get(2);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(290.0f,70.0f,74,74);
                }
            }

            if(infos.size()>3){
                AppLockCustomButtonInfo info = infos.get(3);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(70.0f,180.0f,74,74);
                }
            }

            if(infos.size()>4){
                AppLockCustomButtonInfo info = infos.get(4);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(180.0f,180.0f,74,74);
                }
            }

            if(infos.size()>5){
                AppLockCustomButtonInfo info = infos.get(5);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(290.0f,180.0f,74,74);
                }
            }

            if(infos.size()>6){
                AppLockCustomButtonInfo info = infos.get(6);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(70.0f,290.0f,74,74);
                }
            }

            if(infos.size()>7){
                AppLockCustomButtonInfo info = infos.get(7);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(180.0f,290.0f,74,74);
                }
            }

            if(infos.size()>8){
                AppLockCustomButtonInfo info = infos.get(8);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(290.0f,290.0f,74,74);
                }
            }



            if(infos.size()>9){
                AppLockCustomButtonInfo info = infos.get(9);
                if(info.frame ==null || info.frame.isEmpty()){
                    // The tenth entry sits by itself on a fourth row under the middle column.
                    info.frame = AppUtils.makeCenteredRect(180.0f,400.0f,74,74);
                }
            }

        }
    }
    /**
     * Follows the same filling rules as initNumberBtnsFrames2, but uses 70-by-70 frames in columns
     * at 50, 180 and 310, with row positions worked out from a total height.
     */
    public static void initNumberBtnsFrames(List<AppLockCustomButtonInfo>infos){

        // 360 / 9 × 10 gives 400 after the int cast.
        int totalSpaceHeight = (int) ((float)360 /9.0f *10.0f);
        int space1 = 55;
        int btnHeight = 70;
        // Splits what is left of the 400, after 180 and two button heights, into three gaps: (400
        // − 180 − 140) / 3 = 80 / 3, which integer division truncates to 26.
        int space2 = (totalSpaceHeight- 180-btnHeight*2) /3;

        int btn1x = 50;
        int btn2x = 180;
        int btn3x = 310;

        // The rows come out at y1 = 55, y2 = 26 + 55 + 70 = 151, y3 = 26 + 151 + 70 = 247 and y4 =
        // 400 − 35 − 15 = 350.
        int y1 = space1;
        int y2 = space2+y1+btnHeight;
        int y3 = space2+y2+btnHeight;
        int y4 = totalSpaceHeight - btnHeight/2 - 15;

        // The layout values above are computed even for a null list, but nothing is changed in
        // that case.
        if(infos!=null){

            if(infos.size()==0){
                for(int i=0;i<10;i++){
                    AppLockCustomButtonInfo btnInfo = new AppLockCustomButtonInfo();
                    btnInfo.textColor = Color.WHITE;
                    btnInfo.textSize = 60.0f;
                    btnInfo.isDrawText = true;
                    infos.add(btnInfo);
                }

            }

            if(infos.size()>0){
                AppLockCustomButtonInfo info = infos.get(0);
                if(info.frame ==null || info.frame.isEmpty()){
                    // The first row uses space1, which equals y1 (55).
                    info.frame = AppUtils.makeCenteredRect(btn1x,space1,btnHeight,btnHeight);
                }
            }

            if(infos.size()>1){
                AppLockCustomButtonInfo info = infos.get(1);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn2x,space1,btnHeight,btnHeight);
                }
            }

            if(infos.size()>2){
                AppLockCustomButtonInfo info = infos.get(2);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn3x,space1,btnHeight,btnHeight);
                }
            }

            if(infos.size()>3){
                AppLockCustomButtonInfo info = infos.get(3);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn1x,y2,btnHeight,btnHeight);
                }
            }

            if(infos.size()>4){
                AppLockCustomButtonInfo info = infos.get(4);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn2x,y2,btnHeight,btnHeight);
                }
            }

            if(infos.size()>5){
                AppLockCustomButtonInfo info = infos.get(5);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn3x,y2,btnHeight,btnHeight);
                }
            }

            if(infos.size()>6){
                AppLockCustomButtonInfo info = infos.get(6);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn1x,y3,btnHeight,btnHeight);
                }
            }

            if(infos.size()>7){
                AppLockCustomButtonInfo info = infos.get(7);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn2x,y3,btnHeight,btnHeight);
                }
            }

            if(infos.size()>8){
                AppLockCustomButtonInfo info = infos.get(8);
                if(info.frame ==null || info.frame.isEmpty()){
                    info.frame = AppUtils.makeCenteredRect(btn3x,y3,btnHeight,btnHeight);
                }
            }

            if(infos.size()>9){
                AppLockCustomButtonInfo info = infos.get(9);
                if(info.frame ==null || info.frame.isEmpty()){
                    // Index 9 goes under the middle column at y4 = 350.
                    info.frame = AppUtils.makeCenteredRect(btn2x,y4,btnHeight,btnHeight);
                }
            }

        }
    }
}
