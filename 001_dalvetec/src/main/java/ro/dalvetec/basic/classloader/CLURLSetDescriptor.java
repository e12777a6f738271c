package ro.dalvetec.basic.classloader;

import java.net.URL;

import ro.dalvetec.basic.io.URLSetDescription;

/**
 * Descriptor for a set of URLs and their class loader.
 *
 */
public class CLURLSetDescriptor extends URLSetDescription {

  /**
   * Creates a descriptor.
   */
  public CLURLSetDescriptor(
      ClassLoader cl,
      URL[] locations,
      int clType) {
    super(locations);
    this.parentCL = cl;
    this.classLoaderType = clType;
  }

  /**
   * @see ro.dalvetec.basic.io.URLSetDescription#toString()
   */
  public String toString() {
    return super.toString() + " and CL type:" + classLoaderType;
  }

  /**
   * Check if two descriptions are equal.<br>
   * The classloader parent, the classloader type and the locations must be the same.
   */
  public boolean equals(Object obj) {
    boolean toReturn = false;
    if (obj instanceof CLURLSetDescriptor) {
      boolean changesTookPlace = false;
      CLURLSetDescriptor newDescription = (CLURLSetDescriptor) obj;
      // Parents are compared by identity, so two equal but distinct parent loaders give different
      // descriptors.
      if (this.parentCL != newDescription.parentCL) {
        changesTookPlace = true;
      } else if (this.classLoaderType != newDescription.classLoaderType) {
        changesTookPlace = true;
      } else {
        // The URL comparison comes last and only runs when parent and type already match.
        changesTookPlace = !super.equals(obj);
      }
      toReturn = !changesTookPlace;
    }
    return toReturn;
  }
  
  /**
   * @see ro.dalvetec.basic.io.URLSetDescription#hashCode()
   */
  public int hashCode() {
    // Combines type, parent hash and URL set hash as text so that equal descriptors give equal
    // hashes. A null parent contributes 0.
    StringBuffer buf = new StringBuffer();
    buf.append(classLoaderType)
        .append(this.parentCL == null ? 0 : this.parentCL.hashCode())
        .append(super.hashCode());
    return buf.toString().hashCode();
  }

  private final int classLoaderType;
  private final ClassLoader parentCL;
}
