package ro.dalvetec.ecss.persistance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.PersistentObject;

/**
 * Represents a persistent object for a toolbar entry.
 * <p>
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public abstract class ToolbarEntryPO implements PersistentObject
{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ToolbarEntryPO.class.getName());
  
  /**
   * True if this entry is enabled, false otherwise.
   */  
  protected boolean enabled = true;
  
  /**
   * True if this entry is from defaults, false otherwise.
   */  
  protected boolean fromDefaults = true;
  
  /**
   * Indicates the toolbar item entry type.
   */
  public static final int TOOLBAR_ITEM_TYPE = 0;

  /**
   * Indicates the toolbar separator entry type.
   */
  public static final int TOOLBAR_SEPARATOR_TYPE = 1;
  
  /**
   * Indicates the toolbar entry type.
   */
  public static final int TOOLBAR_TYPE = 2;
  
  /**
   * Indicates the sub tool bar entry type.
   */
  public static final int SUBTOOLBAR_TYPE = 3;

  /**
   * @return Return the type of this entry
   * @see #TOOLBAR_ITEM_TYPE
   * @see #TOOLBAR_SEPARATOR_TYPE
   */
  public abstract int getType();
  
  /**
   * Tells whether this entry is enabled.
   * 
   * @return True if this entry is enabled.
   */
  public boolean isEnabled()
  {
    // A new entry is enabled unless a constructor or setEnabled says otherwise.
    return enabled;
  }
  
  /**
   * Enable or disable this entry.
   * 
   * @param enabled True if it should be enabled, false otherwise.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  @Override
  public Object clone()
  {
    Object o = null;
    try {
      // This is a shallow copy. Subclasses with array fields replace those arrays after calling
      // this.
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      // Is cloneable
      logger.error(e.getMessage(), e);
    }
    // Returns null when super.clone() fails, and ToolbarPO checks for that.
    return o;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames()
  {
    // Both flags are named as not persistent, and a fresh instance has both set to true.
    return new String[] {"enabled", "fromDefaults"};
  }

  /**
   * Set the 'from defaults' flag for this entry.
   * 
   * @param fromDefaults The from defaults flag.
   */
	public void setFromDefaults(boolean fromDefaults) {
		this.fromDefaults = fromDefaults;
	}

  /**
   * Check if the toolbar entry is from defaults.
   * 
   * @return <code>true</code> if it is from defaults.
   */
	public boolean isFromDefaults() {
		return fromDefaults;
	}
}
