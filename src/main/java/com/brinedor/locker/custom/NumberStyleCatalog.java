/*
 * Holds a single shared, fixed list of number styles, built once when the instance is created.
 * Each entry pairs a numeric id with asset URIs for its icon, mask and frame images. Entries are
 * appended in display order, so a list index maps to a style only through this order, not through
 * the id.
 */
package com.brinedor.locker.custom;

import com.brinedor.locker.theme.ThemeManager;

import java.util.ArrayList;

public class NumberStyleCatalog {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NumberStyleCatalog instance = null;

    public static NumberStyleCatalog getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from each
        // building a list.
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new NumberStyleCatalog();
                }
            }
        }
        return instance;
    }

    /**
     * Filled by initStyles, which only appends, so each extra call adds another eight entries with
     * the same ids.
     */
    public ArrayList<NumberStyleModel> styles = new ArrayList<NumberStyleModel>();

    public NumberStyleCatalog() {
        initStyles();
    }

    /**
     * Ids 101 to 108 map to assets with the matching two-digit suffix; for example id 103 uses
     * icon_03.png, mask_03.png and frame_03.png under the password asset folder.
     */
    public void initStyles() {
        {
            // Style 108 is added first, so it sits at index 0, followed by 101, then 107, then 102
            // through 106 in order.
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 108;
            model.icon = "asset:///password/icon_08.png";
            model.maskUrl = "asset:///password/mask_08.png";
            model.foreUrl = "asset:///password/frame_08.png";
            styles.add(model);
        }

        {
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 101;
            model.icon = "asset:///password/icon_01.png";
            model.maskUrl = "asset:///password/mask_01.png";
            model.foreUrl = "asset:///password/frame_01.png";
            styles.add(model);
        }

        {
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 107;
            model.icon = "asset:///password/icon_07.png";
            model.maskUrl = "asset:///password/mask_07.png";
            model.foreUrl = "asset:///password/frame_07.png";
            styles.add(model);
        }
        {
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 102;
            model.icon = "asset:///password/icon_02.png";
            model.maskUrl = "asset:///password/mask_02.png";
            model.foreUrl = "asset:///password/frame_02.png";
            styles.add(model);
        }
        {
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 103;
            model.icon = "asset:///password/icon_03.png";
            model.maskUrl = "asset:///password/mask_03.png";
            model.foreUrl = "asset:///password/frame_03.png";
            styles.add(model);
        }
        {
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 104;
            model.icon = "asset:///password/icon_04.png";
            model.maskUrl = "asset:///password/mask_04.png";
            model.foreUrl = "asset:///password/frame_04.png";
            styles.add(model);
        }
        {
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 105;
            model.icon = "asset:///password/icon_05.png";
            model.maskUrl = "asset:///password/mask_05.png";
            model.foreUrl = "asset:///password/frame_05.png";
            styles.add(model);
        }
        {
            NumberStyleModel model = new NumberStyleModel();
            model.numberStyleId = 106;
            model.icon = "asset:///password/icon_06.png";
            model.maskUrl = "asset:///password/mask_06.png";
            model.foreUrl = "asset:///password/frame_06.png";
            styles.add(model);
        }
    }

}
