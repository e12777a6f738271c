/*
 * Describes an editor template whose content lives in a configuration resource contributed by a
 * plugin. The constructor reads an optional properties resource: six known keys are pulled out and
 * handed to setMainProperties, and every remaining key is kept in otherProps. The template's
 * source is a synthetic URL built from the plugin id and the resource name. getTemplateFileName
 * derives its result from that URL, and checkValid requires it. equals, hashCode and clone cover
 * templateURL and otherProps on top of the superclass state.
 */
package ro.dalvetec.template;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.workspace.api.options.ConfigResource;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * Editor template based on configuration resources.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ConfigResourceBasedTemplate extends BaseAbstractTemplate {
	/**
	 * The URL pointing to the template resource.
	 */
	private String templateURL;
	
	/**
	 * Other properties.
	 */
	private SerializableLinkedHashMap<String, String> otherProps = new SerializableLinkedHashMap<>();
	
	/**
	 * Tags property.
	 */
	public static final String OTHER_PROP_TAGS = "tags";
	
	/**
	 * Default constructor.
	 */
	public ConfigResourceBasedTemplate() {
		// Passing four nulls means no resource is read and templateURL stays null, so checkValid
		// rejects an instance built this way as it stands.
		this(null, null, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param editTemplateName Name of the template.
	 * @param pluginId Identifier of the contributing plugin. 
	 * @param templateResourceLocation The template resource.
	 * @param propsResourceLocation The properties resource.
	 */
	public ConfigResourceBasedTemplate(
			String editTemplateName,
			String pluginId, 
			ConfigResource templateResourceLocation,
			ConfigResource propsResourceLocation
			) {
		super(editTemplateName);
		this.sourceInformation = pluginId;
		if(templateResourceLocation != null) {
			// This is set before the properties are read, so the properties step runs after this
			// default is in place.
			this.displayName = templateResourceLocation.getName();
		}
		
		if(propsResourceLocation != null) {
			Properties propsToSet = new Properties();
			// try-with-resources closes the stream either way. A read failure is only logged at
			// debug level, and construction continues with whatever entries were loaded, possibly
			// none.
			try (InputStream propsReader = propsResourceLocation.openStream()){
				propsToSet.load(propsReader);
				
			} catch (IOException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Could not read properties resource: " + propsResourceLocation.getName(), e);
				}
			}
			// This must run before the loop below, because getAndRemove strips the six main keys.
			// For example, a resource with displayName=X and tags=a,b sends X to setMainProperties
			// and leaves only tags for otherProps.
			setTemplateProperties(this, propsToSet);
			
			// Now read other properties.
			for (String propName : propsToSet.stringPropertyNames()) {
				String propValue = propsToSet.getProperty(propName);
				this.otherProps.put(propName, propValue);
			}
		}
		
		if(templateResourceLocation != null) {
			// For example, plugin id "p" and resource name "t.xml" give
			// "oxy-config-resource:/p/t.xml". A null plugin id is concatenated as the text "null".
			this.templateURL = "oxy-config-resource:/" + pluginId + "/" + templateResourceLocation.getName();
		}
	}

	/**
	 * Set the template properties.
	 * 
	 * @param template The template.
	 * @param propsToSet The properties.
	 */
	private static void setTemplateProperties(ConfigResourceBasedTemplate template, Properties propsToSet) {
		template.setMainProperties(
				getAndRemove(propsToSet, "smallIcon"),
                getAndRemove(propsToSet, "bigIcon"),
                getAndRemove(propsToSet, "type"),
                getAndRemove(propsToSet, "filenamePrefix"),
                getAndRemove(propsToSet, "filenameSuffix"),
                getAndRemove(propsToSet, "displayName"));
	}

	/**
	 * Get and remove the specified property from the property set.
	 * 
	 * @param props The property set.
	 * @param propName The property name.
	 * @return The property value or null.
	 */
	private static String getAndRemove(Properties props, String propName) {
		// A missing key yields null, and removing an absent key changes nothing.
		String propVal = props.getProperty(propName);
		props.remove(propName);
		return propVal;
	}

	@Override
	public String getSource() {
		return templateURL;
	}

	@Override
	public int getTemplateType() {
		return 2;
	}

   @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing exact classes means an instance of a subclass is never equal to an instance of
        // this class.
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj)) {
        	return false;
        }
        ConfigResourceBasedTemplate other = (ConfigResourceBasedTemplate)obj;
        return Objects.equals(templateURL, other.templateURL) 
        		&& Objects.equals(otherProps, other.otherProps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
        		super.hashCode(), 
        		templateURL,
        		otherProps
        		);
    }


	@Override
	public Object clone() {
		// A null from the superclass clone is passed straight through. otherProps is copied into a
		// fresh map so later puts on the clone do not reach this instance.
		ConfigResourceBasedTemplate cloned = (ConfigResourceBasedTemplate) super.clone();
		if (cloned == null) {
			return null;
		}
		if (this.otherProps != null) {
			cloned.otherProps = new SerializableLinkedHashMap<String, String>();
			cloned.otherProps.putAll(this.otherProps);
		}
		if (this.templateURL != null) {
		    cloned.templateURL = this.templateURL;
		}
		return cloned;
	}
	
	/**
	 * Sets other properties.
	 * 
	 * @param otherProps Other properties.
	 */
	public void setOtherProperties(SerializableLinkedHashMap<String, String> otherProps) {
		// The given map is stored by reference, and it may be null; equals and hashCode handle
		// null through Objects, and clone skips it.
		this.otherProps = otherProps;
	}
	
	/**
	 * @return Other properties.
	 */
	public Map<String, String> getOtherProps() {
		// The live map is returned, so changes made by the caller affect equals and hashCode.
		return this.otherProps;
	}
	
	@Override
	public String getTemplateFileName() {
		String templateFileName = null;
		if(templateURL != null) {
			// Stays null when no template URL was built.
			templateFileName = URLUtil.extractFileName(templateURL);
		}
		return templateFileName;
	}
	
	@Override
	public void checkValid()  throws InvalidPersistentObjException {		
    	// Both the plugin id and the synthetic URL are required; the message includes their
    	// current values.
    	if (sourceInformation == null 
    		|| this.templateURL == null) {
    		throw new InvalidPersistentObjException("Invalid editor template. " +
    				"Location " + this.templateURL + " info " + sourceInformation);
    	} 
	}

	@Override
	public boolean isFromFrameworks() {
		return false;
	}
}
