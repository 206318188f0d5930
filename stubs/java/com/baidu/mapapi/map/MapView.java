// Stand-in for the Baidu map SDK: a plain map renderer written from this app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

// Draws a plain background, the centre coordinates and the my-location dot (no map tiles).
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here; Baidu's MapView shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Does nothing here, while Baidu's MapView frees its map resources.
     */
    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(235, 232, 225));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setTextSize(28);
        paint.setColor(Color.DKGRAY);
        MapStatus s = map.mapStatus;
        if (s != null && s.target != null) {
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.0f", s.target.latitude,
                    s.target.longitude, s.zoom), 16, 36, paint);
        }
        MyLocationData d = map.myLocationData;
        if (map.myLocationEnabled && d != null) {
            double lat = s != null && s.target != null ? s.target.latitude : d.latitude;
            double lng = s != null && s.target != null ? s.target.longitude : d.longitude;
            float zoom = s != null ? s.zoom : 18;
            double pxPerDeg = 256 * Math.pow(2, zoom) / 360;
            float x = (float) (cx + (d.longitude - lng) * pxPerDeg);
            float y = (float) (cy - (d.latitude - lat) * pxPerDeg);
            paint.setColor(Color.rgb(30, 120, 230));
            canvas.drawCircle(x, y, 12, paint);
        }
    }
}
