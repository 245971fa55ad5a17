// Stand-in for the Maps SDK's MapView (no pre-AndroidX maps artifact is served): a plain view that draws its
// GoogleMap's markers in a Web Mercator projection of the camera, with taps for markers, info windows and the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
    static final float TILE_DP = 256f;
    private static final String CAMERA_KEY = "com.google.android.gms.maps.MapView.camera";

    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF infoWindow = new RectF();
    private boolean resumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(CAMERA_KEY) : null;
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.camera;
        outState.putDoubleArray(CAMERA_KEY, new double[] {camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public void onResume() {
        resumed = true;
        deliverMapLoaded();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        handler.removeCallbacksAndMessages(null);
        map.clear();
    }

    public void onLowMemory() {
        // The stand-in holds no tiles or caches to release.
    }

    /**
     * The loaded callback fires as soon as the view is resumed and has a size, whereas the Maps
     * SDK waits until the map has finished rendering.
     */
    void deliverMapLoaded() {
        if (resumed && getWidth() > 0 && getHeight() > 0 && map.mapLoadedCallback != null) {
            final GoogleMap.OnMapLoadedCallback callback = map.mapLoadedCallback;
            map.mapLoadedCallback = null;
            handler.post(callback::onMapLoaded);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        deliverMapLoaded();
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return TILE_DP * getResources().getDisplayMetrics().density * Math.pow(2, map.camera.zoom);
    }

    private float screenX(LatLng point) {
        return (float) ((worldX(point.longitude) - worldX(map.camera.target.longitude)) * worldSize() + getWidth() / 2.0);
    }

    private float screenY(LatLng point) {
        return (float) ((worldY(point.latitude) - worldY(map.camera.target.latitude)) * worldSize() + getHeight() / 2.0);
    }

    private LatLng fromScreen(float x, float y) {
        double wx = worldX(map.camera.target.longitude) + (x - getWidth() / 2.0) / worldSize();
        double wy = worldY(map.camera.target.latitude) + (y - getHeight() / 2.0) / worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360.0 - 180.0);
    }

    private RectF iconBounds(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        float size = 24 * getResources().getDisplayMetrics().density;
        float w = icon != null && icon.getBitmap() != null ? icon.getBitmap().getWidth() : size;
        float h = icon != null && icon.getBitmap() != null ? icon.getBitmap().getHeight() : size;
        float left = screenX(marker.getPosition()) - marker.getAnchorU() * w;
        float top = screenY(marker.getPosition()) - marker.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    private List<Marker> visibleMarkersInOrder() {
        List<Marker> list = new ArrayList<>();
        for (Marker marker : map.markers) {
            if (marker.isVisible()) {
                list.add(marker);
            }
        }
        Collections.sort(list, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each map type gives only a flat background colour, and no tiles, polygons, polylines or
        // overlays are drawn, unlike the Maps SDK.
        switch (map.mapType) {
            case GoogleMap.MAP_TYPE_NONE:
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                canvas.drawColor(Color.rgb(60, 80, 60));
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                canvas.drawColor(Color.rgb(220, 230, 205));
                break;
            default:
                canvas.drawColor(Color.rgb(235, 232, 225));
        }
        infoWindow.setEmpty();
        for (Marker marker : visibleMarkersInOrder()) {
            RectF bounds = iconBounds(marker);
            BitmapDescriptor icon = marker.getIcon();
            Bitmap bitmap = icon != null ? icon.getBitmap() : null;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(new float[] {icon != null ? icon.getHue() : 0f, 1f, 0.9f}));
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
            if (marker.isInfoWindowShown()) {
                drawInfoWindow(canvas, marker, bounds);
            }
        }
    }

    private void drawInfoWindow(Canvas canvas, Marker marker, RectF icon) {
        float density = getResources().getDisplayMetrics().density;
        View custom = null;
        if (map.infoWindowAdapter != null) {
            custom = map.infoWindowAdapter.getInfoWindow(marker);
            if (custom == null) {
                // Contents from getInfoContents are drawn as the whole window with no frame around
                // them, while the Maps SDK wraps such contents in its standard info window frame.
                custom = map.infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (custom != null) {
            custom.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            custom.layout(0, 0, custom.getMeasuredWidth(), custom.getMeasuredHeight());
            infoWindow.set(icon.centerX() - custom.getWidth() / 2f, icon.top - custom.getHeight(), icon.centerX() + custom.getWidth() / 2f, icon.top);
            canvas.save();
            canvas.translate(infoWindow.left, infoWindow.top);
            custom.draw(canvas);
            canvas.restore();
            return;
        }
        String title = marker.getTitle() != null ? marker.getTitle() : "";
        String snippet = marker.getSnippet() != null ? marker.getSnippet() : "";
        paint.setTextSize(14 * density);
        float line = paint.getFontSpacing();
        float pad = 8 * density;
        float width = Math.max(paint.measureText(title), paint.measureText(snippet)) + 2 * pad;
        float height = (snippet.isEmpty() ? line : 2 * line) + 2 * pad;
        infoWindow.set(icon.centerX() - width / 2, icon.top - height, icon.centerX() + width / 2, icon.top);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(infoWindow, 4 * density, 4 * density, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(title, infoWindow.left + pad, infoWindow.top + pad + line - paint.descent(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(snippet, infoWindow.left + pad, infoWindow.top + pad + 2 * line - paint.descent(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a touch counts, as a tap, so there is no panning, zooming or long press
        // as the Maps SDK's gestures give.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    private void onTap(float x, float y) {
        Marker shown = null;
        for (Marker marker : map.markers) {
            if (marker.isInfoWindowShown()) {
                shown = marker;
            }
        }
        if (shown != null && infoWindow.contains(x, y)) {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(shown);
            }
            return;
        }
        List<Marker> markers = visibleMarkersInOrder();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (iconBounds(marker).contains(x, y)) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    // The camera jumps to the tapped marker at once, where the Maps SDK animates
                    // this move.
                    map.camera = new CameraPosition(marker.getPosition(), map.camera.zoom);
                    marker.showInfoWindow();
                    invalidate();
                }
                return;
            }
        }
        if (shown != null) {
            shown.hideInfoWindow();
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
