package com.pn.sdk.permissions.ui;

import android.app.Activity;
import android.view.View;

/** Skeleton: signatures only, bodies to follow. */
public class PnLayer {
    public static PnLayer with(Activity activity) { return new PnLayer(); }
    public PnLayer contentView(int layoutId) { return this; }
    public PnLayer backgroundColorRes(int colorRes) { return this; }
    public PnLayer cancelableOnTouchOutside(boolean cancelable) { return this; }
    public PnLayer cancelableOnClickKeyBack(boolean cancelable) { return this; }
    public PnLayer bindData(IDataBinder binder) { return this; }
    public View getView(int id) { return null; }
    public PnLayer onClickToDismiss(OnLayerClickListener listener, int... ids) { return this; }
    public void show() { }

    public interface IDataBinder {
        void bind(PnLayer pnLayer);
    }

    public interface OnLayerClickListener {
        void onClick(PnLayer pnLayer, View v);
    }
}
