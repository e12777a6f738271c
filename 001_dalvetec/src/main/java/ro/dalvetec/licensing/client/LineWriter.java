package ro.dalvetec.licensing.client;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The output channel of a license server connection: sends lines to the server.
 */
public class LineWriter {

  /** Gives the socket. */
  private final ScenarioException socketSupplier;
  /** The writer, <code>null</code> while closed. */
  private PrintWriter writer;

  /**
   * @param socketSupplier Gives the socket.
   */
  LineWriter(ScenarioException socketSupplier) {
    this.socketSupplier = socketSupplier;
  }

  /**
   * Opens the channel on the output of the socket.
   *
   * @throws IOException The socket is not connected.
   */
  void open() throws IOException {
    Socket socket = socketSupplier.get();
    if (socket == null) {
      throw new IOException("Not connected");
    }
    writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
  }

  /**
   * Sends one line; nothing is sent while the channel is closed.
   *
   * @param message The line.
   */
  public void send(String message) {
    if (writer != null) {
      writer.println(message);
    }
  }

  /**
   * Closes the channel.
   */
  void close() {
    if (writer != null) {
      writer.close();
      writer = null;
    }
  }
}
