package ro.dalvetec.exml.project;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * This class is used to filter the nodes
 * depending on the flags to which it's applied.
 */
public class FileNodeFilter implements ProjectConstants{

  /**
   * Private constructor
   */
  private FileNodeFilter() {}
  
  /**
   * Checks whether the given flags are accepted for the given node.
   * When the flags 0x40 and 2 are both set, only nodes whose "name"
   * attribute is a file URL are accepted.
   * 
   * @param firstFlagState The flags.
   * @param element The node.
   * @return <code>true</code> if the flags are accepted.
   */
  public static boolean acceptsFlags(int firstFlagState, Object element) {
    boolean retVal = true;
    // The checks are tried in order. 0x40 with 4 or with 0x80 rejects any element. Only otherwise
    // does 0x40 with 2 require a parsable file URL. Non-Element objects are accepted in that case.
    if((firstFlagState & 0x40) != 0
        && (firstFlagState & 4) != 0){
      retVal = false;
    } else if((firstFlagState & 0x40) != 0 
        && (firstFlagState & 0x80) != 0){
      retVal = false;
    } else if((firstFlagState & 0x40) != 0
        && (firstFlagState & 2) != 0
        && element instanceof Element){
      Element e = (Element)element;
      String path = e.getAttribute("name");
      try {
        URL url = new URL(path);
        String protocol = url.getProtocol();
        // Only file resources are accepted
        if (!"file".equals(protocol)) {
          retVal = false;
        }
      } catch (MalformedURLException e1) {
        retVal = false;
      }
    }
    return retVal;
  }
}
