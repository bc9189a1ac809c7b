/*
 * Shows a dialog that offers to unlock content in exchange for rating the app, and opens the app's
 * store listing when the user agrees. Callers get the single shared instance from getInstance and
 * call showUnlockDialog. That method builds the view, wires its two buttons and shows the dialog.
 * Only the yes button reaches rateApp and records the unlock through AppConfig, and the caller's
 * Runnable runs only on the no button.
 */
package com.melvolor.pics.feedback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;
import com.melvolor.pics.util.GlideUtils;

import java.util.List;

import lombok.NonNull;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class FeedbackController {
    // Created on the first call to getInstance and kept for the life of the process; the class
    // holds no other state.
    @SuppressLint("StaticFieldLeak")
    @Nullable
    private static FeedbackController sInstance;
    
    private FeedbackController() {
    }
    
    @NonNull
    public static FeedbackController getInstance() {
        // Locking on the class object makes the null check and the assignment one step, so two
        // threads calling at the same time still share one instance.
        synchronized (FeedbackController.class) {
            if (sInstance == null) {
                sInstance = new FeedbackController();
            }

            return sInstance;
        }
    }

    public void showUnlockDialog(@NonNull Context context, @NonNull Runnable onDeclineRunnable) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        if (onDeclineRunnable == null) {
            throw new NullPointerException("onDeclineRunnable");
        }

        // Inflated with no parent because the dialog's setView supplies the container later.
        View view = View.inflate(context, R.layout.dialog_feedback_unlock, null);

        ImageView imageView = view.findViewById(R.id.headerImage);
        // The header image path is AppConfig's asset folder with happy.jpg appended, and
        // GlideUtils loads it into the header view.
        String imagePath = AppConfig.getSpecificAssetPath() + "happy.jpg";
        GlideUtils.loadAsset(context, imagePath).into(imageView);

        TextView textView = view.findViewById(R.id.feedbackMessage);
        // The blurb resource receives the app name as its single format argument.
        String message = context.getString(R.string.unlock_review_blurb, context.getString(R.string.app_name));
        textView.setText(message);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        // Yes opens the store first, then records the review unlock and closes, so the unlock is
        // recorded whether or not the user actually rates.
        view.findViewById(R.id.yesButton).setOnClickListener(v -> {
            rateApp(context);
            AppConfig.setUnlockedViaReview(context);
            dialog.dismiss();
        });

        // No runs the caller's callback before dismissing, so the callback runs while the dialog
        // is still on screen.
        view.findViewById(R.id.noButton).setOnClickListener(v -> {
            onDeclineRunnable.run();
            dialog.dismiss();
        });

        // Clearing the window background leaves only the inflated layout visible, without the
        // default dialog frame.
        Window window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();
    }

    private void rateApp(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        // Removing ".debug" makes a debug build open the release listing, e.g.
        // com.melvolor.pics.debug becomes com.melvolor.pics.
        String appId = context.getPackageName().replace(".debug", "");
        String link = "market://details?id=" + appId;
        Uri playStoreUri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, playStoreUri);
        // NO_HISTORY keeps the store activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        PackageManager packageManager = context.getPackageManager();
        // Checks whether any installed activity handles the market: link; if none does, the web
        // listing built from the same appId is opened instead.
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);

        if (info.size() > 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
        } else {
            String url = "http://play.google.com/store/apps/details?id=" + appId;
            Uri webUrl = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, webUrl));
        }
    }
}
