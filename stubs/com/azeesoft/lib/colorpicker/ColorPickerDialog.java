// Stand-in for the azeesoft colour picker library's ColorPickerDialog (not served here): a small
// dialog built in code (swatches, hue/saturation/brightness/opacity bars, OK) that returns the colour.
package com.azeesoft.lib.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Locale;

public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void onColorPicked(int color, String hexVal);
    }

    private static final int[] SWATCHES = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.GRAY};

    private OnColorPickedListener onColorPickedListener;
    private boolean showOpacityBar = true;
    private View preview;
    private SeekBar hueBar;
    private SeekBar saturationBar;
    private SeekBar valueBar;
    private SeekBar opacityBar;

    private ColorPickerDialog(Context context) {
        super(context);
    }

    public static ColorPickerDialog createColorPickerDialog(Context context) {
        return new ColorPickerDialog(context);
    }

    /** The picked colour is then always opaque and its hex value is "#RRGGBB". */
    public void hideOpacityBar() {
        showOpacityBar = false;
        if (opacityBar != null) {
            opacityBar.setVisibility(View.GONE);
        }
    }

    public void setOnColorPickedListener(OnColorPickedListener onColorPickedListener) {
        this.onColorPickedListener = onColorPickedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout swatches = new LinearLayout(context);
        for (final int swatch : SWATCHES) {
            View view = new View(context);
            view.setBackgroundColor(swatch);
            view.setOnClickListener(v -> setColor(swatch));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(32), 1f);
            lp.setMargins(dp(2), dp(8), dp(2), dp(8));
            swatches.addView(view, lp);
        }
        root.addView(swatches);

        hueBar = addBar(root, 360);
        saturationBar = addBar(root, 100);
        valueBar = addBar(root, 100);
        opacityBar = addBar(root, 255);
        opacityBar.setVisibility(showOpacityBar ? View.VISIBLE : View.GONE);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            int color = currentColor();
            if (onColorPickedListener != null) {
                onColorPickedListener.onColorPicked(color, toHex(color));
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);
        setColor(Color.RED);
    }

    private SeekBar addBar(LinearLayout root, int max) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(currentColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueBar.setProgress(Math.round(hsv[0]));
        saturationBar.setProgress(Math.round(hsv[1] * 100));
        valueBar.setProgress(Math.round(hsv[2] * 100));
        opacityBar.setProgress(Color.alpha(color));
        preview.setBackgroundColor(currentColor());
    }

    private int currentColor() {
        int alpha = showOpacityBar ? opacityBar.getProgress() : 255;
        return Color.HSVToColor(alpha, new float[]{hueBar.getProgress(),
                saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f});
    }

    /** "#RRGGBB", or "#AARRGGBB" while the opacity bar is shown. */
    private String toHex(int color) {
        return showOpacityBar ? String.format(Locale.US, "#%08X", color)
                : String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
