/*
 * Holds this app package's two permission names as string constants.
 */
package com.im.geepeeyes;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.im.geepeeyes.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.im.geepeeyes.permission.MAPS_RECEIVE";
  }
}
