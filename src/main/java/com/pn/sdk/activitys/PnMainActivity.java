package com.pn.sdk.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pn.sdk.api.Api;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.fragment.PnStorereviewFragment;
import com.pn.sdk.fragment.PnWaitFragment;
import com.pn.sdk.fragment.SingleFragmentManager;
import com.pn.sdk.utils.PnLog;

/**
 * The SDK's screen. Extra "type": none = the sign-in page, "openUrl" = the page in extra
 * "openUrl", "storereview" = the store review page. Optional extras "msg" and "seconds" are passed
 * on to the page's PnSDKEntry.
 * Closing the page or pressing back finishes this activity, which puts the one that opened it,
 * the game's (PnApplication.gameActivity), in front again.
 */
public class PnMainActivity extends AppCompatActivity {
    private static final String TAG = "PnSDK PnMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager brings the page back itself.
            return;
        }
        String type = getIntent().getStringExtra("type");
        BaseFragment page;
        String url;
        if ("storereview".equals(type)) {
            page = new PnStorereviewFragment();
            url = Api.pageUrl("storeReview");
        } else if ("openUrl".equals(type)) {
            page = new PnWaitFragment();
            url = getIntent().getStringExtra("openUrl");
        } else {
            page = new PnWaitFragment();
            url = Api.pageUrl("signIn");
        }
        PnLog.d(TAG, "type: " + type + " url: " + url);

        String msg = getIntent().getStringExtra("msg");
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("msg", msg == null ? "" : msg);
        args.putInt("seconds", getIntent().getIntExtra("seconds", 0));
        page.setArguments(args);
        new SingleFragmentManager(this, android.R.id.content).show(page);
    }
}
