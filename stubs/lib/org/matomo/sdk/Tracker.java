// Stand-in for the Matomo Android tracker SDK (library not served): queues hits for one site and
// dispatches them off the main thread through the given PacketFactory and PacketSender.
// Dispatch interval in ms: -1 sends only on dispatch(), 0 right after each hit, >0 that long after.
package org.matomo.sdk;

import org.matomo.sdk.dispatcher.Event;
import org.matomo.sdk.dispatcher.Packet;
import org.matomo.sdk.dispatcher.PacketFactory;
import org.matomo.sdk.dispatcher.PacketSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Tracker {
    private final int siteId;
    private final String visitorId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final PacketFactory packetFactory;
    private final PacketSender packetSender;
    private final List<Event> queue = new ArrayList<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "matomo-dispatch");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Starts at -1, so hits wait for dispatch(); the Matomo SDK instead dispatches every two
     * minutes by default.
     */
    private long dispatchInterval = -1;

    public Tracker(int siteId, PacketFactory packetFactory, PacketSender packetSender) {
        this.siteId = siteId;
        this.packetFactory = packetFactory;
        this.packetSender = packetSender;
    }

    public long getDispatchInterval() {
        return dispatchInterval;
    }

    public void setDispatchInterval(long dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
    }

    public void track(Map<String, String> params) {
        params.put("idsite", String.valueOf(siteId));
        params.put("rec", "1");
        params.put("apiv", "1");
        params.put("_id", visitorId);
        params.put("rand", String.valueOf((int) (Math.random() * 100000)));
        synchronized (queue) {
            queue.add(new Event(params));
        }
        if (dispatchInterval >= 0) executor.schedule(this::send, dispatchInterval, TimeUnit.MILLISECONDS);
    }

    public void dispatch() {
        executor.execute(this::send);
    }

    private void send() {
        List<Event> events;
        synchronized (queue) {
            events = new ArrayList<>(queue);
            queue.clear();
        }
        if (events.isEmpty()) return;
        // The result of send is ignored, so a failed packet's hits are dropped, where the SDK
        // keeps them queued to retry.
        for (Packet packet : packetFactory.buildPackets(events)) packetSender.send(packet);
    }
}
