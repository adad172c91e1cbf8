// Stand-in for the Matomo Android tracker SDK (library not served): delivers one packet; true on
// success.
package org.matomo.sdk.dispatcher;

public interface PacketSender {
    boolean send(Packet packet);

    void setTimeout(long timeout);

    void setGzipData(boolean gzip);
}
