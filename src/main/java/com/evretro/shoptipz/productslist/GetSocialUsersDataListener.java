/*
 * Callback for a social-user data fetch, supplying the context used for its dialog and errors.
 */
package com.evretro.shoptipz.productslist;

import android.content.Context;

import com.evretro.shoptipz.shared.info.user.SocialUserInfo;

public interface GetSocialUsersDataListener {

    public Context getContext();

    public void socialUsersDataReady(SocialUserInfo socialUserInfo);
}
