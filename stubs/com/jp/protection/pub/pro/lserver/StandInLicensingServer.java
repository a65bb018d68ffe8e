package com.jp.protection.pub.pro.lserver;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * STAND-IN for the licensing server, which can't be had here. It serves the licensing service
 * through an RMI registry on loopback at the port given on the command line, and it always
 * refuses a lock.
 */
public class StandInLicensingServer implements LicensingService {

    static final String REFUSED = "No license is free."; //$NON-NLS-1$

    public LicensingServiceResult canLockLicense() {
        return new LicensingServiceResult(2, REFUSED);
    }

    public LicensingServiceResult lockLicense(boolean aWait) {
        return new LicensingServiceResult(2, REFUSED);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.rmi.server.hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
        int port = Integer.parseInt(args[0]);
        RMIServerSocketFactory loopback = aPort -> new ServerSocket(aPort, 0, InetAddress.getLoopbackAddress());
        LocateRegistry.createRegistry(port, null, loopback).bind(NAME,
                UnicastRemoteObject.exportObject(new StandInLicensingServer(), port, null, loopback));
        System.out.println("Stand-in licensing server on localhost:" + port); //$NON-NLS-1$
    }
}
