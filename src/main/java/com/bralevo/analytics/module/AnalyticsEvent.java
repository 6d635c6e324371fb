/*
 * Holds one analytics event as three fixed strings (category, action, label), set once by the
 * constructor; EventDispatcher reads them back through the getters to build its log line.
 */
package com.bralevo.analytics.module;

public class AnalyticsEvent {
    private final String category;
    private final String action;
    private final String label;

    public AnalyticsEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
