/*
 * Renders each notification as a list row: an image, a marker shown only for last week's best, and
 * the HTML message from MyNotification, highlighted while the entry is unseen. Follow rows show
 * the URL given with the event or, failing that, the picture of the last user in the list, the
 * same user getWhoMessage names. Product rows show the product image or a placeholder.
 */
package com.evretro.shoptipz.notifications;

import PicassoBigCache.PicassoBigCache;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.product.CommentsListAdapter;
import com.evretro.shoptipz.product.UserIdToImageNameMap;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class NotificationsListAdapter extends ArrayAdapter<MyNotification> {
    protected static final String TAG = "ProductsListAdapter";
	private List<MyNotification> notifications = null;
	private LayoutInflater inflater;
	private int layoutResourceId;
	private NotificationsActivity activity;

    public NotificationsListAdapter(NotificationsActivity activity, int layoutResourceId, List<MyNotification> data) {
        super(activity, layoutResourceId, data);
        this.activity = activity;
        this.notifications = data;
        this.layoutResourceId = layoutResourceId;
        inflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled, so every branch below resets the image, marker and background rather
        // than leaving the old row's state.
        View row = convertView;

        if(row == null)
        {
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        MyNotification notification = notifications.get(position);
        // NotificationsActivity.onNotificationClicked reads this tag to learn which entry was
        // tapped.
        row.setTag(notification);
        ImageView imageView = (ImageView) row.findViewById(R.id.imageView);
        
        View favoredView = row.findViewById(R.id.favored);
        favoredView.setVisibility(notification.getNotificationTypeInfo() == NotificationTypeInfo.LAST_WEEK_BEST ? View.VISIBLE : View.GONE);
        
        TextView textView = (TextView) row.findViewById(R.id.template);
        NotificationTypeInfo notificationTypeInfo = notification.getNotificationTypeInfo();
		if (notificationTypeInfo == NotificationTypeInfo.RELATION) {
			String imageUrl = notification.getImageUrl();
			if (imageUrl != null) {
				// A given URL is loaded as is, without the space stripping applied further down;
				// the incognito picture shows if the load fails.
				PicassoBigCache.INSTANCE.getPicassoBigCache(activity).load(notification.getImageUrl()).fit().error(R.drawable.myprofile_incognito).into(imageView);
			} else {
				// One of these calls can throw FileNotFoundException. If it does, the image view
				// shows the incognito picture.
				try {
					// Takes the last id and name, so both lists must be non-empty and in the same
					// order.
					String userIdentifier = notification.getUsersIds().get(notification.getUsersIds().size()-1);
					String userNickname = notification.getUserNames().get(notification.getUserNames().size()-1);
					UserIdToImageNameMap userIdToImageNameMap = UserIdToImageNameMap.getInstance(activity);
					// A URL already mapped for this user is loaded directly; otherwise the lookup
					// is left to CommentsListAdapter.updateUserImage.
					if (userIdToImageNameMap.userIdentifierToImageUrlContains(userIdentifier)) {
						String userImageUrl = userIdToImageNameMap.userIdentifierToImageUrlGet(userIdentifier, userNickname);
						PicassoBigCache.INSTANCE.getPicassoBigCache(activity).load(Common.getSpaceLessString(userImageUrl)).fit().error(R.drawable.myprofile_incognito).into(imageView);
					} else {
						CommentsListAdapter.updateUserImage(userIdentifier, imageView, getContext(), new HashMap<>(), null, userNickname);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					imageView.setImageResource(R.drawable.myprofile_incognito);
				}
			}
		} else {
			if (notification.getImageUrl() != null) {
				PicassoBigCache.INSTANCE.getPicassoBigCache(activity).load(Common.getSpaceLessString(notification.getImageUrl())).fit().error(R.drawable.noproduct).into(imageView);
			} else {
				// Cancels any pending load into this recycled view, so it cannot replace the
				// placeholder afterwards.
				PicassoBigCache.INSTANCE.getPicassoBigCache(activity).cancelRequest(imageView);
				imageView.setImageResource(R.drawable.noproduct);
			}
		}
		// withHtml is true, so Html.fromHtml renders the green bold name tags.
		textView.setText(Html.fromHtml(notification.getFullMessage(activity, notificationTypeInfo, true)));
		// Uses wasNotSeenByUser rather than isNew, so rows stay highlighted after setAllAsSeen.
		if (notification.isWasNotSeenByUser()) {
			textView.setBackgroundColor(activity.getResources().getColor(R.color.notification_new));
		} else {
			textView.setBackgroundColor(Color.WHITE);
		}
        return row;
    }

}
