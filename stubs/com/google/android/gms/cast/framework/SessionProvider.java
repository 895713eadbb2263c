/* Stand-in for the Google Cast framework's SessionProvider: a provider of sessions beyond Cast. */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {}
