/*
 * Narrows the inherited author descriptor to a component variant: it reports its own license type,
 * ID and name, puts one component name in front of the inherited list, accepts only author frames
 * and returns no EULA file name. The image path from getProductId is inherited unchanged.
 */
package ro.dalvetec.ui.application.bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.exml.AuthorFrameDescriptor;
import ro.dalvetec.license.product.ApplicationDescriptor;

/**
 * Descriptor for the author component product.
 */
public class AuthorComponentDescriptor extends AuthorDescriptor {

  /**
   * Displayed name.
   */
  public static final String AUTHOR_COMPONENT_NAME = "<oXygen/> XML Author Component";
  
  /**
   * ID for <oXygen/> XML Author Component.
   */
  public static final String AUTHOR_COMPONENT_ID = "com.valtevik.author.component";

  @Override
  public int getLicenseType() {
    return 4;
  }

  @Override
  public String getProductType() {
    return AUTHOR_COMPONENT_ID;
  }
  
  @Override
  public String[] getSupportedComponents() {
    // Built on the parent's list so those entries follow this one; the result is Author-Component,
    // Author, XML-Editor.
    List componentList = new ArrayList();
    componentList.add("Author-Component");
    
    componentList.addAll(Arrays.asList(super.getSupportedComponents()));
    
    return (String[]) componentList.toArray(new String[componentList.size()]);
  }

  @Override
  public String getDisplayName() {
    return AUTHOR_COMPONENT_NAME;
  }

  @Override
  public boolean isCompatibleWith(ApplicationDescriptor applicationDescriptor) {
    return applicationDescriptor instanceof AuthorFrameDescriptor;
  }

  @Override
  public String getEulaFileName() {
    return null;
  }
}
