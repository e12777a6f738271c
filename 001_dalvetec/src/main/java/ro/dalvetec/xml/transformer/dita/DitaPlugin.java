package ro.dalvetec.xml.transformer.dita;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.parameter.DITAParameter;

/**
 * A transformation type that a DITA OT plugin declares (its <code>transtype</code>): the id the
 * transformations name, the transformation types it extends, its parameters, and what the plugin
 * that declares it provides.
 */
public class DitaPlugin {

  /** The transformation type. */
  private final String id;

  /** The version of the plugin that declares it, may be <code>null</code>. */
  private final String version;

  /** <code>true</code> for an abstract transformation type, which is not offered to the user. */
  private final boolean hidden;

  /** <code>true</code> for a transformation type that produces PDF. */
  private final boolean pdf;

  /** The ids of the transformation types it extends. */
  private final Set<String> extendsIds = new LinkedHashSet<>();

  /** The id of the plugin that declares it and the ids of the plugins that one requires. */
  private final Set<String> provides = new LinkedHashSet<>();

  /** The parameters it declares. */
  private final List<DITAParameter> parameters = new ArrayList<>();

  /** The default values of its parameters. */
  private final List<DitaParamPair> settings = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param id The transformation type.
   * @param version The version of the plugin that declares it, may be <code>null</code>.
   * @param hidden <code>true</code> for an abstract transformation type.
   * @param pdf <code>true</code> for a transformation type that produces PDF.
   */
  public DitaPlugin(String id, String version, boolean hidden, boolean pdf) {
    this.id = id;
    this.version = version;
    this.hidden = hidden;
    this.pdf = pdf;
  }

  /**
   * @return The transformation type.
   */
  public String getId() {
    return id;
  }

  /**
   * @return The version of the plugin that declares it, may be <code>null</code>.
   */
  public String getVersion() {
    return version;
  }

  /**
   * @return <code>true</code> for an abstract transformation type, not offered to the user.
   */
  public boolean isHidden() {
    return hidden;
  }

  /**
   * @return <code>true</code> for a transformation type that produces PDF.
   */
  public boolean isPdf() {
    return pdf;
  }

  /**
   * @return The ids of the transformation types it extends (the set is live).
   */
  public Set<String> getExtends() {
    return extendsIds;
  }

  /**
   * @return The id of the plugin that declares it and the ids of the plugins that one requires
   * (the set is live).
   */
  public Set<String> getProvides() {
    return provides;
  }

  /**
   * @return The parameters it declares (the list is live).
   */
  public List<DITAParameter> getParameters() {
    return parameters;
  }

  /**
   * @return The default values of its parameters (the list is live).
   */
  public List<DitaParamPair> getSettings() {
    return settings;
  }

  @Override
  public String toString() {
    return id;
  }
}
