/*
 * Stand-in for the SKYBeacon SDK's scanner (com.skybeacon.sdk, a vendor jar no registry serves; the beacon
 * radio can't be had here). It scans nothing: a test hands it beacons with see(), or a run names a data
 * file in the system property "skybeacon.beacons" (one beacon a line: minor rssi distance), read when
 * ranging starts. While ranging, every scan interval it reports on the main thread the beacons seen within
 * the cache time.
 */
package com.skybeacon.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SKYBeaconManager {

    private static final SKYBeaconManager INSTANCE = new SKYBeaconManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The last sighting of each beacon, by minor, with the time it was seen. */
    private final Map<Integer, SKYBeacon> seen = new LinkedHashMap<>();
    private final Map<Integer, Long> seenAt = new LinkedHashMap<>();
    private int cacheTimeMillisecond = 5000;
    private int scanTimerIntervalMillisecond = 1000;
    private RangingBeaconsListener listener;
    private SKYRegion region;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            List<SKYBeacon> beacons = new ArrayList<>();
            for (Map.Entry<Integer, SKYBeacon> entry : seen.entrySet()) {
                if (now - seenAt.get(entry.getKey()) <= cacheTimeMillisecond) {
                    beacons.add(entry.getValue());
                }
            }
            if (listener != null) {
                listener.onRangedBeacons(region, beacons);
            }
            handler.postDelayed(this, scanTimerIntervalMillisecond);
        }
    };

    public static SKYBeaconManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public int getCacheTimeMillisecond() {
        return cacheTimeMillisecond;
    }

    public void setCacheTimeMillisecond(int cacheTimeMillisecond) {
        this.cacheTimeMillisecond = cacheTimeMillisecond;
    }

    public int getScanTimerIntervalMillisecond() {
        return scanTimerIntervalMillisecond;
    }

    public void setScanTimerIntervalMillisecond(int scanTimerIntervalMillisecond) {
        this.scanTimerIntervalMillisecond = scanTimerIntervalMillisecond;
    }

    /** The real SDK decrypts encrypted frames; this stand-in has none to decrypt. */
    public void setDecryptScan(boolean decrypt) {
    }

    public void setRangingBeaconsListener(RangingBeaconsListener listener) {
        this.listener = listener;
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void startScanService(final ScanServiceStateCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceConnected();
            }
        });
    }

    public void startRangingBeacons(SKYRegion region) {
        this.region = region;
        String data = System.getProperty("skybeacon.beacons");
        if (data != null) {
            see(read(new File(data)));
        }
        handler.removeCallbacks(scan);
        handler.postDelayed(scan, scanTimerIntervalMillisecond);
    }

    public void stopScanService() {
        handler.removeCallbacks(scan);
    }

    public void stopRangingBeasons(SKYRegion region) {
        handler.removeCallbacks(scan);
    }

    /** Stand-in only: these beacons are seen now (a later sighting of the same minor replaces the earlier). */
    public void see(List<SKYBeacon> beacons) {
        long now = SystemClock.uptimeMillis();
        for (SKYBeacon beacon : beacons) {
            seen.remove(beacon.getMinor());
            seen.put(beacon.getMinor(), beacon);
            seenAt.put(beacon.getMinor(), now);
        }
    }

    private static List<SKYBeacon> read(File file) {
        List<SKYBeacon> beacons = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 3) {
                    beacons.add(new SKYBeacon(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Double.parseDouble(f[2])));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return beacons;
    }
}
