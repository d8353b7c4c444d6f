package com.evretro.shoptipz.shared;

/**
 * Types of products list which user can choose<br/>
 * (particularly in filter dialog)
 *
 *
 */
public enum ProductsListType {
	
	/**
	 * ALL products of category filter indicating
	 */
	ALL,
	
	/**
	 * List of favorite products
	 */
	FAVORITES,
	
	/**
	 * List of top ten products added by users
	 */
	USERS_TOP_10,
	
	/**
	 * List of top ten products added by us
	 */
	OUR_TOP_10,
	
	/**
	 * List of products added by some user (products of certain user)
	 */
	ADDED_BY_SOME_USER,
	
	/**
	 * List of user's own products
	 */
	MY_POSTS,
	
	/**
	 * List of products received from server within user's Private Mode
	 */
	PRIVATE_MODE
}
