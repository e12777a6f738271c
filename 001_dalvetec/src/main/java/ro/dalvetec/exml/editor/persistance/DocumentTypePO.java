package ro.dalvetec.exml.editor.persistance;

import org.xml.sax.Attributes;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * A document type (framework): the rules that associate documents to it and its settings
 * (schemas, catalogs, scenarios, author extension, templates...).
 */
public class DocumentTypePO implements PersistentObject, FrameworkResourceBundles.StoredFramework {

  /**
   * The rules that associate documents to this document type.
   */
  private DocumentTypeRulePO[] rules = new DocumentTypeRulePO[0];

  /**
   * The author extension.
   */
  private AuthorExtensionPO authorExtension;

  /**
   * The classpath.
   */
  private ClassPathSettings classpath;

  /**
   * The default transformation scenarios.
   */
  private List<BaseScenario> defaultTransformationScenarios;

  /**
   * The default validation scenarios.
   */
  private List<BaseScenario> defaultValidationScenarios;

  /**
   * The description.
   */
  private String description;

  /**
   * The doctype id.
   */
  private String doctypeID;

  /**
   * The id.
   */
  private String id;

  /**
   * The name.
   */
  private String name;

  /**
   * The priority.
   */
  private int priority;

  /**
   * The scenarios.
   */
  private Scenario[] scenarios;

  /**
   * The store location.
   */
  private String storeLocation;

  /**
   * The templates locations.
   */
  private String[] templatesLocations;

  /**
   * The validation scenarios.
   */
  private ValidationScenario[] validationScenarios;

  /**
   * The web resources.
   */
  private String[] webResources;

  /**
   * The xml catalogs.
   */
  private String[] xmlCatalogs;

  /**
   * The enabled.
   */
  private boolean enabled = true;


  /**
   * Returns the author extension.
   */
  public AuthorExtensionPO getAuthorExtension() {
    return authorExtension;
  }

  /**
   * Returns the CSS stylesheets the document type renders its documents with: those of its
   * author extension.
   *
   * @return The CSS descriptors, <code>null</code> when the document type has no author extension.
   */
  public CSSDescriptorPO[] getCssDescriptors() {
    return authorExtension != null ? authorExtension.getCSSDescriptors() : null;
  }

  /**
   * Returns the classpath.
   */
  public ClassPathSettings getClasspath() {
    return classpath;
  }

  /**
   * Returns the default transformation scenarios.
   */
  public List<BaseScenario> getDefaultTransformationScenarios() {
    return defaultTransformationScenarios;
  }

  /**
   * Returns the default validation scenarios.
   */
  public List<BaseScenario> getDefaultValidationScenarios() {
    return defaultValidationScenarios;
  }

  /**
   * Returns the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Returns the doctype id.
   */
  public String getDoctypeID() {
    return doctypeID;
  }

  /**
   * Returns the id.
   */
  public String getId() {
    return id;
  }

  /**
   * Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the priority.
   */
  public int getPriority() {
    return priority;
  }

  /**
   * Returns the scenarios.
   */
  public Scenario[] getScenarios() {
    return scenarios;
  }

  /**
   * Returns the store location.
   */
  public String getStoreLocation() {
    return storeLocation;
  }

  /**
   * Returns the templates locations.
   */
  public String[] getTemplatesLocations() {
    return templatesLocations;
  }

  /**
   * Returns the validation scenarios.
   */
  public ValidationScenario[] getValidationScenarios() {
    return validationScenarios;
  }

  /**
   * Returns the web resources.
   */
  public String[] getWebResources() {
    return webResources;
  }

  /**
   * Returns the xml catalogs.
   */
  public String[] getXmlCatalogs() {
    return xmlCatalogs;
  }

  /**
   * Tells whether enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the author extension.
   */
  public void setAuthorExtension(AuthorExtensionPO authorExtension) {
    this.authorExtension = authorExtension;
  }

  /**
   * Sets the store location.
   */
  public void setStoreLocation(String text) {
    this.storeLocation = text;
  }

  /**
   * Sets the name.
   *
   * @param name The name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the ID.
   *
   * @param id The ID.
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Sets the description.
   *
   * @param description The description.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Sets the priority: among the document types that match a document, the one with the highest
   * priority is used.
   *
   * @param priority The priority.
   */
  public void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * Sets whether the document type is used.
   *
   * @param enabled <code>true</code> to use it.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns the rules that associate documents to this document type.
   *
   * @return The rules.
   */
  public DocumentTypeRulePO[] getDocumentTypeRules() {
    return rules;
  }

  /**
   * Sets the rules that associate documents to this document type.
   *
   * @param rules The rules.
   */
  public void setDocumentTypeRules(DocumentTypeRulePO[] rules) {
    this.rules = rules != null ? rules : new DocumentTypeRulePO[0];
  }

  /**
   * Tells whether a document is associated to this document type by one of its rules.
   *
   * @param namespace The namespace of the root element.
   * @param rootLocalName The local name of the root element.
   * @param systemId The system ID of the document.
   * @param publicId The public ID of the document.
   * @param attributes The attributes of the root element, may be <code>null</code>.
   * @return <code>true</code> if a rule matches.
   */
  public boolean matches(String namespace, String rootLocalName, String systemId, String publicId,
      Attributes attributes) {
    for (DocumentTypeRulePO rule : rules) {
      if (rule != null && rule.matches(namespace, rootLocalName, systemId, publicId, attributes)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (name == null || name.trim().isEmpty()) {
      throw new InvalidPersistentObjException("A document type must have a name.");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[] {"storeLocation"};
  }

  @Override
  public DocumentTypePO clone() {
    try {
      DocumentTypePO copy = (DocumentTypePO) super.clone();
      copy.rules = new DocumentTypeRulePO[rules.length];
      for (int i = 0; i < rules.length; i++) {
        copy.rules[i] = rules[i] != null ? rules[i].clone() : null;
      }
      copy.defaultTransformationScenarios = defaultTransformationScenarios != null
          ? new ArrayList<>(defaultTransformationScenarios) : null;
      copy.defaultValidationScenarios = defaultValidationScenarios != null
          ? new ArrayList<>(defaultValidationScenarios) : null;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    return name != null ? name : String.valueOf(id);
  }
}
