package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Listener interface for long clicks on the map.
 */
public interface MapLongClickListener extends IInterface {

  /**
   * Called when the user makes a long-press gesture on the map.
   *
   * @param latLng The lat/lng coordinates of the point where the user made the long-press gesture.
   */
  void onMapLongClick(LatLng latLng) throws RemoteException;
}
