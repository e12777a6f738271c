package ro.dalvetec.exml.xmlrefactory.command;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.i18n.Translator;

/**
 * Base of the parameters naming an element or an attribute: they hold a local name parameter and
 * a namespace parameter, which the operation receives under their own names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XRAbstractAttributeElementParameter extends XRParameter {

  /**
   * The local name parameter.
   */
  @XmlElement(name = "localName", namespace = NS, required = false)
  private XRParameter localName;

  /**
   * The namespace parameter.
   */
  @XmlElement(name = "namespace", namespace = NS, required = false)
  private XRParameter namespace;

  /**
   * Constructor for the descriptor reader.
   */
  protected XRAbstractAttributeElementParameter() {
  }

  /**
   * Constructor.
   *
   * @param localName The local name parameter.
   * @param namespace The namespace parameter, may be <code>null</code>.
   */
  protected XRAbstractAttributeElementParameter(XRParameter localName, XRParameter namespace) {
    this.localName = localName;
    this.namespace = namespace;
    setContainerParameter(this);
  }

  /**
   * @return The type the local name parameter gets when the descriptor gives none.
   */
  protected abstract XRParameterType getLocalNameType();

  /**
   * @return The local name parameter, may be <code>null</code>.
   */
  public XRParameter getLocalNameParameter() {
    return localName;
  }

  /**
   * @return The namespace parameter, may be <code>null</code>.
   */
  public XRParameter getNamespaceParameter() {
    return namespace;
  }

  /**
   * Makes a parameter the container of the local name and namespace parameters, and gives them
   * the types of a name and of a namespace when the descriptor gives none. The descriptor reader
   * calls it with the parameter itself once the parameter is read.
   *
   * @param container The container.
   */
  public void setContainerParameter(XRAbstractAttributeElementParameter container) {
    setContainer(container);
    if (localName != null) {
      localName.setContainer(container);
      if (!localName.hasType()) {
        localName.setType(getLocalNameType());
      }
    }
    if (namespace != null) {
      namespace.setContainer(container);
      if (!namespace.hasType()) {
        namespace.setType(XRParameterType.NAMESPACE);
      }
    }
  }

  /**
   * @return The local name and namespace parameters that are given.
   */
  @Override
  public IXRParameter[] getParameters() {
    List<IXRParameter> params = new ArrayList<IXRParameter>(2);
    if (localName != null) {
      params.add(localName);
    }
    if (namespace != null) {
      params.add(namespace);
    }
    return params.toArray(new IXRParameter[0]);
  }

  @Override
  public void translate(Translator translator) {
    super.translate(translator);
    if (localName != null) {
      localName.translate(translator);
    }
    if (namespace != null) {
      namespace.translate(translator);
    }
  }
}
