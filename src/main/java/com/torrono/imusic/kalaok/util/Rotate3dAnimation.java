/*
 * Rotates a view about a horizontal axis through (centerX, centerY) using android.graphics.Camera,
 * while moving it along z. With reverse=true the depth grows from 0 to depthZ over the animation;
 * with reverse=false it shrinks from depthZ to 0.
 */
package com.torrono.imusic.kalaok.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees,
	        float centerX, float centerY, float depthZ, boolean reverse) {
	    this.fromDegrees = fromDegrees;
	    this.toDegrees = toDegrees;
	    this.centerX = centerX;
	    this.centerY = centerY;
	    this.depthZ = depthZ;
	    this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
	        int parentHeight) {
	    super.initialize(width, height, parentWidth, parentHeight);
	    // The camera exists only after initialize, which the framework calls before
	    // applyTransformation.
	    camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
	    // Angle around the x-axis at the given time, in degrees.
	    final float fromDegrees = this.fromDegrees;
	    // For example, from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
	    float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
	    final float centerX = this.centerX;
	    final float centerY = this.centerY;
	    final Camera camera = this.camera;
	    final Matrix matrix = t.getMatrix();

	    // save and restore keep each frame's translate and rotate from adding to the previous
	    // frame's.
	    camera.save();
	    if (reverse) {
	        camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
	    } else {
	        camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
	    }
	    camera.rotateX(degrees);
	    camera.getMatrix(matrix);
	    camera.restore();

	    // Moves the pivot from the origin to (centerX, centerY) for the rotation.
	    matrix.preTranslate(-centerX, -centerY);
	    matrix.postTranslate(centerX, centerY);
	}
}
