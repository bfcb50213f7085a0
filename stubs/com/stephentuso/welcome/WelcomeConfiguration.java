// Stand-in for the onboarding library com.stephentuso.welcome, which is not served: the pages and their look.
package com.stephentuso.welcome;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class WelcomeConfiguration {

    public enum BottomLayout { STANDARD }

    private final Context context;
    final List<WelcomePage> pages = new ArrayList<>();
    int defaultBackgroundColorRes;
    boolean useCustomDoneButton;
    private String titleTypefacePath, headerTypefacePath;

    private WelcomeConfiguration(Context context) {
        this.context = context;
    }

    Typeface titleTypeface() {
        return Typeface.createFromAsset(context.getAssets(), titleTypefacePath);
    }

    Typeface headerTypeface() {
        return Typeface.createFromAsset(context.getAssets(), headerTypefacePath);
    }

    public static class Builder {

        private final WelcomeConfiguration configuration;

        public Builder(Context context) {
            configuration = new WelcomeConfiguration(context);
        }

        public Builder defaultBackgroundColor(int colorRes) {
            configuration.defaultBackgroundColorRes = colorRes;
            return this;
        }

        public Builder defaultTitleTypefacePath(String assetPath) {
            configuration.titleTypefacePath = assetPath;
            return this;
        }

        public Builder defaultHeaderTypefacePath(String assetPath) {
            configuration.headerTypefacePath = assetPath;
            return this;
        }

        // STANDARD, the only layout here: a Next button under the page.
        public Builder bottomLayout(BottomLayout bottomLayout) {
            // The argument is dropped here, whereas the library's builder keeps the chosen layout
            // for the welcome screen.
            return this;
        }

        public Builder page(WelcomePage page) {
            configuration.pages.add(page);
            return this;
        }

        // The buttons are not animated in this stand-in.
        public Builder animateButtons(boolean animate) {
            return this;
        }

        public Builder useCustomDoneButton(boolean useCustomDoneButton) {
            configuration.useCustomDoneButton = useCustomDoneButton;
            return this;
        }

        public WelcomeConfiguration build() {
            return configuration;
        }
    }
}
