/*
 * Turns incoming call code 1 into a call to the subclass's onCameraIdle, then writes a success
 * header into the reply.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base stub implementation for CameraIdleListener.
 */
public abstract class CameraIdleStub extends ah.l_2 implements CameraIdleListener {

  public CameraIdleStub() {
    super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onCameraIdle();
        reply.writeNoException();
        return true;
      default:
        // Unknown codes return false with nothing written, so S signals that it did not handle
        // them.
        return false;
    }
  }
}
