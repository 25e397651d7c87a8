/*
 * Holds one tracking event and maps it to XML as a tracking_details element, with the annotated
 * getters supplying the trans_time, trans_kind, trans_where, trans_telno and trans_telno2 names
 * and DateAdapter converting the Date. The event time can be set directly as a Date or from raw
 * text, which is parsed into the Date as well. For Gson, @Expose marks remark, time, where, kind
 * and the two phone numbers; code, timeString and level are left out when a Gson honouring @Expose
 * is used.
 */
package com.melmero.commons.resolver.model.impl;

import com.google.gson.annotations.Expose;
import com.melmero.commons.resolver.DateAdapter;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.utils.DateUtils;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 배송추적정보에 대한 상세정보
 *
 */
@XmlRootElement(name = "tracking_details")
public class TrackingDetailImpl implements TrackingDetail {

    private String code;
    @Expose
    private String remark;
    @Expose
    private Date time;
    private String timeString;
    /**
     * where, kind and both phone numbers default to empty strings, so
     * TrackingInfoImpl.getLastStateDetail, which looks for a non-null kind, accepts this entry
     * unless setKind(null) was called.
     */
    @Expose
    private String where = "";
    @Expose
    private String kind = "";
    @Expose
    private String telno = "";
    @Expose
    private String telno2 = "";

    //레벨은 없을 경우 0
    private Integer level = 0;

    public TrackingDetailImpl() {
    }

    @Override
    @XmlElement(name = "trans_time")
    @XmlJavaTypeAdapter(DateAdapter.class)
    public Date getTime() {
        return this.time;
    }

    @Override
    public void setTime(Date time) {
        this.time = time;
    }

    @Override
    public String getTimeString() {
        return this.timeString;
    }

    /**
     * Keeps the raw text and replaces time with whatever DateUtils.getSuitableDate returns for it;
     * setTime, by contrast, leaves timeString untouched, so the two can disagree after a later
     * setTime.
     */
    @Override
    public void setTimeString(String timeString) {
        this.timeString = timeString;
        this.time = DateUtils.getSuitableDate(timeString);
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    @XmlElement(name = "trans_kind")
    public String getKind() {
        return this.kind;
    }

    @Override
    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    @XmlElement(name = "trans_where")
    public String getWhere() {
        return this.where;
    }

    @Override
    public void setWhere(String where) {
        this.where = where;
    }

    @Override
    @XmlElement(name = "trans_telno")
    public String getTelno() {
        return this.telno;
    }

    @Override
    public void setTelno(String telno) {
        this.telno = telno;
    }

    @Override
    @XmlElement(name = "trans_telno2")
    public String getTelno2() {
        return this.telno2;
    }

    @Override
    public void setTelno2(String telno2) {
        this.telno2 = telno2;
    }

    @Override
    public String getRemark() {
        return this.remark;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public Integer getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(Integer level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "TrackingDetail{" + "time='" + this.time + '\'' + ", code='" + this.code + '\'' + ", where='" + this.where + '\'' + ", kind='" + this.kind + '\''
                + ", telno='" + this.telno + '\'' + ", telno2='" + this.telno2 + '\'' + ", remark='" + this.remark + '\'' + ", level='" + this.level + '\'' + '}';
    }
}
