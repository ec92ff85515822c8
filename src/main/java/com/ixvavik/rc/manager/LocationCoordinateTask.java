package com.ixvavik.rc.manager;

/**
 * Runs one of two reverse-geocoding paths for fixed coordinates. Mode 1 selects system geocoding,
 * and any other value (LocationManager posts 0) falls through to the BigDataCloud request.
 */
public final class LocationCoordinateTask implements Runnable {
    public final int mode;
    public final LocationManager locationManager;
    public final double latitude;
    public final double longitude;

    public LocationCoordinateTask(LocationManager locationManager, double latitude, double longitude, int mode) {
        this.mode = mode;
        this.locationManager = locationManager;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                this.locationManager.runSystemGeocoding(this.latitude, this.longitude);
                return;
            default:
                this.locationManager.runBigDataCloudRequest(this.latitude, this.longitude);
                return;
        }
    }
}
