/*
 * Holds the JPush message permission name as a constant.
 */
package com.bm.heattreasure;

public final class Manifest {

  public static final class permission {

    public static final String JPUSH_MESSAGE = "com.bm.heattreasure.permission.JPUSH_MESSAGE";

  }

}
