package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface to receive a callback when the map is ready for use.
 */
public interface MapReadyCallback extends IInterface {

  /** Called when the map is ready. */
  void onMapReady(GoogleMapDelegate googleMap) throws RemoteException;
}
