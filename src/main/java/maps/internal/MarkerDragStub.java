/*
 * Routes three call codes to the drag callbacks, 1 to onMarkerDragStart, 2 to onMarkerDrag and 3
 * to onMarkerDragEnd, each with the marker binder converted by ah.g0_2.e0.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stub implementation for {@link MarkerDragListener}.
 */
public abstract class MarkerDragStub extends ah.l_2 implements MarkerDragListener {

  public MarkerDragStub() {
    super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code){
      case 1:
        onMarkerDragStart(ah.g0_2.e0(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 2:
        onMarkerDrag(ah.g0_2.e0(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 3:
        onMarkerDragEnd(ah.g0_2.e0(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      // Codes outside 1 to 3 return false; each handled code writes only the no-exception header.
      default:
        return false;
    }
  }
}
