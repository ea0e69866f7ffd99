/*
 * Builds a custom digit password style from the user's photos. onCreate reads the style id and
 * photo URIs. On a background thread, composeCells cuts one bitmap per template cell and
 * drawPreview lays them out on the template. The UI thread then stores the cells and enables Save.
 * save writes the stored cells as numbered PNG files and hands over to the password details
 * screen, so it relies on the cells field having been set by then.
 */
package com.brinedor.locker.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.AppLockPasswordDetailsActivity;
import com.brinedor.locker.applock.AppLockThemeManager;
import com.brinedor.locker.applock.ThemeFileUtils;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.view.crop.SquareImageCropActivity;
import com.brinedor.lockscreen.R;
import com.instamag.template.TemplateInfo;
import com.instamag.template.TemplateItemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Composes the picked photos into the cells of the style's template (each photo centre-cropped,
 * cut by the cell's mask and overlaid with its frame) and previews them on the template. Saving
 * writes the cells as the custom password digits, num_1.png to num_9.png then num_0.png, in the
 * folder of theme -1 (ten cells) or -2 (nine cells), returns "SavePhoto" = true and goes on to set
 * the password with this style.
 */
public class CustomPasswordActivity extends FullscreenActivity {

    /**
     * Template id from the SelectedStyleId extra, 0 when absent; it is passed on when the password
     * is set.
     */
    private int styleId;
    /**
     * Number of items in the template; save writes only when exactly this many cells were
     * composed, and a count of 9 selects the folder of theme -2.
     */
    private int cellCount;
    /**
     * Composed cells in template item order, assigned on the UI thread once composing ends; an
     * entry is null when its photo could not be read.
     */
    private Bitmap[] cells;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_password);
        final ImageView previewView = (ImageView) findViewById(R.id.img_preview);
        final View progressView = findViewById(R.id.progress_compose);
        final Button saveButton = (Button) findViewById(R.id.btn_save);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        styleId = getIntent().getIntExtra("SelectedStyleId", 0);
        final ArrayList<String> uris = getIntent().getStringArrayListExtra("SelectedImageUriStrings");
        final TemplateInfo template = AppLockThemeManager.getInstance().getTemplate(styleId);
        cellCount = template.itemCount;
        // Converts template units to screen pixels so the preview fills the screen width: a 1080
        // px screen and a 540 wide template give 2, so a 100 by 100 item becomes a 200 by 200
        // cell.
        final float scale = AppUtils.getScreenWidth(this) / (float) template.width;
        // Decoding and compositing run off the UI thread and only the finished bitmaps come back
        // through runOnUiThread, so the views and the cells field are touched on the UI thread
        // alone.
        LockerApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap[] composed = composeCells(template, uris, scale);
                final Bitmap preview = drawPreview(template, composed, scale);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cells = composed;
                        previewView.setImageBitmap(preview);
                        progressView.setVisibility(View.GONE);
                        saveButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * One cell per template item that has a photo; a photo that cannot be read leaves its cell
     * null. save() refuses a null cell or a count other than the template's.
     */
    private Bitmap[] composeCells(TemplateInfo template, ArrayList<String> uris, float scale) {
        // Photos beyond the template's items are ignored and a null URI list gives no cells; for
        // example, 12 URIs on a 10 item template give 10 cells.
        int count = uris == null ? 0 : Math.min(uris.size(), template.items.size());
        Bitmap[] result = new Bitmap[count];
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        Paint maskPaint = new Paint(paint);
        // DST_IN keeps the cell's pixels only where the mask is opaque, so drawing the mask cuts
        // the photo to the mask's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        for (int i = 0; i < count; i++) {
            TemplateItemInfo item = template.items.get(i);
            int w = Math.round(item.displayRect.width() * scale);
            int h = Math.round(item.displayRect.height() * scale);
            // Asks for the photo at the cell size so the decoder need not load more than the cell
            // can show.
            Bitmap photo = SquareImageCropActivity.decodeBitmap(this, Uri.parse(uris.get(i)), w, h);
            if (photo == null) {
                continue;
            }
            Bitmap cell = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cell);
            // Centre-crop: the larger ratio makes the photo cover the whole cell and the overflow
            // is split evenly. A 400 by 300 photo in a 200 by 200 cell gets fit 0.667, is drawn
            // 267 by 200 and starts at x -33, so 33 px are cut from each side.
            float fit = Math.max(w / (float) photo.getWidth(), h / (float) photo.getHeight());
            float dw = photo.getWidth() * fit;
            float dh = photo.getHeight() * fit;
            canvas.drawBitmap(photo, null, new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2), paint);
            // The photo has been drawn into the cell and is not read again, so its memory is freed
            // at once.
            photo.recycle();
            Bitmap mask = BitmapFileUtils.loadAssetBitmap(this, item.maskPath);
            if (mask != null) {
                // maskRect and frameRect are drawn on the cell's own canvas, so they are placed
                // from the cell's origin, not the template's.
                canvas.drawBitmap(mask, null, scaled(item.maskRect, scale), maskPaint);
            }
            // The frame is drawn after the mask and with the plain paint, so the mask does not cut
            // the frame itself.
            Bitmap frame = BitmapFileUtils.loadAssetBitmap(this, item.framePath);
            if (frame != null) {
                canvas.drawBitmap(frame, null, scaled(item.frameRect, scale), paint);
            }
            result[i] = cell;
        }
        return result;
    }

    private static RectF scaled(RectF rect, float scale) {
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }

    /**
     * The template canvas in its background colour with each cell at its place.
     */
    private static Bitmap drawPreview(TemplateInfo template, Bitmap[] cells, float scale) {
        // RGB_565 has no alpha, which the preview does not need because the background colour
        // fills it first.
        Bitmap preview = Bitmap.createBitmap(Math.round(template.width * scale),
                Math.round(template.height * scale), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(preview);
        canvas.drawColor(template.backgroundColor);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                // Each cell was made at its scaled displayRect size, so it lands here unstretched;
                // a null cell leaves the background showing.
                canvas.drawBitmap(cells[i], null, scaled(template.items.get(i).displayRect, scale), paint);
            }
        }
        return preview;
    }

    private void save() {
        // Nine cells go to the folder of theme -2 and any other count to theme -1.
        File folder = new File(ThemeFileUtils.getCache().getDirectoryPath(),
                AppLockCustomThemeInfo.getFolderName(cellCount == 9 ? -2 : -1));
        // Fails before any file is written when the count differs from the template or the folder
        // cannot be made.
        boolean saved = cells.length == cellCount && (folder.isDirectory() || folder.mkdirs());
        for (int i = 0; saved && i < cells.length; i++) {
            // Indexes 0 to 8 become num_1 to num_9 and index 9 becomes num_0. The loop stops at
            // the first null cell or failed write, and files already written stay in place.
            saved = cells[i] != null && writePng(cells[i], new File(folder, "num_" + (i < 9 ? i + 1 : 0) + ".png"));
        }
        if (!saved) {
            Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("SavePhoto", true));
        AppLockPasswordDetailsActivity.start(this, 2, false, 1, styleId, false, false);
        finish();
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; the result is whether
            // compression succeeded.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Errors on close are ignored, so the result reflects only the compress call.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
