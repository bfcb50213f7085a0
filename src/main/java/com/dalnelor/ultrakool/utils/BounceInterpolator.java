/*
 * Eases an animation as 1 − e^(−t/amplitude)·cos(frequency·t): it is 0 at t=0 and settles toward 1
 * with shrinking swings; with amplitude 1 and frequency 10, t=1 gives about 1.31.
 */
package com.dalnelor.ultrakool.utils;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (-1 * Math.pow(Math.E, -input/mAmplitude) *
                Math.cos(mFrequency * input) + 1);
    }
}
