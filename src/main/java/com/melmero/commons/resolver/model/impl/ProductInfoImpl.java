/*
 * Plain holder implementing ProductInfo with an id, image URL, info URL and item name, filled by
 * the four-argument constructor or by the setters; the no-argument constructor leaves all four
 * null. It has the same fields and behaviour as ProductInfoAndroidImpl, and TrackingInfoImpl
 * stores any ProductInfo in its productInfo field.
 */
package com.melmero.commons.resolver.model.impl;

import com.melmero.commons.resolver.model.ProductInfo;

/**
 * 상품의 정보를 담는 VO
 */
public class ProductInfoImpl implements ProductInfo{

    /**
     * No access modifier, so code in the same package can bypass the setters; every field may be
     * null.
     */
    String id;
    String img_url;
    String info_url;
    String item_name;

    public ProductInfoImpl() {
    }

    public ProductInfoImpl(String id, String img_url, String info_url, String item_name) {
        this.id = id;
        this.img_url = img_url;
        this.info_url = info_url;
        this.item_name = item_name;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    @Override
    public String getImg_url() {
        return img_url;
    }

    @Override
    public String getInfo_url() {
        return info_url;
    }

    @Override
    public String getItem_name() {
        return item_name;
    }


    @Override
    public String toString() {
        return "ProductInfo {" +
                "id='" + id + '\'' +
                ", img_url='" + img_url + '\'' +
                ", info_url='" + info_url + '\'' +
                ", item_name='" + item_name + '\'' +
                '}';
    }
}
