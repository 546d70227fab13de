/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanretor.pakblood;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lanretor.pakblood.permission.C2D_MESSAGE";
  }
}
