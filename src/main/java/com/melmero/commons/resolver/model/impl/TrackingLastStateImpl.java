/*
 * Holds only the newest state of one invoice and maps it to XML as an RSLT_RTN element whose
 * children are CHECK for result, INVOICE, LAST_STATE for description, COMPLETE and LEVEL. time is
 * excluded from XML by @XmlTransient on both the field and its getter. Under a Gson honouring
 * @Expose only result, complete and level are written or read.
 */
package com.melmero.commons.resolver.model.impl;

import com.google.gson.annotations.Expose;
import com.melmero.commons.resolver.model.TrackingLastState;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * 배송의 최근상태만 담는 VO (XML Version)
 */
@XmlRootElement(name = "RSLT_RTN")
public class TrackingLastStateImpl implements TrackingLastState {

    private String description;
    private String invoiceNumber;
    @Expose
    private String result;
    @XmlTransient
    private String time;
    /**
     * A new instance reports complete as "N" and level 1, whereas TrackingInfoImpl starts its
     * level at 0; description, invoiceNumber, result and time start null.
     */
    @Expose
    private String complete = "N";
    @Expose
    private int level = 1;

    public TrackingLastStateImpl() {

    }

    @Override
    @XmlElement(name = "CHECK")
    public String getResult() {
        return this.result;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    @XmlElement(name = "INVOICE")
    public String getInvoiceNumber() {
        return this.invoiceNumber;
    }

    @Override
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    @Override
    @XmlElement(name = "LAST_STATE")
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    @XmlTransient
    public String getTime() {
        return this.time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    @XmlElement(name = "COMPLETE")
    public String getComplete() {
        return this.complete;
    }

    @Override
    public void setComplete(String complete) {
        this.complete = complete;
    }

    /**
     * Primitive int, so the LEVEL element always has a value, never null.
     */
    @Override
    @XmlElement(name = "LEVEL")
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "TrackingLastState{" + "result='" + this.result + '\'' + ", invoiceNumber='" + this.invoiceNumber + '\'' + ", time='" + this.time + '\''
                + ", description='" + this.description + '\'' + ", complete='" + this.complete + '\'' + ", level='" + this.level + '\'' + '}';
    }
}
