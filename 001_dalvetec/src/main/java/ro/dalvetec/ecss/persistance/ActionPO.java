package ro.dalvetec.ecss.persistance;

import java.io.File;
import java.io.IOException;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.transform.TransformerException;

/**
 * The action po.
 */
public class ActionPO implements Cloneable {
  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /** The text3. */
  private String text3;

  /** The value. */
  private Object value;

  /** The text4. */
  private String text4;

  /** The value2. */
  private Object value2;

  /** The value3. */
  private Object value3;

  /** The action mode p os. */
  private ActionModePO[] actionModePOs;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   *
   * @param text The ID of the action.
   * @param text2 Its name.
   * @param text3 Its description.
   * @param value Its accelerator, may be <code>null</code>.
   * @param text4 The path of its small icon, may be <code>null</code>.
   * @param value2 The path of its large icon, may be <code>null</code>.
   * @param value3 Its access key, may be <code>null</code>.
   * @param actionModePOs Its modes (conditions and operations).
   * @param flag <code>true</code> when it is enabled in read-only documents.
   */
  public ActionPO(String text, String text2, String text3, Object value, String text4, Object value2, Object value3, ActionModePO[] actionModePOs, boolean flag) {
    this.text = text;
    this.text2 = text2;
    this.text3 = text3;
    this.value = value;
    this.text4 = text4;
    this.value2 = value2;
    this.value3 = value3;
    this.actionModePOs = actionModePOs;
    this.flag = flag;
  }

  /**
   * Constructor.
   */
  public ActionPO() {
  }

  /**
   * Tells if external.
   */
  public boolean isExternal() {
    return flag;
  }

  /**
   * Gets the external location.
   */
  public @XmlTransient File getExternalLocation() {
    return null;
  }

  /**
   * Save.
   */
  public void save() throws IOException, TransformerException {
  }

  /**
   * Tells if dirty.
   */
  public boolean isDirty() {
    return flag;
  }

  /**
   * Gets the not persistent field names.
   */
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * Gets the accelerator.
   */
  public Object getAccelerator() {
    return value;
  }

  /**
   * Gets the access key.
   */
  public String getAccessKey() {
    return value3 instanceof String ? (String) value3 : null;
  }

  /**
   * Gets the action modes list.
   */
  public ActionModePO[] getActionModesList() {
    return actionModePOs;
  }

  /**
   * Gets the description.
   */
  public String getDescription() {
    return actionDescription != null ? actionDescription : text3;
  }

  /**
   * Gets the id.
   */
  public String getId() {
    return text;
  }

  /**
   * Gets the large icon path.
   */
  public String getLargeIconPath() {
    return largeIcon != null ? largeIcon : value2 instanceof String ? (String) value2 : null;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return name != null ? name : text2;
  }

  /**
   * Gets the small icon path.
   */
  public String getSmallIconPath() {
    return smallIcon != null ? smallIcon : text4;
  }

  /**
   * Tells if enabled in read only context.
   */
  public boolean isEnabledInReadOnlyContext() {
    return flag;
  }

  /** The action description. */
  private String actionDescription;

  /**
   * Sets the action description.
   */
  public void setActionDescription(String text) {
    this.actionDescription = text;
  }

  /** The action mode descriptors. */
  private ActionModePO[] actionModeDescriptors;

  /**
   * Sets the action mode descriptors.
   */
  public void setActionModeDescriptors(ActionModePO[] actionModePOs) {
    this.actionModeDescriptors = actionModePOs;
  }

  /** The large icon. */
  private String largeIcon;

  /**
   * Sets the large icon.
   */
  public void setLargeIcon(String text) {
    this.largeIcon = text;
  }

  /** The name. */
  private String name;

  /**
   * Sets the name.
   */
  public void setName(String text) {
    this.name = text;
  }

  /** The small icon. */
  private String smallIcon;

  /**
   * Sets the small icon.
   */
  public void setSmallIcon(String text) {
    this.smallIcon = text;
  }

  /**
   * @return A copy of the action; its action modes are copied too.
   */
  @Override
  public Object clone() {
    try {
      ActionPO clone = (ActionPO) super.clone();
      if (actionModePOs != null) {
        clone.actionModePOs = actionModePOs.clone();
      }
      if (actionModeDescriptors != null) {
        clone.actionModeDescriptors = actionModeDescriptors.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
