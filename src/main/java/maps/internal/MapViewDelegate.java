/*
 * Declares the remote map view: getView returns the view wrapped in an IObjectWrapper, the host
 * forwards its lifecycle calls, and the map is reached either directly through getMap or later
 * through getMapAsync.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder interface of the map view delegate.
 */
public interface MapViewDelegate extends IInterface {

  @androidx.annotation.NonNull
  IObjectWrapper getView() throws RemoteException;

  @androidx.annotation.NonNull
  GoogleMapDelegate getMap() throws RemoteException;

  void onCreate(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;

  /**
   * onResume takes a non-null Bundle here as in the other delegates, unlike the parameterless
   * onStart and onPause.
   */
  void onResume(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;

  void onStart() throws RemoteException;

  void onStop() throws RemoteException;

  void onPause() throws RemoteException;

  void onDestroy() throws RemoteException;

  void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onDestroyView() throws RemoteException;

  void onEnterAmbient() throws RemoteException;

  void getMapAsync(MapReadyCallback callback) throws RemoteException;
}
