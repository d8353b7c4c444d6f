package com.evretro.shoptipz.shared.info;

/**
 * Enum to keep all kinds of opinion users can have
 * <p>user can only <em>LIKE</em> or <em>DISLIKE</em></p>
 * <p>but when <em>NO_OPINION</em> deletion happens</p>
 *
 *
 */
public enum OpinionInfo {

	LIKE, DISLIKE, NO_OPINION
}
