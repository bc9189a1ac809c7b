/*
 * Screen where the user says whether a child is expected or already born, picks a gender and a due
 * date or birth date, and saves these through ApiController. onCreate takes the host Activity as a
 * Communicator and reads the pregnant flag from the arguments. onViewCreated then loads the stored
 * date and gender and calls refreshView, which lays out the images, buttons and texts from
 * mPregnant, the details mode and the chosen values. Most click handlers run their action inside
 * springView, change mPregnant, mGender or mDate and redraw. The save button sends the details
 * and, on success, calls the Communicator's onUserLoggedIn. Wherever both are read, mDate (the
 * picker's choice) is preferred over mCurrentDate (the stored date).
 */
package com.melvolor.pics.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvolor.pics.ProgressDialogHost;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DetailsFragment extends BaseLandingFragment {
    
    //--------------------------------------------------------
    // Fields
    //--------------------------------------------------------
    
    private static final Logger log = LoggerFactory.getLogger(DetailsFragment.class);
    
    /**
     * Built once at class load, so it uses the long date style of whatever default locale was set
     * at that moment; both refreshView and the picker callback use it.
     */
    private static final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG);
    
    /**
     * Key of the pregnant flag in the arguments bundle; onCreate reads it and updatePregnant
     * passes the same key to updateBooleanArgument.
     */
    private static final String ARG_PREGNANT = "pregnant";
    
    /**
     * These fields are filled by DetailsFragment_ViewBinding and set back to null by its unbind,
     * so they may only be used while the binding is in place.
     */
    @BindView(R.id.details_fragment_image_container) RelativeLayout mImageContainer;
    @BindView(R.id.details_fragment_pregnant_image_view) ImageView mPregnantImageView;
    @BindView(R.id.details_fragment_born_image_view) ImageView mBornImageView;
    @BindView(R.id.details_fragment_date_text) TextView mDateTextView;
    @BindView(R.id.details_fragment_title_view) TextView mTitleView;
    @BindView(R.id.details_fragment_subtitle_view) TextView mSubtitleView;
    @BindView(R.id.details_fragment_get_started_button) TextView mGetStartedButton;
    @BindView(R.id.details_fragment_male_icon) ImageView mMaleIcon;
    @BindView(R.id.details_fragment_female_icon) ImageView mFemaleIcon;
    @BindView(R.id.details_fragment_unsure_icon) ImageView mUnsureIcon;
    @BindView(R.id.details_fragment_skip_button) TextView mSkipButton;
    
    /**
     * The host Activity, checked and cast in onCreate; it receives the progress dialog calls and
     * onUserLoggedIn after a skip or a successful save.
     */
    protected @NonNull Communicator mCommunicator;
    
    private @NonNull ApiController mApiController = ApiController.getInstance();
    /**
     * Stored date loaded in onViewCreated: the due date if any, else the child's birth date; used
     * whenever nothing has been picked.
     */
    private @Nullable Date mCurrentDate;
    /**
     * Date picked in this screen's dialog; null until the user picks one, and preferred over
     * mCurrentDate afterwards.
     */
    private @Nullable GregorianCalendar mDate;
    /**
     * Selected gender, null while none is chosen; togglePregnant may reset UNKNOWN back to null.
     */
    private @Nullable Gender mGender;
    /**
     * True for the expecting case, false for a born child; it picks the layout, the texts and
     * which error strings are shown.
     */
    private boolean mPregnant;
    
    //--------------------------------------------------------
    // Interfaces
    //--------------------------------------------------------
    
    public interface Communicator extends ProgressDialogHost {
        
        /**
         * Called after the skip button, or after the server accepts the details.
         */
        void onUserLoggedIn();
        
    }
    
    public enum Gender {
        BOY, GIRL, UNKNOWN;
        
        /**
         * Compares s with each constant name ignoring case, so "girl" gives GIRL; null, empty or
         * unmatched text such as "maybe" gives null instead of throwing.
         */
        public static @Nullable Gender parseGender(@Nullable String s) {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            for (Gender g : values()) {
                if (g.name().equalsIgnoreCase(s)) {
                    return g;
                }
            }
            return null;
        }
        
    }
    
    //--------------------------------------------------------
    // Lifecycle
    //--------------------------------------------------------
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A host that is not a Communicator fails here, at creation, rather than at the first
        // click.
        Activity activity = getActivity();
        if (activity instanceof Communicator) {
            mCommunicator = (Communicator) activity;
        } else {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        
        // Bundle.getBoolean yields false when the key is absent, so a missing flag means the born
        // case.
        mPregnant = getArguments().getBoolean(ARG_PREGNANT);
    }
    
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The due date takes precedence; the birth date is fetched only when no due date is
        // stored.
        mCurrentDate = mApiController.getUserDueDate();
        mGender = mApiController.getUserChildGender();
        if (mCurrentDate == null) {
            mCurrentDate = mApiController.getUserChildBirthDate();
        }

        // Must follow the loads above, because refreshView reads mCurrentDate and mGender.
        refreshView();

        // The delayed spring on the active image is skipped only when the screen is opened from
        // settings with a date already set; otherwise it plays after 750 ms.
        if (mApiController.getDetailsMode() != ApiController.DetailsMode.SETTINGS || !mApiController.hasDateSet()) {
            postUiRunnable(() -> {
                ImageView animateView;
                if (mPregnant) {
                    animateView = mPregnantImageView;
                } else {
                    animateView = mBornImageView;
                }

                // The image is read when the runnable runs, so a view that has been unbound by
                // then is null and is skipped.
                if (animateView != null) {
                    springView(animateView, null);
                }

            }, 750L);
        }
    }
    
    //--------------------------------------------------------
    // Private
    //--------------------------------------------------------
    
    private void refreshView() {
        // From Lollipop on, elevation sets the drawing order: the inactive image gets 1 and draws
        // above the active one at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPregnantImageView.setElevation(mPregnant ? 0.0f : 1.0f);
            mBornImageView.setElevation(mPregnant ? 1.0f : 0.0f);
        } else {
            // re-add the images so the inactive one is added last and draws on top
            mImageContainer.removeAllViews();
            mImageContainer.addView(mPregnant ? mPregnantImageView : mBornImageView);
            mImageContainer.addView(mPregnant ? mBornImageView : mPregnantImageView);
        }
        
        mPregnantImageView.setImageResource(R.drawable.tell_us_more_pregnant);
        mBornImageView.setImageResource(R.drawable.tell_us_more_baby);
        
        Resources res = getResources();
        int largeSize = res.getDimensionPixelSize(R.dimen.details_fragment_large_image_size);
        int smallSize = res.getDimensionPixelSize(R.dimen.details_fragment_small_image_size);
        // The active image gets the large size, centred in the container; the inactive one gets
        // the small size, pinned to the active image's top-left corner. Example: with mPregnant
        // true, the pregnant image sits large in the centre and the born image sits small over its
        // top-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(largeSize, largeSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(smallSize, smallSize);
        int topRuleId = mPregnant ? R.id.details_fragment_pregnant_image_view : R.id.details_fragment_born_image_view;
        smallParams.addRule(RelativeLayout.ALIGN_TOP, topRuleId);
        smallParams.addRule(RelativeLayout.ALIGN_LEFT, topRuleId);
        mPregnantImageView.setLayoutParams(mPregnant ? params : smallParams);
        mBornImageView.setLayoutParams(mPregnant ? smallParams : params);
        
        ApiController.DetailsMode mode = mApiController.getDetailsMode();
        // UNKNOWN is only offered while pregnant. togglePregnant clears it when switching to born.
        mUnsureIcon.setVisibility(mPregnant ? View.VISIBLE : View.GONE);
        // its label stands under it, in the column they share in the layout, and goes with it
        ((View) mUnsureIcon.getParent()).setVisibility(mPregnant ? View.VISIBLE : View.GONE);
        // The skip button appears, and the main button reads get started, only in INITIAL mode;
        // every other mode shows save.
        mSkipButton.setVisibility(mode == ApiController.DetailsMode.INITIAL ? View.VISIBLE : View.GONE);
        mGetStartedButton.setText(mode == ApiController.DetailsMode.INITIAL ? R.string.get_started : R.string.save);
        
        // Text precedence: a picked date, then the stored date (in SETTINGS mode only), else the
        // due date or date of birth prompt. In other modes a stored date is not shown, but it
        // still seeds the picker and is still saved.
        if (mDate != null) {
            mDateTextView.setText(DATE_FORMAT.format(mDate.getTime()));
        } else if (mode == ApiController.DetailsMode.SETTINGS && mCurrentDate != null) {
            mDateTextView.setText(DATE_FORMAT.format(mCurrentDate));
        } else {
            mDateTextView.setText(mPregnant ? R.string.due_date : R.string.date_of_birth);
        }
        
        if (mPregnant) {
            mTitleView.setText(R.string.bun_in_the_oven);
            mSubtitleView.setText(R.string.select_gender_due_date);
        } else {
            mTitleView.setText(R.string.my_baby);
            mSubtitleView.setText(R.string.select_gender_dob);
        }

        // Keeps the gender icons in step with mGender after every refresh.
        updateGender();
    }
    
    @OnClick(R.id.details_fragment_date_text) void onDateButtonClick(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        
        // The picker opens from springView's callback; getActivity returns null once the fragment
        // is detached, and then nothing is shown.
        springView(view, () -> {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            
            // The picker is seeded with the picked date, then the stored date, then today's date
            // from Calendar.getInstance.
            Calendar calendar = Calendar.getInstance();
            if (mDate != null) {
                calendar.setTime(mDate.getTime());
            } else if (mCurrentDate != null) {
                calendar.setTime(mCurrentDate);
            }
            
            DatePickerDialog dialog = DatePickerDialog.newInstance((datePickerDialog, year, monthOfYear, dayOfMonth) -> {
                // The picker's month comes from Calendar.MONTH and GregorianCalendar also counts
                // months from zero, so monthOfYear passes through unchanged; the time of day is
                // midnight.
                mDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                mDateTextView.setText(DATE_FORMAT.format(mDate.getTime()));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            
            dialog.show(activity.getFragmentManager(), "DatePicker");
        });
    }
    
    @OnClick(R.id.details_fragment_get_started_button) void onGetStartedButtonClick(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        
        springView(view, () -> {
            // Saves with the picked date if there is one, else the stored date; that date may
            // still be null, and validateDetails then rejects it.
            validateDetails((mDate != null) ? mDate.getTime() : mCurrentDate, mGender);
        });
    }
    
    @OnClick(R.id.details_fragment_male_icon) void onMaleIconClick(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        
        springView(view, () -> {
            setGender(Gender.BOY);
        });
    }
    
    @OnClick(R.id.details_fragment_female_icon) void onFemaleIconClick(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        
        springView(view, () -> {
            setGender(Gender.GIRL);
        });
    }
    
    @OnClick(R.id.details_fragment_unsure_icon) void onUnsureIconClick(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        
        springView(view, () -> {
            setGender(Gender.UNKNOWN);
        });
    }
    
    @OnClick(R.id.details_fragment_skip_button) void onSkipButtonClick(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        
        springView(view, () -> {
            // Leaves the screen without sending any details.
            mCommunicator.onUserLoggedIn();
        });
    }
    
    /**
     * Tapping the image that is already active does nothing, because togglePregnant ignores a
     * value equal to mPregnant.
     */
    @OnClick(R.id.details_fragment_pregnant_image_view) void onPregnantImageClick() {
        togglePregnant(true /*pregnant*/);
    }
    
    @OnClick(R.id.details_fragment_born_image_view) void onBornImageClick() {
        togglePregnant(false /*pregnant*/);
    }
    
    private void togglePregnant(boolean pregnant) {
        if (mPregnant != pregnant) {
            // updatePregnant also writes the flag to the arguments, and refreshView below then
            // redraws the whole screen for the new case.
            updatePregnant(pregnant);
            if (!pregnant) {
                // when toggling off of the pregnant option, default to null to support BOY and GIRL
                // we don't do this when toggling ON pregnant, since UNKNOWN is an option for the mother
                if (mGender == Gender.UNKNOWN) {
                    mGender = null;
                }
            }
            refreshView();
        }
    }
    
    private void setGender(@NonNull Gender gender) {
        if (gender == null) {
            throw new NullPointerException("gender");
        }
        
        // Redraws the icons only when the choice actually changes.
        if (mGender != gender) {
            mGender = gender;
            updateGender();
        }
    }
    
    private void updateGender() {
        // At most one icon is selected; with mGender null, none is.
        mMaleIcon.setSelected(mGender == Gender.BOY);
        mFemaleIcon.setSelected(mGender == Gender.GIRL);
        mUnsureIcon.setSelected(mGender == Gender.UNKNOWN);
    }
    
    /**
     * Gender is checked before the date, so when both are missing only the gender message shows;
     * each message has one variant for the expecting case and one for the born case.
     */
    private void validateDetails(@Nullable Date dueDate, @Nullable Gender gender) {
        if (gender == null) {
            showErrorSnackbar(mPregnant ? R.string.please_select_gender_pregnant : R.string.please_select_gender_baby);
            return;
        
        } else if (dueDate == null) {
            showErrorSnackbar(mPregnant ? R.string.please_select_date_pregnant : R.string.please_select_date_baby);
            return;
        
        }
        
        // The context is taken before the request so the response callback can build an error
        // message from it; with no context, nothing is sent.
        Context context = getContext();
        if (context == null) {
            return;
        }
        
        // The dialog shown here is hidden in both the success callback and the error callback.
        mCommunicator.showProgressDialog();
        
        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // callbacks below may touch views and the Communicator.
        mApiController.updateUserDetails(gender, dueDate, mPregnant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(userResponse -> {
                    mCommunicator.hideProgressDialog();
                    
                    // An unsuccessful response shows its message and keeps the user on this
                    // screen; only a successful one is stored through setUserResponse and ends the
                    // flow.
                    if (!userResponse.isSuccessful()) {
                        showErrorSnackbar(userResponse.getErrorMessage(context));
                        
                    } else {
                        mApiController.setUserResponse(userResponse, true);
                        
                        // notify activity of configuration being finished
                        mCommunicator.onUserLoggedIn();
                        
                    }
                }, throwable -> {
                    // A thrown error, such as a failed connection, gets the same dialog cleanup
                    // and is shown as a snackbar.
                    log.error("error logging in", throwable);

                    mCommunicator.hideProgressDialog();
                    showErrorSnackbar(throwable);
                });
    }
    
    //--------------------------------------------------------
    // Convenience
    //--------------------------------------------------------
    
    public void updatePregnant(boolean pregnant) {
        // Changes only the state and the arguments; unlike togglePregnant, it does not call
        // refreshView.
        mPregnant = pregnant;
        updateBooleanArgument(ARG_PREGNANT, pregnant);
    }
    
}
