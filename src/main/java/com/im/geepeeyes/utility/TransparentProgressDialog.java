/*
 * A borderless, undimmed dialog that the user cannot cancel, whose only content is one image that
 * spins about its own centre once a second while the dialog is shown. The constructor sets up the
 * window and the view. show() then starts the turning, so the image stays still until show() runs.
 */
package com.im.geepeeyes.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A dialog with no title, frame or dimmed background that shows one image turning while shown.
 */
public class TransparentProgressDialog extends Dialog {

    private ImageView image;

    public TransparentProgressDialog(Context context, int imageRes) {
        super(context);
        // The title feature has to be requested before setContentView below, because Android
        // refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back and outside touches no longer dismiss it, so whoever shows it must call dismiss().
        setCancelable(false);
        image = new ImageView(context);
        image.setImageResource(imageRes);
        setContentView(image);
    }

    @Override
    public void show() {
        super.show();
        // Pivots of 0.5 relative to self turn the image about its own centre; the linear
        // interpolator with infinite repeats gives an even spin with no pause between the 1000 ms
        // turns.
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(1000);
        image.startAnimation(rotation);
    }
}
