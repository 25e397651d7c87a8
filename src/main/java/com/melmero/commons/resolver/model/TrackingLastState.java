/*
 * Contract for a short status reply that carries only the newest state of one invoice; unlike
 * TrackingInfo, completion is held as a String and level as a primitive int, so level cannot be
 * null.
 */
package com.melmero.commons.resolver.model;

/**
 * 배송의 최근상태만 담는 VO
 *
 */
public interface TrackingLastState {

	public abstract String getInvoiceNumber();

	public abstract void setInvoiceNumber(String invoiceNumber);

	public abstract String getComplete();

	public abstract void setComplete(String complete);

	public abstract String getTime();

	public abstract void setTime(String time);

	public abstract String getDescription();

	public abstract void setDescription(String description);

	public abstract String getResult();

	public abstract void setResult(String result);

	public abstract int getLevel();

	public abstract void setLevel(int level);
}
