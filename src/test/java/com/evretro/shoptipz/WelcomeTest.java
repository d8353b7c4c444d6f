/*
 * Checks that MainActivity, started via startMain(null), first shows the register fragment with
 * sign-in and sign-up hidden and holds a GCM id starting with the package name, and that entering
 * as a guest reaches NavigationDrawerActivity in guest mode.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;

import org.junit.Test;

/** The welcome screen, GCM registration, guest entry. */
public class WelcomeTest extends AppTestSupport {

    @Test
    public void startsOnWelcomeScreenAndRegistersGcm() {
        MainActivity main = startMain(null);
        FragmentManager fm = main.getFragmentManager();
        // All three fragments must exist, since a null lookup would throw instead of failing the
        // assertion.
        assertFalse(fm.findFragmentById(R.id.register_fragment).isHidden());
        assertTrue(fm.findFragmentById(R.id.sign_in_fragment).isHidden());
        assertTrue(fm.findFragmentById(R.id.sign_up_fragment).isHidden());
        assertTrue(gcmId(main).startsWith("gcm-com.evretro.shoptipz"));
    }

    @Test
    public void guestReachesHomeWall() {
        NavigationDrawerActivity wall = enterAsGuest();
        assertTrue(Common.isGuestMode(wall));
    }
}
