package ro.dalvetec.ecss.persistance;

import java.io.File;
import java.io.IOException;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * An action of a document type's Author extension: its ID, name, description, icons, shortcut and
 * the modes (an XPath condition and the operation run when it holds) it runs in. It is saved with
 * the document type descriptor; {@link ro.dalvetec.ecss.persistance.external.ExternalActionPO}
 * is the kind saved in a file of its own.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ActionPO implements PersistentObject {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(ActionPO.class.getName());

  /** The ID of the action. */
  private String id;

  /** The name shown in menus and toolbars. */
  private String name;

  /** The description, shown as tooltip. */
  private String description;

  /** The path of the large (toolbar) icon, may be <code>null</code>. */
  private String largeIconPath;

  /** The path of the small (menu) icon, may be <code>null</code>. */
  private String smallIconPath;

  /** The access key (menu mnemonic), may be <code>null</code>. */
  private String accessKey;

  /** The keyboard shortcut, may be <code>null</code>. */
  private Object accelerator;

  /** The modes of the action: the conditions and the operations run when they hold. */
  private ActionModePO[] actionModes;

  /** <code>true</code> when the action is enabled in read-only documents. */
  private boolean enabledInReadOnlyContext;

  /**
   * Constructor.
   *
   * @param id The ID of the action.
   * @param name Its name.
   * @param description Its description.
   * @param largeIconPath The path of its large icon, may be <code>null</code>.
   * @param smallIconPath The path of its small icon, may be <code>null</code>.
   * @param accessKey Its access key, may be <code>null</code>.
   * @param accelerator Its keyboard shortcut, may be <code>null</code>.
   * @param actionModes Its modes (conditions and operations).
   * @param enabledInReadOnlyContext <code>true</code> when it is enabled in read-only documents.
   */
  public ActionPO(String id, String name, String description, String largeIconPath,
      String smallIconPath, String accessKey, Object accelerator, ActionModePO[] actionModes,
      boolean enabledInReadOnlyContext) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.largeIconPath = largeIconPath;
    this.smallIconPath = smallIconPath;
    this.accessKey = accessKey;
    this.accelerator = accelerator;
    this.actionModes = actionModes;
    this.enabledInReadOnlyContext = enabledInReadOnlyContext;
  }

  /**
   * Constructor for the serializer: an empty action, its fields are set afterwards.
   */
  public ActionPO() {
  }

  /**
   * @return <code>false</code>: this action is saved inside its document type descriptor, not in
   *     a file of its own.
   */
  public boolean isExternal() {
    return false;
  }

  /**
   * @return The file the action is saved in when it is external; <code>null</code> here, the
   *     action is saved with its descriptor.
   */
  public @XmlTransient File getExternalLocation() {
    return null;
  }

  /**
   * Saves the action to its own file. An action kept in its descriptor is saved when the
   * descriptor is, so there is nothing to write here.
   *
   * @throws IOException When the file cannot be written.
   * @throws TransformerException When the action cannot be converted to its file format.
   */
  public void save() throws IOException, TransformerException {
    if (logger.isDebugEnabled()) {
      logger.debug("Action " + id + " is saved with its document type.");
    }
  }

  /**
   * @return <code>true</code> when the action has changes not yet written to its own file; an
   *     action kept in its descriptor has no file of its own, so <code>false</code>.
   */
  public boolean isDirty() {
    return false;
  }

  /**
   * @return The names of the fields not saved: none, every field of an action is saved.
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  /**
   * An action needs its ID: menus, toolbars and contextual items name it by the ID.
   *
   * @throws InvalidPersistentObjException When the action has no ID.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (id == null) {
      throw new InvalidPersistentObjException("Null ID for the action " + name + ".");
    }
  }

  /**
   * @return The keyboard shortcut, <code>null</code> for none.
   */
  public Object getAccelerator() {
    return accelerator;
  }

  /**
   * @return The access key (menu mnemonic), <code>null</code> for none.
   */
  public String getAccessKey() {
    return accessKey;
  }

  /**
   * @return The modes of the action (conditions and operations).
   */
  public ActionModePO[] getActionModesList() {
    return actionModes;
  }

  /**
   * @return The description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return The ID.
   */
  public String getId() {
    return id;
  }

  /**
   * @return The path of the large icon, <code>null</code> for none.
   */
  public String getLargeIconPath() {
    return largeIconPath;
  }

  /**
   * @return The name shown in menus and toolbars.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The path of the small icon, <code>null</code> for none.
   */
  public String getSmallIconPath() {
    return smallIconPath;
  }

  /**
   * @return <code>true</code> when the action is enabled in read-only documents.
   */
  public boolean isEnabledInReadOnlyContext() {
    return enabledInReadOnlyContext;
  }

  /**
   * @param description The new description.
   */
  public void setActionDescription(String description) {
    this.description = description;
  }

  /**
   * @param actionModes The new modes of the action.
   */
  public void setActionModeDescriptors(ActionModePO[] actionModes) {
    this.actionModes = actionModes;
  }

  /**
   * @param largeIconPath The new path of the large icon.
   */
  public void setLargeIcon(String largeIconPath) {
    this.largeIconPath = largeIconPath;
  }

  /**
   * @param name The new name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @param smallIconPath The new path of the small icon.
   */
  public void setSmallIcon(String smallIconPath) {
    this.smallIconPath = smallIconPath;
  }

  /**
   * @return A copy of the action; its array of modes is copied too.
   */
  @Override
  public Object clone() {
    try {
      ActionPO clone = (ActionPO) super.clone();
      if (actionModes != null) {
        clone.actionModes = actionModes.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
