package ro.dalvetec.contentcompletion.xml;

import javax.xml.namespace.QName;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;

/**
 * A built-in function of an XQuery engine or database, as proposed by completion: its qualified
 * name, signature, documentation, kind and namespace.
 */
public class FunctionDescriptor {

  private final String name;
  private final FunctionSignature signature;
  private final String annotation;
  private final int type;
  private String namespace;
  private final boolean deprecated;
  private String prefixDescription;

  /**
   * @param name The qualified name, such as "fn:doc".
   * @param signature The signature.
   * @param annotation The documentation.
   */
  public FunctionDescriptor(String name, FunctionSignature signature, String annotation) {
    this(name, signature, annotation, 0, null, false);
  }

  /**
   * @param name The qualified name, such as "fn:doc".
   * @param signature The signature.
   * @param annotation The documentation.
   * @param type The kind of completion item.
   * @param namespace The namespace of the prefix, or <code>null</code>.
   */
  public FunctionDescriptor(String name, FunctionSignature signature, String annotation, int type,
      String namespace) {
    this(name, signature, annotation, type, namespace, false);
  }

  /**
   * @param name The qualified name, such as "fn:doc".
   * @param signature The signature.
   * @param annotation The documentation.
   * @param type The kind of completion item.
   * @param namespace The namespace of the prefix, or <code>null</code>.
   * @param deprecated <code>true</code> for a function that should no longer be used.
   */
  public FunctionDescriptor(String name, FunctionSignature signature, String annotation, int type,
      String namespace, boolean deprecated) {
    this.name = name;
    this.signature = signature;
    this.annotation = annotation;
    this.type = type;
    this.namespace = namespace;
    this.deprecated = deprecated;
  }

  /** @return The qualified name. */
  public String getName() {
    return name;
  }

  /** @return The name as a QName: prefix, local name and namespace. */
  public QName getQName() {
    int colon = name.indexOf(':');
    String prefix = colon > 0 ? name.substring(0, colon) : "";
    return new QName(namespace != null ? namespace : "", name.substring(colon + 1), prefix);
  }

  /** @return The signature. */
  public FunctionSignature getSignature() {
    return signature;
  }

  /** @return The documentation. */
  public String getAnnotation() {
    return annotation;
  }

  /** @return The kind of completion item. */
  public int getType() {
    return type;
  }

  /** @return The namespace of the prefix, or <code>null</code>. */
  public String getNamespace() {
    return namespace;
  }

  /** @param namespace The namespace of the prefix. */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /** @return <code>true</code> for a function that should no longer be used. */
  public boolean isDeprecated() {
    return deprecated;
  }

  /** @return The description of the prefix's module, or <code>null</code>. */
  public String getPrefixDescription() {
    return prefixDescription;
  }

  /** @param prefixDescription The description of the prefix's module. */
  public void setPrefixDescription(String prefixDescription) {
    this.prefixDescription = prefixDescription;
  }

  @Override
  public String toString() {
    return signature != null ? signature.toString() : name;
  }
}
