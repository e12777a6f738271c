package ro.dalvetec.licensing.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The input channel of a license server connection: reads the lines the server sends.
 */
class ContextPersistable {

  /** Gives the socket. */
  private final ScenarioException socketSupplier;
  /** The reader, <code>null</code> while closed. */
  private BufferedReader reader;

  /**
   * @param socketSupplier Gives the socket.
   */
  ContextPersistable(ScenarioException socketSupplier) {
    this.socketSupplier = socketSupplier;
  }

  /**
   * Opens the channel on the input of the socket.
   *
   * @throws IOException The socket is not connected.
   */
  void open() throws IOException {
    Socket socket = socketSupplier.get();
    if (socket == null) {
      throw new IOException("Not connected");
    }
    reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
  }

  /**
   * @return The next line, <code>null</code> at the end.
   * @throws IOException The channel is not open or the line cannot be read.
   */
  String readLine() throws IOException {
    if (reader == null) {
      throw new IOException("Channel not open");
    }
    return reader.readLine();
  }

  /**
   * Closes the channel.
   */
  void close() {
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
        // Closing anyway.
      }
      reader = null;
    }
  }
}
