package ro.dalvetec.exml.editor.component;

import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;

/**
 * Describes identification result for particular component/language.
 *
 */
public interface ComponentMatcher extends Component2 {
  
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
}
