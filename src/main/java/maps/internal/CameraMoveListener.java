package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener interface for camera moves.
 */
public interface CameraMoveListener extends IInterface {

  /**
   * Carries no camera position; callers that need one can query getCameraPosition.
   */
  void onCameraMove() throws RemoteException;
}
