// Stand-in for Google Play services' AdBreakInfo (an ad break of the media); only named.
package com.google.android.gms.cast;

public final class AdBreakInfo {}
