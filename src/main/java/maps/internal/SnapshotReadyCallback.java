package maps.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Interface to receive a callback when a snapshot of the map has been taken.
 */
public interface SnapshotReadyCallback extends IInterface {

  /** Called with the snapshot as a bitmap. */
  void onSnapshotBitmap(Bitmap bitmap) throws RemoteException;

  /** Called with the snapshot as a wrapped object. */
  void onSnapshotWrapped(IObjectWrapper wrapper) throws RemoteException;
}
