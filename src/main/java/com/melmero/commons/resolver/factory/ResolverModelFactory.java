/*
 * Picks, on each call, between the Android and the plain implementation of each tracking model
 * interface, and returns a new instance of the chosen class. Callers such as the Gson
 * deserializers therefore fill objects that match the runtime. The choice comes from isAndroid,
 * which re-reads the process environment every time instead of caching it. getProductInfoFromJson
 * uses the same choice to decide which class Gson parses into. The methods share no state.
 */
package com.melmero.commons.resolver.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melmero.commons.resolver.model.ProductInfo;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;
import com.melmero.commons.resolver.model.TrackingLastState;
import com.melmero.commons.resolver.model.impl.ProductInfoAndroidImpl;
import com.melmero.commons.resolver.model.impl.ProductInfoImpl;
import com.melmero.commons.resolver.model.impl.TrackingDetailAndroidImpl;
import com.melmero.commons.resolver.model.impl.TrackingDetailImpl;
import com.melmero.commons.resolver.model.impl.TrackingInfoAndroidImpl;
import com.melmero.commons.resolver.model.impl.TrackingInfoImpl;
import com.melmero.commons.resolver.model.impl.TrackingLastStateAndroidImpl;
import com.melmero.commons.resolver.model.impl.TrackingLastStateImpl;

/**
 * Creates and encapsulates the model creation.
 */
public class ResolverModelFactory {

    /**
     * 현재 동작환경이 안드로이드 임을 리턴한다.
     *
     * @return
     */
    private static boolean isAndroid() {
        // Returns true as soon as any one of three Android environment variables exists. Only
        // whether System.getenv finds the variable matters; its value is ignored. On a JVM where
        // none of the three is set, the result is false and the non-Android classes are used.
        boolean isAndroid = false;
        if (System.getenv("ANDROID_ASSETS") != null) {
            isAndroid = true;
        } else if (System.getenv("ANDROID_DATA") != null) {
            isAndroid = true;
        } else if (System.getenv("ANDROID_ROOT") != null) {
            isAndroid = true;
        }
        return isAndroid;
    }

    /**
     * 조회결과객체 구현체를 리턴한다.
     *
     * @return
     * @throws ClassNotFoundException
     */
    public static TrackingInfo getInfoModel() throws ClassNotFoundException {
        // The static type is the interface, so callers never depend on which of the two
        // implementations they got.
        TrackingInfo info;
        if (isAndroid()) {
            info = new TrackingInfoAndroidImpl();
        } else {
            info = new TrackingInfoImpl();
        }
        return info;
    }

    /**
     * 배송상세정보 객체구현체를 리턴한다.
     *
     * @return
     * @throws ClassNotFoundException
     */
    public static TrackingDetail getDetailModel() throws ClassNotFoundException {
        TrackingDetail detail;
        if (isAndroid()) {
            detail = new TrackingDetailAndroidImpl();
        } else {
            detail = new TrackingDetailImpl();
        }
        return detail;
    }

    /**
     * 추가 상품정보 객체를 리턴한다.
     *
     * @return
     * @throws ClassNotFoundException
     */
    public static ProductInfo getProductInfoModel() throws ClassNotFoundException {
        ProductInfo productInfo;
        if (isAndroid()) {
            productInfo = new ProductInfoAndroidImpl();
        } else {
            productInfo = new ProductInfoImpl();
        }
        return productInfo;
    }

    /**
     * JSON 문자열로부터 ProductInfo 객체를 만든다.
     * @param json
     * @return
     */
    public static ProductInfo getProductInfoFromJson(String json) {
        // A default Gson instance is built on each call. Because
        // excludeFieldsWithoutExposeAnnotation is not set, fields are bound whether or not they
        // carry @Expose. JSON keys bind to the chosen class's field names, and keys with no
        // matching field are ignored.
        Gson gson = new GsonBuilder().create();
        ProductInfo productInfo;
        if (isAndroid()) {
            productInfo = gson.fromJson(json, ProductInfoAndroidImpl.class);
        } else {
            productInfo = gson.fromJson(json, ProductInfoImpl.class);
        }
        return productInfo;
    }

    public static TrackingLastState getLastStateModel() throws ClassNotFoundException {
        TrackingLastState lastState;
        if (isAndroid()) {
            lastState = new TrackingLastStateAndroidImpl();
        } else {
            lastState = new TrackingLastStateImpl();
        }
        return lastState;
    }

}
