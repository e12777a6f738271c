package ro.dalvetec.ecss.dita.map.checker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;
import ro.dalvetec.exml.modules.dita.project.ProjectDocument;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtContext;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtProjectNode;

/**
 * A DITA-OT project file read by the first commit's {@link
 * ro.dalvetec.exml.modules.dita.project.ProjectParser}, with its contexts as the completeness
 * check takes them. (The parser's {@link ProjectDocument} keeps the contexts as it read them; its
 * <code>getContexts</code> cannot also be this one, so the document is held, not extended.)
 */
public class DitaOtProjectDocument extends ModuleNode implements DitaOtProjectNode {
  /** The contexts, in the order of the project file. */
  private final List<DitaOtContext> contexts;

  /**
   * @param parsed The project file as the parser read it.
   */
  public DitaOtProjectDocument(ProjectDocument parsed) {
    super(parsed.getDirectives(), parsed.getSystemId(), 0);
    List<DitaOtContext> found = new ArrayList<>();
    MasterFileTopic[] topics = parsed.getContexts();
    if (topics != null) {
      for (MasterFileTopic topic : topics) {
        // A context that names no map has nothing to check.
        if (topic.getUrl() != null) {
          found.add(new DitaOtProjectContext(topic));
        }
      }
    }
    contexts = Collections.unmodifiableList(found);
  }

  @Override
  public ModuleType getModuleType() {
    return ModuleType.DITA_OT_PROJECT_MODULE;
  }

  /**
   * @return The contexts that name a map, in the order of the project file.
   */
  @Override
  public List<DitaOtContext> getContexts() {
    return contexts;
  }
}
