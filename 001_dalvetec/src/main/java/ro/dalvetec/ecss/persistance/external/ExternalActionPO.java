package ro.dalvetec.ecss.persistance.external;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.transform.TransformerException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.persistance.ActionPO;

/**
 * An external action descriptor. Works like an {@link ActionPO} but it 
 * can be saved as a separate persistent object. 
 * PLUS tracking changes to minimize the I/O.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ExternalActionPO extends ActionPO {

  private File externalActionFile;
  
  private boolean dirty;
  
  /**
   * Create a fake and empty action.
   */
  public ExternalActionPO() {}
  
  /**
   * Creates an external action from the given action. The new action is marked as dirty.
   * @param ad The source action.
   */
  public ExternalActionPO(ActionPO ad) {
    super(ad.getId(), ad.getName(), ad.getDescription(), ad.getLargeIconPath(), ad.getSmallIconPath(), 
        ad.getAccessKey(), ad.getAccelerator(), ad.getActionModesList(), ad.isEnabledInReadOnlyContext());
    // New copies start dirty so the first save writes the file even though nothing was edited.
    this.dirty = true;
    this.setExternalLocation(ad.getExternalLocation());
  }
  
  @Override
  public boolean isExternal() {
    return true;
  }
  
  public void setExternalLocation(File location) {
    this.externalActionFile = location;
  }
  
  @Override
  @XmlTransient
  public File getExternalLocation() {
    return this.externalActionFile;
  }
  
  @Override
  public void save() throws IOException, TransformerException {
    // The flag is cleared only after the write returns, so a failed write leaves the action dirty
    // and a later save retries it.
    if (dirty) {
      ExternalActionFiles.saveExternalAction(this, externalActionFile);
      dirty = false;
    }
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }
    
  @Override
  public Object clone() {
    ExternalActionPO clone = (ExternalActionPO) super.clone();
    // The clone saves to the same file and keeps any pending change.
    clone.externalActionFile = this.externalActionFile;
    clone.dirty = this.dirty;
    return clone;
  }
  
  @Override
  public String[] getNotPersistentFieldNames() {
    String[] superNotPersistFields = super.getNotPersistentFieldNames();
    
    // A null list from the superclass gives just the two local names.
    if (superNotPersistFields != null) {
      String[] ret = new String[superNotPersistFields.length + 2];
      System.arraycopy(superNotPersistFields, 0, ret, 0, superNotPersistFields.length);
      // The file location and dirty flag are runtime state and must not end up inside the saved
      // action.
      ret[ret.length - 2] = "externalActionFile";
      ret[ret.length - 1] = "dirty";
      return ret;
    }
    
    return new String[] { "externalActionFile", "dirty" };
  }

  public void setDirty(boolean b) {
    dirty = b;
    
  }
}
