package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Interface for constructing camera updates. These objects tell how to change the camera
 * view of the map.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {

  /**
   * Returns a CameraUpdate that zooms out the camera.
   */
  @androidx.annotation.NonNull
  IObjectWrapper zoomOut() throws RemoteException;

  /**
   * Returns a CameraUpdate that zooms in the camera.
   */
  @androidx.annotation.NonNull
  IObjectWrapper zoomIn() throws RemoteException;

  /**
   * Returns a CameraUpdate that sets the camera to the given zoom level.
   *
   * @param zoom the zoom level to use.
   */
  @androidx.annotation.NonNull
  IObjectWrapper zoomTo(float zoom) throws RemoteException;

  /**
   * Returns a CameraUpdate that changes the current zoom level by the given amount.
   *
   * @param amount the amount to add to the current zoom level.
   */
  @androidx.annotation.NonNull
  IObjectWrapper zoomBy(float amount) throws RemoteException;

  /**
   * Returns a CameraUpdate that changes the current zoom level by the given amount around the
   * given focus point.
   *
   * @param amount the amount to add to the current zoom level.
   * @param focusX horizontal pixel coordinate of the focus.
   * @param focusY vertical pixel coordinate of the focus.
   */
  @androidx.annotation.NonNull
  IObjectWrapper zoomByAt(float amount, int focusX,
      int focusY) throws RemoteException;

  /**
   * Returns a CameraUpdate that moves the camera to the given camera position.
   *
   * @param cameraPosition the position to transition the camera to.
   */
  @androidx.annotation.NonNull
  IObjectWrapper newCameraPosition(
      @androidx.annotation.NonNull CameraPosition cameraPosition) throws RemoteException;

  /**
   * Returns a CameraUpdate that fits the given latitude/longitude bounds on screen.
   *
   * @param bounds  the geographical bounds to show.
   * @param padding the padding in pixels.
   */
  @androidx.annotation.NonNull
  IObjectWrapper newLatLngBounds(
      @androidx.annotation.NonNull LatLngBounds bounds, int padding) throws RemoteException;

  /**
   * Returns a CameraUpdate that fits the given latitude/longitude bounds into an area of the
   * given size.
   *
   * @param bounds  the geographical bounds to show.
   * @param width   width in pixels.
   * @param height  height in pixels.
   * @param padding the padding in pixels.
   */
  @androidx.annotation.NonNull
  IObjectWrapper newLatLngBoundsSized(
      @androidx.annotation.NonNull LatLngBounds bounds, int width, int height,
      int padding) throws RemoteException;

  /**
   * Returns a CameraUpdate that shifts the camera's target position by the specified number of
   * pixels.
   *
   * @param xPixel the number of pixels to shift in the horizontal direction.
   * @param yPixel the number of pixels to shift in the vertical direction.
   */
  @androidx.annotation.NonNull
  IObjectWrapper scrollBy(float xPixel, float yPixel) throws RemoteException;

  /**
   * Returns a CameraUpdate that centers the camera on the given latitude/longitude.
   *
   * @param latLng the geographical coordinate that should be centered.
   */
  @androidx.annotation.NonNull
  IObjectWrapper newLatLng(
      @androidx.annotation.NonNull LatLng latLng) throws RemoteException;

  /**
   * Returns a CameraUpdate that centers the camera on the given latitude/longitude at the given
   * zoom level.
   *
   * @param latLng the geographical coordinate that should be centered.
   * @param zoom   the zoom level desired.
   */
  @androidx.annotation.NonNull
  IObjectWrapper newLatLngZoom(
      @androidx.annotation.NonNull LatLng latLng,
      float zoom) throws RemoteException;
}
