/*
 * Contract for one event in a parcel's tracking history: when it happened, as a Date and as raw
 * text, a code, what happened (kind), where, two phone numbers, a remark and a numeric level.
 * TrackingInfo holds an ordered list of these and picks entries from it by whether time or kind is
 * set.
 */
package com.melmero.commons.resolver.model;

import java.util.Date;

/**
 * 배송추적정보에 대한 상세정보 Interface
 *
 */
public interface TrackingDetail {

	public abstract Date getTime();

	public abstract void setTime(Date time);

	public abstract String getTimeString();

	public abstract void setTimeString(String timeString);

	public abstract String getCode();

	public abstract void setCode(String code);

	public abstract String getKind();

	public abstract void setKind(String kind);

	public abstract String getWhere();

	public abstract void setWhere(String where);

	public abstract String getTelno();

	public abstract void setTelno(String telno);

	public abstract String getTelno2();

	public abstract void setTelno2(String telno2);

	public abstract String getRemark();

	public abstract void setRemark(String remark);

	public abstract Integer getLevel();

	public abstract void setLevel(Integer level);
}
