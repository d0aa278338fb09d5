/*
 * Unpacks call code 1 into onCameraMoveStarted, passing the single int read from the data parcel
 * as the reason, then writes a success header.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base stub implementation for CameraMoveStartedListener.
 */
public abstract class CameraMoveStartedStub extends ah.l_2
    implements CameraMoveStartedListener {

  public CameraMoveStartedStub() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        // The int is the only value read, so the sender must have written it as the first value in
        // the parcel.
        onCameraMoveStarted(data.readInt());
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
