package com.jp.protection.pub.pro.lserver;

import java.io.Serializable;

/** The answer of the licensing service: 1 success, 3 system error, any other code a refusal. */
public class LicensingServiceResult implements Serializable {

    protected int fResult;
    protected String fMessage;

    public LicensingServiceResult(int aResult, String aMessage) {
        fResult = aResult;
        fMessage = aMessage;
    }

    public int getResult() {
        return fResult;
    }

    public String getMessage() {
        return fMessage;
    }
}
