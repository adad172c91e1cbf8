// Stand-in for the Matomo Android tracker SDK (library not served): turns queued events into
// packets: one event is a GET of apiUrl + query, several go as one bulk POST {"requests": [...]}.
package org.matomo.sdk.dispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PacketFactory {
    private final String apiUrl;

    public PacketFactory(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public List<Packet> buildPackets(List<Event> events) {
        if (events == null || events.isEmpty()) return Collections.emptyList();
        if (events.size() == 1) return Collections.singletonList(new Packet(apiUrl + events.get(0).getEncodedQuery()));
        JSONArray requests = new JSONArray();
        for (Event event : events) requests.put(event.getEncodedQuery());
        List<Packet> packets = new ArrayList<>();
        try {
            packets.add(new Packet(apiUrl, new JSONObject().put("requests", requests)));
        } catch (JSONException ignored) {
        }
        return packets;
    }
}
