/*
 * Reads the names of the entries in the storage directory once, when the class is first
 * initialised, into a static array.
 */
package com.telvorix.lbt.live.widget;

import android.widget.RelativeLayout;

import com.telvorix.lbt.live.util.StoragePaths;

import java.io.File;

public class FileListLayout extends RelativeLayout {

	protected FileListLayout() {
		super(null);
	}

	/**
	 * File.list returns null when the path is not a readable directory, so this array can be null.
	 */
	private static final String[] fileNames = new File(StoragePaths.getDirectoryPath()).list();
	
}
