/*
 * Stand-in for the Google Cast framework's SessionManager, playing the Cast device too: a session
 * is started on it (as when the user picks the device) and ended, and the cast state moves with
 * it.
 */
package com.google.android.gms.cast.framework;

public class SessionManager {

  private final CastContext castContext;
  private CastSession currentCastSession;

  SessionManager(CastContext castContext) {
    this.castContext = castContext;
  }

  public CastSession getCurrentCastSession() {
    return currentCastSession;
  }

  public void startSession() {
    castContext.setCastState(CastState.CONNECTING);
    currentCastSession = new CastSession();
    castContext.setCastState(CastState.CONNECTED);
  }

  public void endCurrentSession(boolean stopCasting) {
    if (currentCastSession != null) {
      currentCastSession = null;
      castContext.setCastState(CastState.NOT_CONNECTED);
    }
  }
}
