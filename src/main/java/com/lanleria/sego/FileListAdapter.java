/*
 * Backs a file browser list in which each row is inflated from file_view and shows an icon, the
 * entry's name and its type. For folders and the parent-directory row, the icon comes from the
 * entry's type; for all other entries it comes from the file name's extension. The items are
 * FileEntry objects held in the list given at construction.
 */
package com.lanleria.sego;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class FileListAdapter extends ArrayAdapter {
	private Context context;

	private int layoutId;

	/**
	 * The same list handed to the superclass, read here directly by position.
	 */
	private List items;

	public FileListAdapter(Context paramContext,
			List paramList) {
		super(paramContext, R.layout.file_view, paramList);
		this.context = paramContext;
		this.layoutId = R.layout.file_view;
		this.items = paramList;
	}

	/**
	 * Casts without checking, so every item must be a FileEntry.
	 */
	public final FileEntry getEntry(int paramInt) {
		return (FileEntry) this.items.get(paramInt);
	}

	/**
	 * Returns the typed entry, so callers of getItem also receive FileEntry objects.
	 */
	public final Object getItem(int paramInt) {
		return getEntry(paramInt);
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		// A recycled row is reused; otherwise a new one is inflated with no parent.
		if (paramView == null)
			paramView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(this.layoutId, null);
		FileEntry localFileEntry = (FileEntry) this.items.get(paramInt);
		if (localFileEntry != null) {
			ImageView localImageView = (ImageView) paramView
					.findViewById(R.id.img1);
			TextView localTextView1 = (TextView) paramView
					.findViewById(R.id.TextView01);
			TextView localTextView2 = (TextView) paramView
					.findViewById(R.id.TextView02);
			// Any of three type strings, compared ignoring case, marks a folder.
			if ((localFileEntry.getType().equalsIgnoreCase("folder"))
					|| (localFileEntry.getType().equalsIgnoreCase("klas\u00f6r"))
					|| (localFileEntry.getType().equalsIgnoreCase("carpeta")))
				localImageView.setImageResource(R.drawable.folder);
			else if (localFileEntry.getType().equalsIgnoreCase(
					"parent directory"))
				localImageView.setImageResource(R.drawable.back32);
			else {
				// Lowercasing makes the extension test case-insensitive: "Report.DOCX" becomes
				// "report.docx" and gets the doc icon.
				String str = localFileEntry.getName().toLowerCase();
				if ((str.endsWith(".xls")) || (str.endsWith(".xlsx")))
					localImageView.setImageResource(R.drawable.xls);
				else if ((str.endsWith(".doc")) || (str.endsWith(".docx")))
					localImageView.setImageResource(R.drawable.doc);
				else if ((str.endsWith(".ppt"))
						|| (str.endsWith(".pptx")))
					localImageView.setImageResource(R.drawable.ppt);
				else if (str.endsWith(".pdf"))
					localImageView.setImageResource(R.drawable.pdf);
				else if (str.endsWith(".apk"))
					localImageView.setImageResource(R.drawable.android32);
				else if (str.endsWith(".txt"))
					localImageView.setImageResource(R.drawable.txt32);
				else if ((str.endsWith(".jpg")) || (str.endsWith(".jpeg")))
					localImageView.setImageResource(R.drawable.jpg32);
				else if (str.endsWith(".png"))
					localImageView.setImageResource(R.drawable.png32);
				else if (str.endsWith(".zip"))
					localImageView.setImageResource(R.drawable.zip32);
				else if (str.endsWith(".rtf"))
					localImageView.setImageResource(R.drawable.rtf32);
				else if (str.endsWith(".gif"))
					localImageView.setImageResource(R.drawable.gif32);
				else
					localImageView.setImageResource(R.drawable.whitepage32);
			}
			// The text views are null-checked, so a layout without them still shows the icon.
			if (localTextView1 != null)
				localTextView1.setText(localFileEntry.getName());
			if (localTextView2 != null)
				localTextView2.setText(localFileEntry.getType());
		}
		// A null entry returns the row unchanged, as it came in.
		return paramView;
	}
}
