// Stand-in for the onboarding library com.stephentuso.welcome, which is not served: shows the configured pages one at
// a time, with a Next button; on the last page with a custom done button, the page's own fragment carries it.
package com.stephentuso.welcome;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class WelcomeActivity extends AppCompatActivity {

    private WelcomeConfiguration configuration;
    private LinearLayout root;
    private FrameLayout pageContainer;
    private Button btnNext;
    private int index;

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state: a recreated welcome screen starts again at its first page.
        super.onCreate(null);
        configuration = configuration();

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pageContainer = new FrameLayout(this);
        pageContainer.setId(View.generateViewId());
        root.addView(pageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        btnNext = new Button(this);
        btnNext.setText("Next");
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == configuration.pages.size() - 1) {
                    finish();
                } else {
                    showPage(index + 1);
                }
            }
        });
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nextParams.gravity = Gravity.END;
        root.addView(btnNext, nextParams);
        setContentView(root);

        showPage(0);
    }

    /**
     * Pages change only through the Next button, with no swiping, skip button or page indicator,
     * unlike the library, which shows its pages in a swipeable pager.
     */
    private void showPage(int position) {
        index = position;
        WelcomePage page = configuration.pages.get(position);
        int colorRes = page.backgroundColorRes != 0 ? page.backgroundColorRes : configuration.defaultBackgroundColorRes;
        root.setBackgroundColor(ContextCompat.getColor(this, colorRes));

        pageContainer.removeAllViews();
        View view = page.createView(this, configuration);
        if (view != null) {
            pageContainer.addView(view);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(pageContainer.getId(), ((FragmentWelcomePage) page).fragment())
                    .commitNow();
        }
        boolean last = position == configuration.pages.size() - 1;
        btnNext.setVisibility(last && configuration.useCustomDoneButton ? View.GONE : View.VISIBLE);
    }
}
