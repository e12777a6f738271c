package ro.dalvetec.exml.xmlrefactory.command;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.i18n.Translator;

/**
 * A refactoring operation read from its descriptor file: its identifier, name, category and
 * description, the script that does the work and the parameters the script takes.
 */
@XmlRootElement(name = "refactoringOperationDescriptor", namespace = XRAbstractContainerParameter.NS)
@XmlAccessorType(XmlAccessType.FIELD)
public class XROperation implements IXMLRefactoryOperation {

  /**
   * The identifier of the operation.
   */
  @XmlAttribute(name = "id", required = true)
  private String id;

  /**
   * The name of the operation.
   */
  @XmlAttribute(name = "name", required = true)
  private String name;

  /**
   * The category the operation is listed under.
   */
  @XmlAttribute(name = "category", required = false)
  private String category;

  /**
   * The pattern of the names of the files the operation applies to, may be <code>null</code>.
   */
  @XmlAttribute(name = "filesFilter", required = false)
  private String filesFilter;

  /**
   * The description of the operation.
   */
  @XmlElement(name = "description", namespace = XRAbstractContainerParameter.NS, required = false)
  private String description;

  /**
   * The script of the operation.
   */
  @XmlElement(name = "script", namespace = XRAbstractContainerParameter.NS, required = true)
  private XROperationScriptImpl script;

  /**
   * The parameters of the operation.
   */
  @XmlElement(name = "parameters", namespace = XRAbstractContainerParameter.NS, required = false)
  private XRParametersCollection parameters;

  /**
   * The document types the operation was loaded from.
   */
  @XmlTransient
  private List<DocumentTypePO> targetDocumentTypes;

  /**
   * The folder holding the descriptor.
   */
  @XmlTransient
  private File folder;

  @Override
  public String getID() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getCategory() {
    return category;
  }

  @Override
  public String getFilesFilter() {
    return filesFilter;
  }

  @Override
  public XROperationScript getOperationScript() {
    return script;
  }

  /**
   * Replaces the script of the operation.
   *
   * @param script The new script.
   */
  public void setScript(XROperationScriptImpl script) {
    this.script = script;
  }

  /**
   * @return The parameters of the operation, the ones in sections and the local name and
   * namespace parameters of element and attribute parameters included, in descriptor order.
   */
  @Override
  public XRParameter[] getParameters() {
    List<XRParameter> all = new ArrayList<XRParameter>();
    if (parameters != null && parameters.getParameters() != null) {
      collect(parameters.getParameters(), all);
    }
    return all.toArray(new XRParameter[0]);
  }

  /**
   * Adds the parameters, and those they hold, to a list.
   *
   * @param params The parameters.
   * @param all The list.
   */
  private static void collect(IXRParameter[] params, List<XRParameter> all) {
    for (IXRParameter param : params) {
      if (param instanceof XRParameter) {
        all.add((XRParameter) param);
      }
      if (param instanceof XRAbstractContainerParameter) {
        IXRParameter[] held = ((XRAbstractContainerParameter) param).getParameters();
        if (held != null) {
          collect(held, all);
        }
      }
    }
  }

  /**
   * @return The parameters as the descriptor groups them, sections included, may be
   * <code>null</code>.
   */
  public XRParametersCollection getParametersCollection() {
    return parameters;
  }

  @Override
  public String getParametersDescription() {
    return parameters != null ? parameters.getParametersDescription() : null;
  }

  @Override
  public IXRParameter getParameter(String parameterName) {
    if (parameterName != null) {
      for (XRParameter param : getParameters()) {
        if (parameterName.equals(param.getName())) {
          return param;
        }
      }
    }
    return null;
  }

  @Override
  public List<DocumentTypePO> getTargetDocumentTypes() {
    return targetDocumentTypes;
  }

  /**
   * @param list The document types the operation was loaded from.
   */
  public void setOperationTargetDocumentTypes(List<DocumentTypePO> list) {
    this.targetDocumentTypes = list;
  }

  /**
   * @return The folder holding the descriptor, as the only place the operation's files are kept,
   * or an empty list before {@link #makeAbsoluteLocation(File)}.
   */
  @Override
  public List<String> getOperationStorage() {
    return folder != null ? Collections.singletonList(folder.getAbsolutePath())
        : Collections.<String>emptyList();
  }

  /**
   * Resolves the location of the script against the folder holding the descriptor.
   *
   * @param folder The folder holding the descriptor.
   */
  public void makeAbsoluteLocation(File folder) {
    this.folder = folder;
    if (script != null) {
      script.makeAbsoluteLocation(folder);
    }
  }

  /**
   * Translates the name, the description and the parameters.
   *
   * @param translator The translator of the operation's messages.
   */
  public void translate(Translator translator) {
    name = TranslationUtil.translate(translator, name);
    description = TranslationUtil.translate(translator, description);
    category = TranslationUtil.translate(translator, category);
    if (parameters != null) {
      parameters.translate(translator);
    }
  }

  @Override
  public String toString() {
    return name + " (" + id + ")";
  }
}
