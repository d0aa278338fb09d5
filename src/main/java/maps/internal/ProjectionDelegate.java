package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

/**
 * Interface for conversions between screen coordinates and Latitude/Longitude.
 */
public interface ProjectionDelegate extends IInterface {

  /**
   * Returns the geographic location that corresponds to a point on the map view.
   */
  @androidx.annotation.NonNull
  LatLng fromScreenLocation(
      @androidx.annotation.NonNull IObjectWrapper point) throws RemoteException;

  /**
   * Returns the screen location that corresponds to a geographical coordinate.
   */
  @androidx.annotation.NonNull
  IObjectWrapper toScreenLocation(
      @androidx.annotation.NonNull LatLng latLng)
      throws RemoteException;

  /**
   * Returns the region visible in the current viewport.
   */
  @androidx.annotation.NonNull
  hh.j0_2 getVisibleRegion() throws RemoteException;
}
