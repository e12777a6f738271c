package ro.dalvetec.ecss.webapp.persistence;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes a single item to a stream.
 * 
 * @param <E> element type
 */
public interface StreamWriter<E> {
  /**
   * Write the item to the specified stream.
   * 
   * @param item the item to write
   * @param oos an output stream
   * @throws IOException when write failure occurs
   */
  void writeItem(E item, ObjectOutputStream oos) throws IOException;
}
