package ro.dalvetec.net.protocol.sftp;

/**
 * The configuration of the sftp protocol: the factory of its clients.
 */
public final class SftpConfig {

  /**
   * The factory of the clients.
   */
  private static SftpClientFactory factory;

  /**
   * Private constructor.
   */
  private SftpConfig() {
  }

  /**
   * @param clientFactory The factory of the clients.
   */
  public static void setFactory(SftpClientFactory clientFactory) {
    factory = clientFactory;
  }
}
