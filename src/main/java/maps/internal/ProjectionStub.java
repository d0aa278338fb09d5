/*
 * Client-side proxy for ProjectionDelegate: each method packs its argument into a parcel from e0,
 * sends it through S with call code 1, 2 or 3, reads the result and recycles the reply.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

/**
 * Proxy implementation of the {@link ProjectionDelegate} interface.
 */
public final class ProjectionStub extends ah.a_2 implements ProjectionDelegate {

  public ProjectionStub(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
  }

  @Override
  public final LatLng fromScreenLocation(IObjectWrapper point)
      throws RemoteException {
    Parcel data = e0();
    ah.m_2.f(data, point);
    Parcel reply = S(1, data);
    LatLng result = ah.m_2.a(reply, LatLng.CREATOR);
    // The result is read before recycle, since a recycled Parcel must not be read again.
    reply.recycle();
    return result;
  }

  @Override
  public final IObjectWrapper toScreenLocation(LatLng latLng)
      throws RemoteException {
    Parcel data = e0();
    ah.m_2.d(data, latLng);
    Parcel reply = S(2, data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  @Override
  public final hh.j0_2 getVisibleRegion() throws RemoteException {
    // getVisibleRegion sends no argument, so the fresh parcel from e0 goes out as is.
    Parcel reply = S(3, e0());
    hh.j0_2 result = ah.m_2.a(reply, hh.j0_2.CREATOR);
    reply.recycle();
    return result;
  }
}
