package ro.dalvetec.basic.util.java;

/**
 * Enum that represents some of the JVM vendors implementing
 * Eclipse Foundation specifications.
 */
public enum ECJavaVMVendor {
  /**
   * Constant names are matched as substrings of the vendor property, so renaming one changes what
   * it detects.
   */
  ORACLE,
  IBM,
  ADOPTIUM,
  OPENJ9;

  /**
   * @return True if the vendor of the current running JVM matches this vendor.
   *   The check is performed by searching for {@link #name()}
   *   (in lowercase, and not case sensitive) in the "java.vm.vendor" system property.
   */
  public boolean isCurrentVendor() {
    return JavaVendorDetector.isCurrentVMVendor(this);
  }
}
