package com.ixvavik.rc.manager;

/**
 * Mode 0 runs timeout handling, and any other value reports a BigDataCloud failure. Only the
 * manager is captured, with no coordinates.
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
            case 0:
                LocationManager.handleTimeout(this.locationManager);
                return;
            default:
                LocationManager.reportBigDataCloudFailure(this.locationManager);
                return;
        }
    }
}
