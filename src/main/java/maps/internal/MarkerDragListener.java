package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener interface for the events occurring during a marker drag.
 */
public interface MarkerDragListener extends IInterface {

  /** Called when the marker begins moving. */
  void onMarkerDragStart(ah.h0_2 marker) throws RemoteException;

  /** Called while the marker is moving. */
  void onMarkerDrag(ah.h0_2 marker) throws RemoteException;

  /** Called after the marker stops moving. */
  void onMarkerDragEnd(ah.h0_2 marker) throws RemoteException;
}
