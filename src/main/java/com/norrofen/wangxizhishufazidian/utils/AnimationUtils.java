package com.norrofen.wangxizhishufazidian.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a view in or out over the given time. The view keeps its final visibility.
 */
public class AnimationUtils {

    public static void fadeIn(View view, int milliseconds) {
        fade(view, 0f, 1f, milliseconds);
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeOut(View view, int milliseconds) {
        fade(view, 1f, 0f, milliseconds);
        view.setVisibility(View.INVISIBLE);
    }

    private static void fade(View view, float from, float to, int milliseconds) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(milliseconds);
        view.startAnimation(animation);
    }
}
