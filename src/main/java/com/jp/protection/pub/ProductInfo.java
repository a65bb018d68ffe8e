/*
 * Holds a product's short name, set once in the constructor and only read afterwards.
 */
package com.jp.protection.pub;

public class ProductInfo {

    protected String fShortName;

    public ProductInfo(String aShortName) {
        fShortName = aShortName;
    }

    public String getShortName() {
        return fShortName;
    }
}
