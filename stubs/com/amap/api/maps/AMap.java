// Stand-in for the AMap 2D/3D Map SDK (map renderer not available here): the map, drawn by a plain view that keeps markers and camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera (centre and zoom), the markers and the my-location fix, and draws them in Web
 * Mercator projection on a plain view (a tile grid stands in for the map imagery). Dragging pans the
 * camera; a tap or a long press reports the point under the finger to the OnMapClickListener or
 * the OnMapLongClickListener. With my-location on, the map activates its LocationSource and
 * centres on the first fix it gets.
 */
public class AMap {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;
	private static final int TILE = 256;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	// The SDK's default camera: Tiananmen, Beijing, zoom 10.
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10f;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private boolean centredOnMyLocation;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private MyLocationStyle myLocationStyle;
	private MapView view;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!myLocationEnabled || location == null) {
				return;
			}
			myLocation = location;
			if (!centredOnMyLocation) {
				centredOnMyLocation = true;
				target = new LatLng(location.getLatitude(), location.getLongitude());
			}
			invalidate();
		}
	};

	AMap() {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(myLocationListener);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (!enabled) {
			myLocation = null;
		}
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
		invalidate();
	}

	/**
	 * The style is only stored and never read: onDraw always paints the fixed blue dot, whereas
	 * the real SDK draws the style's myLocationIcon.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	/**
	 * The camera jumps at once instead of animating as in the real SDK, and the zoom is clamped to
	 * the range 3 to 19.
	 */
	public void animateCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		invalidate();
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void clear() {
		markers.clear();
		invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	/** The view SupportMapFragment shows. */
	View createView(Context context) {
		view = new MapView(context);
		return view;
	}

	private void invalidate() {
		if (view != null) {
			view.postInvalidate();
		}
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180.0) / 360.0 * size;
	}

	private static double worldY(double latitude, double size) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	private static LatLng fromWorld(double x, double y, double size) {
		double longitude = x / size * 360.0 - 180.0;
		double latitude = 90.0 - 360.0 * Math.atan(Math.exp((y / size - 0.5) * 2 * Math.PI)) / Math.PI;
		return new LatLng(latitude, longitude);
	}

	private class MapView extends View {

		private final float density;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final GestureDetector gestures;

		MapView(Context context) {
			super(context);
			density = context.getResources().getDisplayMetrics().density;
			// Only drag, tap and long press are recognised here, whereas the real map also zooms
			// on pinch and on double tap.
			gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					double size = worldSize();
					target = fromWorld(worldX(target.longitude, size) + dx, worldY(target.latitude, size) + dy, size);
					invalidate();
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					if (mapClickListener != null) {
						mapClickListener.onMapClick(toLatLng(e.getX(), e.getY()));
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					if (mapLongClickListener != null) {
						mapLongClickListener.onMapLongClick(toLatLng(e.getX(), e.getY()));
					}
				}
			});
		}

		private double worldSize() {
			return TILE * density * Math.pow(2, zoom);
		}

		private LatLng toLatLng(float sx, float sy) {
			double size = worldSize();
			return fromWorld(worldX(target.longitude, size) + sx - getWidth() / 2.0,
					worldY(target.latitude, size) + sy - getHeight() / 2.0, size);
		}

		private float screenX(double longitude, double size) {
			return (float) (getWidth() / 2.0 + worldX(longitude, size) - worldX(target.longitude, size));
		}

		private float screenY(double latitude, double size) {
			return (float) (getHeight() / 2.0 + worldY(latitude, size) - worldY(target.latitude, size));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return gestures.onTouchEvent(event) || super.onTouchEvent(event);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			double size = worldSize();
			canvas.drawColor(0xFFF2EFE9);
			// tile grid, moving with the camera
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(0xFFD9D4CA);
			float tile = TILE * density;
			float x0 = (float) ((getWidth() / 2.0 - worldX(target.longitude, size)) % tile);
			float y0 = (float) ((getHeight() / 2.0 - worldY(target.latitude, size)) % tile);
			for (float x = x0; x < getWidth(); x += tile) {
				canvas.drawLine(x, 0, x, getHeight(), paint);
			}
			for (float y = y0; y < getHeight(); y += tile) {
				canvas.drawLine(0, y, getWidth(), y, paint);
			}
			// markers: a red pin whose tip is the point
			for (Marker marker : markers) {
				// Every marker gets the same pin, because this stub's Marker keeps only the
				// position, whereas the real SDK draws the icon set in MarkerOptions.
				LatLng p = marker.getPosition();
				if (p == null) {
					continue;
				}
				float x = screenX(p.longitude, size);
				float y = screenY(p.latitude, size);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2 * density);
				paint.setColor(0xFFD32F2F);
				canvas.drawLine(x, y, x, y - 12 * density, paint);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y - 18 * density, 8 * density, paint);
				paint.setColor(0xFFFFFFFF);
				canvas.drawCircle(x, y - 18 * density, 3 * density, paint);
			}
			// my location: a blue dot with a white ring
			if (myLocationEnabled && myLocation != null) {
				float x = screenX(myLocation.getLongitude(), size);
				float y = screenY(myLocation.getLatitude(), size);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFFFFFFFF);
				canvas.drawCircle(x, y, 9 * density, paint);
				paint.setColor(0xFF1E88E5);
				canvas.drawCircle(x, y, 7 * density, paint);
			}
		}
	}
}
