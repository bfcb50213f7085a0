// A stand-in for MaterialDrawableBuilder of the material icon library (net.steamcrafted.materialiconlib),
// which is not served: it draws no icon, only a solid oval in the requested colour and size.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class MaterialDrawableBuilder {
    private Context context;
    private int color;
    private int sizeDp;

    public enum IconValue {
        EMOTICON_SAD, CLOSE, WIFI_OFF
    }

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue iconValue) {
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    /**
     * The action bar icon size, 24dp.
     */
    public MaterialDrawableBuilder setToActionbarSize() {
        return setSizeDp(24);
    }

    public Drawable build() {
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }
}
