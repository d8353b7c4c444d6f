/*
 * Tests MyNotificationsManager's merge rules on a fresh singleton for each test. Likes of one
 * product gather into one entry and start over once marked seen; a dislike, a no-opinion or an
 * unfollow removes the user and drops entries left empty; a last-week-best entry replaces the
 * older one instead of merging. Two small factories build the opinion and relation notifications.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evretro.shoptipz.notifications.MyNotification;
import com.evretro.shoptipz.notifications.MyNotificationsManager;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.google.common.collect.Lists;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** MyNotificationsManager's merge and remove rules (the cap is in PushTest). */
public class NotificationRulesTest extends AppTestSupport {

    private MyNotificationsManager manager;

    @Before
    public void freshManager() {
        // Clears the private static instance by reflection, so getInstance builds a new manager
        // and no notification from an earlier test carries over.
        ReflectionHelpers.setStaticField(MyNotificationsManager.class, "instance", null);
        manager = MyNotificationsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MyNotification opinion(String user, int product, OpinionInfo opinion) {
        MyNotification n = new MyNotification(NotificationTypeInfo.OPINION, null, Lists.newArrayList(user),
                Lists.newArrayList("name-" + user), product);
        n.setOpinion(opinion);
        return n;
    }

    private static MyNotification relation(String user, UserRelationsTypeInfo type) {
        return new MyNotification(Lists.newArrayList(user), Lists.newArrayList("name-" + user), type, null);
    }

    @Test
    public void likesOfOneProductMergeNewestFirstAndRestartOnceSeen() {
        // Likes by a, b and then a again on product 1, plus one like on product 2, give two
        // entries. a's repeated like is not added a second time, so the users read b, a.
        manager.mergeIfNeeded(opinion("a", 1, OpinionInfo.LIKE));
        manager.mergeIfNeeded(opinion("x", 2, OpinionInfo.LIKE));
        manager.mergeIfNeeded(opinion("b", 1, OpinionInfo.LIKE));
        manager.mergeIfNeeded(opinion("a", 1, OpinionInfo.LIKE));
        MyNotification first = manager.getNotifications().get(0);
        assertEquals(2, manager.getNotifications().size());
        assertEquals(Arrays.asList("b", "a"), first.getUsersIds());
        assertEquals("name-a & 1 other ", first.getWhoMessage(false));

        // Once product 1's likes are marked not new, only product 2's entry counts as new. The
        // next like starts the same entry over with just c and makes it new again.
        manager.setNotNewByProductId(NotificationTypeInfo.OPINION, 1);
        assertEquals(1, manager.numOfNewNotifications());
        manager.mergeIfNeeded(opinion("c", 1, OpinionInfo.LIKE));
        assertEquals(Arrays.asList("c"), first.getUsersIds());
        assertEquals(2, manager.numOfNewNotifications());
    }

    @Test
    public void unlikeAndUnfollowRemoveTheUserAndEmptyEntries() {
        manager.mergeIfNeeded(opinion("a", 1, OpinionInfo.LIKE));
        manager.mergeIfNeeded(opinion("b", 1, OpinionInfo.LIKE));
        // The dislike returns null while b still likes the product, and only a is taken out. b's
        // no-opinion then empties the entry, and that entry is returned.
        assertNull(manager.mergeIfNeeded(opinion("a", 1, OpinionInfo.DISLIKE)));
        MyNotification entry = manager.getByProductId(NotificationTypeInfo.OPINION, 1);
        assertEquals(Arrays.asList("b"), entry.getUsersIds());
        assertSame(entry, manager.mergeIfNeeded(opinion("b", 1, OpinionInfo.NO_OPINION)));

        manager.mergeIfNeeded(relation("f", UserRelationsTypeInfo.FOLLOW));
        MyNotification follow = manager.getByRelation(UserRelationsTypeInfo.FOLLOW);
        // The unfollow by the only follower returns the follow entry; after it, both emptied
        // entries are gone from the list.
        assertSame(follow, manager.mergeIfNeeded(relation("f", UserRelationsTypeInfo.UN_FOLLOW)));
        assertEquals(0, manager.getNotifications().size());
    }

    @Test
    public void lastWeekBestIsReplacedNotMerged() {
        // The second last-week-best replaces the first and goes to the top, so the list holds two
        // entries, not three.
        manager.mergeIfNeeded(new MyNotification(NotificationTypeInfo.LAST_WEEK_BEST, "old", null, Lists.newArrayList("n"), 1));
        manager.mergeIfNeeded(opinion("a", 2, OpinionInfo.LIKE));
        manager.mergeIfNeeded(new MyNotification(NotificationTypeInfo.LAST_WEEK_BEST, "new", null, Lists.newArrayList("n"), 1));
        assertEquals(2, manager.getNotifications().size());
        assertEquals("new", manager.getNotifications().get(0).getImageUrl());
    }
}
