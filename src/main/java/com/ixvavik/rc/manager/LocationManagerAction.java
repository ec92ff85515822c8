package com.ixvavik.rc.manager;

/**
 * Mode 1 runs timeout handling, and any other value (LocationManager posts 0) reports a
 * BigDataCloud failure. Only the manager is captured, with no coordinates.
 */
public final class LocationManagerAction implements Runnable {
    public final int mode;
    public final LocationManager locationManager;

    public LocationManagerAction(LocationManager locationManager, int mode) {
        this.mode = mode;
        this.locationManager = locationManager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                this.locationManager.handleTimeout();
                return;
            default:
                this.locationManager.notifyBigDataCloudEmpty();
                return;
        }
    }
}
