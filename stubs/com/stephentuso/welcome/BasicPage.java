// Stand-in for the onboarding library com.stephentuso.welcome, which is not served: an image, a heading and a text.
package com.stephentuso.welcome;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class BasicPage extends WelcomePage {

    private final int drawableRes;
    private final String title, description;

    public BasicPage(int drawableRes, String title, String description) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.description = description;
    }

    @Override
    View createView(Context context, WelcomeConfiguration configuration) {
        LinearLayout column = column(context, image(context, drawableRes));
        column.addView(text(context, title, 24, configuration.headerTypeface()));
        column.addView(text(context, description, 16, null));
        return column;
    }
}
