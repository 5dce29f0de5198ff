/*
 * Mutable holder for the inputs of one depot operation. Callers pick a Type and fill only the
 * setters they need, leaving the rest at their defaults. Nothing here validates or links the
 * fields, so any combination of values can be stored and it is up to the reader to decide which
 * ones apply.
 */
package com.fenrevik.app.models;

/**
 * Parameters for a depot action.
 */
public class DepotAction {
    public int getFund() {
        return fund;
    }

    public void setFund(int fund) {
        this.fund = fund;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Operation kinds a caller can select; this class attaches no behaviour to any value.
     */
    public enum Type {
        CHANGE_NAME, SHARE, UNSHARE, CHANGE_MONTHLY, ONE_TIME, PAUSE, UNPAUSE, SELL, DELETE,
        ADD_DEPOT, REINVEST_DIVIDEND, COUPON, BOOKING_DATE, OTHER
    }

    /**
     * Boxed fields (depotId, amount, policyAccepted, miscFlag) stay null until set, so callers can
     * tell unset from zero or false. The primitive fields sellAll, fund and option start at false
     * or 0 and can't signal that.
     */
    private Long depotId;
    private Double amount;
    private boolean sellAll;
    private String name;
    private Boolean policyAccepted;
    private Boolean miscFlag;
    private int fund;
    private String email;
    private Type type;
    private String coupon;
    private int option;

    public Long getDepotId() {
        return depotId;
    }

    public void setDepotId(Long depotId) {
        this.depotId = depotId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Unlike the boxed getters this never returns null; it is false until setSellAll is called.
     */
    public boolean getSellAll() {
        return sellAll;
    }

    public void setSellAll(boolean sellAll) {
        this.sellAll = sellAll;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getPolicyAccepted() {
        return policyAccepted;
    }

    public void setPolicyAccepted(Boolean policyAccepted) {
        this.policyAccepted = policyAccepted;
    }

    public Boolean getMiscFlag() {
        return miscFlag;
    }

    public void setMiscFlag(Boolean miscFlag) {
        this.miscFlag = miscFlag;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }
}
