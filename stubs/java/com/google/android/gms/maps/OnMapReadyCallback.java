// Stand-in for the Google Play services interface of the same name (a map renderer that
// needs the Play services app). Kept only so the app's code compiles and runs in tests.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
