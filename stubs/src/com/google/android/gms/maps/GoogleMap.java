// Stand-in for Google Play services' GoogleMap, written from the app's callers.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.google.android.gms.maps.model.*;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<BitmapDescriptor> icons = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMarkerClickListener markerClickListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int nextMarkerId, mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, trafficEnabled;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options.getPosition());
        markers.add(marker);
        icons.add(options.getIcon());
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        polylines.add(options);
        redraw();
        return new Polyline(options.getPoints());
    }

    public void clear() {
        markers.clear();
        icons.clear();
        polylines.clear();
        redraw();
    }

    /** Bounds need the view's size, so before layout they throw, as on a device. */
    public void moveCamera(CameraUpdate update) {
        LatLngBounds b = update.bounds;
        if (b == null) {
            target = update.target;
            zoom = update.zoom;
        } else {
            int w = view == null ? 0 : view.getWidth() - 2 * update.padding;
            int h = view == null ? 0 : view.getHeight() - 2 * update.padding;
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("The map view has no room for the bounds yet");
            }
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
            zoom = (float) (Math.log(Math.min(w / (b.northeast.longitude - b.southwest.longitude),
                    h / (b.northeast.latitude - b.southwest.latitude)) * 360 / 256 / density()) / Math.log(2));
        }
        zoom = Math.max(2, Math.min(21, zoom));
        redraw();
    }

    /**
     * Jumps at once through moveCamera with no animation, unlike the real map.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /**
     * Only stores the flag: no location dot is drawn and no permission is checked, whereas the
     * real map throws SecurityException without one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    private float density() {
        return view == null ? 1 : view.getResources().getDisplayMetrics().density;
    }

    /**
     * Latitude is projected linearly, not with the real map's Mercator projection, so points away
     * from the centre land elsewhere than on a device.
     */
    private float[] toScreen(LatLng p) {
        double pixelsPerDegree = 256 * density() * Math.pow(2, zoom) / 360;
        return new float[] {(float) (view.getWidth() / 2.0 + (p.longitude - target.longitude) * pixelsPerDegree),
                (float) (view.getHeight() / 2.0 - (p.latitude - target.latitude) * pixelsPerDegree)};
    }

    private Bitmap icon(int i) {
        return icons.get(i) == null ? null : icons.get(i).getBitmap(view.getResources());
    }

    private RectF markerRect(int i) {
        float[] s = toScreen(markers.get(i).getPosition());
        Bitmap b = icon(i);
        float w = b != null ? b.getWidth() : 16 * density(), h = b != null ? b.getHeight() : w;
        return new RectF(s[0] - w / 2, s[1] - h, s[0] + w / 2, s[1]);
    }

    void draw(Canvas canvas) {
        // Only a flat background is painted; no tiles, roads or labels appear, unlike the real
        // map.
        canvas.drawColor(0xFFEDE7D9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : polylines) {
            Path path = new Path();
            boolean first = true;
            for (LatLng p : line.getPoints()) {
                float[] s = toScreen(p);
                if (first) {
                    first = false;
                    path.moveTo(s[0], s[1]);
                } else {
                    path.lineTo(s[0], s[1]);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD32F2F);
        for (int i = 0; i < markers.size(); i++) {
            RectF r = markerRect(i);
            if (icon(i) != null) {
                canvas.drawBitmap(icon(i), null, r, null);
            } else {
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
        }
    }

    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            RectF r = markerRect(i);
            r.inset(-8 * density(), -8 * density());
            if (r.contains(x, y)) {
                if (markerClickListener != null) {
                    // The listener's return value is ignored; on false the real map runs its
                    // default behaviour, centring the marker and showing its info window.
                    markerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
    }
}
