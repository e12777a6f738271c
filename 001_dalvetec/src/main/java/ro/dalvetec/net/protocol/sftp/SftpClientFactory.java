package ro.dalvetec.net.protocol.sftp;

/**
 * Creates the clients through which the sftp protocol reaches its servers; the start hands it to
 * {@link SftpConfig}.
 */
public class SftpClientFactory {
}
