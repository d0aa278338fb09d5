package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener interface for the camera becoming idle.
 */
public interface CameraIdleListener extends IInterface {

  /**
   * Called when the camera movement has ended.
   */
  void onCameraIdle() throws RemoteException;
}
