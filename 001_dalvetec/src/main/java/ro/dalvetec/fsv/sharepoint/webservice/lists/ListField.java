package ro.dalvetec.fsv.sharepoint.webservice.lists;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Column;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ColumnType;

/**
 * Represents a field for a list.
 * A list field contains the following properties:
 *  - DisplayName - which is the visual representation of the field
 *  - Name - which is the unique identification of the field used as a
 *      reference in requests targeting that field
 *  - ID - the guid of the field
 *  - possible some type dependent extra properties
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(classes=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE)
@XmlRootElement(name="Field", namespace="http://schemas.microsoft.com/sharepoint/soap/")
public class ListField implements Column, Comparable<ListField> {
  
  /**
   * Maps a browser column type to the Name of the list field that backs it. matches compares
   * against these values, and types not listed here match no field.
   */
  private static final Map<ColumnType, String> COLUMN_ID_2_FIELD_ID = new ImmutableMap.Builder<ColumnType, String>()
    .put(ColumnType.NAME, "LinkFilename")
    .put(ColumnType.TYPE, "DocIcon")
    .put(ColumnType.FILE_SIZE, "FileSizeDisplay")
    .put(ColumnType.FOLDER_CHILD_COUNT, "FolderChildCount")
    .put(ColumnType.ITEM_CHILD_COUNT, "ItemChildCount")
    .put(ColumnType.VERSION, "_UIVersionString")
    .put(ColumnType.CHECK_IN_COMMENT, "_CheckinComment")
    .build();
  
  private static final Logger logger = LoggerFactory.getLogger(ListField.class.getName());
  
  // This is the "Name" attribute.
  // Example: <Field Type="Calculated" DisplayName="Folder Name" Required="FALSE" Sealed="TRUE" 
  // ColName="nvarchar6" RowOrdinal="0" ReadOnly="TRUE" Hidden="TRUE" PITarget="FolderName" Name="FolderName"    <<<<
  // PrimaryPITarget="FileLeafRef" StaticName="FolderName" List="Docs">...
  @XmlAttribute(name="Name", namespace="")
  private final String name = null;
  
  // This is the "DisplayName" attribute.
  // Example: <Field Type="Calculated" DisplayName="Folder Name" Required="FALSE" Sealed="TRUE" 
  //  ColName="nvarchar6" RowOrdinal="0" ReadOnly="TRUE" Hidden="TRUE" PITarget="FolderName" Name="FolderName" 
  //  PrimaryPITarget="FileLeafRef" StaticName="FolderName" List="Docs">...
  @XmlAttribute(name="DisplayName", namespace="")
  private final String displayName = null;
  
  // This is the "ID" attribute.
  @XmlAttribute(name="ID", namespace="")
  private final String id = null;
  
  /**
   * Collects every unmapped attribute of the Field element; getProperty and the filter, sort and
   * date checks read from here.
   */
  @XmlAnyAttribute
  private final Map<QName, String> properties = new HashMap<QName, String>();
  
  /**
   * Stays null when the field has no CHOICES element; each CHOICE text passes through
   * ChoiceAdapter.
   */
  @XmlElementWrapper(name="CHOICES", namespace="http://schemas.microsoft.com/sharepoint/soap/")
  @XmlElement(name="CHOICE", namespace="http://schemas.microsoft.com/sharepoint/soap/")
  private final List<FieldChoice> choices = null;
  
  /**
   * Kept as raw text; it is not split by ChoiceAdapter.
   */
  @XmlElement(name="Default", namespace="http://schemas.microsoft.com/sharepoint/soap/")
  private final String defaultChoice = null;

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ListField [internalName=");
    builder.append(name);
    builder.append(", displayName=");
    builder.append(displayName);
    builder.append(", id=");
    builder.append(id);
    builder.append(", properties=");
    builder.append(properties);
    builder.append("]");
    return builder.toString();
  }
  
  @Override
  public int compareTo(ListField o) {
    // The reference check also catches two null names. Equal non-null names still reach the
    // compareTo below and give 0.
    if (this.name == o.name) {
      return 0;
    }
    
    if (o.name == null) {
      /* A missing name sorts first */
      return 1;
    }
    
    if (this.name == null) {
      return -1;
    }
    
    // Orders by name only while equals also compares id, so two fields with one name and different
    // ids compare as 0 yet are unequal.
    return this.name.compareTo(o.name);
  }

  /**
   * Hash uses the same id and name pair as equals; keep them in step.
   */
  @Override
  public int hashCode() {
    int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ListField other = (ListField) obj;
    if (id == null) {
      if (other.id != null) {
        return false;
      }
    } else if (!id.equals(other.id)) {
      return false;
    }
    if (name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!name.equals(other.name)) {
      return false;
    }
    return true;
  }

  /**
   * Gets the column name. This is basically the "Name" attribute of the field
   * node and is used to reference the field in subsequent SOAP requests.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the display name.
   *
   * @return the display name
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean matches(ColumnType columnType) {
    // False for a null column type, a type missing from the map, or a field whose name differs,
    // e.g. VERSION matches only a field named _UIVersionString.
    return Optional.ofNullable(columnType)
      .map((c) -> COLUMN_ID_2_FIELD_ID.get(c))
      .filter((value) -> value.equals(getName()))
      .isPresent();
  }

  /**
   * Gets the identification.
   *
   * @return the identification
   */
  public String getId() {
    return id;
  }

  /**
   * Gets the properties.
   *
   * @return the properties
   */
  public Map<QName, String> getProperties() {
    return properties;
  }
  
  /**
   * Gets the field available choices.
   *
   * @return the choices
   */
  public List<FieldChoice> getChoices() {
    return choices;
  }
  
  /**
   * Returns the default choice id.
   * 
   * @return The default choice id.
   */
  public String getDefaultChoice() {
    return defaultChoice;
  }
  
  /**
   * Returns <code>true</code> if the column is a choice field.
   * 
   * @return <code>true</code> if the column is a choice field.
   */
  public boolean hasChoices() {
    // An empty CHOICES wrapper counts as no choices.
    return choices != null && choices.size() > 0;
  }
  
  /**
   * Returns the choice value for the given id.
   * 
   * @param choiceId The choice id.
   * 
   * @return The choice value for the given id.
   */
  public String getChoiceValue(String choiceId) {
    // Falls back to the id itself when choices are absent or none matches, e.g. with "1;#Red", "1"
    // gives "Red" and "2" gives "2". The first matching id wins.
    String result = choiceId;
    
    if (choiceId != null && choices != null) {
      for(FieldChoice choice : choices) {
        if (choiceId.equals(choice.id)) {
          result = choice.value;
          break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Returns the value of the given field property.
   * 
   * @param property  Property to read value for.
   * 
   * @return Value of the property, if exists.
   */
  public String getProperty(ListFieldProperty property) {
    return this.properties.get(property.qname);
  }
  
  /**
   * Dumps the properties of the field on the logging file so we debug the actual properties
   * at any time.
   */
  public void dumpProperties() {
    logger.info(" ---------- Properties of field: " + getDisplayName() + " ---------- ");
    
    if (this.properties == null) {
      logger.info(" NULL");
    } else {
      for(QName pName : this.properties.keySet()) {
        logger.info(" ++++++++++ " + pName + " --> '" + this.properties.get(pName) + "'");
      }
    }
    
    logger.info(" ********** CHOICES: " + choices);
    logger.info(" ********** Def. Choice: " + defaultChoice);
    logger.info(" ---------- End of properties ----------");
  }

  @Override
  public boolean isFilterable() {
    // Only an explicit "FALSE" in any case disables filtering; a missing attribute counts as
    // filterable.
    return !"FALSE".equalsIgnoreCase(getProperty(ListFieldProperty.FILTERABLE));
  }

  @Override
  public boolean hasDateType() {
    // Compared ignoring case, so "datetime" also counts; a missing type gives false.
    return "DateTime".equalsIgnoreCase(getProperty(ListFieldProperty.TYPE));
  }

  @Override
  public boolean isSortable() {
    // Only an explicit "FALSE" in any case disables sorting; a missing attribute counts as
    // sortable.
    return !"FALSE".equalsIgnoreCase(getProperty(ListFieldProperty.SORTABLE));
  }
  
  /**
   * Represents an option in the CHOICE/Default elements.
   */
  @SkipObfuscate
  @XmlJavaTypeAdapter(ChoiceAdapter.class)
  public static class FieldChoice {
   
    // Actual storage for fields
    
    /**
     * Id.
     */
    public String id;
    
    /**
     * Value.
     */
    public String value;

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("FieldChoice [id=");
      builder.append(id);
      builder.append(", value=");
      builder.append(value);
      builder.append("]");
      return builder.toString();
    }
  }
  
  /**
   * Converts between the "id;#value" text form and a field choice.
   */
  @SkipObfuscate
  public static class ChoiceAdapter extends XmlAdapter<String, FieldChoice> {

    
    @Override
    public FieldChoice unmarshal(String value) throws Exception {
      FieldChoice result = null;
      
      if (value != null) {
        result = new FieldChoice();
        // Splits at the first ";#", e.g. "3;#Draft" gives id "3" and value "Draft", and "a;#b;#c"
        // gives id "a" and value "b;#c". Without the separator the id stays null and the whole
        // text is the value.
        int indexOf = value.indexOf(";#");
        
        if (indexOf != -1) {
          result.id = value.substring(0, indexOf);
          result.value = value.substring(indexOf + ";#".length());
        } else {
          result.value = value;
        }
      }
      
      return result;
    }

    @Override
    public String marshal(FieldChoice value) throws Exception {
      String result = null;
      
      // Reverses unmarshal. A null id writes the value alone, so "Draft" round-trips unchanged; a
      // null choice gives null.
      if (value != null) {
        if (value.id != null) {
          result = value.id + ";#" + value.value;
        } else {
          result = value.value;
        }
      }
      
      return result;
    }
    
  }
}
