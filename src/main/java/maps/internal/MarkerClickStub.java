/*
 * Handles call code 1 by converting the incoming binder with ah.g0_2.e0, passing it to the
 * abstract a, and sending back a's boolean.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import maps.internal.g0_2;

/**
 * Base stub implementation for the marker click listener.
 */
public abstract class MarkerClickStub extends ah.l_2 implements g0_2 {

  public MarkerClickStub() {
    super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        final boolean res = a(ah.g0_2.e0(data.readStrongBinder()));
        reply.writeNoException();
        // The boolean follows the no-exception header, the order in which a reader of the reply
        // expects them.
        ah.m_2.c(reply, res);
        return true;
      default:
        return false;
    }
  }
}
