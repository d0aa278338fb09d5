package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener interface for long clicks on a street view panorama.
 */
public interface StreetViewLongClickListener extends IInterface {

  /**
   * Called when the user performs a long click.
   *
   * @param orientation The tapped orientation.
   */
  void onStreetViewPanoramaLongClick(com.google.android.gms.maps.model.a_2 orientation)
      throws RemoteException;
}
