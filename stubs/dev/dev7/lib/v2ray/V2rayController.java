// Stand-in for the V2Ray tunnel library: no tunnel is built. StartV2ray only checks that the config
// link names a host and port, then reports CONNECTING, CONNECTED and, each second, the device's
// traffic (TrafficStats) since connecting, until StopV2ray or the time/size limit. Every report is
// posted to the main looper and carries the state current when it runs.
package dev.dev7.lib.v2ray;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Locale;

public final class V2rayController {
    public interface V2rayStatsListener {
        void onStats(int state, String duration, long uploadSpeed, long downloadSpeed, long downloadTotal, long uploadTotal);
    }

    public static final int CONNECTED = 3813, CONNECTING = 4309, DISCONNECTED = 4329;
    private static final Handler H = new Handler(Looper.getMainLooper());
    private static V2rayStatsListener listener;
    private static int state = DISCONNECTED;
    private static long maxMs, maxBytes, t0, tLast, rx0, tx0, rxLast, txLast;

    private static final Runnable REPORT = new Runnable() {
        public void run() {
            if (listener != null) listener.onStats(state, "00:00:00", 0, 0, 0, 0);
        }
    };

    private static final Runnable TICK = new Runnable() {
        public void run() {
            long now = SystemClock.elapsedRealtime();
            if (state == CONNECTING) {
                state = CONNECTED;
                t0 = tLast = now;
                rx0 = TrafficStats.getTotalRxBytes();
                tx0 = TrafficStats.getTotalTxBytes();
                rxLast = txLast = 0;
            }
            long rx = Math.max(0, TrafficStats.getTotalRxBytes() - rx0), tx = Math.max(0, TrafficStats.getTotalTxBytes() - tx0);
            if (now - t0 >= maxMs || rx + tx >= maxBytes) {
                StopV2ray(null);
                return;
            }
            long dt = Math.max(1, now - tLast), up = (tx - txLast) * 1000 / dt, down = (rx - rxLast) * 1000 / dt, s = (now - t0) / 1000;
            tLast = now;
            rxLast = rx;
            txLast = tx;
            H.postDelayed(this, 1000);
            if (listener != null) listener.onStats(CONNECTED, String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60), up, down, rx, tx);
        }
    };

    public static void registerV2rayStatsListener(V2rayStatsListener l) {
        listener = l;
    }

    public static void StartV2ray(Context context, String config, ArrayList<String> blockedApps, String timeLimit, String sizeLimit) {
        StopV2ray(context);
        maxMs = limit(timeLimit, 60000);
        maxBytes = limit(sizeLimit, 1 << 20);
        if (hasHostAndPort(config)) {
            state = CONNECTING;
            H.post(TICK);
        }
    }

    public static void StopV2ray(Context context) {
        H.removeCallbacks(TICK);
        state = DISCONNECTED;
        H.post(REPORT);
    }

    // Minutes or megabytes; missing, bad or non-positive means no limit.
    private static long limit(String v, long unit) {
        try {
            double n = Double.parseDouble(v);
            if (n > 0) return (long) (n * unit);
        } catch (Exception ignored) {
        }
        return Long.MAX_VALUE;
    }

    // scheme://[user@]host:port[/?#...]
    private static boolean hasHostAndPort(String link) {
        if (link == null) return false;
        int i = link.indexOf("://");
        String a = (i < 0 ? link : link.substring(i + 3)).split("[/?#]", 2)[0];
        a = a.substring(a.lastIndexOf('@') + 1);
        int p = a.lastIndexOf(':');
        return p > 0 && isPort(a.substring(p + 1));
    }

    private static boolean isPort(String s) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 && n < 65536;
        } catch (Exception e) {
            return false;
        }
    }
}
