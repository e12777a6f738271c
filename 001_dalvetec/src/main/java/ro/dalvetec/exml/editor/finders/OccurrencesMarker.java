package ro.dalvetec.exml.editor.finders;

import java.awt.Color;

import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage;
import ro.dalvetec.exml.editor.xmleditor.text.TextEditorPage;

/**
 * Marks in the text page of an XML editor the occurrences of the component under the caret (see
 * {@link MarkOccurrencesHandler}), with the finder the page's kind of document gives.
 */
public abstract class OccurrencesMarker extends MarkOccurrencesHandler {

  /**
   * Constructor.
   *
   * @param page The text page whose text is marked: a page of the XML editors whose documents
   *          declare components ({@link TextEditorPage}).
   */
  protected OccurrencesMarker(XmlEditorPage page) {
    super((TextEditorPage) page);
  }

  /**
   * @return The finder of the components in the text: by default the one of the module types.
   */
  protected ComponentFinder createFinder() {
    return ComponentRegistry.forModules(getModuleTypes());
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.MarkOccurrencesHandler#createComponentFinder()
   */
  @Override
  protected ComponentFinder createComponentFinder() {
    return createFinder();
  }

  /**
   * Marks again the occurrences of the component at the caret, after the document was loaded.
   */
  public void refresh() {
    computeSyntaxInformation();
  }

  /**
   * @param color The color of the marks.
   */
  public void setColor(Color color) {
    setBackgroundColor(color);
  }

  /**
   * @param color The color of the border of the marks.
   */
  public void setSecondaryColor(Color color) {
    setForegroundColor(color);
  }

  /**
   * @param enabled <code>true</code> to mark the occurrences, <code>false</code> to remove the
   *          marks.
   */
  public void setEnabled(boolean enabled) {
    setMarkOccurrences(enabled);
  }
}
