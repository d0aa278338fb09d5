/*
 * Maps incoming call code 1, which carries no arguments, onto the subclass's onCameraMoveCanceled
 * and answers with a reply holding only the no-exception header.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base stub implementation for CameraMoveCanceledListener.
 */
public abstract class CameraMoveCanceledStub extends ah.l_2
    implements CameraMoveCanceledListener {

  public CameraMoveCanceledStub() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onCameraMoveCanceled();
        // The header is written only after the callback returns; if the callback throws, no
        // success header is written.
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
