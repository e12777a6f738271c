package ro.dalvetec.net.protocol.http;

import java.io.Closeable;

/**
 * The HTTP client session a thread works with; closing it frees its connections.
 */
public interface ClientSession extends Closeable {
}
