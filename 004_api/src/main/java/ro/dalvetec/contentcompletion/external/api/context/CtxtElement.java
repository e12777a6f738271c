package ro.dalvetec.contentcompletion.external.api.context;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of the context given to an external completion provider: its name, namespace and
 * attributes.
 */
public class CtxtElement {

  private final String qName;
  private final String namespace;
  private final List<CtxtAttribute> attributes;

  /**
   * @param qName The qualified name.
   * @param namespace The namespace, or <code>null</code>.
   * @param attributes The attributes, or <code>null</code> for none.
   */
  public CtxtElement(String qName, String namespace, List<CtxtAttribute> attributes) {
    this.qName = qName;
    this.namespace = namespace;
    this.attributes = attributes != null ? attributes : new ArrayList<CtxtAttribute>();
  }

  /** @return The qualified name. */
  public String getQName() {
    return qName;
  }

  /** @return The namespace, or <code>null</code>. */
  public String getNamespace() {
    return namespace;
  }

  /** @return The attributes. */
  public List<CtxtAttribute> getAttributes() {
    return attributes;
  }
}
