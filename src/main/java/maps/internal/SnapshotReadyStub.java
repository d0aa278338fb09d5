/*
 * Delivers a map snapshot in one of two forms: code 1 carries a Bitmap rebuilt with Bitmap.CREATOR
 * for onSnapshotBitmap, code 2 a binder converted to an IObjectWrapper for onSnapshotWrapped.
 */
package maps.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Base stub implementation for {@link SnapshotReadyCallback}.
 */
public abstract class SnapshotReadyStub extends ah.l_2 implements SnapshotReadyCallback {

  public SnapshotReadyStub() {
    super("com.google.android.gms.maps.internal.ISnapshotReadyCallback");
  }

  @Override
  public final boolean S(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onSnapshotBitmap(ah.m_2.a(data, Bitmap.CREATOR));
        // Each branch writes the success header only after its callback returns.
        reply.writeNoException();
        return true;
      case 2:
        onSnapshotWrapped(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
