package ro.dalvetec.ecss.webapp.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads an element from a stream.
 * 
 * @param <E> element type
 */
public interface StreamReader<E> {
  /**
   * Reads the next available element.
   * 
   * @param ois an input stream
   * @return an element instance or null if no item is available
   * @throws IOException when IO error occurs
   * @throws ClassNotFoundException when the stream contains a deleted class
   */
  E readItem(ObjectInputStream ois) throws IOException, ClassNotFoundException;
}
