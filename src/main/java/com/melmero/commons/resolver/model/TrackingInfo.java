/*
 * Contract for the result of one tracking lookup: invoice and order numbers, sender, receiver and
 * item details, an estimate, a level, a completion flag, an ad URL, an item image, ProductInfo and
 * a result string, plus the ordered list of TrackingDetail events. Besides plain accessors it lets
 * callers append an event and pick the first or last usable event from the list.
 */
package com.melmero.commons.resolver.model;

import java.util.List;

/**
 * 배송추적정보를 조회할 시 받는 객체 모델
 *
 */
public interface TrackingInfo {

	public abstract String getInvoiceNo();

	public abstract void setInvoiceNo(String invoiceNo);

	public abstract String getSenderName();

	public abstract void setSenderName(String senderName);

	public abstract String getReceiverName();

	public abstract void setReceiverName(String receiverName);

	public abstract String getItemName();

	public abstract void setItemName(String itemName);

	public abstract String getReceiverAddr();

	public abstract void setReceiverAddr(String receiverAddr);

	public abstract List<TrackingDetail> getTrackingDetails();

	public abstract void setTrackingDetails(List<TrackingDetail> trackingDetails);

	public abstract String getEstimate();

	public abstract void setEstimate(String estimate);

	public abstract Integer getLevel();

	public abstract void setLevel(Integer level);

	public abstract String getOrderNumber();

	public abstract void setOrderNumber(String orderNumber);

	public abstract String getRecipient();

	public abstract void setRecipient(String recipient);

	public abstract Boolean getComplete();

	public abstract void setComplete(Boolean complete);

	public abstract String getAdUrl();

	public abstract void setAdUrl(String adUrl);

	public abstract String getItemImage();

	public abstract void setItemImage(String itemImage);

	public abstract void addTrackgDetail(TrackingDetail detail);

	/**
	 * In TrackingInfoImpl the last and first lookups test getTime for null, while the last-state
	 * lookup tests getKind instead, so the two last-lookups can return different entries.
	 */
	public abstract TrackingDetail getLastDetail();

	public abstract TrackingDetail getLastStateDetail();

	public abstract TrackingDetail getFirstDetail();

	public abstract ProductInfo getProductInfo();

	public abstract void setProductInfo(ProductInfo productInfo);

	public abstract String getResult();

	public abstract void setResult(String result);

	public abstract String getCompleteYN();
}
