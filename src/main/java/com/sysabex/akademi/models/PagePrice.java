/*
 * Price entry that extends BaseEntity with a price, a price type, a validity window, a status, a
 * time-limit flag, a usage period and per-channel payment models. Only the price type, usage
 * period and status have getters.
 */
package com.sysabex.akademi.models;

import com.sysabex.akademi.enums.Status;

import java.util.List;

public class PagePrice extends BaseEntity {

    private static final long serialVersionUID = 6379690242865638771L;
    private List<ChannelTypePaymentModel> channelTypePaymentModel;
    private String endDate;
    private Double price;
    private String priceType;
    private String startDate;
    private Status status;
    private Boolean timeLimited;
    private Integer usagePeriod;

    public String getPriceType() {
        return priceType;
    }

    /**
     * Returns a boxed Integer that can be null, so unboxing it into an int without a check throws
     * NullPointerException.
     */
    public Integer getUsagePeriod() {
        return usagePeriod;
    }

    public Status getStatus() {
        return status;
    }

}
