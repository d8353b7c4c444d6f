/*
 * Request pairing a nullable Long fromDate with an array of
 * NotificationInfo.NotificationUpdateInfo entries, next to the login info handed to SynchRequest.
 * Both are stored exactly as passed, null included. The array is shared with the caller, so later
 * edits to it show through.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.NotificationInfo;

import java.io.Serializable;

public class NotificationsRequest extends SynchRequest implements Serializable {

    private Long fromDate;
    private NotificationInfo.NotificationUpdateInfo[] updates;

    public NotificationsRequest() {
    }

    public NotificationsRequest(LoginInfo loginInfo, Long fromDate, NotificationInfo.NotificationUpdateInfo[] updates) {
        super(loginInfo);
        this.fromDate = fromDate;
        this.updates = updates;
    }

    public Long getFromDate() {
        return fromDate;
    }

    public void setFromDate(Long fromDate) {
        this.fromDate = fromDate;
    }

    public NotificationInfo.NotificationUpdateInfo[] getUpdates() {
        return updates;
    }

    public void setUpdates(NotificationInfo.NotificationUpdateInfo[] updates) {
        this.updates = updates;
    }
}
