/*
 * Shared checkbox listener that stores each box's checked state in the adapter's checkedStates,
 * keyed by the Integer position held in the box's tag.
 */
package com.lanleria.sego;

import android.widget.CompoundButton;

final class PhotoCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    PhotoCheckedListener(PhotoSelectAdapter photoSelectAdapterParam)
    {
        super();
        adapter = photoSelectAdapterParam;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        adapter.checkedStates.put(((Integer)compoundbutton.getTag()).intValue(), flag);
    }

    final PhotoSelectAdapter adapter;
}
