/*
 * Receives the ready panorama as a binder in call code 1, converts it to a
 * StreetViewPanoramaDelegate and hands it to onStreetViewReady; getStreetViewPanoramaAsync takes
 * this callback type.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import maps.internal.j1_2;

/**
 * Stub implementation for {@link StreetViewReadyCallback}.
 */
public abstract class StreetViewReadyStub extends ah.l_2 implements StreetViewReadyCallback {

  public StreetViewReadyStub() {
    super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        IBinder binder = data.readStrongBinder();
        StreetViewPanoramaDelegate streetViewDelegate;
        // A null binder reaches onStreetViewReady as null, so implementations must handle it.
        if (binder == null) {
          streetViewDelegate = null;
        } else {
          // Use the local delegate when present, otherwise wrap the binder in a proxy.
          IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
          // A same-process object is returned only when it was registered under exactly this
          // descriptor and implements StreetViewPanoramaDelegate; anything else is wrapped in
          // j1_2.
          streetViewDelegate = local instanceof StreetViewPanoramaDelegate ? (StreetViewPanoramaDelegate) local : new j1_2(binder);
        }
        onStreetViewReady(streetViewDelegate);
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
