/*
 * Stand-in for the SKYBeacon SDK (com.skybeacon.sdk, a vendor jar no registry serves): the scan service's state.
 */
package com.skybeacon.sdk;

public interface ScanServiceStateCallback {

    void onServiceConnected();

    void onServiceDisconnected();
}
