/*
 * Receives the ready map as a binder in call code 1, converts it to a GoogleMapDelegate and passes
 * it to onMapReady; getMapAsync on the map delegates takes this callback type.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import maps.internal.t1_2;

/**
 * Stub implementation for {@link MapReadyCallback}.
 */
public abstract class MapReadyCallbackStub extends ah.l_2 implements MapReadyCallback {

  public MapReadyCallbackStub() {
    super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        IBinder binder = data.readStrongBinder();
        GoogleMapDelegate googleMap;
        // A null binder becomes a null map, so onMapReady must accept null.
        if (binder == null) {
          googleMap = null;
        } else {
          // Use the local delegate when present, otherwise wrap the binder in a proxy.
          IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
          // A local object that does not implement GoogleMapDelegate is wrapped in t1_2 just like
          // a remote binder.
          googleMap = local instanceof GoogleMapDelegate ? (GoogleMapDelegate) local : new t1_2(binder);
        }
        onMapReady(googleMap);
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
