/*
 * Handles call code 1 by rebuilding a model.a_2 orientation through its CREATOR and passing it to
 * onStreetViewPanoramaLongClick; it mirrors StreetViewClickStub under a different descriptor.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base stub implementation for StreetViewLongClickListener.
 */
public abstract class StreetViewLongClickStub extends ah.l_2
    implements StreetViewLongClickListener {

  public StreetViewLongClickStub() {
    super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaLongClickListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onStreetViewPanoramaLongClick(ah.m_2.a(data, com.google.android.gms.maps.model.a_2.CREATOR));
        // The reply holds only the no-exception header; nothing is returned.
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
