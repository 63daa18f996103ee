// Stand-in for a Google Play services cast class only named in a parameter list (callers pass
// null).
package com.google.android.gms.cast;

public final class zzda {}
