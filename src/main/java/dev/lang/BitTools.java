/*
 * checkBit is true only when every bit of aBit is set in aValue, e.g. (6, 2) is true and (6, 3) is
 * false.
 */
package dev.lang;

public class BitTools {

    public static boolean checkBit(int aValue, int aBit) {
        return (aValue & aBit) == aBit;
    }
}
