/*
 * Dispatches argument-free call code 1 to the subclass's onCameraMove and acknowledges it with an
 * empty success reply.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base stub implementation for CameraMoveListener.
 */
public abstract class CameraMoveStub extends ah.l_2 implements CameraMoveListener {

  public CameraMoveStub() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Only code 1 is handled; every other code falls to the default and returns false.
    switch (code) {
      case 1:
        onCameraMove();
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
