/*
 * Callback giving a profile update task its context and a way to reset the form after success.
 */
package com.evretro.shoptipz.profile;

import android.content.Context;

public interface ProfileUpdateListener {

	public void clearFields();

	Context getContext();

}
