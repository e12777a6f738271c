package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The document readers.
 */
public class DocumentReaders {
  /**
   * Create default reader.
   */
  public static Object createDefaultReader(ContainerNode containerNode, boolean flag) {
    return null;
  }
}
