/*
 * Handles call code 1 by rebuilding a LatLng from the data parcel via ah.m_2.a with
 * LatLng.CREATOR, passing it to onMapLongClick, and writing a success reply.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stub implementation for {@link MapLongClickListener}.
 */
public abstract class MapLongClickStub extends ah.l_2 implements MapLongClickListener {

  public MapLongClickStub() {
    super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onMapLongClick(ah.m_2.a(data, LatLng.CREATOR));
        reply.writeNoException();
        return true;
      // No other code is handled, so S returns false for it.
      default:
        return false;
    }
  }
}
