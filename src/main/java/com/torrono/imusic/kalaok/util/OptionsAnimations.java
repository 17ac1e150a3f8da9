/*
 * Builds view animations for a group of option views that fly out from a common point and back.
 * Show moves each view from its laid-out place toward a target derived from its margins, with an
 * overshoot. Hide makes the reverse move with an anticipation and sets the view GONE at the end.
 * Fill-after keeps each view drawn at its end position.
 */
package com.torrono.imusic.kalaok.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class OptionsAnimations {
	
	/**
	 * Pixel corrections applied to each view's margin when computing the travel distance.
	 */
	private static int horizontalOffset = 15;
	private static int verticalOffset = -13;
	
	public static Animation getRotateAnimation(float from, float to, int durationMillis) {          
	    // The pivot is the view's own center.
	    RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
	    rotate.setDuration(durationMillis);  
	    rotate.setFillAfter(true);  
	    return rotate;  
	}
	
	public static Animation getOptionsShowAnimation(float xFrom, float xTo, float yFrom,
		    float yTo, int durationMillis, int offsetMillis){
		
		Animation retAnimation = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
		retAnimation.setFillAfter(true);
		retAnimation.setDuration(durationMillis);
		retAnimation.setStartOffset(offsetMillis);
		
		// A tension of 2.0 runs past the target before settling back.
		retAnimation.setInterpolator(new OvershootInterpolator(2.0f));
		
		return retAnimation;
	}
	
	public static Animation getOptionsHideAnimation(float xFrom, float xTo, float yFrom,
		    float yTo, int durationMillis, int offsetMillis){
		
		Animation animationTranslate = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
		animationTranslate.setFillAfter(true);
		animationTranslate.setDuration(durationMillis);
		animationTranslate.setStartOffset(offsetMillis);
		
		animationTranslate.setInterpolator(new AnticipateInterpolator(2.0f));
		
		return animationTranslate;
	}
	
	/**
	 * Each view must have MarginLayoutParams, or the cast throws ClassCastException. The first
	 * three ids take their x distance from the right margin, and the rest from the left. Start
	 * offsets are staggered in reverse: with 5 ids, view 0 waits 100 ms and view 4 waits 20 ms.
	 */
	public static void startShowAnimation(ViewGroup root, int[] ids){
		for(int i = 0; i < ids.length; i++){
			final View view = root.findViewById(ids[i]);
			view.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			Animation animation;
			if(i < 3)
				animation = OptionsAnimations.getOptionsShowAnimation(0f, marginLp.rightMargin-horizontalOffset, 0f, marginLp.bottomMargin+verticalOffset, 300, (ids.length-i)*20);
			else
				animation = OptionsAnimations.getOptionsShowAnimation(0f, marginLp.leftMargin-horizontalOffset, 0f, marginLp.bottomMargin+verticalOffset, 300, (ids.length-i)*20);
			view.startAnimation(animation);
		}
	}
	
	/**
	 * Offsets here are i*20, so view 0 leaves first. Views are made visible so the hide move can
	 * be seen.
	 */
	public static void startHideAnimation(ViewGroup root, int[] ids){
		for(int i = 0; i < ids.length; i++){
			final View view = root.findViewById(ids[i]);
			view.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			Animation animation;
			if(i < 3)
				animation = OptionsAnimations.getOptionsHideAnimation(marginLp.rightMargin-horizontalOffset, 0f, marginLp.bottomMargin+verticalOffset, 0f, 300, i*20);
			else
				animation = OptionsAnimations.getOptionsHideAnimation(marginLp.leftMargin-horizontalOffset, 0f, marginLp.bottomMargin+verticalOffset, 0f, 300, i*20);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE is applied only after the move ends, so the view stays drawn while it
					// animates.
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(animation);
		}
	}
}
