/*
 * Builds two circular floating action menus in code on top of the dashboard layout, with the
 * camera icon on every button. The first has a main button with four sub-buttons, and a state
 * listener turns its icon 45 degrees when the menu opens and back when it closes. The second is a
 * red button centred on the left edge with five blue sub-buttons spread from 70 to -70 degrees at
 * a set radius, with every size and margin taken from dimension resources.
 */
package com.dalnelor.ultrakool.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnelor.ultrakool.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

public class DashboardNewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);

        // Final and kept apart from the button so the state listener can rotate just this icon.
        final ImageView fabIconNew = new ImageView(this);
        fabIconNew.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        // No position or background is given here, unlike the left-centre button below, so the
        // builder's defaults apply.
        FloatingActionButton rightLowerButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconNew)
                .build();
        // One builder is reused; each build() call makes a new sub-button holding the content view
        // set just before it.
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);
        ImageView rlIcon1 = new ImageView(this);
        ImageView rlIcon2 = new ImageView(this);
        ImageView rlIcon3 = new ImageView(this);
        ImageView rlIcon4 = new ImageView(this);
        rlIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        rlIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        rlIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        rlIcon4.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));


        // attachTo binds the menu to rightLowerButton, so tapping that button opens and closes the
        // menu.
        FloatingActionMenu rightLowerMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(rLSubBuilder.setContentView(rlIcon1).build())
                .addSubActionView(rLSubBuilder.setContentView(rlIcon2).build())
                .addSubActionView(rLSubBuilder.setContentView(rlIcon3).build())
                .addSubActionView(rLSubBuilder.setContentView(rlIcon4).build())
                .attachTo(rightLowerButton)
                .build();


        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                // Rotate the icon of rightLowerButton 45 degrees clockwise
                fabIconNew.setRotation(0);
                // Animates from 0 to 45 degrees; resetting to 0 first fixes the starting angle
                // even if a previous animation did not finish.
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 45);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                // Rotate the icon of rightLowerButton 45 degrees counter-clockwise
                fabIconNew.setRotation(45);
                // Mirror of the open animation: starts at 45 degrees and returns to 0.
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }
        });

        // Pixel values from dimension resources; getDimensionPixelSize rounds and keeps a non-zero
        // size at least one pixel, while getDimensionPixelOffset, used for the margin, truncates.
        int redActionButtonSize = getResources().getDimensionPixelSize(R.dimen.red_action_button_size);
        int actionButtonMargin = getResources().getDimensionPixelOffset(R.dimen.action_button_margin);
        int redActionButtonContentSize = getResources().getDimensionPixelSize(R.dimen.red_action_button_content_size);
        int redActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.red_action_button_content_margin);
        int redActionMenuRadius = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
        int blueSubActionButtonSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
        int blueSubActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);

// Set up the large red button
        ImageView fabIcon = new ImageView(this);
        fabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        // The red button is a square of redActionButtonSize with the same margin on all four
        // sides.
        FloatingActionButton.LayoutParams fabIconLay = new FloatingActionButton.LayoutParams(redActionButtonSize, redActionButtonSize);
        fabIconLay.setMargins(actionButtonMargin,
                actionButtonMargin,
                actionButtonMargin,
                actionButtonMargin);
        fabIcon.setLayoutParams(fabIconLay);

// Layout params for the content of the red button, with its own size and margin
        FloatingActionButton.LayoutParams fabIconClose = new FloatingActionButton.LayoutParams(redActionButtonContentSize, redActionButtonContentSize);
        // These params size and inset the icon inside the red button, apart from the button's own
        // size.
        fabIconClose.setMargins(redActionButtonContentMargin,
                redActionButtonContentMargin,
                redActionButtonContentMargin,
                redActionButtonContentMargin);

        // The icon is placed with the content params, while the button itself takes fabIconLay,
        // the same params first set on the icon above.
        FloatingActionButton leftCenterButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIcon, fabIconClose)
                .setBackgroundDrawable(R.drawable.button_action_red_selector)
                .setPosition(FloatingActionButton.POSITION_LEFT_CENTER)
                .setLayoutParams(fabIconLay)
                .build();

// Set up customized SubActionButtons for the left center menu
        SubActionButton.Builder lCSubBuilder = new SubActionButton.Builder(this);
        // Every sub-button built from lCSubBuilder gets the blue selector background.
        lCSubBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_action_blue_selector));

// Set custom layout params
        FloatingActionButton.LayoutParams blueContentParams = new FloatingActionButton.LayoutParams(FloatingActionButton.LayoutParams.MATCH_PARENT, FloatingActionButton.LayoutParams.MATCH_PARENT);

        blueContentParams.setMargins(blueSubActionButtonContentMargin,
                blueSubActionButtonContentMargin,
                blueSubActionButtonContentMargin,
                blueSubActionButtonContentMargin);
        lCSubBuilder.setLayoutParams(blueContentParams);

        // Each blue sub-button is a square of blueSubActionButtonSize; blueContentParams are
        // passed again to each setContentView call below, where they lay out the icon inside it.
        FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(blueSubActionButtonSize, blueSubActionButtonSize);
        lCSubBuilder.setLayoutParams(blueParams);

        // Five icons, each of which becomes one blue sub-button of the left-centre menu, placed at
        // redActionMenuRadius across the arc from 70 to -70 degrees.
        ImageView lcIcon1 = new ImageView(this);
        ImageView lcIcon2 = new ImageView(this);
        ImageView lcIcon3 = new ImageView(this);
        ImageView lcIcon4 = new ImageView(this);
        ImageView lcIcon5 = new ImageView(this);

        lcIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        lcIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        lcIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        lcIcon4.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        lcIcon5.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));

// Build another menu with custom options
        FloatingActionMenu leftCenterMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(lCSubBuilder.setContentView(lcIcon1, blueContentParams).build())
                .addSubActionView(lCSubBuilder.setContentView(lcIcon2, blueContentParams).build())
                .addSubActionView(lCSubBuilder.setContentView(lcIcon3, blueContentParams).build())
                .addSubActionView(lCSubBuilder.setContentView(lcIcon4, blueContentParams).build())
                .addSubActionView(lCSubBuilder.setContentView(lcIcon5, blueContentParams).build())
                .setRadius(redActionMenuRadius)
                .setStartAngle(70)
                .setEndAngle(-70)
                .attachTo(leftCenterButton)
                .build();
    }
}
