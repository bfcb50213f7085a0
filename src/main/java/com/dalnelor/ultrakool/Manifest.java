/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dalnelor.ultrakool;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dalnelor.ultrakool.permission.C2D_MESSAGE";
  }
}
