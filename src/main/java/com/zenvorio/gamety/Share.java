/*
 * Shares a photo or text through the SDK's Facebook feed calls on the inherited mActivity. Unity
 * gets "ActionMobShare" "success" only when the feed listener reports an empty error. Photo
 * sharing first decodes the file at the path into a bitmap. Both methods ignore the platform
 * argument.
 */
package com.zenvorio.gamety;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pn.sdk.PnSDK;
import com.pn.sdk.thirdHelper.IFeedListener;

import java.io.FileInputStream;
import java.io.IOException;

public class Share extends ShareBase {
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }

    @Override
    public void sharePhoto(int platform, String path) {
        Bitmap bitmap = null;
        // If opening or reading fails, the IOException is logged, bitmap stays null, and the share
        // call still runs.
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            log("Read share photo failed！！！");
        }

        PnSDK.facebookFeedWithImage(mActivity, bitmap, new IFeedListener() {
            @Override
            public void onError(String error) {
                // The listener has only onError, so an empty or null error string is the success
                // signal.
                if (TextUtils.isEmpty(error)) {
                    log("Share Photo success");
                    Utils.unitySendMessage("ActionMobShare", "success");
                } else {
                    log("Share Photo failed：" + error);
                }
            }
        });
    }

    @Override
    public void shareText(int platform, String text) {
        PnSDK.facebookFeedWithMessage(mActivity, text, "http://share.example/api/commonshare/?gameid=demo", new IFeedListener() {
            @Override
            public void onError(String error) {
                // Same rule as photo sharing: failures are logged but not sent to Unity.
                if (TextUtils.isEmpty(error)) {
                    log("Share text success");
                    Utils.unitySendMessage("ActionMobShare", "success");
                } else {
                    log("Share text failed：" + error);
                }
            }
        });
    }
}
