/*
 * Builds one-second AnimatorSets for entrance effects: sliding a view into its current horizontal
 * offset from 300 pixels to either side, fading it in, or both. Each method reads translationX at
 * call time, so the animation ends where the view already sits. Callers must start the returned
 * set themselves.
 */
package com.calladex.nice.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {

	public static AnimatorSet getMoveAndAlphaAnim(View v) {
		float current = v.getTranslationX();
		// The slide starts 300 px to the right of the current offset; for example, a current
		// offset of 0 animates from 300 to 0. Alpha rises from 0 to 1 at the same time.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationX", current + 300, current);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator).with(alpha);
		animatorSet.setDuration(1000);

		return animatorSet;
	}
	
	public static AnimatorSet getMoveToRightAnim(View v){
		float current = v.getTranslationX();
		// Starting at current-300 makes the view travel rightward into place; for example, an
		// offset of 0 animates from -300 to 0.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationX", current-300, current);//向右移动300
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator);
		animatorSet.setDuration(1000);
		return animatorSet;
	}
	
	public static AnimatorSet getMoveToLeftAnim(View v){
		float current = v.getTranslationX();
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationX", current + 300, current);//向左移动300
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator);
		animatorSet.setDuration(1000);
		return animatorSet;
	}
	/**
	 * 
	 * 渐变显示
	 * 
	 **/
	public static AnimatorSet getAlphaAnim(View v) {
		// Starts at 0.1 rather than 0, so the view is already faintly visible on the first frame.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.1f, 1f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(alpha);
		animatorSet.setDuration(1000);

		return animatorSet;
	}

}
