package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A simple listener interface to listen for events.
 */
public interface SimpleEventListener extends IInterface {

  /** Called when the event occurs. */
  void onEvent() throws RemoteException;
}
