package ro.dalvetec.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import ro.dalvetec.io.temp.TempFile;

/**
 * Confidential temporary files are encrypted on disk once asked, and read back as written.
 */
public class TemporaryFilesFactoryTest {

  @Test
  public void confidentialFilesAreEncrypted() throws Exception {
    TemporaryFilesFactory.storeConfidentialFilesAsEncrypted();
    TempFile temp = TemporaryFilesFactory.createConfidentialTempFile("secret", ".xml");
    byte[] content = "<password>letmein</password>".getBytes(StandardCharsets.UTF_8);
    try (OutputStream out = temp.openOutputStream()) {
      out.write(content);
    }
    Field fileField = TempFile.class.getDeclaredField("file");
    fileField.setAccessible(true);
    File file = (File) fileField.get(temp);
    String onDisk = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    assertFalse(onDisk, onDisk.contains("letmein"));
    try (InputStream in = temp.openInputStream()) {
      assertArrayEquals(content, in.readAllBytes());
    }
    temp.delete();
    assertFalse(file.exists());
  }
}
