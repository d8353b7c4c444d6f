// Stand-in for the Facebook Android SDK 3 class com.facebook.Request: the "me" request, answered with the
// session's account on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeBatchAsync(Request... requests) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The real SDK fetches this user from the Graph API over the network, while
					// this stub copies the session's fields.
					GraphUser user = request.session.isOpened() ? new GraphUser(request.session.userId,
							request.session.firstName, request.session.lastName) : null;
					request.callback.onCompleted(user, new Response());
				}
			});
		}
	}
}
