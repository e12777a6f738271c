package ro.dalvetec.template;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.ComponentsValidatorExt;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Validates editor templates
 */
public class TemplateValidator {
	private static final Logger logger = LoggerFactory.getLogger(TemplateValidator.class);
	
	/**
	 * 
	 * @param template The template that was checked for validity.
	 * @param targetFileType The targetFileType.
	 * @return true if the template is valid.
	 */
	public static boolean isValidTemplate(EditorTemplate template, int targetFileType) {
		boolean result = false;
		// A null template is never valid.
		if (template != null) {
			// With the 0x20 flag set, only templates without a type or of the "dita" type are accepted.
			if (((targetFileType & 0x20) == 0
					|| template.getTypeProperty() == null 
					|| "dita".equals(template.getTypeProperty())) ) { 
				
				ComponentsValidator validator = EditorSettings.getComponentsValidator();
				// The extended validator also receives a type detected from the extension alone,
				// since no path is passed.
				if (validator instanceof ComponentsValidatorExt) {
					String detectedType = MimeTypeUtil.getContentTypeForExtension(template.getExtension());
					if (((ComponentsValidatorExt)validator).validateNewEditorTemplate(template, detectedType)) {
						result = true;
					}
				} else if (validator.validateNewEditorTemplate(template)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * @param resourceName The name of the resource.
	 * @return <code>true</code> if the resource is supported.
	 */
	public static boolean isSupportedResource(String resourceName) {
		// The suffix match is case-sensitive, so ".PNG" is not supported. A null name throws
		// NullPointerException.
		return resourceName.endsWith(".gif") 
				|| resourceName.endsWith(".png")
				|| resourceName.endsWith(".properties");
	}

	/**
	 * Get and remove the specified <code>propName</code> property
	 * from the <code>props</code> property set.
	 * 
	 * @param props The property set.
	 * @param propName The property name.
	 * @return The property or null.
	 */
	public static String getAndRemoveProperty(Properties props, String propName) {
	    // A missing key returns null. The key is removed either way, so a later read returns null.
	    String propVal = props.getProperty(propName);
	    props.remove(propName);
	    return propVal;
	}

}
