/*
 * A product as public fields with getters, plus a Widget type holding a titled product list.
 * Quantity starts at 0 with maxQuantity at Integer.MAX_VALUE, so only incrementQuantity enforces a
 * cap.
 */
package com.qualaro.model;

import java.util.ArrayList;

public class ProductItem {
    public String name;
    public String productID;
    public String imageUrl = "";
    public Float sellingPrice;
    public Float retailPrice;
    public boolean eventTag;
    public boolean showPrice = true;
    public boolean enablePlusMinusView = true;
    public Integer quantity = 0;
    public int maxQuantity = Integer.MAX_VALUE;

    public String getName() {
        return name;
    }

    public String getProductID() {
        return productID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getSellingPrice() {
        return sellingPrice;
    }

    public Float getRetailPrice() {
        return retailPrice;
    }

    public boolean getEvent_tag() {
        return eventTag;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public boolean isEnablePlusMinusView() {
        return enablePlusMinusView;
    }

    public Integer getQuantity() {
        return quantity;
    }

    /**
     * Sets quantity without checking it against maxQuantity.
     */
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public boolean incrementQuantity() {
        // Example: quantity 4 with maxQuantity 5 becomes 5 and returns true; the next call returns
        // false and leaves 5. quantity must not be null, since it is unboxed here.
        if (quantity >= maxQuantity) {
            return false;
        }
        quantity++;
        return true;
    }

    public static class Widget {
        public String widgetTitle;
        public String translateKey;
        public ArrayList<ProductItem> widgetProductList = new ArrayList<>();

        public String getWidget_title() {
            return widgetTitle;
        }

        public String getTranslate_key() {
            return translateKey;
        }

        public ArrayList<ProductItem> getWidgetProductList() {
            return widgetProductList;
        }
    }
}
