package ro.dalvetec.componentscollector.ant;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;

/**
 * Collects the components (targets, extension points, properties, references) of an Ant build
 * file and of the build files it imports or includes, each read by the parser the factory gives
 * ({@link EditorParserFactory}).
 */
public class AntComponentsCollector extends ComponentsCollector<AntParseResult, AntTreeItem, AntImport> {

  /**
   * The local components are those of the build file at the URL; the "without current" groups
   * leave them out; the other groups hold the components of every collected build file.
   *
   * @see ro.dalvetec.componentscollector.ComponentsCollector#computeComponents(ComponentsGroupConstants, URL)
   */
  @Override
  protected List<AntTreeItem> computeComponents(ComponentsGroupConstants group, URL currentURL) {
    List<AntTreeItem> components = new ArrayList<AntTreeItem>();
    if (group != null) {
      boolean withoutCurrent = group == ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT
          || group == ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT
          || group == ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT_FOR_CC;
      for (AntParseResult buildFile : getResourceComponents()) {
        boolean current = Equaler.verifyEquals(currentURL, buildFile.getUrl());
        if (group == ComponentsGroupConstants.LOCAL_COMPONENTS ? current : !(withoutCurrent && current)) {
          components.addAll(buildFile.getComponents());
        }
      }
    }
    return components;
  }

  /**
   * A build file to collect from, as the start of the collection names it.
   *
   * @see ro.dalvetec.componentscollector.ComponentsCollector#createDirective(java.net.URL)
   */
  @Override
  protected AntImport createDirective(URL url) {
    return new AntImport(url, false);
  }

  /**
   * A build file imported twice is read once; nothing more to record.
   *
   * @see ro.dalvetec.componentscollector.ComponentsCollector#markDuplicate
   */
  @Override
  protected void markDuplicate(AntImport duplicated, List<AntParseResult> allComponents) {
    // Its components are already collected.
  }
}
