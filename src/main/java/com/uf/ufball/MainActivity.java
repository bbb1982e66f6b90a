/*
 * Sets up the app's main screen. It starts the video streaming SDK with a license asset, then sets
 * up push after checking permissions, and shows a notification for each bus MessageEvent. On first
 * creation it adds the root fragment and passes it the launch "from" extra, which is 1 when the
 * screen is opened from one of those notifications.
 */
package com.uf.ufball;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.igexin.sdk.PushManager;
import com.meicam.sdk.NvsStreamingContext;
import com.uf.basiclibrary.base.BaseActivity;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.event.MessageEvent;
import com.uf.basiclibrary.event.NotificationShownEvent;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.ufball.getui.GeTuiIntentService;
import com.uf.ufball.getui.GeTuiPushService;

public class MainActivity extends BaseActivity {
	private MainFragment fragment;
	private Class pushServiceClass = GeTuiPushService.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before the getInstance calls below, which log the SDK's major, minor and
		// revision numbers.
		NvsStreamingContext.init(this, "assets:/meishekey/904-53-f9df91bf0324c4fe762f4d663fa7b9d8.lic");
		KLog.e("美摄sdk版本---->" + NvsStreamingContext.getInstance().getSdkVersion().majorVersion
				+ "--" + NvsStreamingContext.getInstance().getSdkVersion().minorVersion
				+ "--" + NvsStreamingContext.getInstance().getSdkVersion().revisionNumber);
		initPush();
		registerEventListeners();

		// On recreation the fragment manager restores the fragment, so it is only added on a fresh
		// start; the fragment field then stays null.
		if (savedInstanceState == null) {
			Bundle arges = new Bundle();
			arges.putInt("from", getIntent().getIntExtra("from", 0));
			fragment = MainFragment.newInstance(arges);
			this.loadRootFragment(R.id.fl_container, fragment);
		}
	}

	private void initPush() {
		PackageManager pkgManager = getPackageManager();
		boolean sdCardWritePermission =
				pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

		boolean phoneSatePermission =
				pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// When permissions are requested, push starts in onRequestPermissionsResult instead of
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
			requestStoragePermissions();
		} else {
			PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
		}

		// The intent service is registered on both paths, before the permission result arrives.
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
	}

	private void requestStoragePermissions() {
		// Request code 0 is the case onRequestPermissionsResult handles.
		ActivityCompat.requestPermissions(
				this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 0:
				// Push is started whether or not both permissions were granted.
				if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
				} else {
					PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}


	private void registerEventListeners() {
		// bindUntilEvent ends the subscription when the activity is destroyed, so no notification
		// is raised from a dead activity.
		RxBus.getInstance().observeEvent(MessageEvent.class).compose(this.<MessageEvent>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new EventSubscriber<MessageEvent>() {
			@Override
			protected void onEvent(MessageEvent holder) {
                showNotification(holder.getText());
			}
		});
	}

    private void showNotification(String messge) {
        // Nothing is shown when the "tipMessage" preference equals 1.
        if(new PreferenceHelper(MainActivity.this, "spName").getInt("tipMessage", 0) != 1) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            Intent resultIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings back an existing MainActivity instead of stacking a new one; "from"
            // = 1 marks the launch as coming from a notification.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("from", 1);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setTicker(getString(R.string.app_name));
            mBuilder.setContentText(messge);
            mBuilder.setContentTitle(getString(R.string.app_name));
            // FLAG_CANCEL_CURRENT swaps out any earlier pending intent, so the tap always carries
            // the newest extras.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(pIntent);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 0 makes each new message replace the notification already shown.
            notificationManager.notify(0, mBuilder.build());
            // Posted only after notify, so listeners learn of a notification that was actually
            // shown.
            RxBus.getInstance().post(new NotificationShownEvent());
        }
    }
}
