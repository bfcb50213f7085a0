// Stand-in for the onboarding library com.stephentuso.welcome, which is not served: a layout, a heading and a text
// (without the parallax scrolling).
package com.stephentuso.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ParallaxPage extends WelcomePage {

    private final int layoutRes;
    private final String title, description;

    public ParallaxPage(int layoutRes, String title, String description) {
        this.layoutRes = layoutRes;
        this.title = title;
        this.description = description;
    }

    @Override
    View createView(Context context, WelcomeConfiguration configuration) {
        LinearLayout column = column(context, LayoutInflater.from(context).inflate(layoutRes, null));
        column.addView(text(context, title, 24, configuration.headerTypeface()));
        column.addView(text(context, description, 16, null));
        return column;
    }
}
