package com.jp.protection.pub.pro.lserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The licensing server's service, bound under NAME in the RMI registry at the server's address. */
public interface LicensingService extends Remote {

    String NAME = "LicensingService"; //$NON-NLS-1$

    LicensingServiceResult canLockLicense() throws RemoteException;

    LicensingServiceResult lockLicense(boolean aWait) throws RemoteException;
}
