/*
 * An order that the game pays through UPayGameSDK.pay. The RSA private key signs the order and is
 * never sent.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * Holds one order that setters fill in. Statics.createOrder turns its non-transient fields into
 * the JSON that it signs and posts.
 */
public class UserOrder {
    /**
     * Boxed, so it stays null until set, and Gson then leaves amount out of the JSON.
     */
    private Double amount;
    private String userId;
    private String productId;
    private String cpOrderId;
    private String currency;
    private String channelTransId;
    /**
     * Starts empty instead of null, so noticeUrl appears in the JSON unless it is set to null.
     */
    private String noticeUrl = "";
    /**
     * transient keeps the key out of the JSON that createOrder signs and posts; only the signature
     * made from it is sent.
     */
    private transient String RSA_PRIVATE = "";

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setChannelTransId(String channelTransId) {
        this.channelTransId = channelTransId;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }
}
