/*
 * A photo picker that requires exactly imageCount photos. It restyles the inherited navigation bar
 * and buttons. When the selection passes its count checks, it sends the chosen image URIs and
 * styleId to CustomPasswordActivity. imageCount and styleId come from saved instance state when it
 * exists and from the launch intent otherwise, and they are saved again on rotation. The picker
 * finishes with RESULT_OK only when the editor reports that the photo was saved.
 */
package com.brinedor.locker.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.instamag.ActivityLifecycleTracker;
import com.brinedor.photoselector.activity.CommonActionBarView;
import com.brinedor.photoselector.activity.PhotoSelectorActivity;
import com.brinedor.photoselector.uicomp.PhotoItemView;

import java.util.ArrayList;

public class PasswordPhotoSelectorActivity extends PhotoSelectorActivity {
    /**
     * The starting value of 10 is always overwritten in onCreate before it is used.
     */
    private int imageCount = 10;
    private int styleId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //change style
        final Button backButton = (Button)this.findViewById(com.brinedor.lockscreen.R.id.back_btn);
        CommonActionBarView actionBarView = (CommonActionBarView)this.findViewById(com.brinedor.lockscreen.R.id.actionBarView);
        // The base class's action bar is hidden, and the navigation bar is brought forward and
        // forced to 50dp high in its place.
        actionBarView.setVisibility(View.INVISIBLE);
        View naviBarView = this.findViewById(com.brinedor.lockscreen.R.id.navibar);
        naviBarView.bringToFront();

        naviBarView.setVisibility(View.VISIBLE);
        naviBarView.setBackgroundColor(this.getResources().getColor(com.brinedor.lockscreen.R.color.comm_bg_appbar));
        ViewGroup.LayoutParams naviLayoutParam = naviBarView.getLayoutParams();
        if (naviLayoutParam != null) {
            naviLayoutParam.height = TCommUtil.dip2px(this, 50);
            naviBarView.setLayoutParams(naviLayoutParam);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(com.brinedor.lockscreen.R.drawable.btn_back_w);
        // The listener removes itself first, so the relayout that setLayoutParams requests does
        // not call it again. The back button is resized to 36dp square once, after its first
        // layout pass.
        backButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                backButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (backButton != null) {
                    ViewGroup.LayoutParams layoutParam = backButton.getLayoutParams();
                    if (layoutParam != null) {
                        layoutParam.height = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 36);
                        layoutParam.width = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 36);
                        backButton.setLayoutParams(layoutParam);
                    }
                }
            }
        });
        View photoSelectorView = this.findViewById( com.brinedor.lockscreen.R.id.photo_fragment);
        photoSelectorView.findViewById(com.brinedor.lockscreen.R.id.ly_fg_root);

        // The next button is restyled the same way as the back button and sized 59dp wide by 33dp
        // high after its first layout.
        final Button nextButton = (Button)photoSelectorView.findViewById(com.brinedor.lockscreen.R.id.next_btn);
        nextButton.setBackgroundResource(com.brinedor.lockscreen.R.drawable.btn_select_next);
        nextButton.setAllCaps(false);
        nextButton.setTextSize(15);
        nextButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                nextButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (nextButton != null) {
                    ViewGroup.LayoutParams layoutParam = nextButton.getLayoutParams();
                    if (layoutParam != null) {
                        layoutParam.height = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 33);
                        layoutParam.width = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 59);
                        nextButton.setLayoutParams(layoutParam);
                    }
                }
            }
        });
        // This is reset to 0, so it stays 0 when there is neither saved state nor an intent.
        imageCount = 0;
        if(savedInstanceState != null){
            imageCount = savedInstanceState.getInt("SelectedComposeInfoImageCount");
            styleId = savedInstanceState.getInt("SelectedStyleId");
        }else{
            Intent intent = this.getIntent();
            if(intent != null)
            {
                // When the extras are missing, the picker falls back to one photo and style id 10.
                imageCount = intent.getIntExtra("SelectedComposeInfoImageCount", 1);
                styleId = intent.getIntExtra("SelectedStyleId", 10);
            }
        }
        // Every "N" in the tip text becomes the required count, and "photos" becomes "photo" when
        // the count is 1. The current selection size is appended in parentheses, for example "(0)"
        // right after launch.
        String tempStr = this.getResources().getString(com.brinedor.lockscreen.R.string.photo_selected_Tip);
        tempStr = tempStr.replace("N", String.valueOf(imageCount));
        if(imageCount == 1)
            tempStr = tempStr.replace("photos", "photo");
        this.setSelectTipText(tempStr + "(" + Integer.toString(getSelectedUris().size()) + ")");
        // Equal minimum and maximum counts mean that only an exact selection of imageCount photos
        // passes confirmSelection.
        setMinSelectCount(imageCount);
        setMaxSelectCount(imageCount);
        String tempStr2 = this.getResources().getString(com.brinedor.lockscreen.R.string.photo_selected_Max);
        tempStr2 =tempStr2.replace("N", String.valueOf(imageCount));
        if(imageCount ==1 )
            tempStr2 = tempStr2.replace("photos", "photo");
        setMaxTipText(tempStr2);
    }

    /**
     * The lifecycle tracker is told the activity has started, paired with the stop call below.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleTracker.onActivityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityLifecycleTracker.onActivityStopped();
    }

    /**
     * The count is read from selectedItems after the base class handles the confirmation. For
     * example, with imageCount 3, two photos show the minimum tip, four show the maximum tip, and
     * three open the editor.
     */
    @Override
    public void confirmSelection() {
        super.confirmSelection();
        int photoSelectCount = this.selectedItems.size();
        if(photoSelectCount < getMinSelectCount())
        {
            Toast.makeText(this, getResources().getString(
                    com.brinedor.lockscreen.R.string.photo_selected_Tip).replace("N",
                    String.valueOf(imageCount)), Toast.LENGTH_SHORT).show();
        }else if(photoSelectCount > getMaxSelectCount())
        {
            Toast.makeText(this, getResources().getString(
                    com.brinedor.lockscreen.R.string.photo_selected_Max).replace("N",
                    String.valueOf(imageCount)), Toast.LENGTH_SHORT).show();
        }else {
            ArrayList<Uri> uris = getSelectedUris();
            Intent intent = new Intent(this, CustomPasswordActivity.class);
            // imageCount is only a capacity hint; the loop copies every selected URI as a string.
            ArrayList<String> uriStrings = new ArrayList<String>(imageCount);
            for (int i = 0; i < uris.size(); i++) {
                uriStrings.add(uris.get(i).toString());
            }


            intent.putStringArrayListExtra("SelectedImageUriStrings", uriStrings);
            intent.putExtra("SelectedStyleId", styleId);
            // Request code 3000 is the one onActivityResult checks for; this picker stays open
            // until the editor answers.
            this.startActivityForResult(intent, 3000);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == 3000) {
                boolean canSava = data.getBooleanExtra("SavePhoto", false);
                if(canSava) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public void onPhotoSelected(String imageKey, PhotoItemView item) {
        super.onPhotoSelected(imageKey, item);
        String tempStr = this.getResources().getString(com.brinedor.lockscreen.R.string.photo_selected_Tip);
        tempStr = tempStr.replace("N", String.valueOf(imageCount));
        if(imageCount == 1)
            tempStr = tempStr.replace("photos", "photo");

        this.setSelectTipText(tempStr + "(" + Integer.toString(getSelectedUris().size()) + ")");
    }

    @Override
    public void deleteSelectedItem(Object obj) {
        // The caller must pass an Integer index. An index at or past the selection size is logged
        // and ignored, so nothing is removed and the tip keeps its count.
        Integer index = (Integer)obj;
        if(index.intValue() < selectedItems.size()) {
            this.selectedItems.remove(index.intValue());
            String tempStr = this.getResources().getString(com.brinedor.lockscreen.R.string.photo_selected_Tip);
            tempStr = tempStr.replace("N", String.valueOf(imageCount));
            if(imageCount == 1)
                tempStr = tempStr.replace("photos", "photo");
            this.setSelectTipText(tempStr + "("+ Integer.toString(getSelectedUris().size()) + ")");
        }else{
            Log.v("photo selected ", "delete failed");
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SelectedComposeInfoImageCount", imageCount);
        outState.putInt("SelectedStyleId", styleId);

    }

    @Override
    public void nextBtnClicked(View view) {
        // This adds nothing to the base behavior; the next button's handling comes entirely from
        // PhotoSelectorActivity.
        super.nextBtnClicked(view);
    }


}
