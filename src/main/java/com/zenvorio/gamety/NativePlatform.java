/*
 * Exposes device queries and actions to the game through one plugin: signal strength, OS and
 * memory figures, screen notch and brightness, permissions, camera and album intents, gallery
 * saving and sharing, and a persistent device id. onCreate must run first, because it stores the
 * Activity in mActivity and starts the telephony listener; most methods return a default such as
 * false, 0 or "" while mActivity is null. savePhoto2Gallery records the saved path in the static
 * m_SavePhotoPath, which getSavePhotoPath and sharePhoto read later. requestPermission and
 * onRequestPermissionsResult mark permissions as already requested, and isRejectPermanently reads
 * that mark back.
 */
package com.zenvorio.gamety;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.zenvorio.thirdparty.EmulatorCheckUtil;
import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

public class NativePlatform extends PluginBase {
    /**
     * Static, so every instance shares it; it stays null until a savePhoto2Gallery call succeeds,
     * and sharePhoto builds its content URI from it.
     */
    static String m_SavePhotoPath;
    /**
     * Sent with every requestPermissions call; onRequestPermissionsResult does not compare
     * requestCode against it.
     */
    static final int PERMISSION_REQUEST_CODE = 144;
    @Override
    public void onCreate(Activity activity,Bundle bundle) {
        mActivity = activity;
        mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // From here on, the listener receives signal strength updates, and getSingalStrength
        // returns whatever value the listener last stored.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission in the result is marked as requested whatever its grant result, so the
        // "first request" mark is cleared even if the dialog was dismissed.
        for (String perm : permissions) {
            setPermissionRequested(perm);
        }
    }

    LRPhoneStateListener mPhoneStateListener = new LRPhoneStateListener();
    TelephonyManager mTelephonyManager = null;
    //get singal strength
    public int getSingalStrength() {
        return mPhoneStateListener.getSingalStrength();
    }

    public String getOSVersion() {
        try {
            // Model, SDK level and release are joined with commas, for example "<model>,33,13".
            return Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    Activity mActivity = null;
    String mUUID = null;

    public String getUUID() {
        // The id is read from storage only once; later calls return the cached value even if the
        // file changes afterwards.
        if (mUUID == null) {
            mUUID = readUUID();
        }
        return mUUID;
    }

    @Override
    public void onDestroy() {

    }

    public String getSavePhotoPath()
    {
        Utils.log("NativePlatform:getSavePhotoPath. m_SavePhotoPath:"+m_SavePhotoPath);
        return m_SavePhotoPath;
    }

    public boolean savePhoto2Gallery(String srcPhotoPath,String destPhotoName)
    {
        Utils.log("NativePlatform:savePhoto2Gallery. 1"+"  srcPhotoPath:"+srcPhotoPath+"    destPhotoName:"+destPhotoName);

        if (mActivity == null)
        {
            Utils.log("NativePlatform:savePhoto2Gallery. 2");
            return false;
        }

        try
        {
            Utils.log("NativePlatform:savePhoto2Gallery. 3");
            // Resolves to DCIM/LightOfThel/ under the external storage root, with a trailing
            // separator so that destPhotoName can be appended directly when m_SavePhotoPath is
            // built.
            String galleryPath = Environment.getExternalStorageDirectory()
                    +File.separator +Environment.DIRECTORY_DCIM
                    +File.separator +"LightOfThel"+File.separator;

            Utils.log("NativePlatform:savePhoto2Gallery. 4"+"  galleryPath="+galleryPath);

            File dirFile = new File(galleryPath);
            if (!dirFile.exists())
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 5");
                if (!dirFile.mkdirs())
                {
                    Utils.log("NativePlatform:savePhoto2Gallery. 6");
                    return false;
                }
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 7");
            File srcFile = new File(srcPhotoPath);
            if (!srcFile.exists())
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 8");
                return false;
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 9");
            File destFile = new File(galleryPath,destPhotoName);
            Utils.log("NativePlatform:savePhoto2Gallery. 11");

            // A missing destination is created, and an existing file is truncated by the
            // FileOutputStream below. If the name is a directory, createNewFile does nothing and
            // opening the stream throws, so the catch returns false.
            if (!destFile.exists() || destFile.isDirectory())
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 12");
                destFile.createNewFile();
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 13");
            try (InputStream fis = new FileInputStream(srcFile);
                 OutputStream fos = new FileOutputStream(destFile)) {
                byte[] buf = new byte[1024];
                int j;
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((j = fis.read(buf)) >0) {
                    fos.write(buf, 0, j );
                }
                Utils.log("NativePlatform:savePhoto2Gallery. 14");
            }

            Uri uri = Uri.fromFile(destFile);
            // The media scanner broadcast makes the gallery index the new file; without it the
            // photo may not show until the next scan.
            Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
            mActivity.sendBroadcast(intent);
            // Set only after the copy and broadcast have finished, so a failed save keeps the
            // previous path.
            m_SavePhotoPath = galleryPath+destPhotoName;
            Utils.log("NativePlatform:savePhoto2Gallery. 15"
                    +" m_SavePhotoPath: "+m_SavePhotoPath);

            // The source is removed only after the copy; the result of delete is not checked, so
            // true is returned even if the source remains.
            srcFile.delete();
            Utils.log("NativePlatform:savePhoto2Gallery. 16");
            return true;
        }
        catch (Exception e)
        {
            // Any I/O or security exception ends here and returns false.
            Utils.log("NativePlatform:savePhoto2Gallery. 17 a"
                    +e.getMessage());
            return false;
        }
    }

    public void sharePhoto(String filePath)
    {
        if (mActivity==null)
        {
            return;
        }
        // The authority is the package name plus ".fileProvider"; FileProvider.getUriForFile
        // throws unless a provider with this authority covers the file's directory.
        String authority = mActivity.getPackageName() + ".fileProvider";
        // The shared file is the one recorded by the last successful savePhoto2Gallery.
        Uri imageUri = FileProvider.getUriForFile(mActivity,authority,new File(m_SavePhotoPath));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
        shareIntent.setType("image/*");
        mActivity.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    public boolean hasNotchInScreen() {
        if (mActivity == null)
            return false;
        return ScreenAdaptation.hasNotchInScreen(mActivity);
    }

    public int getNotchSize() {
        if (mActivity == null)
            return 0;

        return ScreenAdaptation.getNotchSize(mActivity.getBaseContext());
    }

    public int getUsedMemory() {
        if (mActivity == null)
            return 0;

        int memory = 0;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Queries this process only, so index 0 is its entry.
            Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[]{pid});
            long privateDirty = memoryInfoArray[0].getTotalPrivateDirty();
            // getTotalPrivateDirty reports kB, so dividing by 1024 gives MB, e.g. 204800 kB
            // becomes 200. Any exception leaves the result at 0.
            memory = (int) privateDirty / 1024 ; //private dirty memory in MB
        } catch (Exception e) {
        }
        return memory;
    }
    public int getTotalMemory() {
        if (mActivity == null)
            return 0;

        int mem = 0;
        try {
            ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // totalMem is in bytes, so two divisions by 1024 give MB, e.g. 4294967296 bytes gives
            // 4194304 kB, then 4096.
            long memory = info.totalMem / 1024; // memory in kb
            mem = (int)(memory/1024);
        } catch (Exception e) {
        }
        return mem;
    }

    //get isEmulator
    public boolean isEmulator() {
        return EmulatorCheckUtil.getSingleInstance().isEmulator(mActivity);
    }

    // restart app
    public void restartApp() {
        Utils.restartApp(mActivity);
    }

    //get CPU Arch
    public int getCPUArch() {
        return Utils.getCPUArch();
    }

    //get light
    public float getBrightness() {
        if (mActivity != null) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Values run from 0 to 1, and a negative value means the window follows the system
            // brightness setting. With no activity, 1.0 is returned.
            return layoutParams.screenBrightness;
        } else {
            Utils.log("activity is null");
            return 1.0f;
        }
    }

    //set light
    public void setBrightness(float brightness) {
        if (mActivity != null) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = brightness;
            // The change applies only to this window and takes effect only once the modified
            // attributes are set back on it.
            window.setAttributes(layoutParams);
        } else {
            Utils.log("activity is null");
        }
    }

    //get country code
    public String getCountryCode() {
        // The country comes from the default locale and may be an empty string when the locale has
        // no country.
        String country = Locale.getDefault().getCountry().toUpperCase();
        Utils.log("getCountryCode " + country);
        return country;
    }


    public void killProcess() {
        Utils.log("killProcess");
        // Kills the current process at once, so no further lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getOBBPath() {
        if (mActivity == null)
            return "";
        return Utils.getOBBPath(mActivity);
    }

    public LRFileDownloader createLRFileDownloader(String url, String destPath, int fileSize, boolean checkMD5, String contentMD5) {
        return new LRFileDownloader(url, destPath, fileSize, checkMD5, contentMD5);
    }

    //permission
    public void requestPermission(String perms) {
        Utils.log("requestPermission " + perms);

        if (mActivity == null) {
            return;
        }

        // Permissions arrive as a semicolon-separated string, e.g. "a;b" yields two entries, and
        // all of them go into a single system request.
        String[] permission = perms.split(";");
        for (String perm : permission) {
            // Each permission is marked as no longer first-request before the dialog appears,
            // which is what lets isRejectPermanently tell a denial apart from a permission never
            // asked for.
            Utils.setIsFirstRequestPerm(mActivity, perm, false );
        }

        ActivityCompat.requestPermissions(mActivity, permission, PERMISSION_REQUEST_CODE);
    }

    public void setPermissionRequested(String perm) {
        Utils.log("setPermissionRequested " + perm);
        if (mActivity == null) {
            return;
        }
        Utils.setIsFirstRequestPerm(mActivity, perm, false);
    }

    public boolean hasPermission(String perm) {
        // Below API 23, permissions are granted at install time, so the check reports true without
        // an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity == null)
                return false;

            return PermissionChecker.checkSelfPermission(mActivity, perm) == PermissionChecker.PERMISSION_GRANTED;
        }
        return true;
    }

    String permToAppOpsTR(String perm) {
        // Maps a permission to its app-ops operation name; SEND_SMS uses a literal op string. Any
        // other permission returns "", which sends isRejectPermanently down the inference path.
        if (perm.equals(Manifest.permission.READ_SMS)) {
            return AppOpsManager.OPSTR_READ_SMS;
        }else if (perm.equals(Manifest.permission.SEND_SMS)) {
            return "android:send_sms";
        } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
            return AppOpsManager.OPSTR_RECORD_AUDIO;
        } else if (perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return AppOpsManager.OPSTR_FINE_LOCATION;
        } else if (perm.equals(Manifest.permission.READ_PHONE_STATE)) {
            return AppOpsManager.OPSTR_READ_PHONE_STATE;
        } else if (perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
        }

        return "";
    }

    /**
     * On XiaoMi-type devices the answer comes from app ops, where MODE_IGNORED means denied, for
     * the permissions that have an app-ops name. Elsewhere it is inferred: already requested, not
     * granted, and no rationale to show. The rationale flag is also false before the first
     * request, which is why the "first request" mark is checked too.
     */
    public boolean isRejectPermanently(String permission) {
        Utils.log("isRejectPermanently start");
        if (mActivity == null) {
            return false;
        }

        String perm = permToAppOpsTR(permission);
        // App ops are consulted only when both conditions hold; for example, CAMERA on such a
        // device has no mapping and uses the inference path.
        if ( DeviceUtils.GetAndroidPhoneType() == DeviceUtils.AndroidPhoneType.XiaoMi && !perm.isEmpty() ) {
            Utils.log("isRejectPermanently xiao mi");
            AppOpsManager aom = (AppOpsManager)(mActivity.getSystemService(Context.APP_OPS_SERVICE));
            int mode = aom.checkOp(perm, Binder.getCallingUid(), mActivity.getPackageName());
            Utils.log("isRejectPermanently xiao mi perm " + perm + " " + mode);
            return mode == AppOpsManager.MODE_IGNORED;
        } else {
            Utils.log("isRejectPermanently other");
            //other phone
            boolean first = Utils.getIsFirstRequestPerm(mActivity, permission);
            boolean shouldRequestPerm = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,  permission);
            Utils.log("isRejectPermanently perm " + permission + " shouldShowRationale " + shouldRequestPerm + " isFirstRequest " + first);
            // Example: asked before, denied with "don't ask again": first is false, the permission
            // is not granted and rationale is false, so the result is true. After a plain denial
            // the rationale is true, so the result is false.
            if ( !first && !hasPermission(permission) && !shouldRequestPerm)
            {
                Utils.log("isRejectPermanently true");
                return true;
            }
        }

        Utils.log("isRejectPermanently false");
        return false;
    }

    public void goIntentSetting() {
        Utils.log("goIntentSetting start");
        if (mActivity == null) {
            return;
        }

        // Opens this app's details page in system settings, where the user can still grant a
        // permission rejected for good; an exception such as no handler for the intent is printed
        // and swallowed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto() {
        Utils.log("takePhoto start");
        if (mActivity == null) {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its image to PHOTO_TMP_NAME in the external storage root, where
        // CommonSDK reads it back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Defines.PHOTO_TMP_NAME)));
        try {
            // The camera result comes back through the activity's onActivityResult with
            // TAKE_PHOTO_CODE; failure to launch is printed and swallowed.
            mActivity.startActivityForResult(intent, Defines.TAKE_PHOTO_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAlbum() {
        Utils.log("openAlbum start");
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // The chosen image comes back through onActivityResult with CHOOSE_PHOTO_CODE.
            mActivity.startActivityForResult(intent, Defines.CHOOSE_PHOTO_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    String readUUID()
    {
        try
        {
            // A hidden file at the external storage root holds the id, so it outlives the app's
            // own data for as long as that file remains.
            String path = Environment.getExternalStorageDirectory().getPath()+"/.lr_uuid";
            File file = new File(path);
            if (file.exists())
            {
                try (BufferedReader bReader = new BufferedReader(new FileReader(file))) {
                    // Only the first line is used, trimmed of surrounding whitespace.
                    return bReader.readLine().trim();
                }
            }

            // If no file exists, a random UUID is written once and returned, and later reads
            // return that same value.
            file.createNewFile();
            try (FileWriter writer = new FileWriter(file)) {
                String uuid = (UUID.randomUUID()).toString().trim();
                writer.write(uuid);
                return uuid;
            }
        }
        catch (Exception e)
        {
            Utils.log(String.format("[NativePlatform:readUUID] exception: %s", e.getMessage()));

            // On any failure, such as storage being unreadable, the id falls back to the
            // ANDROID_ID setting, or to "" when there is no activity.
            if (mActivity==null) return "";

            String id = Settings.System.getString(mActivity.getContentResolver(), Settings.System.ANDROID_ID);
            return id.trim();
        }
    }

}
