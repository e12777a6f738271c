package ro.dalvetec.exml.editor.component;

import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;

/**
 * Describes identification result for particular component/language.
 *
 */
public interface ComponentMatcher extends ComponentReference, SearchableComponent {
  
  /**
   * @param context XML context.
   * @param document XML document.
   * @param offset The offset.
   * @param baseSystemID Base system id.
   * @param searchMode Running search mode.
   * 
   * @return <code>true</code> if a component was identified at the offset.
   * @throws CannotRecognizeIDException If exception happens.
   */
  boolean matches(final Context context, SyntaxDocumentBase document, int offset,
                  String baseSystemID, ScanMode searchMode) throws CannotRecognizeIDException;


  /**
   * Sets the options.
   * 
   * @param opts Option to be apply.
   */
  void setOptions(Options2 opts);

  /**
   * @return Where the matched component is in the document, or <code>null</code>.
   */
  default DocumentPositionedInfo getLocation() {
    return getPositionInfo();
  }

  /**
   * @return <code>true</code> when the match is the declaration of the component, not a
   * reference to it.
   */
  default boolean isDeclaration() {
    return false;
  }

  /**
   * @return <code>true</code> for a component built into the language, that no document declares.
   */
  default boolean isBuiltIn() {
    return false;
  }
}
