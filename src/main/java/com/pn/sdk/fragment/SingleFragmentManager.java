package com.pn.sdk.fragment;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows the SDK screen's pages one at a time: a page shown replaces the one before.
 */
public class SingleFragmentManager {
    private final FragmentActivity activity;
    private final int containerId;

    public SingleFragmentManager(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void show(BaseFragment fragment) {
        fragment.setSingleFragmentManager(this);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }
}
