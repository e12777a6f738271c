package ro.dalvetec.exml.schemadiagram.abstracts.paste;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * The transferable object that will hold the reference to the current node path in the
 * tree, as well as its text data representation.
 */
public abstract class TreeTransferable<N>
    implements Transferable {
  
  /**
   * The paste/drop data.
   */
  protected PasteDropData<N> data;
  
  
  /**
   * <code>true</code> to include support for string data flavor.
   */
  private final boolean includeString;

  /**
   * Constructor.
   * @param data The paste/drop data.
   */
  protected TreeTransferable(PasteDropData<N> data) {
    // The string flavor is offered by default.
    this(data, true);
  }

  /**
   * Constructor.
   * 
   * @param data The paste/drop data.
   * @param includeString <code>true</code> to include support for string data flavor.
   */
  protected TreeTransferable(PasteDropData<N> data, boolean includeString) {
    this.data = data;
    this.includeString = includeString;
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // check if the flavor is string
    if (DataFlavor.stringFlavor.equals(flavor) && includeString) {
      // The string flavor is served only when includeString is set. Null data gives an empty
      // string rather than an exception.
      return data == null ? "" : data.getDataText();
    } else if (getFlavor().equals(flavor)) {
      // check if the flavor is object - this is used inside the components.
      return data;
    } else {
      // Every other flavor is rejected, including the string flavor when includeString is false.
      throw new UnsupportedFlavorException(flavor);
    }           
    
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {
    if (includeString) {
      // The component flavor comes first, so it is the preferred flavor in the Transferable
      // ordering.
      return new DataFlavor[] { getFlavor(), DataFlavor.stringFlavor };
    } else {
      return new DataFlavor[] { getFlavor() };
    }
  }

  /**
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // getFlavor() is reported as supported, and the string flavor too when includeString is set.
    boolean supported = false;
    if(getFlavor().equals(flavor) || (includeString && DataFlavor.stringFlavor.equals(flavor))){
      supported = true;
    }
    return supported;
  } 
  
  /**
   * Obtain the flavor of the paste/drop data.
   * 
   * @return The data flavor.
   */
  protected abstract DataFlavor getFlavor();
}
