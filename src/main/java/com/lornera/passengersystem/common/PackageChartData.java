/*
 * Each call builds a new Gson; a null list or array yields the text null.
 */
package com.lornera.passengersystem.common;

import com.google.gson.Gson;
import com.lornera.passengersystem.domain.chart.ChartItem;

import java.util.List;

/** 报表页面的JSON数据：数据项数组和坐标标签数组 **/
public class PackageChartData {

    public static String packageData(List<ChartItem> chartItems) {
        return new Gson().toJson(chartItems);
    }

    public static String packageDataLabels(String[] labels) {
        return new Gson().toJson(labels);
    }
}
