/*
 * Reads a TrackingInfo from JSON whose keys use camel-case names matching the model's setters,
 * filling an instance supplied by ResolverModelFactory. Every top-level field and every detail
 * field is optional and is copied only when present, but the "trackingDetails" array itself must
 * exist. Details are appended in input order with no reversal. An optional nested "productInfo"
 * object with snake_case keys becomes a factory-made ProductInfo attached to the result.
 */
package com.melmero.commons.resolver.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melmero.commons.resolver.factory.ResolverModelFactory;
import com.melmero.commons.resolver.model.ProductInfo;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;

import java.lang.reflect.Type;

/**
 * 배송조회 결과데이터를 본 시스템 내부에서 사용하는 정보 데이터 구조로 변환한다.
 */
public class TrackingInfoImplDeserializer implements JsonDeserializer<TrackingInfo> {

    @Override
    public TrackingInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        TrackingInfo info = null;
        try {
            info = ResolverModelFactory.getInfoModel();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new JsonParseException(e);
        }
        JsonObject jo = json.getAsJsonObject();

        if (jo.has("adUrl")) {
            info.setAdUrl(jo.get("adUrl").getAsString());
        }
        if (jo.has("estimate")) {
            info.setEstimate(jo.get("estimate").getAsString());
        }
        // Two keys feed the invoice number. When both appear, "invoiceNo" is applied second and
        // overwrites the value from "setInvoiceNo", so {setInvoiceNo: "1", invoiceNo: "2"} gives
        // "2".
        if (jo.has("setInvoiceNo")) {
            info.setInvoiceNo(jo.get("setInvoiceNo").getAsString());
        }

        if (jo.has("invoiceNo")) {
            info.setInvoiceNo(jo.get("invoiceNo").getAsString());
        }
        if (jo.has("itemImage")) {
            info.setItemImage(jo.get("itemImage").getAsString());
        }
        if (jo.has("orderNumber")) {
            info.setOrderNumber(jo.get("orderNumber").getAsString());
        }
        if (jo.has("receiverAddr")) {
            info.setReceiverAddr(jo.get("receiverAddr").getAsString());
        }
        if (jo.has("receiverName")) {
            info.setReceiverName(jo.get("receiverName").getAsString());
        }
        if (jo.has("senderName")) {
            info.setSenderName(jo.get("senderName").getAsString());
        }
        // level is read with getAsInt and complete with getAsBoolean, so these keys must hold a
        // number or boolean, or a string Gson can convert. A value such as "abc" for level throws
        // NumberFormatException.
        if (jo.has("level")) {
            info.setLevel(jo.get("level").getAsInt());
        }
        if (jo.has("complete")) {
            info.setComplete(jo.get("complete").getAsBoolean());
        }
        if (jo.has("result")) {
            info.setResult(jo.get("result").getAsString());
        }
        if (jo.has("itemName")) {
            info.setItemName(jo.get("itemName").getAsString());
        }
        if (jo.has("recipient")) {
            info.setRecipient(jo.get("recipient").getAsString());
        }

        // Unlike the fields above, trackingDetails is read without a has() check, so it must be
        // present and must be an array.
        JsonArray ja = jo.get("trackingDetails").getAsJsonArray();
        for (JsonElement je : ja) {
            TrackingDetail detail = null;
            try {
                detail = ResolverModelFactory.getDetailModel();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            JsonObject job = je.getAsJsonObject();

            // Each detail key is optional, so a detail may be added with only some of its fields
            // set. The detail-level "level" is kept apart from the top-level one.
            if (job.has("kind")) {
                detail.setKind(job.get("kind").getAsString());
            }
            if (job.has("telno")) {
                detail.setTelno(job.get("telno").getAsString());
            }
            if (job.has("telno2")) {
                detail.setTelno2(job.get("telno2").getAsString());
            }
            if (job.has("timeString")) {
                detail.setTimeString(job.get("timeString").getAsString());
            }
            if (job.has("where")) {
                detail.setWhere(job.get("where").getAsString());
            }
            if (job.has("level")) {
                detail.setLevel(job.get("level").getAsInt());
            }
            // Details keep their input order here, whereas TrackingInfoDeserializer reverses its
            // list.
            info.addTrackgDetail(detail);
        }

        if (jo.has("productInfo")) {
            ProductInfo productInfo = null;
            try {
                productInfo = ResolverModelFactory.getProductInfoModel();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // When productInfo is present it must be a JSON object. Each of its four keys is
            // optional and is copied through the matching snake_case setter.
            JsonObject object = jo.get("productInfo").getAsJsonObject();
            if (object.has("id")) {
                productInfo.setId(object.get("id").getAsString());
            }
            if (object.has("img_url")) {
                productInfo.setImg_url(object.get("img_url").getAsString());
            }
            if (object.has("info_url")) {
                productInfo.setInfo_url(object.get("info_url").getAsString());
            }
            if (object.has("item_name")) {
                productInfo.setItem_name(object.get("item_name").getAsString());
            }
            info.setProductInfo(productInfo);
        }

        return info;
    }

}
