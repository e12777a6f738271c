package ro.dalvetec.licensing.client;

import java.net.Socket;

/**
 * Gives the socket of a license server connection, as it is now.
 */
@FunctionalInterface
interface ScenarioException {

  /**
   * @return The socket, <code>null</code> before the connection is made.
   */
  Socket get();
}
