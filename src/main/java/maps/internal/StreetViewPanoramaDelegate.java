/*
 * Declares the remote street view panorama: gesture and street name toggles with matching getters,
 * listener registration for change, camera change, click and long click, several ways to set the
 * position, conversion between model.a_2 orientations and IObjectWrapper, and camera access and
 * animation. The click listeners take the types implemented by StreetViewClickStub and
 * StreetViewLongClickStub.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import maps.internal.x0_2;
import maps.internal.z0_2;

import javax.annotation.Nullable;

/**
 * Binder interface of the street view panorama delegate.
 */
public interface StreetViewPanoramaDelegate extends IInterface {

  public boolean isPanningGesturesEnabled() throws RemoteException;

  public boolean isUserNavigationEnabled() throws RemoteException;

  public boolean isZoomGesturesEnabled() throws RemoteException;

  public boolean isStreetNamesEnabled() throws RemoteException;

  public void setUserNavigationEnabled(boolean enable) throws RemoteException;

  void setZoomGesturesEnabledSecondary(boolean enable) throws RemoteException;

  public void setPanningGesturesEnabled(boolean enablePanning) throws RemoteException;

  public void setStreetNamesEnabled(boolean enableStreetNames) throws RemoteException;

  public void setOnStreetViewPanoramaChangeListenerSecondary(@Nullable x0_2 listener) throws RemoteException;

  public void setOnStreetViewPanoramaCameraChangeListener(@Nullable z0_2 listener) throws RemoteException;

  public void setOnStreetViewPanoramaClickListener(@Nullable StreetViewClickListener listener) throws RemoteException;

  public void setOnStreetViewPanoramaLongClickListener(@Nullable StreetViewLongClickListener listener) throws RemoteException;

  /**
   * Four position setters follow: plain, with a nullable hh.d0_2 callback, with an int source, and
   * with an int radius plus a nullable hh.d0_2; the LatLng is non-null in each.
   */
  public void setPosition(@androidx.annotation.NonNull LatLng position) throws RemoteException;

  public void setPositionWithCallback(@androidx.annotation.NonNull LatLng position, @Nullable hh.d0_2 callback) throws RemoteException;

  public void setPositionWithSource(@androidx.annotation.NonNull LatLng position, int source) throws RemoteException;

  public void setPositionWithRadius(@androidx.annotation.NonNull LatLng position, int radius,
                                    @Nullable hh.d0_2 source)
      throws RemoteException;

  /**
   * Sets the panorama by id instead of coordinates; the id string must not be null.
   */
  public void setPanoramaId(@androidx.annotation.NonNull String panoId) throws RemoteException;

  /**
   * unwrapPanoramaLocation and wrapPanoramaLocation convert in opposite directions; the wrap
   * result may be null by its annotation, while the unwrap result is declared non-null.
   */
  @androidx.annotation.NonNull
  public com.google.android.gms.maps.model.a_2 unwrapPanoramaLocation(@androidx.annotation.NonNull IObjectWrapper destination) throws RemoteException;

  @androidx.annotation.Nullable
  public IObjectWrapper wrapPanoramaLocation(@androidx.annotation.NonNull com.google.android.gms.maps.model.a_2 location) throws RemoteException;

  @androidx.annotation.NonNull
  public StreetViewPanoramaCamera getPanoramaCamera() throws RemoteException;

  /**
   * The duration is a long, unlike the int duration of GoogleMapDelegate.animateCamera.
   */
  public void animateTo(@androidx.annotation.NonNull StreetViewPanoramaCamera camera, long duration) throws RemoteException;

  @androidx.annotation.NonNull
  public hh.c0_2 getPanoramaOrientation() throws RemoteException;
}
