/*
 * Handles call code 1 by rebuilding an orientation value of type model.a_2 from the data parcel
 * through its CREATOR and passing it to onStreetViewPanoramaClick, followed by a success reply.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base stub implementation for StreetViewClickListener.
 */
public abstract class StreetViewClickStub extends ah.l_2 implements StreetViewClickListener {

  public StreetViewClickStub() {
    super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaClickListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onStreetViewPanoramaClick(ah.m_2.a(data, com.google.android.gms.maps.model.a_2.CREATOR));
        reply.writeNoException();
        return true;
      default:
        // Other codes return false untouched.
        return false;
    }
  }
}
