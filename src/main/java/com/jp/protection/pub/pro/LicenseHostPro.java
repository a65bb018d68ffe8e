/*
 * Pairs a license reader with the LicensingServiceSupport that reaches the licensing server; both
 * are fixed in the constructor and handed to the wizard through setLicenseHost.
 */
package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseReader;

public class LicenseHostPro {

    protected LicenseReader fLicenseReader;
    protected LicensingServiceSupport fLicensingServiceSupport;

    public LicenseHostPro(LicenseReader aLicenseReader, LicensingServiceSupport aLicensingServiceSupport) {
        fLicenseReader = aLicenseReader;
        fLicensingServiceSupport = aLicensingServiceSupport;
    }

    public LicenseReader getLicenseReader() {
        return fLicenseReader;
    }

    public LicensingServiceSupport getLicensingServiceSupport() {
        return fLicensingServiceSupport;
    }
}
