/*
 * Converts courier tracking-result JSON, whose keys carry a "str" prefix, into a TrackingInfo made
 * by ResolverModelFactory. Top-level text fields are copied only when their key exists. The
 * "details" array is required and becomes one TrackingDetail per element. The recipient is taken
 * from the detail entries rather than from the top level, and the finished detail list is reversed
 * before it is returned.
 */
package com.melmero.commons.resolver.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melmero.commons.resolver.factory.ResolverModelFactory;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;
import com.melmero.commons.resolver.utils.MixedStringUtils;

import java.lang.reflect.Type;
import java.util.Collections;

/**
 * 배송조회 결과데이터를 본 시스템 내부에서 사용하는 정보 데이터 구조로 변환한다.
 */
public class TrackingInfoDeserializer implements JsonDeserializer<TrackingInfo> {

    @Override
    public TrackingInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        TrackingInfo info = null;
        // A factory failure is rethrown as JsonParseException, so Gson callers see it as a parse
        // error.
        try {
            info = ResolverModelFactory.getInfoModel();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new JsonParseException(e);
        }
        JsonObject jo = json.getAsJsonObject();

        if (jo.has("strAdUrl")) {
            info.setAdUrl(jo.get("strAdUrl").getAsString());
        }
        if (jo.has("strAddress")) {
            info.setReceiverAddr(jo.get("strAddress").getAsString());
        }
        if (jo.has("strEstimate")) {
            info.setEstimate(jo.get("strEstimate").getAsString());
        }
        if (jo.has("strInvoice")) {
            info.setInvoiceNo(jo.get("strInvoice").getAsString());
        }
        if (jo.has("strItemImage")) {
            info.setItemImage(jo.get("strItemImage").getAsString());
        }
        if (jo.has("strOrder")) {
            info.setOrderNumber(jo.get("strOrder").getAsString());
        }
        if (jo.has("strReceiver")) {
            info.setReceiverName(jo.get("strReceiver").getAsString());
        }
        if (jo.has("strSender")) {
            info.setSenderName(jo.get("strSender").getAsString());
        }

        // There is no has() check here: "details" must exist and be an array. Every element must
        // carry all five strTrans keys plus strRecipient, since getAsString is called on each of
        // them directly.
        JsonArray ja = jo.get("details").getAsJsonArray();
        for (JsonElement je : ja) {
            TrackingDetail detail = null;
            try {
                detail = ResolverModelFactory.getDetailModel();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            JsonObject job = je.getAsJsonObject();
            detail.setKind(job.get("strTransKind").getAsString());
            detail.setTelno(job.get("strTransTelNo").getAsString());
            detail.setTelno2(job.get("strTransTelNo2").getAsString());
            detail.setTimeString(job.get("strTransTime").getAsString());
            detail.setWhere(job.get("strTransWhere").getAsString());

            // The recipient is overwritten by each entry whose recipient is non-blank, so the last
            // such entry in input order wins: recipients "A" then " " leave "A" set.
            if (!MixedStringUtils.isBlank(job.get("strRecipient").getAsString())) {
                info.setRecipient(MixedStringUtils.deleteWhitespace(job.get("strRecipient").getAsString()));
            }

            info.addTrackgDetail(detail);
        }

        // Collections.reverse works in place on the list that getTrackingDetails returns. Where
        // that is the model's own list, input [d1, d2, d3] ends as [d3, d2, d1].
        Collections.reverse(info.getTrackingDetails());// 현재리스트가 역순임
        return info;
    }

}
