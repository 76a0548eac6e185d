/*
 * Walks external storage recursively and makes one album entry for each folder that directly holds
 * jpg, jpeg or png files. The albums and folders lists are filled together, so a list position
 * maps to that folder's image paths. A click passes those paths, max_count and pile_id on to
 * PhotoBrowseActivity, and its OK result is passed back unchanged as this activity's result.
 * initUI reads albums for the empty view, so the scan must already have filled them.
 */
package com.velrotro.photo.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;
import com.velrotro.photo.adapter.PhotoAlbumAdapter;
import com.velrotro.photo.bean.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 相册: 手机存储里的图片按所在文件夹列出 (PhotoAlbumAdapter), 点一个文件夹在 PhotoBrowseActivity 里选图。
 * Extras: pile_id (有则所选图片上传给该电桩), max_count (最多选几张, 默认 9)。选好后以 RESULT_OK 返回 image_list。
 */
public class PhotoAlbumActivity extends BaseActivity {

	private static final int REQUEST_BROWSE = 1;

	private ListView lv_photo_album;
	/**
	 * An entry is added here only when its image list is added to folders, so index i in both
	 * lists describes one folder.
	 */
	private final List<ImageBean> albums = new ArrayList<ImageBean>();
	/** 各文件夹的图片路径, 与 albums 同序, 旧的在前 */
	private final List<ArrayList<String>> folders = new ArrayList<ArrayList<String>>();

	@Override
	protected void initData() {
		super.initData();
		scan(Environment.getExternalStorageDirectory());
	}

	/** 找出文件夹里的 jpg/png 图片 (按修改时间), 再看子文件夹; 隐藏的文件夹跳过 */
	private void scan(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable path or a non-directory, and that folder is then
		// skipped.
		if (files == null) {
			return;
		}
		// Sorting oldest first makes the last image in a folder's list its newest one, and that
		// image becomes the cover.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		ArrayList<String> images = new ArrayList<String>();
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				images.add(f.getPath());
			}
		}
		if (!images.isEmpty()) {
			// The count covers only the images directly in this folder, not those in its
			// subfolders.
			albums.add(new ImageBean(dir.getName(), images.size(), images.get(images.size() - 1)));
			folders.add(images);
		}
		// Subfolders are scanned after this folder's entry is added, so a parent is listed before
		// its children.
		for (File f : files) {
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				scan(f);
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_photo_album);
		setTitle(R.string.home_action_photos);
		lv_photo_album = (ListView) findViewById(R.id.lv_photo_album);
		lv_photo_album.setAdapter(new PhotoAlbumAdapter(self, albums, lv_photo_album));
		findViewById(R.id.tv_empty).setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		lv_photo_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(self, PhotoBrowseActivity.class);
				intent.putStringArrayListExtra("image_list", folders.get(position));
				// Without a max_count extra, up to 9 images can be picked.
				intent.putExtra("max_count", getIntent().getIntExtra("max_count", 9));
				intent.putExtra("pile_id", getIntent().getStringExtra("pile_id"));
				startActivityForResult(intent, REQUEST_BROWSE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BROWSE && resultCode == RESULT_OK) {
			// A cancel in the browser leaves this activity open.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
