/*
 * Declares the remote map fragment: view creation and inflation, the host lifecycle calls, and two
 * ways to get the map, getMap returning a GoogleMapDelegate directly and getMapAsync delivering
 * one through MapReadyCallback.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;

import javax.annotation.Nullable;

/**
 * Binder interface of the map fragment delegate.
 */
public interface MapFragmentDelegate extends IInterface {

  @androidx.annotation.NonNull
  GoogleMapDelegate getMap() throws RemoteException;

  /**
   * Inflater and container are passed wrapped in IObjectWrapper, and the created view comes back
   * wrapped the same way.
   */
  @androidx.annotation.NonNull
  IObjectWrapper onCreateView(@androidx.annotation.NonNull IObjectWrapper layoutInflater, @androidx.annotation.NonNull IObjectWrapper viewGroup, @androidx.annotation.NonNull Bundle bundle)
      throws RemoteException;

  void onStart() throws RemoteException;

  void onResume(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;

  /**
   * Options may be null by their annotation, while the activity wrapper and the Bundle may not.
   */
  void onInflate(@androidx.annotation.NonNull IObjectWrapper activity, @Nullable GoogleMapOptions options, @androidx.annotation.NonNull Bundle bundle)
      throws RemoteException;

  void onStop() throws RemoteException;

  void onPause() throws RemoteException;

  void onDestroy() throws RemoteException;

  void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onDestroyView() throws RemoteException;

  void onEnterAmbient() throws RemoteException;

  void onResumeView() throws RemoteException;

  void getMapAsync(MapReadyCallback callback) throws RemoteException;

  /**
   * Returns a plain boolean and takes no argument.
   */
  boolean isReady() throws RemoteException;

  void onCreate(@androidx.annotation.NonNull Bundle savedInstance) throws RemoteException;
}
