package com.evretro.shoptipz.shared.info;

import java.io.Serializable;

/**
 * Object to keep products lists of four statistics types
 *
 */
public class StatisticsInfo implements Serializable {
	
	/**
	 * Array of ID's of products among last week's best
	 */
	private Integer[] lastWeekBest;
	
	/**
	 * Array of ID's of products among last month's best
	 */
	private Integer[] lastMonthBest;
	
	/**
	 * Array of ID's of products among all times best
	 */
	private Integer[] allTimesBest;
	
	/**
	 * Array of ID's of products selected as editor's choice
	 */
	private Integer[] editorBest;

	public StatisticsInfo() {
	}
	
	public StatisticsInfo(Integer[] lastWeekBest, Integer[] lastMonthBest,
                          Integer[] allTimesBest, Integer[] editorBest) {
		super();
		this.lastWeekBest = nullifyEmaptyArr(lastWeekBest);
		this.lastMonthBest = nullifyEmaptyArr(lastMonthBest);
		this.allTimesBest = nullifyEmaptyArr(allTimesBest);
		this.editorBest = nullifyEmaptyArr(editorBest);
	}

	private Integer[] nullifyEmaptyArr(Integer[] arr) {
		return arr == null || arr.length == 0 ? null : arr;
	}

	public Integer[] getLastWeekBest() {
		return lastWeekBest;
	}

	public void setLastWeekBest(Integer[] lastWeekBest) {
		this.lastWeekBest = lastWeekBest;
	}

	public Integer[] getLastMonthBest() {
		return lastMonthBest;
	}

	public void setLastMonthBest(Integer[] lastMonthBest) {
		this.lastMonthBest = lastMonthBest;
	}

	public Integer[] getAllTimesBest() {
		return allTimesBest;
	}

	public void setAllTimesBest(Integer[] allTimesBest) {
		this.allTimesBest = allTimesBest;
	}

	public Integer[] getEditorBest() {
		return editorBest;
	}

	public void setEditorBest(Integer[] editorBest) {
		this.editorBest = editorBest;
	}
	
	

}
