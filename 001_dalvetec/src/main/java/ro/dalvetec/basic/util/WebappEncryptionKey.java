package ro.dalvetec.basic.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;

/**
 * Encryption key of the web application: its key file is readable and writable by the owner only,
 * and reading it does not change its permissions.
 */
public class WebappEncryptionKey extends EncryptionKey {

  @Override
  protected String readKeyFromFile(File keyFile) throws IOException {
    return new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8).trim();
  }

  @Override
  protected void writeKeyToFile(String key, File keyFile) throws IOException {
    Files.write(keyFile.toPath(), key.getBytes(StandardCharsets.UTF_8));
    try {
      Files.setPosixFilePermissions(keyFile.toPath(),
          EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE));
    } catch (UnsupportedOperationException e) {
      keyFile.setReadable(false, false);
      keyFile.setReadable(true, true);
      keyFile.setWritable(false, false);
      keyFile.setWritable(true, true);
    }
  }
}
