/*
 * Plain holder for one push-message run: an id, message parameters, start and end dates, and
 * counts of calculated, sent, successful and failed messages. It is filled through its single
 * constructor, and afterwards only the id has a getter and a setter.
 */
package com.sysabex.akademi.models;

import java.util.Date;
import java.util.HashMap;

public class Platform {
    private long id;
    private HashMap<String, String> messageParams;
    private Date sendPushStartDate;
    private Date sendPushEndDate;
    /**
     * Primitive int counters. The constructor stores them without checking that the sent,
     * successful and failed totals agree with the calculated count.
     */
    private int calculatedMessageCount;
    private int sentMessageCount;
    private int successMessageCount;
    private int failedMessageCount;

    /**
     * No no-argument constructor is declared, so every instance needs all eight values. The map
     * and Date objects are kept exactly as given, so later changes made by the caller show through
     * here.
     */
    public Platform(long id,
                    HashMap<String, String> messageParams,
                    Date sendPushStartDate,
                    Date sendPushEndDate,
                    int calculatedMessageCount,
                    int sentMessageCount, int successMessageCount, int failedMessageCount) {
        this.id = id;
        this.messageParams = messageParams;
        this.sendPushStartDate = sendPushStartDate;
        this.sendPushEndDate = sendPushEndDate;
        this.calculatedMessageCount = calculatedMessageCount;
        this.sentMessageCount = sentMessageCount;
        this.successMessageCount = successMessageCount;
        this.failedMessageCount = failedMessageCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
