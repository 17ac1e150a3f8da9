/*
 * Rotates a view around the Y axis from one angle to another about a fixed pivot, while a Camera
 * moves it along Z for depth. initialize creates the Camera, so the framework's call to it must
 * come before any frame is drawn. On each frame applyTransformation works out the angle and depth
 * from the interpolated time, copies the Camera's projection into the frame's matrix, then shifts
 * that matrix so the turn happens about (centerX, centerY) instead of the view's corner.
 */
package com.torrono.imusic.kalaok.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final float mDepthZ;
        private final boolean mReverse;
        private Camera mCamera;

        public Rotate3dAnimation(float fromDegrees, float toDegrees,
                        float centerX, float centerY, float depthZ, boolean reverse) {
                mFromDegrees = fromDegrees;
                mToDegrees = toDegrees;
                mCenterX = centerX;
                mCenterY = centerY;
                mDepthZ = depthZ;
                mReverse = reverse;
        }
       
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
                super.initialize(width, height, parentWidth, parentHeight);

                mCamera = new Camera();
        }
       
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
                final float fromDegrees = mFromDegrees;
                // Linear between the two angles: from 0 to 90 at time 0.5 gives 45 degrees.
                float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);
                final float centerX = mCenterX;
                final float centerY = mCenterY;
                final Camera camera = mCamera;

                final Matrix matrix = t.getMatrix();
               
                // Saving and restoring keeps each frame's translate and rotate from piling up on
                // the shared Camera.
                camera.save();
                // Reverse pushes the view away over time and otherwise pulls it in: with depthZ
                // 300 at time 0.25, Z is 75 in reverse and 225 otherwise.
                if (mReverse) {
                        camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
                } else {
                        camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
                }
                camera.rotateY(degrees);
                camera.getMatrix(matrix);
                camera.restore();
               
                // Moving the pivot to the origin before the projection and back afterwards makes
                // the rotation happen about the given center.
                matrix.preTranslate(-centerX, -centerY);
                matrix.postTranslate(centerX, centerY);
        }
}
