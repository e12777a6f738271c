package ro.dalvetec.template;

import java.io.File;
import java.util.Comparator;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * Helpers for naming, icon defaults and ordering of editor templates.
 */
public class TemplateUtils {

	/**
	 * Template order in tree model. Sorts templates by description and then
	 * by extension when the descriptions are equal.
	 */
	public static final Comparator<EditorTemplate> TEMPLATE_ORDER = (template1, template2) -> {
	    // The case-insensitive comparison comes first. The case-sensitive one only breaks ties, so
	    // "abc" and "ABC" still get a fixed order.
	    int result = template1.getDescription().compareToIgnoreCase(template2.getDescription());
	    if (result == 0) {
	        result = template1.getDescription().compareTo(template2.getDescription());
	      
		}
	    if (result == 0) {
	        result = template1.getExtension().compareTo(template2.getExtension());
	      
		}
	    return result;
	};
	
	private TemplateUtils() {}
	
	 /**
	   * Get the template name.
	   *
	   * @param file Template file.
	   * 
	   * @return Template name.
  */
  public static String getBaseName(File file) {
  	String templateName = null;
  	if (file != null) {
  		templateName = file.getName();
  		// ".bin" is stripped before one further extension. "report.xml.bin" gives "report" and
  		// "a.b.c" gives "a.b". A name without a dot is kept as it is.
  		if (templateName.endsWith(".bin")) {
  			templateName = templateName.substring(0, templateName.lastIndexOf('.'));
  		}
  		int index = templateName.lastIndexOf('.');
  		if (index != -1) {
  			templateName = templateName.substring(0, index);
  		}
  	}
  	return templateName;
  }
  
  /**
   * Get the default icon name if it is not set.
   * 
   * Use name based on the templates baseName and small parameter.
   * 
   * @param iconName Icon name
   * @param baseName Template name
   * @param small <code>true</code> to use small icon. <code>false</code> to use big icon.
   * 
   * @return The icon name, or the default icon name if it is not set.
   */
  public static String defaultIconName(String iconName, String baseName, boolean small) {
    String result = iconName;
	// An explicit icon name always wins. Base "report" yields "reportSmall.gif" or
	// "reportBig.png", and a null base yields null.
	if (result == null && baseName != null) {
      if (small) {
      	result = baseName + "Small.gif";
      } else {
      	result = baseName + "Big.png";
      }
    }
    return result;
  }
}
