// Stand-in for Google Play services' GoogleApiClient: only named (pending results here are built
// with none).
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {}
