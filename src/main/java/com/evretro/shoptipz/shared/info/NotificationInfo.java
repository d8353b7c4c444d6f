/*
 * Holds one notification: a string key/value payload, the time it was added and its status (NEW,
 * PULLED or READ). The data constructor assigns an id from the shared sequence, stamps the current
 * time and starts at NEW. NotificationUpdateInfo carries only an id and a status.
 */
package com.evretro.shoptipz.shared.info;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Notification Info Object holding notification data, its date added and status
 */
public class NotificationInfo implements Serializable {

	/**
	 * Shared by all instances and seeded with twice the current milliseconds; incrementAndGet
	 * gives each data-built notification a distinct rising id even across threads, e.g. seed 2000
	 * gives 2001, then 2002.
	 */
	private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() * 2);

	long id;
	Map<String,String> data;

	Long dateAdded;

	NotificationStatusInfo status;

	/**
	 * Leaves id at 0 and data, dateAdded and status null; only id and status have setters.
	 */
	public NotificationInfo() {
	}

	public NotificationInfo(Map<String,String> data) {
		this.id = sequence.incrementAndGet();
		this.data = data;
		this.dateAdded = System.currentTimeMillis();
		this.status = NotificationStatusInfo.NEW;


	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Long getDateAdded() {
		return dateAdded;
	}

	public NotificationStatusInfo getStatus() {
		return status;
	}

	public void setStatus(NotificationStatusInfo status) {
		this.status = status;
	}

	public enum NotificationStatusInfo {
		NEW,
		PULLED,
		READ
	}

	public static class NotificationUpdateInfo implements Serializable{

		long id;
		NotificationStatusInfo status;

		public NotificationUpdateInfo() {
		}

		public NotificationUpdateInfo(long id, NotificationStatusInfo status) {
			this.id = id;
			this.status = status;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public NotificationStatusInfo getStatus() {
			return status;
		}

		public void setStatus(NotificationStatusInfo status) {
			this.status = status;
		}


	}
}
