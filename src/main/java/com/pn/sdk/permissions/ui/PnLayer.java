/*
 * Wraps one title-less Dialog in a chained builder: each setter changes the dialog at once and
 * returns this, while the binder is only stored until show() runs it. contentView must come before
 * getView and onClickToDismiss, since both look views up in the content it sets.
 */
package com.pn.sdk.permissions.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * A dialog built from a layout: {@code PnLayer.with(activity).contentView(layout)...show()}.
 * bindData runs just before it shows; onClickToDismiss closes it and then calls the listener.
 */
public class PnLayer {
    private final Dialog mDialog;
    private IDataBinder mDataBinder;

    private PnLayer(Activity activity) {
        mDialog = new Dialog(activity);
        // The no-title feature must be requested before the dialog's content is set, which is why
        // this happens here in the constructor and not later.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static PnLayer with(Activity activity) {
        return new PnLayer(activity);
    }

    public PnLayer contentView(int layoutId) {
        mDialog.setContentView(layoutId);
        return this;
    }

    public PnLayer backgroundColorRes(int colorRes) {
        mDialog.getWindow().setBackgroundDrawableResource(colorRes);
        return this;
    }

    public PnLayer cancelableOnTouchOutside(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public PnLayer cancelableOnClickKeyBack(final boolean cancelable) {
        // Dialog.setCancelable(false) would stop touches outside too, so the back key is eaten here.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog stays open; when cancelable
                // is true, false lets the default back handling close it.
                return !cancelable && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return this;
    }

    public PnLayer bindData(IDataBinder binder) {
        mDataBinder = binder;
        return this;
    }

    /** A view of the content; call after contentView. */
    public View getView(int id) {
        return mDialog.findViewById(id);
    }

    public PnLayer onClickToDismiss(final OnLayerClickListener listener, int... ids) {
        for (int id : ids) {
            // getView returns null for an id that is not in the content, so a wrong id fails here
            // with a NullPointerException.
            getView(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so the listener sees it already closed and
                    // may show another one.
                    mDialog.dismiss();
                    listener.onClick(PnLayer.this, v);
                }
            });
        }
        return this;
    }

    public void show() {
        if (mDataBinder != null) {
            mDataBinder.bind(this);
        }
        mDialog.show();
    }

    public interface IDataBinder {
        void bind(PnLayer pnLayer);
    }

    public interface OnLayerClickListener {
        void onClick(PnLayer pnLayer, View v);
    }
}
