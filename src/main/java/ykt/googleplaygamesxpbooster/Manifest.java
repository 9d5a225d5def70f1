/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package ykt.googleplaygamesxpbooster;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ykt.googleplaygamesxpbooster.permission.C2D_MESSAGE";
  }
}
