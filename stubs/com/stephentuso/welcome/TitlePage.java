// Stand-in for the onboarding library com.stephentuso.welcome, which is not served: an image and a title.
package com.stephentuso.welcome;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class TitlePage extends WelcomePage {

    private final int drawableRes;
    private final String title;

    public TitlePage(int drawableRes, String title) {
        this.drawableRes = drawableRes;
        this.title = title;
    }

    @Override
    View createView(Context context, WelcomeConfiguration configuration) {
        LinearLayout column = column(context, image(context, drawableRes));
        column.addView(text(context, title, 28, configuration.titleTypeface()));
        return column;
    }
}
