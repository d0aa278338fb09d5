package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener interface for the start of camera moves.
 */
public interface CameraMoveStartedListener extends IInterface {

  /**
   * The reason is a plain int; no range is enforced here.
   */
  void onCameraMoveStarted(int reason) throws RemoteException;
}
