package ro.dalvetec.basic.util.java;

/**
 * Enum that represents the JVM vendors 
 * there are known ways to detect.
 */
public enum JavaVMVendor {
  /**
   * Names are matched without regard to case, as substrings of "java.vm.vendor"; a rename changes
   * detection.
   */
  ORACLE,
  IBM,
  ADOPTIUM;

  /**
   * @return True if the vendor of the current running JVM matches this vendor.
   *   The check is performed by searching for {@link #name()}
   *   (in lowercase, and not case sensitive) in the "java.vm.vendor" system property.
   */
  public boolean isCurrentVendor() {
    return JavaVendorDetector.isCurrentVMVendor(this);
  }
}
