package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that throws away what is written to it.
 */
public class NullOutputStream extends OutputStream {

  @Override
  public void write(int b) throws IOException {
    // Thrown away.
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    // Thrown away.
  }
}
