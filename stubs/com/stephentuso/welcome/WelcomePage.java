// Stand-in for the onboarding library com.stephentuso.welcome, which is not served: one page of the welcome screen.
package com.stephentuso.welcome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WelcomePage {

    int backgroundColorRes;

    public WelcomePage background(int colorRes) {
        backgroundColorRes = colorRes;
        return this;
    }

    /** The page's views; a page that shows a fragment instead has none. */
    View createView(Context context, WelcomeConfiguration configuration) {
        // Unlike the library, where each page supplies a fragment, the built-in pages here build
        // plain views and only FragmentWelcomePage goes through a fragment.
        return null;
    }

    static LinearLayout column(Context context, View top) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        column.addView(top);
        return column;
    }

    static ImageView image(Context context, int drawableRes) {
        ImageView image = new ImageView(context);
        image.setImageResource(drawableRes);
        return image;
    }

    static TextView text(Context context, String text, float sizeSp, Typeface typeface) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTypeface(typeface);
        return view;
    }
}
