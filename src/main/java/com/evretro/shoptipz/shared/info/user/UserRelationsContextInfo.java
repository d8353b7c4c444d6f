/*
 * Enumerates the two values SOURCE and TARGET for a user relation's context.
 */
package com.evretro.shoptipz.shared.info.user;

public enum UserRelationsContextInfo {
    SOURCE,
    TARGET

}
