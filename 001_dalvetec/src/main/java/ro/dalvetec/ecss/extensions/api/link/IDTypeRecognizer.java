package ro.dalvetec.ecss.extensions.api.link;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.Context;

/**
 * Recognizes the ID and ID reference attributes of a document type (a framework gives its own,
 * for attributes its schema does not declare as IDs): which kinds of ID an attribute holds, and
 * where the elements that define an ID are. A recognizer of a framework works beside the
 * program's own recognition, which it may turn off.
 */
public abstract class IDTypeRecognizer {
  /**
   * Tells the kinds of ID an attribute of an element holds.
   *
   * @param refElementNamespace The namespace of the element.
   * @param context The context of the element in the document.
   * @param publicId The public ID of the document.
   * @param systemId The system ID of the document.
   * @param elementLocalName The local name of the element.
   * @param attributeIndex The index of the attribute among those of the element.
   * @return The kinds of ID the attribute holds, empty (or <code>null</code>) when it holds
   *         none.
   * @throws CannotRecognizeIDException When the recognizer cannot tell.
   */
  public abstract List<IDTypeIdentifier> detectIDType(String refElementNamespace, Context context,
      String publicId, String systemId, String elementLocalName, int attributeIndex)
      throws CannotRecognizeIDException;

  /**
   * Finds where an ID of a kind is defined.
   *
   * @param refElementNamespace The namespace of the element that refers to the ID.
   * @param context The context of that element in the document.
   * @param publicId The public ID of the document.
   * @param systemId The system ID of the document.
   * @param elementLocalName The local name of that element.
   * @param idTypeIdentifier The kind and value of the ID.
   * @param idTypeAttrIndex The index of the attribute that holds the ID.
   * @return The offsets of the elements that define the ID, <code>null</code> when none is
   *         found.
   */
  public abstract int[] locateIDType(String refElementNamespace, Context context, String publicId,
      String systemId, String elementLocalName, IDTypeIdentifier idTypeIdentifier,
      short idTypeAttrIndex);

  /**
   * @return <code>true</code> when the program's own recognition of the IDs (from the schema)
   *         still runs where this recognizer finds nothing; by default it does, a recognizer
   *         that replaces it answers <code>false</code>.
   */
  public boolean isDefaultIDTypeRecognitionAvailable() {
    return true;
  }

  /**
   * @return <code>true</code> when this recognizer recognizes IDs; by default it does, a
   *         recognizer that is turned off answers <code>false</code>.
   */
  public boolean isIDTypeRecognitionAvailable() {
    return true;
  }
}
