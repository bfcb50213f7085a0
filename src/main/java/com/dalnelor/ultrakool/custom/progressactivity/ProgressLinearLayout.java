/*
 * Swaps between the layout's own children and one generated state view. The children present when
 * inflation finishes are remembered once. Every show call goes through setState, which removes the
 * previous state view, hides or shows those children and appends the new one. Children added later
 * are not in that list, so state changes leave them as they are.
 */
package com.dalnelor.ultrakool.custom.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout whose children (declared in XML) are its content. showLoading, showEmpty and
 * showError hide the content and show a state view in its place; showContent brings it back.
 */
public class ProgressLinearLayout extends LinearLayout {
    /**
     * Filled once in onFinishInflate; the state views added later never enter it, so setState
     * never hides or shows them.
     */
    private List<View> contentViews = new ArrayList<>();
    private View stateView;

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children are attached, so the list holds exactly the inflated
        // children.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
    }

    public void showContent() {
        setState(null);
    }

    public void showLoading() {
        LinearLayout view = newStateView();
        // A fresh state view is built on each call, so calling showLoading twice replaces the
        // first spinner rather than adding a second.
        view.addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(view);
    }

    public void showEmpty(Drawable icon, String title, String description) {
        setState(buildStateView(icon, title, description));
    }

    public void showError(Drawable icon, String title, String description, String buttonText, View.OnClickListener onClickListener) {
        LinearLayout view = buildStateView(icon, title, description);
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(onClickListener);
        // The retry button goes under the description, as the last row of the vertical state view.
        view.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(view);
    }

    private LinearLayout newStateView() {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private LinearLayout buildStateView(Drawable icon, String title, String description) {
        LinearLayout view = newStateView();

        ImageView imgIcon = new ImageView(getContext());
        imgIcon.setImageDrawable(icon);
        view.addView(imgIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView txtTitle = new TextView(getContext());
        txtTitle.setText(title);
        view.addView(txtTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView txtDescription = new TextView(getContext());
        txtDescription.setText(description);
        view.addView(txtDescription, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Null shows the content; otherwise the content is hidden and the given view fills the layout.
     */
    private void setState(View view) {
        // Only one state view exists at a time: the old one is removed before the new one is
        // added.
        if (stateView != null) {
            removeView(stateView);
        }
        stateView = view;
        for (View content : contentViews) {
            content.setVisibility(view == null ? VISIBLE : GONE);
        }
        if (view != null) {
            // Added last with MATCH_PARENT on both sides; with the content GONE it takes the whole
            // layout.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
