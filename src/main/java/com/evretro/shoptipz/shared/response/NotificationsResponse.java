/*
 * Carries a Result status, an array of notifications and a lastDate value. The constructor sets
 * only the status, so the other two fields start null until their setters run.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.NotificationInfo;

import java.io.Serializable;

public class NotificationsResponse extends Response implements Serializable {

    private NotificationInfo[] notifications;
    /**
     * Boxed Long, so an unset date stays null, distinct from zero.
     */
    private Long lastDate;

    public NotificationsResponse(Result result) {
        super(result);
    }

    public void setNotifications(NotificationInfo[] notifications) {
        this.notifications = notifications;
    }

    public NotificationInfo[] getNotifications() {
        return notifications;
    }

    public void setLastDate(Long lastDate) {
        this.lastDate = lastDate;
    }

    public Long getLastDate() {
        return lastDate;
    }
}
