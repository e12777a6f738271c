package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.exml.modules.dita.project.LocalProjectContext;
import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtContext;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtDeliverableContext;

/**
 * A context of a DITA-OT project file (a <code>context</code> element, on its own or inside a
 * <code>deliverable</code>): the map it publishes and the DITAVAL files that filter it, as the
 * first commit's project parser read them.
 */
public class DitaOtProjectContext extends DitaOtContext implements DitaOtDeliverableContext {
  /** The context as the project parser read it. */
  private final MasterFileTopic topic;

  /**
   * @param topic The context as the project parser read it.
   */
  public DitaOtProjectContext(MasterFileTopic topic) {
    super(topic.getProjectUrl(), null, topic.getId(), null);
    this.topic = topic;
  }

  @Override
  public String getId() {
    return topic.getId();
  }

  @Override
  public String getName() {
    return topic.getName();
  }

  /**
   * @return The project file that defines the context: its relative DITAVAL locations are resolved
   *     against it.
   */
  @Override
  public URL getProjectURL() {
    return topic.getProjectUrl();
  }

  /**
   * @return The map of the context (its <code>input</code>), <code>null</code> when it names none.
   */
  @Override
  public URL getMapURL() {
    return topic.getUrl();
  }

  /**
   * @return The name of the deliverable the context is defined in (its id when it has no name),
   *     <code>null</code> for a context of the project itself.
   */
  @Override
  public String getDeliverable() {
    if (topic instanceof LocalProjectContext) {
      LocalProjectContext local = (LocalProjectContext) topic;
      return local.getDeliverableName() != null ? local.getDeliverableName() : local.getDeliverableId();
    }
    return null;
  }

  /**
   * @return The DITAVAL files of the context's profile, as written in the project file.
   */
  public List<String> getDitavals() {
    return Collections.unmodifiableList(new ArrayList<>(topic.getDitavals()));
  }

  @Override
  public String toString() {
    return (getName() != null ? getName() : getId()) + " - " + getMapURL();
  }
}
