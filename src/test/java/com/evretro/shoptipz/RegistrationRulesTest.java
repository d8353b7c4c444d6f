/*
 * Checks RegistrationCommon credential storage and ApiVersion parsing in the Robolectric
 * application context. Credentials are saved with a login type and read back in two forms: as
 * UserInfo and as a LoginInfo whose identifier depends on that type. Then they are deleted.
 * Version strings are parsed as three numeric parts and compared part by part.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.ApiVersion;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.LoginInfo.LoginInfoType;
import com.evretro.shoptipz.shared.info.user.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules sign-in rests on: stored credentials and API versions. */
public class RegistrationRulesTest extends AppTestSupport {

    /**
     * Application context used as the store for every RegistrationCommon call.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Version string expected in every LoginInfo built on load.
     */
    private static final String LATEST = ApiVersion.LATEST.toString();

    /**
     * Builds a BASIC user with only nickname, password, email and facebookId set, and the fixed
     * identifier u42.
     */
    private static UserInfo info(String email, String password, String facebookId) {
        UserInfo u = new UserInfo(UserInfo.UserTypeInfo.BASIC, null, null, null, null, "Nick", null, null, password,
                email, null, null, facebookId, null);
        u.setIdentifier("u42");
        return u;
    }

    @Test
    public void emailCredentialsRoundTripAndDelete() {
        // Saved under EMAIL, the load pairs the email as identifier with the password and stamps
        // LATEST as the version.
        RegistrationCommon.saveUserCredentials(context, info("me@example.com", "secret", null), LoginInfoType.EMAIL);
        RegistrationCommon.saveUserLoginType(context, LoginInfoType.EMAIL);
        UserInfo back = RegistrationCommon.loadUserCredentials(context);
        assertEquals("me@example.com", back.getEmailAddress());
        assertEquals("Nick", back.getNickname());
        assertEquals("u42", back.getIdentifier());
        assertEquals(new LoginInfo(LoginInfoType.EMAIL, "me@example.com", "secret", LATEST),
                RegistrationCommon.loadLoginInfo(context));

        // Deleting clears both views of the credentials: the UserInfo and the LoginInfo.
        RegistrationCommon.deleteUserCredentials(context);
        assertNull(RegistrationCommon.loadUserCredentials(context));
        assertNull(RegistrationCommon.loadLoginInfo(context));
    }

    @Test
    public void facebookCredentialsSignInByFacebookIdUnderTheStoredType() {
        RegistrationCommon.saveUserLoginType(context, LoginInfoType.FACEBOOK_ID);
        // no type given: the stored one decides, as after a profile update
        RegistrationCommon.saveUserCredentials(context, info(null, "token-fb9", "fb9"), null);
        // Under FACEBOOK_ID the identifier is facebookId fb9, not the null email, and the password
        // field carries the token.
        assertEquals(new LoginInfo(LoginInfoType.FACEBOOK_ID, "fb9", "token-fb9", LATEST),
                RegistrationCommon.loadLoginInfo(context));
    }

    @Test
    public void apiVersionParsingAndComparison() {
        assertEquals("2.4.4", LATEST);
        // Inputs not made of three numeric parts fall back to DEFAULT: two parts, a non-numeric
        // part, or null.
        assertEquals(ApiVersion.DEFAULT, ApiVersion.parseApiVersion("2.4"));
        assertEquals(ApiVersion.DEFAULT, ApiVersion.parseApiVersion("2.x.1"));
        assertEquals(ApiVersion.DEFAULT, ApiVersion.parseApiVersion(null));
        // Parts compare as numbers, so 2.4.10 is newer than 2.4.9 even though "10" sorts before
        // "9" as text.
        assertTrue(ApiVersion.parseApiVersion("2.4.10").isNewerThan(ApiVersion.parseApiVersion("2.4.9")));
        // Minor part 10 beats 4, so 2.10.0 is newer than LATEST 2.4.4.
        assertTrue(ApiVersion.parseApiVersion("2.10.0").isNewerThan(ApiVersion.LATEST));
        assertTrue(ApiVersion.parseApiVersion("1.9.9").isOlderThan(ApiVersion.OLDEST_SUPPORTED));
        assertEquals(0, ApiVersion.parseApiVersion("2.4.2").compareTo(ApiVersion.OLDEST_SUPPORTED));
        // isOlderThan is strict: a version is not older than itself.
        assertFalse(ApiVersion.OLDEST_SUPPORTED.isOlderThan(ApiVersion.OLDEST_SUPPORTED));
    }
}
