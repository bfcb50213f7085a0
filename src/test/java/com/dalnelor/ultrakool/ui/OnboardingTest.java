/*
 * Robolectric tests for the splash screen. Without a stored login it starts nothing and shows
 * three intro pages; Next advances them and is hidden on the last page, where the get-started
 * button opens login and finishes the splash. With IS_LOGIN_SUCCESS recorded as true, it opens the
 * dashboard at once and finishes.
 */
package com.dalnelor.ultrakool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalnelor.ultrakool.TestSupport;
import com.dalnelor.ultrakool.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void pagesAdvanceAndTheDonePageOpensLogin() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // No login flag is stored, so the splash must not start any activity on its own.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNotNull(TestSupport.viewWithText(splash, "Having a complaint?"));

        // The same Next view stays in place and is clicked on each page.
        View next = TestSupport.viewWithText(splash, "Next");
        next.performClick();
        assertNotNull(TestSupport.viewWithText(splash, "Why get angry?"));
        next.performClick();
        assertNotNull(TestSupport.viewWithText(splash, "One stop solution"));
        next.performClick();
        // Runs pending work so the last page's change has taken effect before Next is checked as
        // GONE.
        TestSupport.idle();
        assertEquals(View.GONE, next.getVisibility());

        splash.findViewById(com.dalnelor.ultrakool.R.id.btn_get_started).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredLoginOpensTheDashboard() {
        // Written before the activity is built, because the splash reads the flag during setup.
        MyApplication.getPreferences().recordBoolean("IS_LOGIN_SUCCESS", true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
