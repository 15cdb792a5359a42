/*
 * Hosts a UnityPlayer inside an AppCompat activity and forwards lifecycle, result and permission
 * callbacks to PluginManager's singleton. onCreate can stop early in three cases, and each one
 * leaves without building the player: a duplicate launcher start, a permission request, or
 * AppSoDllUpdate.run returning false. In the last case the launch handler draws a progress bar and
 * error text over a white cover splash. Splash, progress and error views are added with
 * addContentView and are built lazily into fields. Each matching close method detaches its view
 * and nulls the field, so the next show call builds it again.
 */
package com.zenvorio.gamety;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvorio.thirdparty.ScreenAdaptation;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;

public class BaseGameActivity extends AppCompatActivity {
	/**
	 * Set true only once onCreate has built the player. Nothing in this class resets it, so it
	 * stays true for the process even after onDestroy.
	 */
	private static boolean mIsInitUnityPlayer = false;
	protected UnityPlayer mUnityPlayer ;
	/**
	 * Assigned after the task-root check but before the permission check, so it can point at an
	 * instance that finishes at once.
	 */
	protected static BaseGameActivity mBaseGameActivity;
	protected ImageView mCoverSplashView = null;
	protected ImageView mLogoSplashView = null;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper.
	 * hideCoverSplash can therefore be called from any thread.
	 */
	protected Handler mHandler = new Handler();
	
	protected Handler mLaunchHandler;
	protected ProgressBar mProgressBar;
	protected TextView mErrorTextView;
	protected TextView mDetailErrorTextView;
	/**
	 * Detail lines for the hidden panel; showErrorAndDetail keeps at most ten of them.
	 */
	protected ArrayList<String> mErrors = new ArrayList<>();
	/**
	 * Taps on the error line. It is never reset, not even by closeError.
	 */
	protected int mErrorClickCount = 0;
	
	/**
	 * True only when onStart resumed the player itself, so that onStop undoes exactly that resume.
	 */
	boolean isNeedHandlePause;

	public static boolean IsInitUnityPlayer(){return mIsInitUnityPlayer;}

	public static BaseGameActivity getBaseGameActivity(){return mBaseGameActivity;}
	
	public static SDKBase getSDK() {
		return PluginManager.getInstance().getSDK();
	}
	
	public static NativePlatform getNativePlatform() {
		return PluginManager.getInstance().getNativePlatform();
	}
	
	public static CommonSDK getCommonSDK() {
		return PluginManager.getInstance().getCommonSDK();
	}

	public static ShareBase getMobShareSDK() { return PluginManager.getInstance().getMobShareSDK(); }
	
	/**
	 * Posting moves the view removal onto the main thread, whatever thread calls this.
	 */
	public void hideCoverSplash() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				closeCoverSplash();
			}
		});
	}

	/**
	 * 退出游戏前回调
	 */
	public boolean onGameExitPressed() {
		return PluginManager.getInstance().onGameExitPressed() ;
	}
		
	/**
	 * 退出游戏后回调
	 */
	public void onGameExited() {
		PluginManager.getInstance().onGameExited();
	}
		
    /**
     * Subclass hook. The base returns the "unity" extra unchanged, which is null when the intent
     * has none.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
    	return cmdLine;
    }
	
	@Override protected void onCreate (Bundle savedInstanceState)
{requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 适当设置全屏
        ScreenAdaptation.trySetFullScreen(this);

        // The result is written back into the intent before UnityPlayer is constructed, so the
        // player is created with the updated intent.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // A launcher start that lands in a task already holding other activities finishes this
        // extra instance and leaves the existing task as it was.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return ;
                }
            }
        }

    	// Cleared before any player exists. Only onStart sets it.
    	isNeedHandlePause = false;
    	mBaseGameActivity = this;
    	Log.e("SDK", "BaseGameActivity onCreate");
    	// True means PermissionsRequestActivity has just been started. This instance then finishes
    	// without a splash, a player or plugin setup.
    	if (checkPermissions()) {
    		finish();
    		return ;
		}
    	Log.e("SDK", "BaseGameActivity onCreate0");
    	// This first call covers the screen while the update check runs; the progress bar and
    	// error line added later sit above it.
    	showCoverSplash();
    	mLaunchHandler = createLaunchHandler();
    	// On false, onCreate returns with only the splash showing. No player is built,
    	// PluginManager.onCreate is not called, and what happens next arrives as messages on
    	// mLaunchHandler.
    	if (!AppSoDllUpdate.getInstance().run(this, mLaunchHandler)) {
			return ;
		}
    	// setContentView clears the content views added so far, including the splash. The fields
    	// still hold those views, so the second showCoverSplash below re-adds the same views over
    	// the player.
    	mUnityPlayer = new UnityPlayer(this);
				setContentView(mUnityPlayer);
				mUnityPlayer.requestFocus();
		
		mIsInitUnityPlayer = true;
		showCoverSplash();
		
		// Plugins receive onCreate only on the path that built the player.
		PluginManager.getInstance().onCreate(this,savedInstanceState) ;
		
		// Removes any progress bar or error line and clears their fields. If setContentView
		// already detached them, only the fields are nulled.
		closeProgressBar();
		closeError();
	}

	/**
	 * A Handler without a looper argument binds to the thread that calls this, the onCreate
	 * thread. Work is still pushed through runOnUiThread, and message codes other than the two
	 * below are ignored.
	 */
	protected Handler createLaunchHandler(){
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Progress comes as arg1 out of arg2, so 30 of 120 shows 25. A zero in either shows
				// 0 rather than dividing by zero. An error carries the "Error" and "DetailError"
				// strings in its data bundle.
				switch(msg.what) {
					case Defines.HANDLER_MSG_DOWNLOAD_SODAT_PROGRESS: {
						runOnUiThread(new Runnable(){
							public void run(){
								if (msg.arg1 == 0 || msg.arg2 == 0) {
									showProgress(0);
								} else {
									// Casting arg1 to float before the division keeps the
									// fraction; integer division of 30 by 120 would give 0.
									showProgress((int)((float)msg.arg1/msg.arg2*100));
								}
							}
						});
					}
					// Without this break, a progress message would also run the error case.
					break;
					case Defines.HANDLER_MSG_SODAT_ERROR:{
						runOnUiThread(new Runnable(){
							public void run(){
								Bundle data = msg.getData();
								String error = data.getString("Error");
								String detailError = data.getString("DetailError");
								showErrorAndDetail(error, detailError);
							}
						});
					}
				}
			}
		};
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("SDK", "BaseGameActivity onNewIntent");
		// 要手动更新intent，否则activity里面以后获取到的都还是老的
		setIntent(intent);
		PluginManager.getInstance().onNewIntent(intent);
	}

	@Override protected void onDestroy ()
	{
		Log.e("SDK", "BaseGameActivity onDestroy");
		
		// Quit before super.onDestroy and nulled, so any later callback skips the player. When the
		// activity was finishing, onPause may already have done this.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}

		super.onDestroy();
		PluginManager.getInstance().onDestroy() ;
	}

	@Override protected void onPause ()
	{
		Log.e("SDK", "BaseGameActivity onPause");
		Log.e("SDK", "Top Activity is " +  Utils.getTopActivityClassName(this));
		super.onPause();
		if (mUnityPlayer != null) {
			// The player is paused on every pause, not only when the activity finishes.
			mUnityPlayer.pause();
		}

		PluginManager.getInstance().onPause();

		// A finishing activity quits the player here, so onDestroy then finds it null.
		if(isFinishing()) {
			if (mUnityPlayer != null) {
				mUnityPlayer.quit();
				mUnityPlayer = null;
			}
		}
	}
	
	@Override protected void onResume ()
	{
		Log.e("SDK", "BaseGameActivity onResume");
		super.onResume();
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}

		PluginManager.getInstance().onResume();
	}

	@Override public void onBackPressed() {
		Log.e("SDK", "BaseGameActivity onBackPressed");
		super.onBackPressed();
		PluginManager.getInstance().onBackPressed() ;
	}
	
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.e("SDK", "BaseGameActivity onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		
		PluginManager.getInstance().onRestoreInstanceState(savedInstanceState) ;
	}
	
	@Override public void onLowMemory() {
		Log.e("SDK", "BaseGameActivity onLowMemory");
		super.onLowMemory();
		if (mUnityPlayer != null) {
			mUnityPlayer.lowMemory();
		}
	}
	
	@Override public void onTrimMemory(int level) {
		Log.e("SDK", "BaseGameActivity onTrimMemory");
		super.onTrimMemory(level);
		// Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player. Other levels go to super alone.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			if (mUnityPlayer != null) {
				mUnityPlayer.lowMemory();
			}
		}
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
		Log.e("SDK", "BaseGameActivity onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		Utils.log("onConfigurationChanged screenHeightDp: " + newConfig.screenHeightDp);
		Utils.log("onConfigurationChanged screenWidthDp: " + newConfig.screenWidthDp);
		Utils.log("onConfigurationChanged orientation: " + newConfig.orientation);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Utils.log("onConfigurationChanged width: " + wm.getDefaultDisplay().getWidth() + " height: " + wm.getDefaultDisplay().getHeight());
		if (mUnityPlayer != null) {
			mUnityPlayer.configurationChanged(newConfig);
		}
		
		PluginManager.getInstance().onConfigurationChanged(newConfig) ;
	}
	
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		Log.e("SDK", "BaseGameActivity onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null) {
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
		
		PluginManager.getInstance().onWindowFocusChanged(hasFocus) ;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		Utils.log("dispatchKeyEvent " + event.getKeyCode());
		// Only ACTION_MULTIPLE events are injected here. The rest go through super, from where
		// they may reach onKeyDown or onKeyUp below, which inject them too.
		if(event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if(mUnityPlayer != null)
				return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		// super is never called, so the player alone decides the result. Without a player the
		// event is reported as not handled.
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return false ;
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mUnityPlayer != null){
			return mUnityPlayer.injectEvent(event);
		}
		return false ;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// Touches reach this method only when no view consumed them, and they are then handed to
		// the player.
		if (mUnityPlayer != null){
			return mUnityPlayer.injectEvent(event);
		}
		return false ;
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event) {
		if (mUnityPlayer != null){
			return mUnityPlayer.injectEvent(event);
		}
		return false ;
	}
	
	@Override public void onStop() {
		Log.e("SDK", "BaseGameActivity onStop");
		// Undoes only a resume that onStart did itself. Otherwise the pause is left to onPause.
		if (isNeedHandlePause) {
			isNeedHandlePause = false;
			if (mUnityPlayer != null) {
				mUnityPlayer.pause();
				mUnityPlayer.windowFocusChanged(false);
			}
		}
		super.onStop();
		PluginManager.getInstance().onStop() ;
	}
	
	@Override public void onStart() {
		Log.e("SDK", "BaseGameActivity onStart");
		super.onStart();
		// Landscape is requested on every start, before plugins see onStart.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		PluginManager.getInstance().onStart() ;
		
		// When Utils.isForground reports this activity as not in front, the player is resumed and
		// focused by hand, and the flag is set so that onStop pauses it again.
		if (!Utils.isForground(this, this.getClass().getName())) {
			if (mUnityPlayer != null) {
				mUnityPlayer.resume();
				mUnityPlayer.windowFocusChanged(true);
				isNeedHandlePause = true;
			}
		}
	}
	
	@Override public void onRestart() {
		Log.e("SDK", "BaseGameActivity onRestart");
		super.onRestart();
		PluginManager.getInstance().onRestart() ;
	}
		
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.e("SDK", "BaseGameActivity onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		
		// Permissions are checked again after every result. If they are still needed, the request
		// activity opens again and this one finishes before plugins see the result.
		if (checkPermissions()) {
			finish();
			return ;
		}
		
		PluginManager.getInstance().onActivityResult(requestCode, resultCode, data) ;
	}
	
	@Override public void onSaveInstanceState(Bundle outState) {
		Log.e("SDK", "BaseGameActivity onSaveInstanceState");
		super.onSaveInstanceState(outState);
		
		PluginManager.getInstance().onSaveInstanceState(outState) ;
	}
	
	@Override public void onAttachedToWindow() {
		Log.e("SDK", "BaseGameActivity onAttachedToWindow");
		super.onAttachedToWindow();
		
		PluginManager.getInstance().onAttachedToWindow() ;
	}
	
	@Override public void finish() {
		Log.e("SDK", "BaseGameActivity finish");
		super.finish();
		
		PluginManager.getInstance().finish() ;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.e("SDK", "BaseGameActivity onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults) ;
	}
	
	/**
	 * Returns true only after starting PermissionsRequestActivity. Callers treat true as a signal
	 * to finish.
	 */
	boolean checkPermissions() {
		if (Utils.getAppIsNeedRequestPermissions(this)) {
			startPermissionsRequestActivity();
			return true;
		}
		return false;
	}
	
	void startPermissionsRequestActivity() {
		Log.e("SDK", "BaseGameActivity startPermissionsRequestActivity");
		Intent activity = new Intent(this, PermissionsRequestActivity.class);
		startActivity(activity);
	}
	
	/**
	 * The views are built once and kept in fields, and each call adds them with addContentView.
	 * The cover is twice the display size in each direction, so a 1920x1080 display gives a
	 * 3840x2160 white cover.
	 */
	void showCoverSplash() {
		Log.e("SDK", "BaseGameActivity showCoverSplash");
		try {
			if (mCoverSplashView == null) {
				mCoverSplashView = new ImageView(this);
				mCoverSplashView.setBackgroundColor(Color.parseColor("#ffffff"));
				mCoverSplashView.setScaleType(ImageView.ScaleType.CENTER);
				int width = getResources().getDisplayMetrics().widthPixels * 2;
				int height = getResources().getDisplayMetrics().heightPixels * 2;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
				mCoverSplashView.setLayoutParams(params);
			}
			addContentView(mCoverSplashView, mCoverSplashView.getLayoutParams());
			// The asset is opened on every call, even when the logo view already exists. If
			// opening fails, the catch skips the logo and the cover stays added.
			InputStream is = getAssets().open("zenvorio_base_splash_icon.png");
			long startTime = System.currentTimeMillis();
			if (is != null) {
				if (mLogoSplashView == null) {
					Bitmap bmp = BitmapFactory.decodeStream(is);
					// scale the logo relative to a 1334x750 design resolution
					float scale = Math.min(1.0f * getResources().getDisplayMetrics().widthPixels / 1334, 1.0f * getResources().getDisplayMetrics().heightPixels / 750);
					// Worked example: a 2668x1500 display gives min(2.0, 2.0) = 2, so a 200x100
					// logo becomes 400x200. A 1334x1080 display gives min(1.0, 1.44) = 1.0 and
					// keeps the logo's size.
					int width = (int)(bmp.getWidth() * scale);
					int height = (int)(bmp.getHeight() * scale);
					bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
					mLogoSplashView = new ImageView(this);
					mLogoSplashView.setImageBitmap(bmp);
					mLogoSplashView.setScaleType(ImageView.ScaleType.CENTER);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
					params.gravity = Gravity.CENTER;
					mLogoSplashView.setLayoutParams(params);
				}
				is.close();
				addContentView(mLogoSplashView, mLogoSplashView.getLayoutParams());
				Log.e("SDK", "BaseGameActivity showCoverSplash logo cost " + (System.currentTimeMillis() - startTime));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null fields are skipped, so this is a no-op when nothing is shown. Clearing the fields makes
	 * the next showCoverSplash decode the logo and build both views again.
	 */
	void closeCoverSplash() {
		Log.e("SDK", "BaseGameActivity closeCoverSplash");
		try {
			if (mCoverSplashView != null) {
				if (mCoverSplashView.getParent() != null) {
					ViewGroup parent = (ViewGroup)mCoverSplashView.getParent();
					parent.removeView(mCoverSplashView);
				}
				mCoverSplashView = null;
			}
			if (mLogoSplashView != null) {
				if (mLogoSplashView.getParent() != null) {
					ViewGroup parent = (ViewGroup)mLogoSplashView.getParent();
					parent.removeView(mLogoSplashView);
				}
				mLogoSplashView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The bar is built on the first call, 100 px narrower than the display and placed 5% of the
	 * display height above the bottom. It keeps the default maximum of 100, so progress is a
	 * percentage from 0 to 100.
	 */
	void showProgress(int progress) {
		if (mProgressBar == null) {
			int width = getResources().getDisplayMetrics().widthPixels - 100;
			mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setMinimumWidth(width);
			mProgressBar.setMinimumHeight(40);
			// Doubles the drawn thickness of the bar.
			mProgressBar.setScaleY(2);
			mProgressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			params.bottomMargin = (int)(0.05f * getResources().getDisplayMetrics().heightPixels);
			mProgressBar.setLayoutParams(params);
			addContentView(mProgressBar, params);
		}
		mProgressBar.setProgress(progress);
	}
	
	void closeProgressBar() {
		try {
			if (mProgressBar != null) {
				if (mProgressBar.getParent() != null) {
					ViewGroup parent = (ViewGroup)mProgressBar.getParent();
					parent.removeView(mProgressBar);
				}
				mProgressBar = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void showErrorAndDetail(String error, String detailError) {
		// Empty detail strings are not stored. Once ten are held, the oldest is dropped, so an
		// eleventh error pushes out the first.
		if (detailError.length() != 0) {
			if (mErrors.size() >= 10) {
				mErrors.remove(0);
			}
			mErrors.add(detailError);
		}
		// Built hidden and not clickable, 80% of the display height, with its bottom edge 15% of
		// the height above the bottom. Only error-line taps reveal it.
		if (mDetailErrorTextView == null) {
			int width = getResources().getDisplayMetrics().widthPixels - 100;
			int height = (int)(0.8f * getResources().getDisplayMetrics().heightPixels);
			mDetailErrorTextView = new TextView(this);
			mDetailErrorTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			mDetailErrorTextView.setSingleLine(false);
			mDetailErrorTextView.setMaxLines(100);
			mDetailErrorTextView.setTextSize(11);
			mDetailErrorTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			params.bottomMargin = (int)(0.15f * getResources().getDisplayMetrics().heightPixels);
			mDetailErrorTextView.setLayoutParams(params);
			mDetailErrorTextView.setVisibility(View.INVISIBLE);
			mDetailErrorTextView.setClickable(false);
			addContentView(mDetailErrorTextView, params);
		}
		// A single 60 px line placed 10% of the display height above the bottom. Each call
		// replaces its text.
		if (mErrorTextView == null) {
			int width = getResources().getDisplayMetrics().widthPixels - 100;
			int height = 60;
			mErrorTextView = new TextView(this);
			mErrorTextView.setSingleLine(true);
			mErrorTextView.setGravity(Gravity.CENTER);
			mErrorTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// after 20 clicks, each further click toggles the detailed error list
					mErrorClickCount++;
					if (mErrorClickCount < 20) {
						return ;
					}
					StringBuilder builder = new StringBuilder();
					for (String e : mErrors) {
						builder.append(e);
						builder.append("\n");
					}
					mDetailErrorTextView.setText(builder.toString());
					// Parity decides visibility. Tap 20 shows the list, tap 21 hides it, tap 22
					// shows it again, and each of these taps rebuilds the text from mErrors.
					mDetailErrorTextView.setVisibility((mErrorClickCount % 2 == 0)?View.VISIBLE:View.INVISIBLE);
				}
			});
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			params.bottomMargin = (int)(0.1f * getResources().getDisplayMetrics().heightPixels);
			mErrorTextView.setLayoutParams(params);
			mErrorTextView.setClickable(true);
			addContentView(mErrorTextView, params);
		}
		mErrorTextView.setText(error);
	}
	
	/**
	 * mErrors and mErrorClickCount survive this. After twenty taps, the first tap on a rebuilt
	 * error line already toggles the list.
	 */
	void closeError() {
		try {
			if (mErrorTextView != null) {
				if (mErrorTextView.getParent() != null) {
					ViewGroup parent = (ViewGroup)mErrorTextView.getParent();
					parent.removeView(mErrorTextView);
				}
				mErrorTextView = null;
			}
			if (mDetailErrorTextView != null) {
				if (mDetailErrorTextView.getParent() != null) {
					ViewGroup parent = (ViewGroup)mDetailErrorTextView.getParent();
					parent.removeView(mDetailErrorTextView);
				}
				mDetailErrorTextView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
