package ro.dalvetec.exml.editor.finders.search;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.component.FinderContext;
import ro.dalvetec.exml.editor.component.SearchableComponent;
import ro.dalvetec.exml.editor.finders.AntNameUtil;
import ro.dalvetec.exml.editor.finders.FinderException;
import ro.dalvetec.exml.editor.finders.FinderOptions;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.SearchFinder;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Searches a component with a {@link SearchFinder} and hands on its matches: each match is
 * added, then the matches are filtered, and the searcher is told when none is left.
 */
public class ComponentSearcher {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ComponentSearcher.class.getName());

  /**
   * The title of the searches.
   */
  protected final String title;

  /**
   * The matches added by the last search.
   */
  private final List<DocumentPositionedInfo> matches = new ArrayList<>();

  /**
   * The options of the component finders, may be <code>null</code>.
   */
  private FinderContext finderContext;

  /**
   * Constructor.
   *
   * @param title The title of the searches.
   */
  public ComponentSearcher(String title) {
    this.title = title;
  }

  /**
   * @param finderContext The options of the component finders.
   */
  public void setFinderContext(FinderContext finderContext) {
    this.finderContext = finderContext;
  }

  /**
   * Searches a component.
   *
   * @param component The component.
   * @param finder Finds its occurrences in the documents of a scope.
   * @param mode Declarations, references or both.
   * @param descriptionKey The key of the description of the search.
   * @param scanMode What the search is used for.
   * @throws FinderException When the scope of the finder has no documents to search.
   */
  public void search(SearchableComponent component, SearchFinder finder,
      FinderSettings.SearchMode mode, String descriptionKey, FinderSettings.ScanMode scanMode)
      throws FinderException {
    matches.clear();
    finder.setFinderContext(finderContext);
    FinderOptions options = AntNameUtil.getFinderOptions();
    finder.find(component, mode, scanMode,
        (location, resource) -> addMatch(location, resource, options, true));
    if (filterMatches(component) == 0) {
      logger.debug(title + " (" + descriptionKey + "): no match for " + component.getName());
      noMatchFound();
    }
  }

  /**
   * Adds a match of the search.
   *
   * @param match The location of the match.
   * @param docResource Its document.
   * @param options The options of the search.
   * @param markAsMatch <code>true</code> if the match is marked in its document.
   */
  protected void addMatch(DocumentPositionedInfo match, DocumentResource docResource,
      FinderOptions options, boolean markAsMatch) {
    matches.add(match);
  }

  /**
   * Called when the search leaves no match.
   */
  protected void noMatchFound() {
    logger.info(title + ": no match found.");
  }

  /**
   * Filters the matches added.
   *
   * @param componentToSearch The component searched.
   * @return The number of matches kept.
   */
  protected int filterMatches(SearchableComponent componentToSearch) {
    return matches.size();
  }
}
