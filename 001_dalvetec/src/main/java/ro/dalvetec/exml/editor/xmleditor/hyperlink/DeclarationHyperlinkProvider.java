/*
 * Offers a hyperlink that starts a search for the declaration of the component referenced at the
 * offset. getHyperlinks builds a ComponentFinder from the configured modules and matches a
 * component at the offset. It keeps the match only when it is a reference, not a declaration and
 * not built-in. It turns the match's position into an editor range that must contain the offset,
 * then wraps it in a DeclarationSearchHyperlink. The finder context given to setFinderContext is
 * passed on to each hyperlink created afterwards, and it is null if the setter was never called.
 */
package ro.dalvetec.exml.editor.xmleditor.hyperlink;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.component.FinderContext;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Provider for hyperlinks to declarations.
 *
 */
public class DeclarationHyperlinkProvider implements HyperlinkProvider {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DeclarationHyperlinkProvider.class.getName());
  /**
   * The XML editor holding the document with the respective identifier.
   */
  private final XmlEditorBase xmlEditor;
  /**
   * The set of modules.
   */
  private final ModuleType[] resolvers;
  /**
   * Contextual finder options.
   */
  private FinderContext finderContext;

  /**
   * Constructor.
   * 
   * @param xmlEditor Editor holding the document to process
   * @param resolvers The modules to use.
   */
  public DeclarationHyperlinkProvider(XmlEditorBase xmlEditor, ModuleType[] resolvers) {
    this.xmlEditor = xmlEditor;
    this.resolvers = resolvers;
  }

  /**
   * @see HyperlinkProvider#getHyperlinks(JTextComponent, int)
   */
  @Override
  public Hyperlink[] getHyperlinks(JTextComponent textComponent, int offset) {
    Hyperlink[] result = null;

    // The finder is rebuilt from the module list on every call rather than cached.
    ComponentFinder finder = ComponentRegistry.forModules(resolvers);

    HighlightDocument doc = xmlEditor.getHighlightDocument();
    // The schema manager is passed only when the parent editor has a document type provider, and
    // null otherwise.
    DocumentTypeProvider documentTypeProvider = xmlEditor.getParentEditor().getDocumentTypeProvider();

    try {
      ComponentMatcher m = finder.findComponent(doc, documentTypeProvider != null ? documentTypeProvider.getSchemaManager() : null,
          offset, xmlEditor.getSystemId(), FinderSettings.ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE);
      // Declarations and built-in components produce no link, so only references to declared
      // components can start a declaration search.
      if (m != null && !m.isDeclaration() && !m.isBuiltIn()) {
        DocumentPositionedInfo dpi = m.getPositionInfo();
        try {
          // The range is [start, end] and the offset must lie inside it, inclusive. It is stored
          // as {start, length}, so [20, 27] becomes {20, 7}.
          int[] componentRange = xmlEditor.getComponentRange(doc, dpi);
          if (componentRange != null && componentRange[0] <= offset && offset <= componentRange[1]) {
            DeclarationSearchHyperlink hyperlink = new DeclarationSearchHyperlink(
                new int[] {componentRange[0], componentRange[1] - componentRange[0]}, xmlEditor, m, resolvers);
            // Copies the current finder context, which may be null, into the new hyperlink.
            hyperlink.setFinderContext(finderContext);
            result = new Hyperlink[] { hyperlink };
          }
        } catch (BadLocationException e) {
          logger.warn(e.getMessage(), e);
        }
      }
    } catch (CannotRecognizeIDException e) {
      // An identifier that cannot be recognized is an expected case, so it is logged only at debug
      // level and no link is returned.
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }

    return result;
  }

  /**
   * @see HyperlinkProvider#getPriority()
   */
  @Override
  public int getPriority() {
    // The highest priority among the providers here, above 10 for the definition providers and 1
    // for URLs.
    return 20;
  }

  /**
   * Affects only hyperlinks created after this call; ones already created keep the context they
   * were given.
   */
  public void setFinderContext(FinderContext finderContext) {
    this.finderContext = finderContext;
  }

}
