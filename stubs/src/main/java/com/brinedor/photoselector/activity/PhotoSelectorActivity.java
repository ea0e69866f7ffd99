// Small working replacement of the maker's photo selector library (not served here), written from its caller: picks photos from MediaStore in a grid.
package com.brinedor.photoselector.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockscreen.R;
import com.brinedor.photoselector.uicomp.PhotoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's photos, newest first, in a grid. A tap selects a photo (up to the max count)
 * or unselects it; the next button confirms. The views are built in code under the ids the
 * subclasses look up: actionBarView, navibar with back_btn, photo_fragment with ly_fg_root and
 * next_btn.
 */
public class PhotoSelectorActivity extends Activity {

    /** The selected photos' URI strings, in the order they were picked. */
    protected List<String> selectedItems = new ArrayList<String>();
    private final List<Uri> photos = new ArrayList<Uri>();
    private int minSelectCount = 1;
    private int maxSelectCount = Integer.MAX_VALUE;
    private String maxTipText;
    private TextView selectTipView;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int barHeight = TCommUtil.dip2px(this, 50);
        FrameLayout header = new FrameLayout(this);
        CommonActionBarView actionBarView = new CommonActionBarView(this);
        actionBarView.setId(R.id.actionBarView);
        actionBarView.setText(getTitle());
        header.addView(actionBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        LinearLayout naviBar = new LinearLayout(this);
        naviBar.setId(R.id.navibar);
        naviBar.setGravity(Gravity.CENTER_VERTICAL);
        naviBar.setVisibility(View.GONE);
        Button backButton = new Button(this);
        backButton.setId(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        naviBar.addView(backButton);
        header.addView(naviBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imageKey = photos.get(position).toString();
                int index = selectedItems.indexOf(imageKey);
                if (index >= 0) {
                    deleteSelectedItem(Integer.valueOf(index));
                } else if (selectedItems.size() >= maxSelectCount) {
                    if (maxTipText != null) {
                        Toast.makeText(PhotoSelectorActivity.this, maxTipText, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onPhotoSelected(imageKey, (PhotoItemView) view);
                }
                adapter.notifyDataSetChanged();
            }
        });
        FrameLayout gridRoot = new FrameLayout(this);
        gridRoot.setId(R.id.ly_fg_root);
        gridRoot.addView(grid);
        selectTipView = new TextView(this);
        Button nextButton = new Button(this);
        nextButton.setId(R.id.next_btn);
        nextButton.setText(android.R.string.ok);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextBtnClicked(v);
            }
        });
        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(selectTipView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(nextButton);
        LinearLayout photoFragment = new LinearLayout(this);
        photoFragment.setId(R.id.photo_fragment);
        photoFragment.setOrientation(LinearLayout.VERTICAL);
        photoFragment.addView(gridRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        photoFragment.addView(bottomBar);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(photoFragment, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        photos.clear();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(ContentUris.withAppendedId(images, cursor.getLong(0)));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    /** Adds the tapped photo to the selection. */
    public void onPhotoSelected(String imageKey, PhotoItemView item) {
        selectedItems.add(imageKey);
    }

    /** Removes the selected photo at the given Integer position. */
    public void deleteSelectedItem(Object obj) {
        selectedItems.remove(((Integer) obj).intValue());
    }

    public void nextBtnClicked(View view) {
        confirmSelection();
    }

    /** With a count within the limits, hands the selected URIs back as the result; the subclass closes the picker. */
    public void confirmSelection() {
        if (selectedItems.size() >= minSelectCount && selectedItems.size() <= maxSelectCount) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("SelectedImageUris", getSelectedUris()));
        }
    }

    public ArrayList<Uri> getSelectedUris() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String item : selectedItems) {
            uris.add(Uri.parse(item));
        }
        return uris;
    }

    public void setSelectTipText(String text) {
        selectTipView.setText(text);
    }

    public void setMaxTipText(String text) {
        maxTipText = text;
    }

    public void setMinSelectCount(int count) {
        minSelectCount = count;
    }

    public int getMinSelectCount() {
        return minSelectCount;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoItemView item = convertView != null ? (PhotoItemView) convertView : new PhotoItemView(parent.getContext());
            Uri uri = photos.get(position);
            item.setPhoto(uri, selectedItems.contains(uri.toString()));
            return item;
        }
    }
}
