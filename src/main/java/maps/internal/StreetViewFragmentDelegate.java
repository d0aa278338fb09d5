/*
 * Declares the remote street view fragment: view creation and inflation, lifecycle forwarding, and
 * access to the panorama either directly through getStreetViewPanorama or through
 * getStreetViewPanoramaAsync with a StreetViewReadyCallback. It follows the shape of
 * MapFragmentDelegate but has no onEnterAmbient.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

import javax.annotation.Nullable;

/**
 * Binder interface of the street view panorama fragment delegate.
 */
public interface StreetViewFragmentDelegate extends IInterface {

  @androidx.annotation.NonNull
  StreetViewPanoramaDelegate getStreetViewPanorama() throws RemoteException;

  /**
   * StreetViewReadyStub receives this callback and turns the incoming binder into a
   * StreetViewPanoramaDelegate, or null.
   */
  void getStreetViewPanoramaAsync(StreetViewReadyCallback callback)
      throws RemoteException;

  @androidx.annotation.NonNull
  IObjectWrapper onCreateView(@androidx.annotation.NonNull IObjectWrapper layoutInflater, @androidx.annotation.NonNull IObjectWrapper viewGroup, @androidx.annotation.NonNull Bundle bundle)
      throws RemoteException;

  /**
   * Unlike MapFragmentDelegate.onInflate, both options and the Bundle may be null here; only the
   * activity wrapper is required.
   */
  void onInflate(@androidx.annotation.NonNull IObjectWrapper activity, @Nullable StreetViewPanoramaOptions options, @Nullable Bundle bundle)
      throws RemoteException;

  void onCreate(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;

  void onStart() throws RemoteException;

  void onResume(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;

  void onPause() throws RemoteException;

  void onStop() throws RemoteException;

  void onDestroy() throws RemoteException;

  void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onDestroyView() throws RemoteException;

  void onResumeView() throws RemoteException;

  boolean isReady() throws RemoteException;
}
