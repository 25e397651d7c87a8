/*
 * Pairs a mined ParcelCompany with an Integer offset. Both fields carry @Expose, so a Gson
 * configured to honor that annotation serializes them.
 */
package com.melmero.commons.resolver.model;

import com.google.gson.annotations.Expose;

/**
 * 몯은 배송업체를 대상으로 수행한 마이닝작업의 결과를 집적하여두는 자료형이다.
 */
public class MiningCompany {
    @Expose
    private ParcelCompany parcel;   //믱니작업에 의해 추출된 배송업체에 대한 정보.
    @Expose
    private Integer offset;           //최대길이 대비 잉여길이.

    public MiningCompany() {
    }

    /**
     * Stores both arguments as given. The no-argument constructor leaves both fields null for Gson
     * or the setters to fill.
     */
    public MiningCompany(ParcelCompany parcel, Integer offset) {
        this.parcel = parcel;
        this.offset = offset;
    }

    public ParcelCompany getParcel() {
        return parcel;
    }

    public void setParcel(ParcelCompany parcel) {
        this.parcel = parcel;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "MiningCompany{" +
                "parcel=" + parcel +
                ", offset=" + offset +
                '}';
    }
}
