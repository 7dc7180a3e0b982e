package delegate;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import dynamic.WrappedObject;

/**
 * The marker held by the map side. Every call may cross a process boundary, so each one can fail
 * with RemoteException.
 */
public interface MarkerDelegate {
    String getTitle() throws RemoteException;

    LatLng getPosition() throws RemoteException;

    void hideInfoWindow() throws RemoteException;

    boolean isInfoWindowShown() throws RemoteException;

    void showInfoWindow() throws RemoteException;

    boolean equalsRemote(MarkerDelegate other) throws RemoteException;

    void setRotation(float rotation) throws RemoteException;

    void setAnchor(float anchorU, float anchorV) throws RemoteException;

    void setDraggable(boolean draggable) throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void setIcon(WrappedObject icon) throws RemoteException;

    void setInfoWindowAnchor(float anchorU, float anchorV) throws RemoteException;

    void setPosition(LatLng position) throws RemoteException;

    void setAlpha(float alpha) throws RemoteException;

    void setSnippet(String snippet) throws RemoteException;

    void setTitle(String title) throws RemoteException;

    void setFlat(boolean flat) throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    void remove() throws RemoteException;
}
