package ro.dalvetec.exml.editor.validate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.scenario.BaseScenarioImpl;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.SerializableList;

/**
 * Contains a list of url/validation engine pair. 
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ValidationScenario extends BaseScenarioImpl {
 
  /**
   * URL used to locate a validation scenario the master files associated with the 
   * document types.
   */
  public static final String DEFAULT_MASTER_FILE_VALIDATION = "Default validation"; 
  /**
   * Name (id) for an association between all document types and the default engine.
   */
  public static final String DEFAULT_ENGINE_SCENARIO_NAME = "Default_engine_scenario_name_1254902349626";
  /**
   * Type (id) for an association between all document types and the default engine.
   */
  public static final String DEFAULT_ENGINE_SCENARIO_TYPE = "Default_engine_scenario_type_1254902349626";
  /**
   * Type of a validation scenario.
   */
  public static final String VALIDATION_SCENARIO = "Validation_scenario";
  /**
   * List of url/engine pairs handled by this scenario.
   */
  private SerializableList<ValidationUnit> pairs = new SerializableList<ValidationUnit>();
  /**
   * Validation type.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String type = VALIDATION_SCENARIO;
  /**
   * Name of the scenario.
   */
  @PersistentObjectField(hasEditorVariables = false, isIDTypeVariables = true)
  private String name;
  
  /**
   * Default Constructor.
   */
  public ValidationScenario() {
    // nothing
  }
  
  /**
   * Constructor with name for scenario.
   * @param name The name for the scenario.
   */
  public ValidationScenario(String name) {
    this.name = name;
    this.type = VALIDATION_SCENARIO;
  }

  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if(name == null) {
      throw new InvalidPersistentObjException("Invalid name in scenario association");
    }
    if(type == null) {
      throw new InvalidPersistentObjException("Invalid type in scenario association");
    } else if(!DEFAULT_ENGINE_SCENARIO_TYPE.equals(type) && !VALIDATION_SCENARIO.equals(type)) {
      // An unknown non-null type is reset instead of rejected, so checkValid can modify the
      // scenario.
      type = VALIDATION_SCENARIO;
    }
    // Only the scenario carrying both the default engine name and type may have no pairs. Every
    // other scenario needs at least one.
    if((pairs == null || pairs.isEmpty()) 
        && DEFAULT_ENGINE_SCENARIO_NAME.equals(name)
        && DEFAULT_ENGINE_SCENARIO_TYPE.equals(type)) {
      // OK, default engine url that is not deleted
    } else {
      if (pairs == null || pairs.isEmpty()) {
        throw new InvalidPersistentObjException("Invalid url/engine pairs in scenario association");
      }
    }
  }
  
  /**
   * Get the list of URL/validation engine associations.
   * 
   * @return The list of URL/validation engine associations.
   */
  public List<ValidationUnit> getValidationUnits() {
    // The live list is returned, not a copy. Changes to it go straight into this scenario.
    return pairs;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#getName()
   */
  @Override
  public String getName() {
    return name;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#setName(java.lang.String)
   */
  @Override
  public void setName(String name) {
    this.name = name;
    // The inherited id is cleared on rename so that an old id does not stay paired with the new
    // name.
    this.id = null;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#getType()
   */
  @Override
  public String getType() {
    return type;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#setType(java.lang.String)
   */
  @Override
  public void setType(String type) {
    this.type = type;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#decryptURLs()
   */
  @Override
  public void decryptURLs() {
    // Each stored URL is parsed and decrypted in place. A value that does not parse as a URL is
    // left untouched.
    for (Iterator it = pairs.iterator(); it.hasNext(); ) {
      ValidationUnit unit = (ValidationUnit) it.next();
      try {
        unit.setUrl(Crypto.decrypt(new URL(unit.getUrl())).toString());
      } catch (MalformedURLException e) {
        // fine, unencrypted URL
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#prepareURLsForSerialization(boolean)
   */
  @Override
  public void prepareURLsForSerialization(boolean forExport) {
    for (Iterator<ValidationUnit> it = pairs.iterator(); it.hasNext(); ) {
      ValidationUnit unit = it.next();
      String url = unit.getUrl();
      url = URLUtil.replaceBackSlash(url);
      try {
        URL convertedURL = null;
        if (forExport) {
          convertedURL = URLUtil.clearUserInfo(new URL(url));
          url = convertedURL.toString();
          unit.setUrl(url);
        } else {
          convertedURL = Crypto.crypt(new URL(url));
          url = convertedURL.toString();
          unit.setUrl(url);
        }        
      } catch (MalformedURLException e) {
      }
    }
  }
  
  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#clone()
   */
  @Override
  public Object clone(){
    // A null from super.clone is returned as is. Otherwise the list is cloned so the two scenarios
    // do not share one list.
    ValidationScenario clone = (ValidationScenario)super.clone();
    
    if (clone != null && pairs != null){
      clone.pairs = (SerializableList<ValidationUnit>)pairs.clone();
    }

    return clone;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // The list of units is not compared. Scenarios with the same name, type and storage but
    // different pairs are therefore equal.
    if (obj instanceof ValidationScenario) {
      ValidationScenario scenario = (ValidationScenario)obj;
      // For storage type 3 the document type ID must match too.
      boolean equal = Equaler.verifyEquals(scenario.name, name)
          && Equaler.verifyEquals(scenario.type, type)
          && scenario.getStorage() == this.getStorage();
      if (equal && scenario.getStorage() == 3) {
        equal = Equaler.verifyEquals(this.getDocumentTypeID(), scenario.getDocumentTypeID());  
      }
      return equal;
    }
    else {
      return false;
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#hashCode()
   */
  @Override
  public int hashCode() {
    // Uses only name and type, a subset of what equals compares, so equal scenarios always hash
    // alike. With both null the hash is 1.
    int result = 1;
    if(name != null) {
      result += name.hashCode();
    }
    if(type != null) {
      result += type.hashCode();
    }
    return result;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#toString()
   */
  @Override
  public String toString() {
    // May return null, since name is set only by the constructor or setName.
    return getName();
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
}
