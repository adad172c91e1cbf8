/*
 * Builds Matomo packets from queued events. A single event goes through the library's default
 * packet building, while a batch becomes one packet per event, addressed by the stored URL joined
 * with the event's string form. Null events and events with an empty encoded query are dropped. An
 * exception stops the loop but keeps the packets built so far.
 */
package oncc.packages.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.matomo.sdk.dispatcher.Event;
import org.matomo.sdk.dispatcher.Packet;
import org.matomo.sdk.dispatcher.PacketFactory;

public class CustomPacketFactory extends PacketFactory {
    private String url;

    public CustomPacketFactory(String url) {
        super(url);
        this.url = url;
    }

    @Override
    @NonNull
    public List<Packet> buildPackets(@NonNull List<Event> events) {
        if (!AppUtils.isValidList(events)) {
            // An empty or invalid list yields an immutable empty list rather than null.
            return Collections.emptyList();
        }

        List<Packet> packets = new ArrayList<>();
        try {
            if (events.size() == 1) {
                return super.buildPackets(events);
            }
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i) == null) {
                    continue;
                }
                Packet packet = buildPacketForGetRevamp(events.get(i));
                if (packet != null) {
                    packets.add(packet);
                }
            }
        } catch (Exception e) {

        }
        return packets;
    }

    private Packet buildPacketForGetRevamp(Event event) {
        if (TextUtils.isEmpty(event.getEncodedQuery())) {
            return null;
        }
        return new Packet(url+event);
    }
}
