/*
 * Walks a first launch from the launcher intent. The game activity, without the forced permission,
 * starts the permission screen and finishes. The user grants the permission, and that screen
 * starts the game again. newUser performs this walk and is reused by LaunchTest. launch then
 * prints the resulting view tree and the messages logged under the Unity tag.
 */
package com.zenvorio.gamety;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (mvn -B test -Dtest=LaunchExample): a new user starts the game and allows the
 * permission asked for; prints what the screen then holds and what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() {
        BaseGameActivity game = newUser();
        System.out.println("== The screen holds, bottom to top (width x height, -1 fills):");
        print(game.findViewById(android.R.id.content), "  ");
        System.out.println("== What reached Unity:\n  " + String.join("\n  ", LaunchTest.unity()));
    }

    static BaseGameActivity newUser() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = LaunchTest.launcher();
        System.out.println("== " + app.getClass().getSimpleName() + " started; launching " + intent.getComponent().getShortClassName());
        ActivityController<BaseGameActivity> first = Robolectric.buildActivity(BaseGameActivity.class, intent).setup();
        // The request screen is built from the very intent the first activity started, so its
        // extras carry over.
        Intent ask = shadowOf(first.get()).getNextStartedActivity();
        first.destroy(); // finished in onCreate: Android destroys it
        PermissionsRequestActivity req = Robolectric.buildActivity(PermissionsRequestActivity.class, ask).setup().get();
        // The permission comes from what the screen actually asked for, so whichever permission
        // the app forces is the one granted.
        String perm = shadowOf(req).getLastRequestedPermission().requestedPermissions[0];
        System.out.println("== " + ask.getComponent().getShortClassName() + " asks for " + perm + "; the user allows it");
        shadowOf(app).grantPermissions(perm);
        // Result 0 is PackageManager.PERMISSION_GRANTED, matching the grant made just before.
        req.onRequestPermissionsResult(PermissionsRequestActivity.REQUEST_CODE_PERMISSIONS, new String[]{perm}, new int[]{0});
        return LaunchTest.launch(shadowOf(req).getNextStartedActivity());
    }

    static void print(View view, String indent) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Prints the declared layout params, so -1 is MATCH_PARENT. Each printed view must carry
        // params, since they are read without a null check.
        System.out.println(indent + view.getClass().getSimpleName() + " " + lp.width + " x " + lp.height);
        // The instanceof test in the loop condition ends the recursion at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
