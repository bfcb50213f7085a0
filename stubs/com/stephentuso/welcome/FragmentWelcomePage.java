// Stand-in for the onboarding library com.stephentuso.welcome, which is not served: a page that shows a fragment.
package com.stephentuso.welcome;

import android.support.v4.app.Fragment;

public abstract class FragmentWelcomePage extends WelcomePage {

    protected abstract Fragment fragment();
}
