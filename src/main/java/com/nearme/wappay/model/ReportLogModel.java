/*
 * Public-field record of a page name and a message.
 */
package com.nearme.wappay.model;

/**
 * One log record of a plugin page, kept by SessionManager.saveLog.
 */
public class ReportLogModel {

    public String page;
    public String message;
    /**
     * Stamped once, at construction, in wall-clock milliseconds. Later changes to page or message
     * leave it unchanged.
     */
    public long time = System.currentTimeMillis();

    public ReportLogModel(String page, String message) {
        this.page = page;
        this.message = message;
    }
}
