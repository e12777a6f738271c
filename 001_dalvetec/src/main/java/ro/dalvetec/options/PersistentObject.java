package ro.dalvetec.options;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * An object that can be persisted with the options.
 * 
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public interface PersistentObject extends Serializable, Cloneable {
  /**
   * Validate this object. Do not return a user friendly string, since i18n is not covered here! Instead return a message which will
   * give the developer a hint what went wrong.
   * 
   * @throws InvalidPersistentObjException if the object is not valid.
   */
  @JsonIgnore
  public void checkValid() throws InvalidPersistentObjException;
  
  /**
   * Get the names of the fields that are not persistent in a subclass.
   * e.g. transient fields like cached data that do not need to be stored in XML
   * (the fields must not be marked as transient in the code...).
   * 
   * @return The names of the not persistent fields or <code>null</code> if no
   * such fields exist.
   */
  @JsonIgnore
  String[] getNotPersistentFieldNames();
  
  /**
   * Clone this object (shallow clone).
   * 
   * @return The clone.
   */
  @JsonIgnore
  public Object clone(); 
}
