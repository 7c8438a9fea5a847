/*
 * Holds one helper package name constant inside a nested class.
 */
package com.dalrevio.app.hider;

public final class HelperConfig {

  public static final class HelperPackage {
    public static final String helperPackageName = "com.app.hider.vault.helper";
  }

}
