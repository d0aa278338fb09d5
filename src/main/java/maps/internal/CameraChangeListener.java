package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Listener interface for camera changes.
 */
public interface CameraChangeListener extends IInterface {

  /**
   * Called when the camera has changed.
   *
   * @param cameraPosition The position of the camera.
   */
  void onCameraChange(CameraPosition cameraPosition) throws RemoteException;
}
