package ro.dalvetec.exml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OxygenSocketClient {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OxygenSocketClient.class.getName());

  /**
   * Used as the read timeout in milliseconds (60 s) for each acknowledgment. It does not limit how
   * long the socket takes to connect.
   */
  private static final int connectTimeout = 60000;
  /**
   * Sent on its own when there are no messages, so the listener still receives one line and
   * replies.
   */
  public static final String MESSAGE_TERMINATOR = "$!!$";
  

  /**
   * Sends messages to the listener on the given local port and waits for the acknowledgment
   * of each one.
   *
   * @param port            the port to connect to.
   * @param messages An array of messages to send.
   * @param ack The expected acknowledgment.
   *
   * @throws IOException If anything happens while reading, writing or connecting.
   */
  protected static void sendMessages(
      int port, String[] messages, String ack) throws IOException {
    Socket oListenerSocket = null;
    Writer os = null;
    BufferedReader is = null;
    try {
      // See if I can connect to the listener
      oListenerSocket = new Socket(InetAddress.getByName("127.0.0.1"), port);
      oListenerSocket.setSoTimeout(connectTimeout);
      os = new BufferedWriter(new OutputStreamWriter(oListenerSocket.getOutputStream(), "UTF8"));
      is = new BufferedReader(new InputStreamReader(oListenerSocket.getInputStream(), "UTF8"));

      // An empty array still produces exactly one exchange, carrying the terminator.
      if (messages.length == 0) {
        if (logger.isDebugEnabled()) {
          logger.debug("Trying to send an empty message: " + MESSAGE_TERMINATOR);
        }
        sendAndAwaitAck(is, os, MESSAGE_TERMINATOR, ack);
      } else {
        // Messages go out one at a time, and each must be acknowledged before the next is sent.
        // The first failure throws and stops the rest.
        for (int i = 0; i < messages.length; i++) {
          sendAndAwaitAck(is, os, messages[i], ack);
        }
      }
    }
    finally {
      // Errors on close are ignored, so any exception from the exchange is the one that
      // propagates.
      if (os != null) {
        try {
          os.close();
        } catch (IOException ex) {}
      }
      if (is != null) {
        try {
          is.close();
        } catch (IOException ex) {}
      }
      if (oListenerSocket != null) {
        try {
          oListenerSocket.close();
        } catch (IOException ex) {}
      }
    }
  }

  /**
   * Send the given message and wait for acknowledgement.
   *
   * @param is   The bufferedReader.
   * @param os   The writer.
   * @param message The message to send.
   * @param ack The expected acknowledgment.
   *
   * @throws IOException If anything happens writing or reading. 
   */
  private static void sendAndAwaitAck(
      BufferedReader is, 
      Writer os, 
      String message, 
      String ack)
      throws IOException {

    os.write(message);
    os.write("\n"); //$NON-NLS-1$
    os.flush();

    // The reply line must equal the expected ack exactly. A closed stream (null) or any other text
    // throws an IOException, and a reply slower than the timeout fails with a socket timeout.
    if (!ack.equals(is.readLine())) {
      logger.error("Received not an ACK.");
      throw new IOException("Bad protocol.");

    } else {
      logger.debug("ack received");
    }
  }
  
  public static void notifyAuthorStarted(String[] filenames) throws IOException {
    // The port and the expected reply text must match what the listener uses.
    sendMessages(30009,
        new String[]{"http://www.editor-vendor.example/index.html"},
        "<oXygen/> XML Author OK");
  }
  
}
