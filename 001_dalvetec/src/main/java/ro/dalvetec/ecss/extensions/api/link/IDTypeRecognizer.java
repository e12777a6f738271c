package ro.dalvetec.ecss.extensions.api.link;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.Context;

/**
 * The id type recognizer.
 */
public class IDTypeRecognizer {
  /**
   * Detect id type.
   */
  public List<IDTypeIdentifier> detectIDType( String refElementNamespace, Context context, String publicId, String systemId, String elementLocalName, int attributeIndex) throws CannotRecognizeIDException {
    return null;
  }

  /**
   * Locate id type.
   */
  public int[] locateIDType( String refElementNamespace, Context context, String publicId, String systemId, String elementLocalName, IDTypeIdentifier idTypeIdentifier, short idTypeAttrIndex) {
    return null;
  }

  /**
   * Tells if default id type recognition available.
   */
  public boolean isDefaultIDTypeRecognitionAvailable() {
    return false;
  }

  /**
   * Tells if id type recognition available.
   */
  public boolean isIDTypeRecognitionAvailable() {
    return false;
  }
}
