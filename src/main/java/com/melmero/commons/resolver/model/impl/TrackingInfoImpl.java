/*
 * Holds the full answer to one tracking lookup and the ordered list of TrackingDetail events
 * behind it, and maps it to XML as a tracking_info element. TrackingDetailImpl is registered
 * through @XmlSeeAlso so the JAXB context knows the concrete event type in the list, which is
 * written through @XmlAnyElement. The Boolean complete flag is hidden from XML and appears instead
 * as a Y or N string under the complete element. Three lookup methods scan the event list by
 * position, not by date, to find the first or last entry that has a time or a kind.
 */
package com.melmero.commons.resolver.model.impl;

import com.google.gson.annotations.Expose;
import com.melmero.commons.resolver.model.ProductInfo;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * 배송추적정보를 조회할 시 받는 VO
 *
 */
@XmlRootElement(name = "tracking_info")
@XmlSeeAlso({TrackingDetailImpl.class})
public class TrackingInfoImpl implements TrackingInfo {
    // String fields start as empty strings rather than null; result and recipient are the
    // exceptions and stay null until set. When a Gson honouring @Expose is used, result, level,
    // complete and recipient are left out.
    @Expose
    private String senderName = "";
    @Expose
    private String receiverName = "";
    @Expose
    private String itemName = "";
    @Expose
    private String invoiceNo = "";
    @Expose
    private String receiverAddr = "";
    @Expose
    private String orderNumber = "";
    @Expose
    private String adUrl = "";
    @Expose
    private String estimate = "";
    private String result;
    //레벨은 없을 경우 0
    private Integer level = 0;
    // Kept out of XML by @XmlTransient on both the field and the getter; getCompleteYN carries it
    // instead.
    @XmlTransient
    private Boolean complete = false;
    @Expose
    private String itemImage = "";
    // Starts as an empty list so addTrackgDetail works on a new instance; the getter and setter
    // share this list object rather than copying it.
    @Expose
    private List<TrackingDetail> trackingDetails = new ArrayList<TrackingDetail>();
    private String recipient;
    @Expose
    private ProductInfo productInfo;


    public TrackingInfoImpl() {

    }

    // Takes the event list as given, so passing null leaves addTrackgDetail throwing
    // NullPointerException, while the three lookup methods return null. orderNumber, adUrl and
    // itemImage keep their empty-string defaults and result stays null.
    public TrackingInfoImpl(String senderName, String receiverName, String itemName,
                            String invoiceNo, String receiverAddr, String estimate,
                            String recipient, List<TrackingDetail> trackingDetails, ProductInfo productInfo) {
        this.invoiceNo = invoiceNo;
        this.receiverAddr = receiverAddr;
        this.receiverName = receiverName;
        this.itemName = itemName;
        this.senderName = senderName;
        this.estimate = estimate;
        this.trackingDetails = trackingDetails;
        this.recipient = recipient;
        this.productInfo = productInfo;
    }

    @Override
    @XmlElement(name = "invoice_no")
    public String getInvoiceNo() {
        return this.invoiceNo;
    }

    @Override
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    @Override
    @XmlElement(name = "sender_name")
    public String getSenderName() {
        return this.senderName;
    }

    @Override
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    @XmlElement(name = "reciver_name")
    public String getReceiverName() {
        return this.receiverName;
    }

    @Override
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    @Override
    @XmlElement(name = "reciver_addr")
    public String getReceiverAddr() {
        return this.receiverAddr;
    }

    @Override
    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    @Override
    @XmlAnyElement
    public List<TrackingDetail> getTrackingDetails() {
        return this.trackingDetails;
    }

    @Override
    public void setTrackingDetails(List<TrackingDetail> trackingDetails) {
        this.trackingDetails = trackingDetails;
    }

    @Override
    @XmlElement(name = "item_name")
    public String getItemName() {
        return this.itemName;
    }

    @Override
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public String getEstimate() {
        return this.estimate;
    }

    @Override
    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    @Override
    @XmlElement(name = "result")
    public String getResult() {
        return this.result;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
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
    @XmlTransient
    public Boolean getComplete() {
        return this.complete;
    }

    @Override
    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    @Override
    @XmlElement(name = "order_no")
    public String getOrderNumber() {
        return this.orderNumber;
    }

    @Override
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }


    @Override
    public String getRecipient() {
        return this.recipient;
    }

    @Override
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    @Override
    public String getAdUrl() {
        return this.adUrl;
    }

    @Override
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    @Override
    public String getItemImage() {
        return this.itemImage;
    }

    @Override
    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    // Appends to the end, so the last-lookups favour entries added later; no sorting by time is
    // done.
    @Override
    public void addTrackgDetail(TrackingDetail detail) {
        this.trackingDetails.add(detail);
    }

    // Walks the list from the end and returns the entry nearest the end whose time is non-null;
    // for [A(time set), B(time set), C(no time)] it checks C, then returns B. Returns null for a
    // null or empty list or when no entry has a time.
    @Override
    public TrackingDetail getLastDetail() {
        if ((this.trackingDetails == null) || (this.trackingDetails.size() == 0)) {
            return null;
        }
        for (int i = this.trackingDetails.size(); i > 0; i--) {
            TrackingDetail detail = this.trackingDetails.get(i - 1);
            if (null != detail.getTime()) {
                return detail;
            }
        }
        return null;
    }

    // Same backward walk as getLastDetail but keyed on kind; since TrackingDetailImpl defaults
    // kind to an empty string, this normally returns the final entry even when its time is null.
    @Override
    public TrackingDetail getLastStateDetail() {
        if ((this.trackingDetails == null) || (this.trackingDetails.size() == 0)) {
            return null;
        }
        for (int i = this.trackingDetails.size(); i > 0; i--) {
            TrackingDetail detail = this.trackingDetails.get(i - 1);
            if (null != detail.getKind()) {
                return detail;
            }
        }
        return null;
    }

    // Forward counterpart of getLastDetail: returns the entry closest to the start whose time is
    // non-null, so A in the example above, or null when none has one.
    @Override
    public TrackingDetail getFirstDetail() {
        if ((this.trackingDetails == null) || (this.trackingDetails.size() == 0)) {
            return null;
        }
        for (TrackingDetail detail : this.trackingDetails) {
            if (null != detail.getTime()) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Getter for property 'productInfo'.
     *
     * @return Value for property 'productInfo'.
     */
    @Override
    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * Setter for property 'productInfo'.
     *
     * @param productInfo Value to set for property 'productInfo'.
     */
    @Override
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    // Unboxes complete, so it yields N for the default false, Y once setComplete(true) is called,
    // and throws NullPointerException if complete was set to null.
    @Override
    @XmlElement(name = "complete")
    public String getCompleteYN() {
        return this.complete ? "Y" : "N";
    }

    @Override
    public String toString() {
        return "TrackingInfo{" +
                "result='" + result + '\'' +
                ", senderName='" + senderName + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", itemName='" + itemName + '\'' +
                ", invoiceNo='" + invoiceNo + '\'' +
                ", receiverAddr='" + receiverAddr + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", adUrl='" + adUrl + '\'' +
                ", estimate='" + estimate + '\'' +
                ", level=" + level +
                ", complete=" + complete +
                ", recipient='" + recipient + '\'' +
                ", itemImage='" + itemImage + '\'' +
                ", trackingDetails=" + trackingDetails +
                ", productInfo=" + productInfo +
                '}';
    }
}
