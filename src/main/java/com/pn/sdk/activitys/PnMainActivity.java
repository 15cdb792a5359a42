package com.pn.sdk.activitys;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton: signatures only, bodies to follow. */
public class PnMainActivity extends AppCompatActivity {
}
