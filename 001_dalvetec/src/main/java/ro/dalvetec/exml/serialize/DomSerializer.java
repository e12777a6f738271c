package ro.dalvetec.exml.serialize;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializes DOM nodes.
 */
public interface DomSerializer {

  /**
   * Serialize the DOM element.
   *
   * @param elem The element to serialize
   * @throws java.io.IOException An I/O exception occured while serializing
   */
  void serializeElement(Element elem) throws IOException;

  /**
   * Serialize the DOM node.
   *
   * @param node The Node to serialize
   * @throws java.io.IOException An I/O exception occured while serializing
   */
  void serializeNode(Node node) throws IOException;

  /**
   * Serialize the DOM document.
   *
   * @param doc The document to serialize
   * @throws java.io.IOException An I/O exception occured while serializing
   */
  void serializeDocument(Document doc) throws IOException;

  /**
   * Serialize the DOM document fragment.
   *
   * @param frag The document fragment to serialize
   * @throws java.io.IOException An I/O exception occured while serializing
   */
  void serializeFragment(DocumentFragment frag) throws IOException;

  /**
   * Finishes the serialization.
   */
  void finish() throws IOException;

}
