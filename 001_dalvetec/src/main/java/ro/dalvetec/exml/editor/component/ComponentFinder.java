/*
 * Finds the component that a document offset points at by trying every matcher class a subclass
 * supplies and keeping the match nearest the offset. findBestComponent builds one XML context and
 * creates each matcher. It lets initComponent and the options prepare the matcher, then asks it to
 * match. Matched instances are ranked by the distance from the offset to their highlighted range,
 * and the nearest one is returned.
 */
package ro.dalvetec.exml.editor.component;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;

public abstract class ComponentFinder {

  private static final Logger logger = LoggerFactory.getLogger(ComponentFinder.class.getName());

  /**
   * Each class needs an accessible no-argument constructor, because findBestComponent creates
   * instances reflectively; a class that cannot be instantiated is logged and skipped.
   */
  protected abstract Class<? extends ComponentMatcher>[] getComponentClasses();

  /**
   * Hook run on each new matcher before its options are set and before matching; it does nothing
   * by default.
   */
  protected void initComponent(final ComponentMatcher component) {}

  public ComponentMatcher findComponent(SyntaxDocumentBase document, SchemaManager schemaManager, 
      int offset, String baseSystemID, ScanMode searchMode) throws CannotRecognizeIDException {
    return findBestComponent(document, schemaManager, offset, baseSystemID, searchMode, null);
  }

  /**
   * Fetches the component reference closest to the document offset.
   *  
   * @param document The document text.
   * @param schemaManager The existing/running schema manager. 
   * @param offset The offset to search for.
   * @param baseSystemID System ID of the file in search scope.
   * @param searchMode Search mode.
   * @param opts Options.
   * 
   * @return The found component reference.
   * 
   * @throws CannotRecognizeIDException If a component cannot be recognized.
   */
  public ComponentMatcher findBestComponent(
      SyntaxDocumentBase document, 
      SchemaManager schemaManager, 
      int offset,
      String baseSystemID, 
      ScanMode searchMode,
      Options2 opts) throws CannotRecognizeIDException {
    // One context serves every matcher, so all of them see the same state at this offset.
    Context context = new XmlContextProvider(offset, document, null, schemaManager).createContext();
    Class<? extends ComponentMatcher>[] modules = getComponentClasses();
    List<ComponentMatcher> componentMatchers = new ArrayList<ComponentMatcher>();
    for (int i = 0; i < modules.length; i++) {
      Class<? extends ComponentMatcher> clazz = modules[i];
      try {
        // newInstance throws InstantiationException or IllegalAccessException for abstract
        // classes, interfaces or inaccessible constructors; both are caught below.
        ComponentMatcher component = clazz.newInstance();
        initComponent(component);
        component.setOptions(opts);
        // A CannotRecognizeIDException from any matcher is not caught here, so it ends the whole
        // search.
        if (component.matches(context, document, offset, baseSystemID, searchMode)) {
          componentMatchers.add(component);
        }
      } catch (InstantiationException e) {
        logger.error(e.getMessage(), e);
      } catch (IllegalAccessException e) {
        logger.error(e.getMessage(), e);
      }
    }
    
    final boolean only_lines_cols = !PlatformDetector.isEclipse();
    
    ComponentMatcher match = null;
    int low = Integer.MAX_VALUE;
    for (ComponentMatcher comp : componentMatchers) {
      DocumentPositionedInfo pos = comp.getPositionInfo();
      // A matched component without position info can never be chosen.
      if (pos != null) {
        try {
          int[] compOffsets = DocumentTextUtil.computeHighlightRange(
              document, pos, only_lines_cols);
          // Distance is to the nearer end of the range: offset 100 with range 90..98 gives min(10,
          // 2) = 2, and with range 95..120 gives min(5, 20) = 5, so the first one wins.
          int dist = Math.min(Math.abs(offset - compOffsets[0]), Math.abs(offset - compOffsets[1]));
          // The strict comparison keeps the earlier matcher on ties, so the order of
          // getComponentClasses decides between equally near matches.
          if (dist < low) {
            low = dist;
            match = comp;
          }
        } catch (BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }

    // Null when nothing matched or when no match had a usable position.
    return match;
  }

}
