package ro.dalvetec.ecss.persistance;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Implementation of {@link ToolbarEntryPO} providing
 * Toolbar separator persistence. 
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ToolbarSeparatorPO extends ToolbarEntryPO {

  /**
   * The ID of the toolbar separator.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String sepId = null;

  /**
   * Default constructor.
   */
  public ToolbarSeparatorPO() {
  }

  /**
   * Constructor with enabled/disabled option.
   * @param enabled true to enable the toolbar entry.
   */
  public ToolbarSeparatorPO(boolean enabled) {
    // Same state as the default constructor apart from the enabled flag: no separator ID.
    this(enabled, null);
  }

  /**
   * Constructor with enabled/disabled option.
   *
   * @param enabled true to enable the toolbar entry.
   * @param sepId   separator ID
   */
  public ToolbarSeparatorPO(boolean enabled, String sepId) {
    this.enabled = enabled;
    this.sepId = sepId;
  }

  @Override
  public int getType() {
    // Fixed type code for separators, kept distinct from the codes other toolbar entry types
    // return.
    return 1;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Nothing to check since all values are valid
  }

  /**
   * Set separator ID.
   *
   * @param sepId separator ID.
   */
  public void setSeparatorId(String sepId) {
    this.sepId = sepId;
  }

  /**
   * Get separator ID.
   *
   * @return separator ID.
   */
  public String getSeparatorId() {
    return sepId;
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    String[] superAttrs = super.getNotPersistentFieldNames();
    // Room for every inherited name plus one. With two inherited names the result has three slots,
    // and sepId goes at index 2.
    String[] ret = new String[superAttrs.length + 1];
    for(int i = 0, length = superAttrs.length; i < length; i++) {
      ret[i] = superAttrs[i];
    }
    // The separator ID is kept out of the persisted form even though it is annotated as a
    // persistent field.
    ret[ret.length - 1] = "sepId";
    return ret;
  }
}
