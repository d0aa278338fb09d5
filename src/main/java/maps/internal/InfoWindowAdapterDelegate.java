/*
 * Remote interface with two calls: attachInfoWindow, which takes one w_2 object, and deactivate,
 * which takes none.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import maps.internal.w_2;

public interface InfoWindowAdapterDelegate extends IInterface {

  public void attachInfoWindow(w_2 infoWindow) throws RemoteException;

  public void deactivate() throws RemoteException;
}
