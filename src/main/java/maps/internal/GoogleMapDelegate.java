/*
 * Declares the remote map controller: setters and getters for display options, listener
 * registration, object creation, camera control and the host lifecycle, each able to throw
 * RemoteException. Camera changes go through IObjectWrapper values, the type
 * CameraUpdateFactoryDelegate returns, passed to moveCamera, animateCamera or
 * moveCameraWithCallback. Several listener types taken here, such as the camera, marker click and
 * marker drag listeners, are implemented by the stub classes in this package, so a subclass of
 * such a stub can be registered. getMapAsync hands back the map through a MapReadyCallback.
 */
package maps.internal;

import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import maps.internal.g0_2;
import maps.internal.j_2;
import maps.internal.k0_2;
import maps.internal.k2_2;
import maps.internal.m0_2;
import maps.internal.m2_2;
import maps.internal.o_2;
import maps.internal.p0_2;
import maps.internal.q1_2;
import maps.internal.q_2;
import maps.internal.r0_2;
import maps.internal.s_2;
import maps.internal.t0_2;
import maps.internal.u_2;
import maps.internal.v0_2;
import maps.internal.v1_2;
import maps.internal.y_2;

import javax.annotation.Nullable;

/**
 * Binder interface of the map delegate.
 */
public interface GoogleMapDelegate extends IInterface {

  void setContentDescription(@Nullable String description) throws RemoteException;

  void setMapType(int mapType) throws RemoteException;

  int getMapType() throws RemoteException;

  void setTrafficEnabled(boolean enabled) throws RemoteException;

  boolean isTrafficEnabled() throws RemoteException;

  boolean isIndoorEnabled() throws RemoteException;

  boolean setIndoorEnabled(boolean enabled) throws RemoteException;

  void setBuildingsEnabled(boolean enabled) throws RemoteException;

  boolean isBuildingsEnabled() throws RemoteException;

  void setMyLocationEnabled(boolean enabled) throws RemoteException;

  boolean isMyLocationEnabled() throws RemoteException;

  @androidx.annotation.NonNull
  Location getMyLocation() throws RemoteException;

  /**
   * Takes an InfoWindowAdapterDelegate, the two-call interface of attachInfoWindow and deactivate;
   * null is permitted by the annotation.
   */
  void setInfoWindowAdapter(@Nullable InfoWindowAdapterDelegate adapter) throws RemoteException;

  void setPadding(int left, int top, int right, int bottom) throws RemoteException;

  void setOnCircleClickListener(@Nullable y_2 listener) throws RemoteException;

  void setOnPolylineClickListener(@Nullable s_2 listener) throws RemoteException;

  /**
   * MarkerClickStub implements the g0_2 type taken here, so a subclass of it can be passed.
   */
  void setOnMarkerClickListener(@Nullable g0_2 listener) throws RemoteException;

  void setOnMyLocationButtonClickListener(@Nullable v1_2 listener) throws RemoteException;

  void setOnMyLocationChangeListener(@Nullable r0_2 listener) throws RemoteException;

  void setOnMyLocationClickListener(@Nullable o_2 listener) throws RemoteException;

  void setOnIndoorStateChangeListener(@Nullable m2_2 listener) throws RemoteException;

  void setOnInfoWindowClickListener(@Nullable u_2 listener) throws RemoteException;

  void setOnInfoWindowLongClickListener(@Nullable v0_2 listener) throws RemoteException;

  /**
   * Overloads the earlier setOnInfoWindowClickListener with a k2_2 parameter; a bare null argument
   * would match both overloads and fail to compile, so callers must cast null to the intended
   * type.
   */
  void setOnInfoWindowClickListener(@Nullable k2_2 listener) throws RemoteException;

  /**
   * MarkerDragStub implements MarkerDragListener and routes its three call codes to start, drag
   * and end.
   */
  void setOnMarkerDragListener(@Nullable MarkerDragListener listener) throws RemoteException;

  void setOnPoiClickListener(@Nullable k0_2 listener) throws RemoteException;

  void setOnGroundOverlayClickListener(@Nullable t0_2 listener) throws RemoteException;

  /**
   * snapshot and snapshotWithPadding both deliver through SnapshotReadyCallback, whose stub
   * accepts either a bitmap (code 1) or a wrapped object (code 2).
   */
  void snapshot(SnapshotReadyCallback callback) throws RemoteException;

  void snapshotWithPadding(SnapshotReadyCallback callback, @Nullable IObjectWrapper wrapper) throws RemoteException;

  void setWatermarkEnabled(boolean enabled) throws RemoteException;

  boolean setMapStyle(@Nullable hh.p_2 style) throws RemoteException;

  void setOnCameraMoveStartedListener(@Nullable CameraMoveStartedListener listener) throws RemoteException;

  void setOnCameraMoveListener(@Nullable CameraMoveListener listener) throws RemoteException;

  void setOnCameraMoveCanceledListener(@Nullable CameraMoveCanceledListener listener) throws RemoteException;

  void setOnCameraIdleListener(@Nullable CameraIdleListener listener) throws RemoteException;

  float getMinZoomLevel() throws RemoteException;

  float getMaxZoomLevel() throws RemoteException;

  ah.v_2 addTileOverlay(hh.f_2 options) throws RemoteException;

  void setOnMapClickListener(@Nullable p0_2 listener) throws RemoteException;

  void setOnMapLongClickListener(@Nullable MapLongClickListener listener) throws RemoteException;

  @androidx.annotation.NonNull
  j_2 getUiSettings() throws RemoteException;

  /**
   * Returns a ProjectionDelegate; ProjectionStub is a proxy implementation of that interface that
   * forwards each conversion over the binder.
   */
  @androidx.annotation.NonNull
  ProjectionDelegate getProjection() throws RemoteException;

  /**
   * Takes an IObjectWrapper of the kind CameraUpdateFactoryDelegate methods return; the animate
   * and callback variants below take the same type.
   */
  void moveCamera(@androidx.annotation.NonNull IObjectWrapper cameraUpdate) throws RemoteException;

  void animateCamera(IObjectWrapper cameraUpdate, int durationMs, @Nullable q1_2 callback) throws RemoteException;

  void moveCameraWithCallback(IObjectWrapper cameraUpdate, @Nullable q1_2 callback) throws RemoteException;

  void stopAnimation(@androidx.annotation.NonNull IObjectWrapper wrapper) throws RemoteException;

  @androidx.annotation.NonNull
  CameraPosition getCameraPosition() throws RemoteException;

  void resetMinMaxZoomPreference() throws RemoteException;

  void setMinZoomPreference(float zoom) throws RemoteException;

  void setMaxZoomPreference(float zoom) throws RemoteException;

  void setLatLngBoundsForCameraTarget(@Nullable LatLngBounds bounds) throws RemoteException;

  ah.b_2 addMarker(hh.v_2 options) throws RemoteException;

  ah.e_2 addCircle(hh.x_2 options) throws RemoteException;

  /**
   * CameraChangeListener receives a CameraPosition, unlike the argument-free move, canceled and
   * idle listeners registered above.
   */
  void setOnCameraChangeListener(@Nullable CameraChangeListener listener) throws RemoteException;

  ah.y_2 addPolyline(hh.l_2 options) throws RemoteException;

  ah.h0_2 addPolygon(hh.r_2 options) throws RemoteException;

  ah.h_2 addGroundOverlay(hh.g0_2 options) throws RemoteException;

  void clear() throws RemoteException;

  boolean isCompassEnabled() throws RemoteException;

  /**
   * Two load-callback setters exist with different names and parameter types, SimpleEventListener
   * here and m0_2 next.
   */
  void setOnMapLoadedCallback(@Nullable SimpleEventListener callback) throws RemoteException;

  void setOnMapLoadedCallbackSecondary(@Nullable m0_2 callback) throws RemoteException;

  void setOnStreetViewPanoramaChangeListener(@Nullable q_2 listener) throws RemoteException;

  ah.b0_2 addArc() throws RemoteException;

  /**
   * The lifecycle calls from here on share their names with those of MapViewDelegate and
   * MapFragmentDelegate; onCreate and onResume both take a non-null Bundle.
   */
  void onCreate(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;

  void onResume(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;

  void onPause() throws RemoteException;

  void onDestroy() throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onStart() throws RemoteException;

  void onDestroyView() throws RemoteException;

  void onStop() throws RemoteException;

  void onEnterAmbient() throws RemoteException;

  void onResumeView() throws RemoteException;

  /**
   * The map arrives through MapReadyCallback; MapReadyCallbackStub converts the incoming binder
   * into a GoogleMapDelegate, or null if none was sent.
   */
  void getMapAsync(MapReadyCallback callback) throws RemoteException;

  void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) throws RemoteException;
}
