/*
 * Plays a "fly to cart" effect in the activity's window. startAnim measures the start and end
 * views relative to the decor view, adds a 60 dp ImageView centred on the start view, shrinks it
 * to 30 percent while moving it to the end view's centre over 600 ms, and then removes it. top and
 * bottom are set by the caller beforehand; either one left null is replaced by target.
 */
package com.britetor.rxjrj.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * "Fly to cart": a copy of the goods picture moves from the picture (top) to the cart icon
 * (bottom), shrinking on the way, then disappears.
 */
public class ShopCarAnim {

    /** Where the flight starts: the goods picture. */
    public ImageView top;
    /** Where the flight ends: the cart icon. */
    public ImageView bottom;

    public void startAnim(ImageView target, String imageUrl, Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View from = top != null ? top : target;
        View to = bottom != null ? bottom : target;

        int size = CommonUtil.dp2px(60);
        int[] decorLoc = new int[2];
        int[] fromLoc = new int[2];
        int[] toLoc = new int[2];
        // All three locations are taken in window coordinates, so subtracting the decor's location
        // turns them into positions inside the decor.
        decor.getLocationInWindow(decorLoc);
        from.getLocationInWindow(fromLoc);
        to.getLocationInWindow(toLoc);
        // The flyer is centred on the view: a view at x 100 and 200 wide with a 150 px flyer gives
        // startX 100 + 100 - 75 = 125.
        float startX = fromLoc[0] - decorLoc[0] + from.getWidth() / 2f - size / 2f;
        float startY = fromLoc[1] - decorLoc[1] + from.getHeight() / 2f - size / 2f;
        float endX = toLoc[0] - decorLoc[0] + to.getWidth() / 2f - size / 2f;
        float endY = toLoc[1] - decorLoc[1] + to.getHeight() / 2f - size / 2f;

        final ImageView flyer = new ImageView(activity);
        flyer.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Uses the picture already on screen when there is one, and only downloads imageUrl when
        // top is null or has no drawable.
        Drawable picture = top != null ? top.getDrawable() : null;
        if (picture != null) {
            // newDrawable gives the flyer its own drawable built from the same state, so changes
            // to the flyer's drawable do not reach top.
            flyer.setImageDrawable(picture.getConstantState() != null
                    ? picture.getConstantState().newDrawable() : picture);
        } else {
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(imageUrl), flyer,
                    ImageLoaderOptions.options_loop);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = (int) startX;
        lp.topMargin = (int) startY;
        // The decor view is a FrameLayout, so these margins set the flyer's start position.
        decor.addView(flyer, lp);

        AnimationSet set = new AnimationSet(true);
        // The scale pivots on the flyer's own centre, so it shrinks toward the point it is moving
        // along.
        set.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // The flyer already sits at the start, so the translation is the difference from start to
        // end.
        set.addAnimation(new TranslateAnimation(0, endX - startX, 0, endY - startY));
        set.setDuration(600);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the callback, so the flyer is not
                // taken out of the decor while the animation pass that ended it is still running.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(flyer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyer.startAnimation(set);
    }
}
