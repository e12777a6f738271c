package ro.dalvetec.exml.editor.finders;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.component.FinderContext;
import ro.dalvetec.exml.editor.component.Options2;
import ro.dalvetec.exml.editor.components.ResourceComponent;
import ro.dalvetec.exml.editor.xslt.XslDeclaration;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Finds the declarations and references of a component in the documents of a search scope: in
 * each document of the modules, every place where the component finder of the modules finds a
 * component of the same kind and name.
 */
public class SearchFinder {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SearchFinder.class.getName());

  /**
   * Gives the documents of the scope.
   */
  private final ReferenceSearch search;

  /**
   * The modules whose components are found.
   */
  private final ModuleType[] modules;

  /**
   * The options of the component finders, may be <code>null</code>.
   */
  private FinderContext finderContext;

  /**
   * Constructor.
   *
   * @param search Gives the documents of the scope.
   * @param modules The modules whose components are found.
   */
  public SearchFinder(ReferenceSearch search, ModuleType[] modules) {
    this.search = search;
    this.modules = modules;
  }

  /**
   * @param finderContext The options of the component finders.
   */
  public void setFinderContext(FinderContext finderContext) {
    this.finderContext = finderContext;
  }

  /**
   * Finds the occurrences of a component.
   *
   * @param component The component.
   * @param mode Declarations, references or both.
   * @param scanMode What the search is used for.
   * @param matches Given each occurrence (its location, a {@link ScenarioException} for a
   *          declaration with a priority) and its document.
   * @throws FinderException When the scope has no documents to search.
   */
  public void find(ResourceComponent component, FinderSettings.SearchMode mode,
      FinderSettings.ScanMode scanMode, BiConsumer<DocumentPositionedInfo, DocumentResource> matches)
      throws FinderException {
    DocumentResource[] resources = search.findResources(ModuleType.toContentTypes(modules), null);
    if (resources == null) {
      throw new FinderException("No documents to search in the scope.");
    }
    String name = component.getName();
    if (name == null || name.isEmpty()) {
      return;
    }
    ComponentFinder finder = ComponentRegistry.forModules(modules);
    Options2 options = finderContext instanceof Options2 ? (Options2) finderContext : null;
    for (DocumentResource resource : resources) {
      try {
        SyntaxDocumentBase document = resource.getDocument();
        if (document == null) {
          continue;
        }
        String text = document.getText(0, document.getLength());
        Set<String> found = new HashSet<>();
        for (int i = text.indexOf(name); i >= 0; i = text.indexOf(name, i + name.length())) {
          ComponentMatcher match = findAt(finder, document, i, resource.getSystemId(), scanMode, options);
          if (match != null && name.equals(match.getName())
              && java.util.Objects.equals(component.getType(), match.getType())
              && isWanted(match, mode) && match.getPositionInfo() != null
              && found.add(match.getPositionInfo().getLine() > 0
                  ? match.getPositionInfo().getLine() + ":" + match.getPositionInfo().getColumn() : "@" + i)) {
            DocumentPositionedInfo location = match.getPositionInfo();
            if (match instanceof XslDeclaration) {
              location = new ScenarioException(location, ((XslDeclaration) match).getPriority());
            }
            matches.accept(location, resource);
          }
        }
      } catch (IOException | BadLocationException e) {
        logger.warn("Cannot search " + resource.getSystemId() + ": " + e.getMessage(), e);
      }
    }
  }

  /**
   * @return The component at an offset, <code>null</code> when none is recognized there.
   */
  private static ComponentMatcher findAt(ComponentFinder finder, SyntaxDocumentBase document,
      int offset, String systemId, FinderSettings.ScanMode scanMode, Options2 options) {
    try {
      return finder.findBestComponent(document, null, offset, systemId, scanMode, options);
    } catch (CannotRecognizeIDException e) {
      return null;
    }
  }

  /**
   * @return <code>true</code> if the match is of the kind searched: a declaration (the matcher
   *         identified the component there) or a reference.
   */
  private static boolean isWanted(ComponentMatcher match, FinderSettings.SearchMode mode) {
    switch (mode) {
      case MODE_FIND_DECLARATIONS:
        return match.isIdentified();
      case MODE_FIND_REFERENCES:
        return !match.isIdentified();
      default:
        return true;
    }
  }
}
