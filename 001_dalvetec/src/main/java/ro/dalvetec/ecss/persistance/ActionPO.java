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
    return null;
  }

  /**
   * Gets the access key.
   */
  public String getAccessKey() {
    return null;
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
    return null;
  }

  /**
   * Gets the id.
   */
  public String getId() {
    return null;
  }

  /**
   * Gets the large icon path.
   */
  public String getLargeIconPath() {
    return null;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the small icon path.
   */
  public String getSmallIconPath() {
    return null;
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
