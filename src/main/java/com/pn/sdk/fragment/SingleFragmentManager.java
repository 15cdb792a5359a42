package com.pn.sdk.fragment;

/** Skeleton: signatures only, bodies to follow. */
public class SingleFragmentManager {
}
