/*
 * Fixed record lengths in bytes; O2Item rejects input whose length differs from O2ITEM_LEN.
 */
package com.evvelor.plusebito2CN.mesurement;

public class MesurementConstant {
    public static final int COMMONITEM_LEN = 40;
    public static final int O2ITEM_LEN = 5;
}
