/*
 * Stand-in for com.shuhart.stepview.StepView (the step-view library), which is not served.
 * Only the members the app calls: a row of step labels; passed steps (all of them after done(true))
 * are shown green, the current one bold blue, the ones still to come grey. A tapped label is
 * reported to the OnStepClickListener.
 */
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StepView extends LinearLayout {

    private static final int COLOR_DONE = 0xFF2E7D32;
    private static final int COLOR_CURRENT = 0xFF1565C0;
    private static final int COLOR_NEXT = 0xFF9E9E9E;

    private List<String> steps = new ArrayList<String>();
    private int currentStep;
    private boolean done;
    private OnStepClickListener onStepClickListener;

    public StepView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        this.onStepClickListener = listener;
    }

    public void setSteps(List<String> steps) {
        this.steps = steps;
        removeAllViews();
        for (int i = 0; i < steps.size(); i++) {
            final int step = i;
            TextView label = new TextView(getContext());
            label.setText((i + 1) + ". " + steps.get(i));
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStepClickListener != null) {
                        onStepClickListener.onStepClick(step);
                    }
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showState();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getStepCount() {
        return steps.size();
    }

    /**
     * Makes step the current one; animate is accepted and ignored.
     */
    public void go(int step, boolean animate) {
        currentStep = step;
        showState();
    }

    public void done(boolean done) {
        this.done = done;
        showState();
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setTypeface(null, i == currentStep ? Typeface.BOLD : Typeface.NORMAL);
            if (done || i < currentStep) {
                label.setTextColor(COLOR_DONE);
            } else if (i == currentStep) {
                label.setTextColor(COLOR_CURRENT);
            } else {
                label.setTextColor(COLOR_NEXT);
            }
        }
    }

    public interface OnStepClickListener {
        void onStepClick(int step);
    }
}
