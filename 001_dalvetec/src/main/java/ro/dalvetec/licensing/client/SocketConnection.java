/*
 * Holds a TCP connection to a license server, with a line-based input channel and an output
 * channel built on top of it. The socket is created lazily by connect, and both channels reach it
 * through a shared supplier, so they always use the current socket, including one created again
 * after a close. The expected order is connect, then openChannels, then sendMessage and readLine,
 * and finally close or closeQuietly, which close the channels before the socket.
 */
package ro.dalvetec.licensing.client;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A socket connection to a license server, with an input and an output channel.
 */
class SocketConnection {

    /**
     * Logger for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SocketConnection.class);

    /**
     * The license server host.
     */
    private final String host;
    /**
     * The license server port.
     */
    private final int port;
    /**
     * A timeout applied when reading
     */
    private final int timeout;

    /**
     * The actual connection.
     */
    private volatile Socket socket;

    /**
     * Access to the socket.
     */
    private final ScenarioException socketSupplier = () -> socket;

    /**
     * The input channel.
     */
    private final ContextPersistable inputChannel = new ContextPersistable(socketSupplier);

    /**
     * The output channel.
     */
    private final LineWriter outputChannel = new LineWriter(socketSupplier);

    /**
     * A connection to a license server
     * @param host      The server address.
     * @param port      The server port.
     * @param timeout   read timeout for this connection
     */
    SocketConnection(String host, int port, int timeout) {
        // No socket is opened here; connect does that.
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * @return The server host.
     */
    public String getHost() {
        return host;
    }

    /**
     * @return The server port.
     */
    public int getPort() {
        return port;
    }

    /**
     * @return The read timeout to apply on this connection.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Open this connection to the license server.
     * @throws IOException
     */
    public void connect() throws IOException {
        // A new socket is created only when there is none or the old one is closed, so calling
        // connect on an open connection keeps it.
        if(socket == null || socket.isClosed()) {
            socket = new Socket(host, port);
            // The read timeout is in milliseconds; 0 lets reads block without limit, and a read
            // that times out fails with SocketTimeoutException.
            socket.setSoTimeout(timeout);
        }
    }

    /**
     * Open the input channel and the output channel to the license server.
     * @throws IOException
     */
    public void openChannels() throws IOException {
        // Both channels get the socket from socketSupplier, which yields null until the first
        // connect.
        inputChannel.open();
        outputChannel.open();
    }

    /**
     * @return The output channel to the license server.
     */
    public LineWriter getOutputChannel() {
        return outputChannel;
    }

    /**
     * Send a message to the license server.
     * @param message   message to send to the server
     */
    void sendMessage(String message) {
        outputChannel.send(message);
    }

    /**
     * Read a line sent by the license server.
     * @return  The line read.
     * @throws IOException  if the line couldn't be read.
     */
    public String readLine() throws IOException {
        return inputChannel.readLine();
    }

    /**
     * Close the channels.
     */
    public void closeChannels() {
        // Locks on socketSupplier, the same object handed to both channels, so both channels are
        // closed under one lock.
        synchronized (socketSupplier) {
            inputChannel.close();
            outputChannel.close();
        }
    }

    /**
     * Close this socket connection.
     * @throws IOException
     */
    public void close() throws IOException {
        closeChannels();

        // Reads the volatile field once, so the null check and the close act on the same socket.
        Socket current = socket;
        if (current != null) {
            current.close();
        }
    }

    /**
     * Close the connection without throwing checked exceptions to handle: exceptions are just logged.
     */
    public void closeQuietly() {
        try {
            this.close();
        } catch (IOException e) {
            // The level check skips the debug call entirely when debug logging is off.
            if (LOG.isDebugEnabled()) {
                LOG.debug(e.getMessage(), e);
            }
        }
    }

    /**
     * @return {@code true} if the socket is closed.
     */
    public boolean isClosed() {
        // Reports only whether this side has closed the socket; it is true after close or
        // closeQuietly.
        return socket.isClosed();
    }
}
