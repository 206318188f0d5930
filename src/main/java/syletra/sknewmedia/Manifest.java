/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package syletra.sknewmedia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="syletra.sknewmedia.permission.JPUSH_MESSAGE";
  }
}
