package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener interface for canceled camera moves.
 */
public interface CameraMoveCanceledListener extends IInterface {

  /**
   * The camera move has been cancelled.
   */
  void onCameraMoveCanceled() throws RemoteException;
}
