/*
 * Shared UI and housekeeping helpers, reached through one eagerly created instance. The flip
 * helpers turn a view edge-on, swap content or visibility at that midpoint, then turn it back. The
 * height helper grows or shrinks a view, and the row helper slides a list row away before
 * scrolling. The message helpers style their output from theme attributes. The delete helpers
 * remove voice files and database rows, then restart the player service. Deleting a chapter runs
 * the section delete once per section, with that helper's snackbar suppressed, so one snackbar
 * appears for the whole chapter.
 */
package com.cyleto.voiceflashcard.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.adapters.AdapterPlaySentence;
import com.cyleto.voiceflashcard.appwidget.AppWidgetPlayer;
import com.cyleto.voiceflashcard.appwidget.PlayerService;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;

import java.io.File;
import java.util.List;

public class StaticMethods {

    /**
     * Built when the class loads. Since the constructor is private, getInstance is the only way
     * callers reach these helpers.
     */
    private static final StaticMethods ourInstance = new StaticMethods();

    public static StaticMethods getInstance() {
        return ourInstance;
    }

    private StaticMethods() {
    }

    /**
     * Flips from viewOut to viewIn around the vertical axis. With reverse false, viewOut turns
     * 0→90 and viewIn -90→0; with reverse true, the signs flip, so 0→-90 and then 90→0. Each half
     * lasts 1000 ms, so a full flip takes 2000 ms.
     */
    public void flipAnimator(final View viewOut, final View viewIn, Boolean reverse, AnimatorListenerAdapter adapter) {

        int arrow = reverse ? -1 : 1;
        // A large camera distance flattens the perspective of the rotation, so the card does not
        // appear to swing toward the viewer as it turns.
        viewIn.setCameraDistance(50000);
        viewOut.setCameraDistance(50000);

        ObjectAnimator animator = ObjectAnimator.ofFloat(viewOut, View.ROTATION_Y, 0, 90 * arrow);
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(viewIn, View.ROTATION_Y, -90 * arrow, 0);
        animatorIn.setInterpolator(new OvershootInterpolator());
        animator.setDuration(1000);
        animatorIn.setDuration(1000);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the midpoint viewOut is edge-on, so swapping visibility here is not seen.
                // viewOut is reset to flat so it looks right when shown again later. viewIn is
                // placed at its starting angle before being drawn.
                viewIn.setVisibility(View.VISIBLE);
                viewOut.setVisibility(View.GONE);
                viewOut.setRotationY(0);
                viewIn.setRotationY(-90 * arrow);
                animatorIn.start();
            }
        });
        // The caller's listener goes on the incoming half, so its end callback fires only after
        // the whole flip has finished.
        if (adapter != null)
            animatorIn.addListener(adapter);
        animator.start();
    }

    /**
     * Flips around the horizontal axis instead, with 400 ms halves. There is no direction choice
     * and no end callback.
     */
    public void flipAnimator(final View viewOut, final View viewIn) {

        viewIn.setCameraDistance(50000);
        viewOut.setCameraDistance(50000);

        ObjectAnimator animator = ObjectAnimator.ofFloat(viewOut, "rotationX", 0, 90);
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(viewIn, "rotationX", -90, 0);
        animatorIn.setInterpolator(new OvershootInterpolator());
        animator.setDuration(400);
        animatorIn.setDuration(400);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewIn.setVisibility(View.VISIBLE);
                viewOut.setVisibility(View.GONE);
                viewOut.setRotationX(0);
                viewIn.setRotationX(-90);
                animatorIn.start();
            }
        });
        animator.start();
    }

    /**
     * Swaps the image on one view by turning it edge-on, setting the new resource, and turning it
     * back, with 150 ms per half. On API 28 a FloatingActionButton instead dims from 1 to 0.5
     * alpha and back, with 400 ms halves, and the image changes at the dim point.
     */
    public void flipAnimator(final View view, int image) {
        view.setCameraDistance(50000);
        ObjectAnimator animator;
        ObjectAnimator animatorIn;
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.P && view instanceof FloatingActionButton) {
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.5f);
            animatorIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 1f);
            animator.setDuration(400);
            animatorIn.setDuration(400);
        } else {
            animator = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0, -90);
            animatorIn = ObjectAnimator.ofFloat(view, View.ROTATION_Y, -90, 0);
            animator.setDuration(150);
            animatorIn.setDuration(150);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(image);
                }
                // FloatingActionButton is itself an ImageView, so for a FAB both checks match and
                // the resource is set twice.
                if (view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).setImageResource(image);
                }
                animatorIn.start();
            }
        });
        animator.start();
    }

    /**
     * Animates the layout height from heightStart to heightEnd over 500 ms. For openCloseView(v,
     * 0, 300, 200), the view starts at height 0, shifted 200 px and visible, grows to 300, then
     * slides to translationX 0 over 700 ms. For (300, 0), it shrinks to 0, then becomes GONE and
     * gets height 300 back, ready for the next open. With equal heights only the per-frame update
     * runs.
     */
    public void openCloseView(final View view, final int heightStart, final int heightEnd, final int translationStart) {
        view.setCameraDistance(50000);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(heightStart, heightEnd);
        valueAnimator.setDuration(500);
        if (heightStart < heightEnd) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = heightStart;
            view.setLayoutParams(params);
            view.setTranslationX(translationStart);
            view.setVisibility(View.VISIBLE);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0);
                    animator.setDuration(700);
                    animator.start();
                }
            });
        }
        if (heightStart > heightEnd) {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = heightStart;
                    view.setLayoutParams(params);
                }
            });
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values. Reassigning the params on each frame is what makes
                // the view lay itself out at the new height.
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = val;
                view.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }

    /**
     * Slides the row at position off screen by the list's full width over 1000 ms, then scrolls
     * the list to that position. Nothing happens, and the listener is never called, when position
     * is negative or that row is not currently laid out. Laid-out rows must be AdapterPlaySentence
     * holders, or the cast fails.
     */
    public void scrollToNewPosition(int position, final RecyclerView recyclerView, AnimatorListenerAdapter adapter) {
        final AdapterPlaySentence.ViewHolderSentence holder = (AdapterPlaySentence.ViewHolderSentence) recyclerView.findViewHolderForLayoutPosition(position);
        if (position >= 0) {
            if (holder != null) {
                int translationX = recyclerView.getWidth();
                String languageType = PreferenceManager.getDefaultSharedPreferences(recyclerView.getContext()).getString(recyclerView.getContext().getResources().getString(R.string.language_key), "en");
                // Only the "fa" language setting slides rows toward positive X. Any other value,
                // including the "en" default when the setting is unset, slides them the other way.
                // For a width of 1080, the target is +1080 or -1080.
                if (!languageType.equals("fa")) {
                    translationX = translationX * -1;
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, 0, translationX);
                animator.setDuration(1000);
                animator.setInterpolator(new OvershootInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Translation is cleared after scrolling so the recycled row view is not
                        // left off screen when reused.
                        recyclerView.scrollToPosition(position);
                        holder.itemView.setTranslationX(0);
                    }
                });
                if (adapter != null)
                    animator.addListener(adapter);
                animator.start();
            }
        }
    }

    /**
     * Shows a long, centered toast built from the cell_toast layout, with two lines of text and an
     * icon resource.
     */
    public void toast(Activity activity, String textOne, String textTwo, int icon) {
        // Inflate Custom Layout
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup group = activity.findViewById(R.id.cell_toast_linear_layout);
        View layout = inflater.inflate(R.layout.cell_toast, group);

        TextView text = layout.findViewById(R.id.cell_toast_text_view_one);
        TextView message = layout.findViewById(R.id.cell_toast_text_view_two);
        ImageView imageView = layout.findViewById(R.id.cell_toast_image_view);
        text.setText(textOne);
        message.setText(textTwo);
        imageView.setImageResource(icon);
        // Create a new Toast using context
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout); // Set the view to the toast
        toast.show(); // display the custom Toast
    }

    /**
     * With a click listener the snackbar stays until acted on and has an OK action. Without one it
     * shows for the long duration.
     */
    public void snackBar(View view, String message, int iconId, View.OnClickListener l) {

        Snackbar snackbar;
        if (l != null) {
            snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("OK", l);
        } else
            snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

        TypedValue typedValue = new TypedValue();
        // Theme colors are read by index in array order: 0 for the action text, 1 for the
        // background, 2 for the message text. An attribute the theme lacks gives color 0.
        TypedArray a = view.getContext().obtainStyledAttributes(typedValue.data, new int[]{
                R.attr.titleTextColor, R.attr.colorPrimaryDark, R.attr.colorButtonNormal});
        snackbar.setActionTextColor(a.getColor(0, 0));
        snackbar.getView().setBackgroundColor(a.getColor(1, 0));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(a.getColor(2, 0));
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        // Puts the icon left of the message with 30 px of padding between them.
        textView.setCompoundDrawablePadding(30);
        snackbar.show();
        a.recycle();
    }

    /**
     * Builds the dialog without showing it, so the caller must call show(). The negative button
     * only dismisses, and the positive button runs the caller's listener. The background follows
     * colorFragmentBackground, falling back to white.
     */
    public AlertDialog dialog(final Activity activity, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.public_info);
        builder.setPositiveButton(positiveText, onClickListener);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{R.attr.colorFragmentBackground});
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(a.getColor(0, Color.WHITE)));
            a.recycle();
        }
        return dialog;
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // getSystemService can return null, so the hide call is guarded.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Stops any running player service, then starts it again with action "start". The delete
     * helpers below call this after changing the database.
     */
    public void resetAndRunService(Activity activity) {
        Intent intent = new Intent(activity, PlayerService.class);
        activity.stopService(intent);
        intent.setAction("start");
        activity.startService(intent);
    }

    /**
     * Pinning exists only from API 26. There, if the manager is missing or the launcher does not
     * support pinning, nothing happens. Below API 26, a toast says the device cannot add the
     * widget.
     */
    public void createAppWidget(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager =
                    activity.getSystemService(AppWidgetManager.class);
            ComponentName myProvider =
                    new ComponentName(activity, AppWidgetPlayer.class);

            if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                // Broadcast to AppWidgetPlayer once the user accepts the pin request.
                PendingIntent successCallback =
                        PendingIntent.getBroadcast(activity, 0,
                                new Intent(activity, AppWidgetPlayer.class),
                                0);
                appWidgetManager.requestPinAppWidget(myProvider, null,
                        successCallback);
            }
        } else {
            StaticMethods.getInstance().toast(activity, activity.getString(R.string.dialog_attention), activity.getString(R.string.widget_dialog_device_not_support_widget), R.drawable.public_warning);
        }
    }

    /**
     * The completion callback is empty and loadAd does not wait for it. The activity must contain
     * the activity_home_adview banner.
     */
    public void createBannerAdMob(Activity activity) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = activity.findViewById(R.id.activity_home_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Deletes a section's voice files and folder, then its database row, then restarts the player
     * service. A null view skips the snackbar, which is how deleteChapter avoids showing one per
     * section.
     */
    public void deleteSection(Activity activity, final EntitySection section, String chapterFrontName, final View view) {
        File folder = MyFile.getInstance().getVoiceFileDirectoryMk(activity, new EntityVoiceFile(0, chapterFrontName, section.getSection_front_name()));
        File[] files = folder.listFiles();
        if (files != null) {
            // The files go first because File.delete removes a directory only once it is empty.
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
        ApplicationStart.db.daoPattern().deleteSections(section);
        StaticMethods.getInstance().resetAndRunService(activity);
        if (view != null)
            StaticMethods.getInstance().snackBar(view, activity.getString(R.string.dialog_data_was_deleted), R.drawable.public_done, null);
    }

    public void deleteChapter(Activity activity, final EntityChapter chapter, final View view) {
        List<EntitySection> sections = ApplicationStart.db.daoPattern().findAllSectionWithChapterId(chapter.getId());
        for (EntitySection section : sections) {
            // Each section delete restarts the service, so a chapter with 3 sections causes 4
            // restarts including the one below.
            StaticMethods.getInstance().deleteSection(activity, section, chapter.getChapter_front_name(), null);
        }
        // The path of a section named "test" is built only to take its parent, the chapter folder.
        // That folder deletes only if empty, which holds once the loop has cleared the
        // database-listed sections.
        File file = MyFile.getInstance().getVoiceFileDirectory(activity, new EntityVoiceFile(0, chapter.getChapter_front_name(), "test"));
        file = file.getParentFile();
        if (file != null)
            if (file.exists()) {
                file.delete();
            }
        File imageFile = chapter.getImageFile(activity);
        imageFile.delete();
        ApplicationStart.db.daoPattern().deleteChapters(chapter);
        StaticMethods.getInstance().resetAndRunService(activity);
        // Unlike deleteSection, view is used here without a null check.
        StaticMethods.getInstance().snackBar(view, activity.getString(R.string.dialog_data_was_deleted), R.drawable.public_done, null);
    }

}
