/*
 * Stand-in for the Google Cast framework's CastContext (the framework is not served by any
 * registry reached here). The shared instance takes its CastOptions from the OptionsProvider that
 * the manifest's meta-data names, keeps the cast state and tells its listeners of each change.
 * There is one instance per application, as there is one per process on Android.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

  private static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
      "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

  private static CastContext sharedInstance;

  private final Context context;
  private final CastOptions castOptions;
  private final SessionManager sessionManager = new SessionManager(this);
  private final List<CastStateListener> listeners = new ArrayList<>();
  private int castState = CastState.NO_DEVICES_AVAILABLE;

  private CastContext(Context context) {
    this.context = context;
    try {
      String providerName = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
          .metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
      OptionsProvider provider =
          (OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance();
      castOptions = provider.getCastOptions(context);
    } catch (Exception e) {
      throw new IllegalStateException("No OptionsProvider named in the manifest's meta-data", e);
    }
  }

  public static CastContext getSharedInstance(Context context) {
    Context application = context.getApplicationContext();
    if (sharedInstance == null || sharedInstance.context != application) {
      sharedInstance = new CastContext(application);
    }
    return sharedInstance;
  }

  public static CastContext getSharedInstance() {
    return sharedInstance;
  }

  public CastOptions getCastOptions() {
    return castOptions;
  }

  public SessionManager getSessionManager() {
    return sessionManager;
  }

  public int getCastState() {
    return castState;
  }

  public void addCastStateListener(CastStateListener listener) {
    listeners.add(listener);
  }

  public void removeCastStateListener(CastStateListener listener) {
    listeners.remove(listener);
  }

  void setCastState(int state) {
    castState = state;
    for (CastStateListener listener : new ArrayList<>(listeners)) {
      listener.onCastStateChanged(state);
    }
  }
}
