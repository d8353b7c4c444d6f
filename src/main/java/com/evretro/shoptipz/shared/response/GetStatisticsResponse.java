/*
 * Returns a Result status and a single statistics record. The record is set either by the
 * two-argument constructor or by setStatisticsInfo after building with the no-argument one.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.StatisticsInfo;

import java.io.Serializable;

public class GetStatisticsResponse extends Response implements Serializable {

    /**
     * Package-private, so code in this package can reach it directly.
     */
    StatisticsInfo statisticsInfo;

    public GetStatisticsResponse() {
    }

    public GetStatisticsResponse(Result result, StatisticsInfo statisticsInfo) {
        super(result);
        this.statisticsInfo = statisticsInfo;
    }


    public StatisticsInfo getStatisticsInfo() {
        return statisticsInfo;
    }

    public void setStatisticsInfo(StatisticsInfo statisticsInfo) {
        this.statisticsInfo = statisticsInfo;
    }
}
