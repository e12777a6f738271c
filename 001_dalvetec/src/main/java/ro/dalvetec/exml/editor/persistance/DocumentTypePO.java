package ro.dalvetec.exml.editor.persistance;

import java.util.List;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The document type po.
 */
public class DocumentTypePO {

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
  private boolean enabled;


  /**
   * Returns the author extension.
   */
  public AuthorExtensionPO getAuthorExtension() {
    return authorExtension;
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
}
