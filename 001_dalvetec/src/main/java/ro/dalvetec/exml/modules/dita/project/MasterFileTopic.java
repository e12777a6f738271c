package ro.dalvetec.exml.modules.dita.project;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;

/**
 * A publishing context of a DITA-OT project file: its id and name, the map it takes as input and
 * the DITAVAL filters it applies.
 */
public class MasterFileTopic {
  /** The URL of the project file that defines the context. */
  protected URL projectUrl;
  /** The id of the context. */
  protected String id;
  /** The name of the context. */
  protected String name;
  /** The URL of the input map of the context. */
  protected URL inputUrl;
  /** The references of the DITAVAL files of the context, as written in the project. */
  protected List<String> ditavals = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param projectUrl The URL of the project file that defines the context.
   * @param id The id of the context.
   * @param name The name of the context.
   */
  public MasterFileTopic(URL projectUrl, String id, String name) {
    this.projectUrl = projectUrl;
    this.id = id;
    this.name = name;
  }

  /**
   * @return The type of the context: defined directly in the project.
   */
  public ProjectContextType getContextType() {
    return ProjectContextType.PROJECT_CONTEXT;
  }

  /**
   * @return The URL of the input map of the context, or <code>null</code> if it has none.
   */
  public URL getUrl() {
    return inputUrl;
  }

  /**
   * @param inputUrl The URL of the input map of the context.
   */
  public void setInputUrl(URL inputUrl) {
    this.inputUrl = inputUrl;
  }

  /**
   * @param ditaval The reference of a DITAVAL file the context applies.
   */
  public void addDitaval(String ditaval) {
    ditavals.add(ditaval);
  }

  /**
   * @return The references of the DITAVAL files of the context.
   */
  public List<String> getDitavals() {
    return ditavals;
  }

  /**
   * @return The URL of the project file that defines the context.
   */
  public URL getProjectUrl() {
    return projectUrl;
  }

  /**
   * @return The id of the context.
   */
  public String getId() {
    return id;
  }

  /**
   * @return The name of the context.
   */
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof MasterFileTopic) {
      MasterFileTopic other = (MasterFileTopic) obj;
      return Equaler.verifyEquals(projectUrl == null ? null : projectUrl.toExternalForm(),
          other.projectUrl == null ? null : other.projectUrl.toExternalForm())
          && Equaler.verifyEquals(id, other.id) && Equaler.verifyEquals(name, other.name)
          && Equaler.verifyEquals(inputUrl == null ? null : inputUrl.toExternalForm(),
              other.inputUrl == null ? null : other.inputUrl.toExternalForm())
          && ditavals.equals(other.ditavals);
    }
    return false;
  }

  @Override
  public int hashCode() {
    StringBuilder sb = new StringBuilder();
    sb.append("P:").append(projectUrl);
    sb.append("ID:").append(id).append("N:").append(name);
    sb.append("IN:").append(inputUrl);
    sb.append("D:").append(ditavals);
    return sb.toString().hashCode();
  }

  @Override
  public String toString() {
    return name != null ? name : id;
  }
}
