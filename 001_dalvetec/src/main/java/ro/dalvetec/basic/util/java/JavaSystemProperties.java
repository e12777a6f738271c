package ro.dalvetec.basic.util.java;

/**
 * Supported Java system properties names.
 */
public final class JavaSystemProperties {
  /**
   * The system property to query for obtaining the JVM version.
   * 
   * <p><b>Warning!</b> The retrieval of the JRE version from this system property
   * is not recommended. The same JVM version information can be obtained through
   * {@link Runtime#version()} starting with Java 9.</p>
   */
  public static final String JAVA_VERSION_PROPERTY    = "java.version";
  /**
   * The system property to query for obtaining the JVM vendor.
   */
  public static final String JAVA_VM_VENDOR_PROPERTY  = "java.vm.vendor";
  
  /**
   * @exception IllegalStateException if called.
   */
  private JavaSystemProperties() {
    // Throwing here also stops instantiation through reflection, which bypasses the private
    // modifier, so the class only ever holds constants.
    throw new IllegalStateException("Utility class instantiation is prohibited.");
  }
}
