package com.fenrevik.app.models;

/**
 * Fund development chart. It holds no data of its own; TimePeriod names the chart's tabs.
 */
public class FondDevelopment {
    public enum TimePeriod {
        Year_to_Date, Years_3, Years_5, Years_10, All, Fond_Start
    }
}
