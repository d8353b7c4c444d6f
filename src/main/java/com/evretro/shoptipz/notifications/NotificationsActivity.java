/*
 * Shows the stored notifications in a list and returns the tapped one to the caller as an activity
 * result. onCreate binds the adapter to the manager's live list and sizes a spacer view from the
 * barHeight extra. A tap cancels the matching system notification through the manager. It then
 * finishes with RESULT_OK and an intent naming the type plus either the relation type or the
 * product id.
 */
package com.evretro.shoptipz.notifications;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;

import java.util.List;

public class NotificationsActivity extends Activity {
	public static final int REQUEST_CODE = 10101;
	private static final String TAG = "NotificationsActivity";
	private NotificationsListAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);
		MyNotificationsManager notificationsManager = MyNotificationsManager.getInstance(this);
		List<MyNotification> notifications = notificationsManager.getNotifications();
		adapter = new NotificationsListAdapter(this, R.layout.notifications_list_item, notifications);
		// The caller must pass an Integer barHeight extra. Missing extras fail here, and a null
		// value fails when unboxed into the height below.
		Integer barHeight = (Integer) (getIntent().getExtras().get("barHeight"));
		Logger.log(TAG, "barHeight: " + barHeight);
		View marginer = findViewById(R.id.marginer);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) marginer.getLayoutParams();
		layoutParams.height = barHeight;
		marginer.setLayoutParams(layoutParams);
		ListView listView = (ListView) findViewById(R.id.notificationsList);
		listView.setAdapter(adapter);
	}
	
	public void closeMe(View v) {
		Logger.log(TAG, "clicked");
		finish();
		
	}

	public void onNotificationClicked(View v) {
		// The adapter sets each row's tag to its notification, which is read back here.
		MyNotification notification = (MyNotification)v.getTag();
		Logger.log(TAG, "open notification: " + notification.getWhoMessage(false));
		Intent intent = new Intent();
		NotificationTypeInfo notificationTypeInfo = notification.getNotificationTypeInfo();
		// A null product id is treated as a follow notification, matching the Integer.MAX_VALUE
		// that the follow constructor stores and cancelNotification checks for.
		Integer productId = notification.getProductId() == null ? Integer.MAX_VALUE : notification.getProductId();
		
		
		//cancel notification
		NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		MyNotificationsManager.getInstance(this).cancelNotification(manager, notificationTypeInfo, productId);
		//send back notification type intent
		if (notificationTypeInfo == NotificationTypeInfo.RELATION) {
			intent.putExtra("relationTypeInfo", notification.getUserRelationsTypeInfo());
		} else {
			intent.putExtra("productId", productId);
		}
		
		intent.putExtra("notificationTypeInfo", notificationTypeInfo);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
