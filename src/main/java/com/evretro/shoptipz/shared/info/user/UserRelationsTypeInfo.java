/*
 * Relation kinds FOLLOW and UN_FOLLOW, with UN_FOLLOW exposed as DEFAULT.
 */
package com.evretro.shoptipz.shared.info.user;

public enum UserRelationsTypeInfo {
    FOLLOW,
    UN_FOLLOW;

    /**
     * An alias, not a third constant: DEFAULT == UN_FOLLOW holds.
     */
    public static final UserRelationsTypeInfo DEFAULT = UN_FOLLOW;
}
