package ro.dalvetec.basic.util.java;

import java.util.Locale;

/**
 * Detection of Java Virtual Machine vendor.
 * 
 */
public final class JavaVendorDetector {
  /**
   * @exception IllegalStateException if called.
   */
  private JavaVendorDetector() {
    throw new IllegalStateException("Utility class instantiation is prohibited.");
  }
  
  /**
   * Checks if the current running JVM is of the specified vendor.
   * 
   * @param jvmVendor   The JVM vendor.
   * @return  True if the vendor of the current running JVM matches this vendor.
   *   The check is performed by searching for {@link JavaVMVendor#name()} 
   *   (in lowercase, and not case sensitive) in the "java.vm.vendor" system property.
   *   
   *   If <code>jvmVendor</code> is null, then a FALSE value is returned.
   */
  static boolean isCurrentVMVendor(JavaVMVendor jvmVendor) {
    if(jvmVendor == null) {
      return false;
    }
    boolean currentVMVendor = false;
    
    // Read on every call, not cached. A missing or empty property always gives false.
    final String vmVendor = System.getProperty(JavaSystemProperties.JAVA_VM_VENDOR_PROPERTY);
    if(vmVendor != null && !vmVendor.isEmpty()) {
      // Locale.ENGLISH keeps lowercasing independent of the default locale. Under a Turkish locale
      // "IBM" would lowercase with a dotless i and never match.
      final String vmVendorL = vmVendor.toLowerCase(Locale.ENGLISH);
      final String yourVMVendorL = jvmVendor.name().toLowerCase(Locale.ENGLISH);
      // A substring test: any vendor string containing "oracle" matches ORACLE, whatever else it
      // says.
      currentVMVendor = vmVendorL.contains(yourVMVendorL);
    }
    return currentVMVendor;
  }
  
  
  /**
   * Checks if the current running JVM is of the specified vendor.
   * 
   * @param jvmVendor   The JVM vendor.
   * @return  True if the vendor of the current running JVM matches this vendor.
   *   The check is performed by searching for {@link ECJavaVMVendor#name()} 
   *   (in lowercase, and not case sensitive) in the "java.vm.vendor" system property.
   *   
   *   If <code>jvmVendor</code> is null, then a FALSE value is returned.
   */
  static boolean isCurrentVMVendor(ECJavaVMVendor jvmVendor) {
    // Same check as the JavaVMVendor overload, kept separate because the two enums share no common
    // type.
    if(jvmVendor == null) {
      return false;
    }
    boolean currentVMVendor = false;
    
    final String vmVendor = System.getProperty(JavaSystemProperties.JAVA_VM_VENDOR_PROPERTY);
    if(vmVendor != null && !vmVendor.isEmpty()) {
      final String vmVendorL = vmVendor.toLowerCase(Locale.ENGLISH);
      final String yourVMVendorL = jvmVendor.name().toLowerCase(Locale.ENGLISH);
      currentVMVendor = vmVendorL.contains(yourVMVendorL);
    }
    return currentVMVendor;
  }

  /**
   * Checks if the current running JVM vendor is one of the recognized Java VM vendors
   * in the {@link JavaVMVendor} enum.
   * @return	true if the runtime is provided by a known Java VM vendor
   * 					(see {@link JavaVMVendor}).
   */
  public static boolean isKnownVMVendor() {
    boolean knownVMVendor = false;
    
    JavaVMVendor[] jvmVendors = JavaVMVendor.values();
    for(JavaVMVendor jvmVendor: jvmVendors) {
      // Stops at the first constant that matches. The result is false when none does, including
      // when the vendor property is missing.
      knownVMVendor = jvmVendor.isCurrentVendor();
      if(knownVMVendor) {
        break;
      }
    }
    
    return knownVMVendor;
  }

  /**
   * Checks if the current running JVM vendor is one of the Java VMs vendors
   * implementing Eclipse Foundation specifications.
   * See the {@link ECJavaVMVendor} enum.
   * @return	true if the runtime is provided by a known Java VM vendor
   * 					(see {@link ECJavaVMVendor}).
   */
  public static boolean isKnownECVMVendor() {
    boolean knownECVMVendor = false;
    
    final ECJavaVMVendor[] ecJVMVendors = ECJavaVMVendor.values();
    for(ECJavaVMVendor ecJVMVendor: ecJVMVendors) {
      // Same early stop as isKnownVMVendor, over the ECJavaVMVendor constants.
      knownECVMVendor = ecJVMVendor.isCurrentVendor();
      if(knownECVMVendor) {
        break;
      }
    }
    
    return knownECVMVendor;
  }
}
