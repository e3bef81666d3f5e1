// Stand-in for the Google Play services class of the same name (a map renderer that
// needs the Play services app). Kept only so the app's code compiles and runs in tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
