/*
 * Binds TellUsMoreFragment's three containers and three buttons from the inflated layout, on top
 * of BaseLandingFragment_ViewBinding, and undoes that in unbind. Each button is looked up once,
 * cast to its field's type and stored on the fragment. It also gets a debouncing listener that
 * passes the tapped view to the fragment's click method. The button views are kept here as well,
 * so unbind can remove those listeners after clearing the fragment's fields; a second unbind
 * throws.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.percent.PercentFrameLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class TellUsMoreFragment_ViewBinding extends BaseLandingFragment_ViewBinding {
  /**
   * Cleared by unbind; null marks this binding as already undone.
   */
  private TellUsMoreFragment target;

  private View pregnantButtonView;

  private View babyButtonView;

  private View skipButtonView;

  @UiThread
  public TellUsMoreFragment_ViewBinding(final TellUsMoreFragment target, View source) {
    super(target, source);

    this.target = target;

    // An id missing from the layout, or a view of the wrong type, makes construction fail with the
    // quoted field description.
    target.mButtonContainer = Utils.findRequiredViewAsType(source, R.id.tell_us_more_fragment_button_container, "field 'mButtonContainer'", PercentFrameLayout.class);
    target.mPregnantContainer = Utils.findRequiredViewAsType(source, R.id.tell_us_more_fragment_pregnant_container, "field 'mPregnantContainer'", LinearLayout.class);
    target.mBabyContainer = Utils.findRequiredViewAsType(source, R.id.tell_us_more_fragment_baby_container, "field 'mBabyContainer'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.tell_us_more_fragment_pregnant_button, "field 'mPregnantButton' and method 'onPregnantButtonClick'");
    target.mPregnantButton = Utils.castView(view, R.id.tell_us_more_fragment_pregnant_button, "field 'mPregnantButton'", ImageView.class);
    pregnantButtonView = view;
    // The listener forwards its own view as p0, which the fragment's handler checks for null and
    // then hands to springView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPregnantButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tell_us_more_fragment_baby_button, "field 'mBabyButton' and method 'onBabyButtonClick'");
    target.mBabyButton = Utils.castView(view, R.id.tell_us_more_fragment_baby_button, "field 'mBabyButton'", ImageView.class);
    babyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBabyButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tell_us_more_fragment_skip_button, "field 'mSkipButton' and method 'onSkipButtonClick'");
    target.mSkipButton = Utils.castView(view, R.id.tell_us_more_fragment_skip_button, "field 'mSkipButton'", TextView.class);
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TellUsMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonContainer = null;
    target.mPregnantContainer = null;
    target.mBabyContainer = null;
    target.mPregnantButton = null;
    target.mBabyButton = null;
    target.mSkipButton = null;

    // Detaching the listeners ends the views' hold on the anonymous classes, which capture the
    // fragment.
    pregnantButtonView.setOnClickListener(null);
    pregnantButtonView = null;
    babyButtonView.setOnClickListener(null);
    babyButtonView = null;
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;

    super.unbind();
  }
}
