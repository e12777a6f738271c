package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Advanced options for XQuery using Saxon HE transformer.
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class XQuerySaxonHEAdvancedOptions extends SaxonHEAdvancedOptions {

  /**
   * The flag used to indicate the use of linked source/result.
   */
  private boolean isEnabledLinkedTreeModel;

  /**
   * @see ro.dalvetec.options.PersistentObject#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof XQuerySaxonHEAdvancedOptions) {
      XQuerySaxonHEAdvancedOptions other = (XQuerySaxonHEAdvancedOptions) obj;
      // The local flag is tested first, so a mismatch skips the whole parent comparison chain.
      result = isEnabledLinkedTreeModel == other.isEnabledLinkedTreeModel && super.equals(obj);
    }

    return result;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#hashCode()
   */
  @Override
  public int hashCode() {
    // Boolean.hashCode adds 1231 for true and 1237 for false to the parent hash, covering the one
    // extra field compared in equals.
    return super.hashCode() + Boolean.valueOf(isEnabledLinkedTreeModel).hashCode();
  }

  /**
   * Enable the linked source/result flag.
   * 
   * @param isEnabledLinkedTreeModel <code>true</code> to use the linked tree model.
   */
  public void setEnabledLinkedTreeModel(boolean isEnabledLinkedTreeModel) {
    this.isEnabledLinkedTreeModel = isEnabledLinkedTreeModel;
  }

  /**
   * @return <code>true</code> if the linked source/result are enabled.
   */
  public boolean isEnabledLinkedTreeModel() {
    return isEnabledLinkedTreeModel;
  }
}
