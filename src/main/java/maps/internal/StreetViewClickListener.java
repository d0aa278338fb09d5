package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener interface for clicks on a street view panorama.
 */
public interface StreetViewClickListener extends IInterface {

  /**
   * Called when the user performs a single tap.
   *
   * @param orientation The tapped orientation.
   */
  void onStreetViewPanoramaClick(com.google.android.gms.maps.model.a_2 orientation)
      throws RemoteException;
}
