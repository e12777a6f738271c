package ro.dalvetec.ecss.images.xmlimages;

import java.net.URL;

import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * XML Fragment editor interface.
 *
 */
public interface XMLFragmentEditor {
  
  /**
   * Edit the given serialized fragment.
   *
   * @param serializedFragment The serialized fragment content.
   * @param doctype The doctype of the fragment.
   * @param systemID The resolved URL of the fragment.
   * @param completionContext The schema manager of the edited document.
   * @return String The new fragment serialized content.
   */
  public String editFragment(String serializedFragment, String doctype, 
          URL systemID, SchemaManager completionContext);
}
