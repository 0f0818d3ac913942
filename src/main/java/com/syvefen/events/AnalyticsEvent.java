/*
 * Posts an analytics category and a value; the value is sent as label.
 */
package com.syvefen.events;

public class AnalyticsEvent {

    public String category;
    public String values;

    public AnalyticsEvent(String category, String values) {
        this.category = category;
        this.values = values;
    }
}
