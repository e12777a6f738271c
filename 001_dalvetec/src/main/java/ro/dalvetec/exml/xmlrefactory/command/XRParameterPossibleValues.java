package ro.dalvetec.exml.xmlrefactory.command;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.i18n.Translator;

/**
 * Possible values allowed for a parameter value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XRParameterPossibleValues {
  
  /**
   * All possible values for a parameter.
   */
  @XmlElement(name="value", namespace = "http://www.valtevik.com/ns/xmlRefactoring",  required = true)
  private PossibleValue[] possibleValues;
  
  /**
   * If <code>false</code> this means that the user can also introduce other values than 
   * those given by <code>possibleValues</code>.
   */
  @XmlAttribute(name = "onlyPossibleValuesAllowed", required = false)
  private boolean onlyPossibleValuesAllowed;

  /**
   * Default constructor (needed to build this if reading from disk).
   */
  public XRParameterPossibleValues(){
  }
  
  
  /**
   * Constructs a parameter possible values object.
   * 
   * @param values All possible parameter values.
   * @param onlyPossibleValuesAllowed If <code>false</code> this means that 
   * the user can also introduce other values than those given.
   */
  public XRParameterPossibleValues(PossibleValue[] values, boolean onlyPossibleValuesAllowed){
    // The array is kept by reference, not copied, so translate() rewrites the caller's
    // PossibleValue objects too.
    this.possibleValues = values;
    this.onlyPossibleValuesAllowed = onlyPossibleValuesAllowed;
  }
  
  /**
   * @return All possible parameter values.
   */
  public PossibleValue[] getPossibleValues() {
    return possibleValues;
  }

  /**
   * @return <code>true</code> if only the given possible values are allowed.
   */
  public boolean onlyPossibleValuesAllowed() {
    // Absent attribute in the XML leaves the primitive at false, meaning free values are accepted.
    return onlyPossibleValuesAllowed;
  }

  /**
   * @param possibleValues The possibleValues to set.
   */
  public void setPossibleValues(PossibleValue[] possibleValues) {
    this.possibleValues = possibleValues;
  }

  /**
   * @param onlyPossibleValuesAllowed The onlyPossibleValuesAllowed to set.
   */
  public void setOnlyPossibleValuesAllowed(boolean onlyPossibleValuesAllowed) {
    this.onlyPossibleValuesAllowed = onlyPossibleValuesAllowed;
  }
  
  /**
   * Translate the possible values.
   * 
   * @param translator The translator.
   */
  public void translate(Translator translator) {
    // A null or empty array is left as is; a null element inside the array would throw
    // NullPointerException.
    if (possibleValues != null && possibleValues.length > 0) {
      int i = 0;
      for (i = 0; i < possibleValues.length; i ++) {
        // Translation overwrites each value in place through the package-visible field, so the
        // untranslated text is lost afterwards.
        possibleValues[i].value = TranslationUtil.translate(translator, possibleValues[i].getValue());
      }
    }
  }
}
