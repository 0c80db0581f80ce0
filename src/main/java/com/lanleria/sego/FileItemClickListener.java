/*
 * List item listener that records which file was tapped on the FileInbox and then hands off to its
 * download confirmation.
 */
package com.lanleria.sego;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class FileItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    FileItemClickListener(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        fileInbox.selectedPosition = i;
        fileInbox.isCodeDownload = false; // a tap is no longer a download by code
        // The tapped row view is cast to TextView, so a row of any other view type would throw
        // ClassCastException.
        fileInbox.fileName = ((TextView)view).getText().toString();
        fileInbox.confirmDownload();
    }

    final FileInbox fileInbox;
}
