/*
 * Attaches the title and background views of an ArtworkCategoryPickerFragment.EntryHolder by id
 * from its row view, and detaches them again. The constructor fills both fields, and unbind clears
 * them along with the held target.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class ArtworkCategoryPickerFragment$EntryHolder_ViewBinding implements Unbinder
{
	private ArtworkCategoryPickerFragment.EntryHolder target;

	@UiThread
	public ArtworkCategoryPickerFragment$EntryHolder_ViewBinding(ArtworkCategoryPickerFragment.EntryHolder target, View source)
	{
		this.target = target;

		target.mTitleView = Utils.findRequiredViewAsType(source, R.id.more_item_title, "field 'mTitleView'", TextView.class);
		target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.more_item_background, "field 'mBackgroundView'", ImageView.class);
	}

	@Override
	public void unbind()
	{
		ArtworkCategoryPickerFragment.EntryHolder target = this.target;
		// A null target means unbind already ran, and clearing this.target before the fields makes
		// any later call fail here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitleView = null;
		target.mBackgroundView = null;
	}
}
