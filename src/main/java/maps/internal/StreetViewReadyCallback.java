package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface to receive a callback when the street view panorama is ready for use.
 */
public interface StreetViewReadyCallback extends IInterface {

  /** Called when the street view panorama is ready. */
  void onStreetViewReady(StreetViewPanoramaDelegate streetViewDelegate) throws RemoteException;
}
