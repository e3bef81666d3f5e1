// Stand-in for the Google Play services class of the same name (a map renderer that
// needs the Play services app). Kept only so the app's code compiles and runs in tests:
// it lists the markers and the camera target as text instead of drawing a map.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    private TextView view;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        redraw();
    }

    void setView(TextView view) {
        this.view = view;
        redraw();
    }

    private void redraw() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            text.append(marker.getTitle()).append('\n');
            text.append(marker.getSnippet()).append("\n\n");
        }
        if (camera != null) {
            text.append("Camera: ").append(camera.bounds)
                    .append(", padding ").append(camera.padding);
        }
        view.setText(text.toString().trim());
    }
}
