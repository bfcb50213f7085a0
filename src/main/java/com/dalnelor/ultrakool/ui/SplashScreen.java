/*
 * Sets up the first-launch welcome slideshow: a title page, a basic page, a parallax page, and a
 * final page hosting DoneFragment. When preferences record a successful login, it opens the
 * dashboard instead.
 */
package com.dalnelor.ultrakool.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.FragmentWelcomePage;
import com.stephentuso.welcome.ParallaxPage;
import com.stephentuso.welcome.TitlePage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class SplashScreen extends WelcomeActivity {

    @Override
    protected WelcomeConfiguration configuration() {
        // Starts DashboardActivity and calls finish() when the stored login flag is true. The
        // configuration below is still built and returned, because the method must return one in
        // either case.
        if (MyApplication.getPreferences().getRecordBoolean("IS_LOGIN_SUCCESS", false)) {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
            finish();
        }
        // Every page takes its default background colour and Ubuntu-B typeface from here unless it
        // sets its own. animateButtons animates the bottom controls, and useCustomDoneButton(true)
        // replaces the library's standard done button.
        return new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(R.color.dark_accent)
                .defaultTitleTypefacePath("Ubuntu-B.ttf")
                .defaultHeaderTypefacePath("Ubuntu-B.ttf")
                .bottomLayout(WelcomeConfiguration.BottomLayout.STANDARD)
                .page(new TitlePage(R.drawable.img1,
                        "Having a complaint?")
                )
                .page(new BasicPage(R.drawable.img_slide1,
                        "Why get angry?",
                        "When we are here...")
                        .background(R.color.yellow_slide))
                .page(new ParallaxPage(R.layout.parallax_example_two,
                        "One stop solution",
                        "For your all problems")
                        .background(R.color.darkcyan))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new DoneFragment();
                    }
                }.background(R.color.light_red))
                .animateButtons(true)
                .useCustomDoneButton(true)
                .build();
    }
}
