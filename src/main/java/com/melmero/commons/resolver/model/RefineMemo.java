package com.melmero.commons.resolver.model;

import com.google.gson.annotations.Expose;

/**
 * 메모 필드를 정제할 경우에 발생하는 다양한 정보를 쥬고받기 위해 사용되는 자료형
 * 배송정보중 메모 정보를 심도있게 분석하여 의미있는 정보를 추출하여 수집하는 기능을 수행한다.
 */
public class RefineMemo {
    /**
     * Holds the cleaned memo text together with a purchase value taken from it; both may be null.
     */
    @Expose
    private String memo;
    @Expose
    private String purchase;

    public RefineMemo() {
    }

    public RefineMemo(String memo, String purchase) {
        this.memo = memo;
        this.purchase = purchase;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    @Override
    public String toString() {
        return "RefineMemo{" +
                "memo='" + memo + '\'' +
                ", purchase='" + purchase + '\'' +
                '}';
    }
}
