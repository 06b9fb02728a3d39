/*
 * Inflates the image dialog layout and keeps its single image widget so a resource id can be shown
 * in it later.
 */
package com.brirarex.caloola.screen.dialog;

import brirarex.fox.caloola.R;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirarex.caloola.screen.base.BaseView;

public class ImageDialogViewImpl extends BaseView implements ImageDialogView {

    private AppCompatImageView imageView;

    public ImageDialogViewImpl(LayoutInflater inflater, ViewGroup parent) {
        setRootView(inflater.inflate(R.layout.image_dialog, parent));

        // Looked up once here, because setImageResId relies on this field being set.
        imageView = findView(R.id.image);
    }

    @Override
    public void setImageResId(int resId) {
        imageView.setImageResource(resId);
    }
}
