package com.melmero.commons.resolver.model;

import com.google.gson.annotations.Expose;

/**
 * 각사의 데이터에 대한 분석 및 추출된 데이터에 대한 종합필터링 결과를 모아두는 데이터형이다.
 */
public class FunneledData {

    @Expose
    private RefineMemo refineMemo;          //메모 필드에대한 정제작업이 완료된 결과
    @Expose
    private MiningCompany miningCompany;        //마이닝 결과를 쥬고받기 위해 사용된다.
    @Expose
    private ShopCompany shopCompany;            //쇼핑몰 정보.
    /**
     * Both invoice number and estimate still have public setters; the comments are the only guard.
     */
    @Expose
    private String invoiceNumber;               // ** 설정하지 말것. 입수된 송장번호는 ParcelCompany의 여러개의 규칙중 먼저 매칭된 규칙에 따라 결정된다.
    @Expose
    private String estimate;                   // ** 설정하지 말것.

    public ShopCompany getShopCompany() {
        return shopCompany;
    }

    public void setShopCompany(ShopCompany shopCompany) {
        this.shopCompany = shopCompany;
    }

    public RefineMemo getRefineMemo() {
        return refineMemo;
    }

    public void setRefineMemo(RefineMemo refineMemo) {
        this.refineMemo = refineMemo;
    }

    public MiningCompany getMiningCompany() {
        return miningCompany;
    }

    public void setMiningCompany(MiningCompany miningCompany) {
        this.miningCompany = miningCompany;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    @Override
    public String toString() {
        return "FunneledData{" +
                "refineMemo=" + refineMemo +
                ", miningCompany=" + miningCompany +
                ", shopCompany=" + shopCompany +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                ", estimate='" + estimate + '\'' +
                '}';
    }
}
