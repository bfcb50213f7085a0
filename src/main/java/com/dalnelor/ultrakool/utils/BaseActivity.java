/*
 * Base for activities that share a custom toolbar with a separate title view, optional refresh and
 * submit menu items, and material-icon drawables. A subclass calls a setToolbar overload after
 * setContentView. It stores the flags and listener that onCreateOptionsMenu and
 * onOptionsItemSelected read later, so it must run before the menu is built. Refresh and submit
 * clicks go to the ToolbarItemsListener, or show a toast when none is set. activity is assigned in
 * onCreate and used by getDrawable and the toasts.
 */
package com.dalnelor.ultrakool.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnelor.ultrakool.R;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class BaseActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Menu menu;
    private ToolbarItemsListener itemsListener;
    private boolean isSubmitRequired, isRefreshRequired;
    private Activity activity;

    /**
     * Stays null unless the six-argument setToolbar runs, which creates it holding the toolbar's
     * id.
     */
    public List<Integer> skipIds;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    public void setToolbarListener(ToolbarItemsListener itemsListener) {
        this.itemsListener = itemsListener;
    }

    private int icon = 0;
    private TextView mTitle;

    /**
     * The id is stored so that onCreateOptionsMenu can apply it when the menu does not exist yet;
     * 0 means leave the ok item's icon unchanged.
     */
    public void setSubmitMenuItemIcon(int res) {
        this.icon = res;
        if (menu != null && res != 0) {
            menu.findItem(R.id.ok).setIcon(ContextCompat.getDrawable(this, res));
        }
    }

    /**
     * This overload sets no listener and no skipIds; pair it with setToolbarListener if refresh or
     * submit items are shown.
     */
    public void setToolbar(Toolbar toolbar, boolean isBack, String title, boolean isRefresh, boolean isSubmit) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
        // The action bar title is nulled, so the visible text comes from the toolbar_title view
        // set next.
        getSupportActionBar().setTitle(null);
        // The toolbar layout must contain toolbar_title, or mTitle is null and the setText below
        // throws.
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        if (title == null)
            mTitle.setText(getString(R.string.app_name));
        else
            mTitle.setText(title);

        if (isBack) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        this.isSubmitRequired = isSubmit;
        this.isRefreshRequired = isRefresh;
    }

    public void setToolbar(Toolbar toolbar, boolean isBack, String title, boolean isRefresh, boolean isSubmit, ToolbarItemsListener itemsListener) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
        getSupportActionBar().setTitle(null);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        if (null == title) {
            mTitle.setText(getString(R.string.app_name));
        } else {
            mTitle.setText(title);
        }
        if (isBack) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        this.itemsListener = itemsListener;
        this.isSubmitRequired = isSubmit;
        this.isRefreshRequired = isRefresh;

        skipIds = new ArrayList<>();
        skipIds.add(R.id.toolbar);
    }

    /**
     * Works only after a setToolbar call has assigned mTitle; a null title falls back to the app
     * name.
     */
    public void setTitle(String title) {
        if (null != title)
            mTitle.setText(title);
        else
            mTitle.setText(getResources().getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // Applies any icon stored by an earlier setSubmitMenuItemIcon call made before the menu
        // existed.
        setSubmitMenuItemIcon(icon);
        // Visibility follows the flags saved by setToolbar; if setToolbar has not run, both flags
        // are false and both items stay hidden.
        if (isRefreshRequired) {
            menu.findItem(R.id.refresh).setVisible(true);
        } else {
            menu.findItem(R.id.refresh).setVisible(false);
        }
        if (isSubmitRequired) {
            menu.findItem(R.id.ok).setVisible(true);
        } else {
            menu.findItem(R.id.ok).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (null == itemsListener) {
                Toast.show(activity, "Please set listener before call...");
            } else {
                itemsListener.onRefreshClick();
            }
        } else if (item.getItemId() == R.id.ok) {
            if (null == itemsListener) {
                Toast.show(activity, "Please set listener before call...");
            } else {
                itemsListener.onSubmitClick();
            }
        }
        // super is called for every item, so home and other items keep their default handling, and
        // its result is returned even after a refresh or ok dispatch.
        return super.onOptionsItemSelected(item);
    }

    public interface ToolbarItemsListener {
        void onRefreshClick();
        void onSubmitClick();
    }

    /**
     * Needs activity from onCreate as the builder's context; size is in dp, for example the 32
     * passed by the retailer screen.
     */
    public Drawable getDrawable(MaterialDrawableBuilder.IconValue iconValue, int color, int size) {
        return MaterialDrawableBuilder
                .with(activity) // provide a context
                .setIcon(iconValue)
                .setColor(color)
                .setToActionbarSize()
                .setSizeDp(size)
                .build();
    }

    public void setToolbarColor(int color) {
        // Applies only on API 21 and above; on older versions this method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public Activity getActivity() {
        return this;
    }
}
