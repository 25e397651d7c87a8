/*
 * Contract for a product's id, image URL, info URL and item name, exposed as getter and setter
 * pairs with snake_case names.
 */
package com.melmero.commons.resolver.model;

public interface ProductInfo {
    public String getId();
    public void setId(String id);
    public String getImg_url();
    public void setImg_url(String img_url);
    public String getInfo_url();
    public void setInfo_url(String info_url);
    public String getItem_name();
    public void setItem_name(String item_name);
}
