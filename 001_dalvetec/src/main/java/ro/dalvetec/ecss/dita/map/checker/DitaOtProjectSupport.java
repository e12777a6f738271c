package ro.dalvetec.ecss.dita.map.checker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.exml.modules.dita.project.ProjectDocument;
import ro.dalvetec.exml.modules.dita.project.ProjectParser;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleException;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtContext;
import ro.dalvetec.options.SerializableList;

/**
 * Reads DITA-OT project files for the completeness check run from the command line
 * ({@link ValidateCheckDITA}): a project file given instead of a map is checked context by
 * context, each context's map with the DITAVAL files of its profile.
 */
public class DitaOtProjectSupport {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(DitaOtProjectSupport.class.getName());

  /** The extensions of the DITA documents, which are never project files. */
  private static final Set<String> DITA_EXTENSIONS = Set.of("ditamap", "bookmap", "dita", "ditaval");

  /**
   * Don't instantiate.
   */
  private DitaOtProjectSupport() {
  }

  /**
   * The options of the check for one context of a project: the given options, with the DITAVAL
   * files of the context's profile (relative to the project file) in place of any other filter.
   * A context without a profile keeps the given options.
   *
   * @param checkCompletnessOptionsPO The options of the check.
   * @param ditaOtContext The context.
   * @return A copy of the options for the context.
   */
  public static CheckCompletnessOptionsPO getContextOptions(CheckCompletnessOptionsPO checkCompletnessOptionsPO,
      DitaOtContext ditaOtContext) {
    CheckCompletnessOptionsPO options = checkCompletnessOptionsPO != null
        ? (CheckCompletnessOptionsPO) checkCompletnessOptionsPO.clone() : new CheckCompletnessOptionsPO();
    if (ditaOtContext instanceof DitaOtProjectContext) {
      List<String> ditavals = ((DitaOtProjectContext) ditaOtContext).getDitavals();
      if (!ditavals.isEmpty()) {
        options.setUseDitavalFileSelected(true);
        options.setFromAssociatedScenarioRadioSelected(false);
        options.setFromCurrentConditionSetSelected(false);
        options.setFromAllConditionSetsSelected(false);
        options.setDitavalFilePaths(new SerializableList<>(ditavals));
      }
    }
    return options;
  }

  /**
   * Reads a DITA-OT project file and the project files it includes.
   *
   * @param url The file given to the check.
   * @return The projects (the file's first, then those it includes), each a {@link
   *     DitaOtProjectDocument} with its contexts; empty when the file is not a DITA-OT project
   *     (a map, for one).
   */
  public static List<ModuleNode> getProjectModules(URL url) {
    List<ModuleNode> modules = new ArrayList<>();
    if (url != null && !isDitaDocument(url)) {
      readProject(url, new HashSet<>(), modules);
    }
    return modules;
  }

  /**
   * @param url A location.
   * @return <code>true</code> when its extension is that of a DITA map, topic or DITAVAL file.
   */
  private static boolean isDitaDocument(URL url) {
    String path = url.getPath();
    int dot = path.lastIndexOf('.');
    return dot != -1 && DITA_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
  }

  /**
   * Reads one project file, then those it includes.
   *
   * @param url The project file.
   * @param seen The files already read: an include cycle reads each once.
   * @param modules Gets the projects.
   */
  private static void readProject(URL url, Set<String> seen, List<ModuleNode> modules) {
    String systemId = url.toExternalForm();
    if (!seen.add(systemId)) {
      return;
    }
    ModuleNode node;
    try {
      node = new ProjectParser().createNode(() -> systemId, null);
    } catch (ModuleException e) {
      // Not well-formed, or not found: not a project the check can read.
      logger.debug(e.getMessage(), e);
      return;
    }
    if (node instanceof ProjectDocument) {
      modules.add(new DitaOtProjectDocument((ProjectDocument) node));
      Connection2[] references = node.getDirectives();
      if (references != null) {
        for (Connection2 reference : references) {
          if (reference.getTargetType() == ModuleType.DITA_OT_PROJECT_MODULE) {
            try {
              readProject(new URL(reference.getSystemId()), seen, modules);
            } catch (MalformedURLException e) {
              logger.debug(e.getMessage(), e);
            }
          }
        }
      }
    }
  }
}
