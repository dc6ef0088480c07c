// Stand-in for Google Play services (common), written from this app's calls.
package com.google.android.gms.common.api;

/** Names an API a client is built for. */
public final class Api {
}
