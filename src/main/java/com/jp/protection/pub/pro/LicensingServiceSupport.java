/*
 * Holds the licensing server's address, a remote LicensingService looked up through the RMI
 * registry at that address and cached, and the last lock result. Setting an address drops the
 * cached service, so the next call connects anew. lockLicense and canLockLicense never throw for
 * remote or runtime failures; they turn them into a result with code 3 carrying the exception's
 * text.
 */
package com.jp.protection.pub.pro;

import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

/** Reaches the licensing service at the server's address (host:port); keeps the last lock result. */
public class LicensingServiceSupport {

    protected String fLicensingServerAddress;
    protected LicensingService fLicensingService;
    protected LicensingServiceResult fLockResult;

    public void setLicensingServerAddress(String anAddress) {
        fLicensingServerAddress = anAddress;
        // Drops the service of the old address so the next call looks up the new one.
        release();
    }

    public boolean isLicensingServerAddressKnown() {
        return fLicensingServerAddress != null && !fLicensingServerAddress.isEmpty();
    }

    /** Drops the connection, so that the next getLicensingService() connects anew. */
    public void release() {
        fLicensingService = null;
    }

    public LicensingService getLicensingService() {
        if (fLicensingService == null) {
            if (!isLicensingServerAddressKnown()) {
                throw new IllegalStateException("Licensing server address unknown"); //$NON-NLS-1$
            }
            // The last colon splits host from port, e.g. "localhost:1099" gives host "localhost"
            // and port 1099. Without a colon, or with a non-numeric port, a runtime exception
            // follows, which the lock methods turn into code 3.
            int colon = fLicensingServerAddress.lastIndexOf(':');
            try {
                fLicensingService = (LicensingService) LocateRegistry.getRegistry(fLicensingServerAddress.substring(0, colon),
                        Integer.parseInt(fLicensingServerAddress.substring(colon + 1))).lookup(LicensingService.NAME);
            } catch (RemoteException | NotBoundException e) {
                // A failed lookup leaves the cache null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return fLicensingService;
    }

    public LicensingServiceResult getLockResult() {
        return fLockResult;
    }

    public void setLockResult(LicensingServiceResult aLockResult) {
        fLockResult = aLockResult;
    }

    public static LicensingServiceResult createResult(Exception anException) {
        return new LicensingServiceResult(3, anException.toString());
    }

    public boolean lockLicense(boolean aWait) {
        try {
            setLockResult(getLicensingService().lockLicense(aWait));
        } catch (RemoteException | RuntimeException e) {
            setLockResult(createResult(e));
        }
        // The result is stored for getLockResult first; 1 is the success code.
        return fLockResult.getResult() == 1;
    }

    public LicensingServiceResult canLockLicense() {
        try {
            return getLicensingService().canLockLicense();
        } catch (RemoteException | RuntimeException e) {
            return createResult(e);
        }
    }
}
