/*
 * Lets the user browse external storage and pick a file, returning its absolute path to the caller
 * in the fileSelected extra. onCreate builds a FileExtensionFilter when a filterFileExtension list
 * is passed. It starts at the storage root, or at its Sego subfolder when IS_SEGO_FOLDER is set,
 * and calls listDirectory. List clicks and the back key both move currentDir and call
 * listDirectory again, which rebuilds the adapter each time.
 */
package com.lanleria.sego;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser extends ListActivity {

	ArrayList extensions;
	String startDir, rootPath;
	private FileFilter fileFilter;
	/**
	 * Rebuilt by every listDirectory call; onListItemClick resolves clicked positions through it.
	 */
	private FileListAdapter adapter;
	private File selectedFile;
	private File currentDir;
	private File storageDir;

	// This is the core part of this class. Here the list of folders and files
	// are written.
	private void listDirectory(File location) {

		// Get the files inside the location directory
		File[] files;
		// With a filter only the entries it accepts are returned; without one every entry is
		// listed.
		if (this.fileFilter != null) {
			files = location.listFiles(this.fileFilter);
		} else {
			files = location.listFiles();
		}

		// Write currently selected path as main title
		String currentPath = getString(R.string.currentDir);
		currentPath = currentPath + ": " + location.getName();
		setTitle(currentPath);

		// List for the folders and files to be added
		List<FileEntry> directories = new ArrayList<FileEntry>();
		List<FileEntry> files2list = new ArrayList<FileEntry>();

		// listFiles returns null for an unreadable folder; the loop's exception then lands in the
		// empty catch, leaving the list holding at most the parent entry.
		try {
			// Add the folders and files into apropriate lists
			for (File file : files) {
				if (file.isDirectory() && !file.isHidden()) {
					directories.add(new FileEntry(file.getName(),
							getString(R.string.folder), file.getAbsolutePath(),
							true, false));
				} else if (!file.isHidden()) {
					String fileSize = getString(R.string.fileSize);
					fileSize += ": ";
					long lByte = file.length();
					// 1048576 is 1024*1024: 3145728 bytes shows as 3.00 MB, 1536 bytes as 1.50 KB
					// and 500 bytes as 500 byte.
					if (lByte >= 1048576)
						fileSize += String.format("%.2f", lByte / (double) (1024 * 1024))
								+ " MB";
					else if (lByte >= 1024)
						fileSize += String.format("%.2f", lByte / (double) 1024) + " KB";
					else
						fileSize += String.valueOf(lByte) + " byte";

					files2list.add(new FileEntry(file.getName(), fileSize, file
							.getAbsolutePath(), false, false));
				}
			}
		} catch (Exception e) {
		}

		// Put the alphabetical order
		Collections.sort(directories);
		Collections.sort(files2list);
		// Folders come first, then files, each group sorted by FileEntry's own ordering; hidden
		// entries were already skipped.
		directories.addAll(files2list);

		// Add the parent directory entry unless the root is shown
		if (!location.getAbsolutePath().equalsIgnoreCase(rootPath)) {
			if (location.getParentFile() != null) {
				// The parent entry goes to index 0 and carries the parent path, which
				// onListItemClick opens like a folder.
				directories.add(0, new FileEntry("..",
						getString(R.string.parentDirectory), location.getParent(),
						false, true));
			}
		}

		// Convert data to list
		adapter = new FileListAdapter(FileChooser.this, directories);
		setListAdapter(adapter);
	}

	// Activity created at first
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null
				&& extras.getStringArrayList("filterFileExtension") != null) {
			extensions = extras.getStringArrayList("filterFileExtension");

			fileFilter = new FileExtensionFilter(this);
		}

		// get the external storage path
		storageDir = Environment.getExternalStorageDirectory();
		rootPath = storageDir.getAbsolutePath();
		startDir = rootPath;

		// If IS_SEGO_FOLDER is given, open the Sego folder instead of
		// the storage root
		if (extras != null && extras.getString("IS_SEGO_FOLDER") != null)
			startDir += "/Sego";

		currentDir = new File(startDir);
		listDirectory(currentDir);
	}

	// Handle the back key press event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) // If the back key is pressed
		{
			// If the current dir is the start dir or has no parent, finish the
			// activity, else move to upper folder by listing it's content.
			if (!currentDir.getAbsolutePath().equals(startDir)
					&& currentDir.getParentFile() != null) {
				currentDir = currentDir.getParentFile();
				listDirectory(currentDir);
			} else {
				finish();
			}
		} else {
			resultValue = super.onKeyDown(keyCode, event);
		}

		return resultValue;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		super.onListItemClick(list, view, position, id);
		FileEntry item = adapter.getEntry(position);

		// Check is directory, if yes then navigate to it
		if (item.isDirectory() || item.isParent()) {
			// Parent entries are built with isDirectory false, so isParent has to be checked as
			// well.
			currentDir = new File(item.getPath());
			listDirectory(currentDir);
		} else // If it is a file then return the file path to activity.
		{
			selectedFile = new File(item.getPath());

			// return selected file path to calling activity
			Intent intent = new Intent();
			// Only the absolute path is returned, under fileSelected, together with RESULT_OK.
			intent.putExtra("fileSelected", selectedFile.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
