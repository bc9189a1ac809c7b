/*
 * Butter Knife view binding for DetailsFragment. The constructor finds each view in the inflated
 * source, assigns it to the fragment's fields, and attaches click listeners that forward to the
 * fragment's handlers; unbind undoes all of this. The base binding sets up its own fields first
 * through super, and unbind hands back to it last. The eight clickable views are also kept here,
 * so unbind can remove their listeners after the fragment's fields are cleared.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class DetailsFragment_ViewBinding extends BaseLandingFragment_ViewBinding {
  /**
   * The bound fragment; it is null after unbind, which is how a second unbind is detected.
   */
  private DetailsFragment target;

  /**
   * This field and the ones below hold the clickable views only so that unbind can remove their
   * listeners.
   */
  private View pregnantImage;

  private View bornImage;

  private View dateText;

  private View getStartedButton;

  private View maleIcon;

  private View femaleIcon;

  private View unsureIcon;

  private View skipButton;

  @UiThread
  public DetailsFragment_ViewBinding(final DetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted description if the id is missing from the
    // layout or the view has another type; it is used for views that have no click handler.
    target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.details_fragment_image_container, "field 'mImageContainer'", RelativeLayout.class);
    View view;
    // A view with a handler is looked up once, then cast to the field's type, so one lookup serves
    // both the field and the listener.
    view = Utils.findRequiredView(source, R.id.details_fragment_pregnant_image_view, "field 'mPregnantImageView' and method 'onPregnantImageClick'");
    target.mPregnantImageView = Utils.castView(view, R.id.details_fragment_pregnant_image_view, "field 'mPregnantImageView'", ImageView.class);
    pregnantImage = view;
    // Butter Knife's DebouncingOnClickListener drops further clicks until a reset it posts to the
    // view has run, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPregnantImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.details_fragment_born_image_view, "field 'mBornImageView' and method 'onBornImageClick'");
    target.mBornImageView = Utils.castView(view, R.id.details_fragment_born_image_view, "field 'mBornImageView'", ImageView.class);
    bornImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBornImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.details_fragment_date_text, "field 'mDateTextView' and method 'onDateButtonClick'");
    target.mDateTextView = Utils.castView(view, R.id.details_fragment_date_text, "field 'mDateTextView'", TextView.class);
    dateText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Handlers that take a View receive the clicked view p0; the two image handlers take none.
        target.onDateButtonClick(p0);
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.details_fragment_title_view, "field 'mTitleView'", TextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.details_fragment_subtitle_view, "field 'mSubtitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.details_fragment_get_started_button, "field 'mGetStartedButton' and method 'onGetStartedButtonClick'");
    target.mGetStartedButton = Utils.castView(view, R.id.details_fragment_get_started_button, "field 'mGetStartedButton'", TextView.class);
    getStartedButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetStartedButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_fragment_male_icon, "field 'mMaleIcon' and method 'onMaleIconClick'");
    target.mMaleIcon = Utils.castView(view, R.id.details_fragment_male_icon, "field 'mMaleIcon'", ImageView.class);
    maleIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaleIconClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_fragment_female_icon, "field 'mFemaleIcon' and method 'onFemaleIconClick'");
    target.mFemaleIcon = Utils.castView(view, R.id.details_fragment_female_icon, "field 'mFemaleIcon'", ImageView.class);
    femaleIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFemaleIconClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_fragment_unsure_icon, "field 'mUnsureIcon' and method 'onUnsureIconClick'");
    target.mUnsureIcon = Utils.castView(view, R.id.details_fragment_unsure_icon, "field 'mUnsureIcon'", ImageView.class);
    unsureIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnsureIconClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_fragment_skip_button, "field 'mSkipButton' and method 'onSkipButtonClick'");
    target.mSkipButton = Utils.castView(view, R.id.details_fragment_skip_button, "field 'mSkipButton'", TextView.class);
    skipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DetailsFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment with no references to its old views.
    target.mImageContainer = null;
    target.mPregnantImageView = null;
    target.mBornImageView = null;
    target.mDateTextView = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mGetStartedButton = null;
    target.mMaleIcon = null;
    target.mFemaleIcon = null;
    target.mUnsureIcon = null;
    target.mSkipButton = null;

    // Removing the listeners keeps clicks from reaching the fragment after unbinding.
    pregnantImage.setOnClickListener(null);
    pregnantImage = null;
    bornImage.setOnClickListener(null);
    bornImage = null;
    dateText.setOnClickListener(null);
    dateText = null;
    getStartedButton.setOnClickListener(null);
    getStartedButton = null;
    maleIcon.setOnClickListener(null);
    maleIcon = null;
    femaleIcon.setOnClickListener(null);
    femaleIcon = null;
    unsureIcon.setOnClickListener(null);
    unsureIcon = null;
    skipButton.setOnClickListener(null);
    skipButton = null;

    // The base binding is cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
