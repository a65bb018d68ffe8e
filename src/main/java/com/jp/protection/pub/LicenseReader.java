/*
 * A marker type for a license reader; it declares no methods.
 */
package com.jp.protection.pub;

public interface LicenseReader {
}
