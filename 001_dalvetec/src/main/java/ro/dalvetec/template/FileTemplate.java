package ro.dalvetec.template;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.SerializableLinkedHashMap;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Contains information about the location of a template and its type.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class FileTemplate extends AbstractTemplate implements EditorTemplateWithContent {
	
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
	public FileTemplate() {
		this(null, null, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param templateFile Name of the template.
	 * @param pluginId Identifier of the contributing plugin.
	 * @param readOnly If true this is a read-only CTU.
	 * @param smallIcon The small icon.
	 * @param bigIcon The big icon.
	 * @param type The type.
	 * @param filenamePrefix The prefix.
	 * @param filenameSuffix The suffix.
	 * @param displayName The display name.
	 */
	@Deprecated
	public FileTemplate(
			File templateFile,
			String pluginId,
			boolean readOnly,
			String smallIcon,
			String bigIcon,
			String type,
			String filenamePrefix,
			String filenameSuffix,
			String displayName) {
		super(templateFile,
				pluginId,
				readOnly,
				smallIcon,
				bigIcon,
				type,
				filenamePrefix,
				filenameSuffix,
				displayName);
	}

	/**
	 * Constructor.
	 * 
     * @param templateFile The descriptor file.
     * @param pluginId The plugin ID.
     * @param readOnly If <code>true</code> this is a read-only CTU
     */
	public FileTemplate(
			File templateFile,
			String pluginId,
			boolean readOnly) {
		super(templateFile, pluginId, readOnly);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals runs first, so obj.getClass() below is reached only after the superclass
		// accepted obj.
		if (!super.equals(obj)) {
			return false;
		}
		if (!(getClass() == obj.getClass())) {
			return false;
		}
		FileTemplate other = (FileTemplate) obj;
		// Two null maps count as equal here, matching the zero hash used for a null map.
		if (otherProps == null) {
			if (other.otherProps != null) {
				return false;
			}
		} else if (!otherProps.equals(other.otherProps)) {
			return false;
		}
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, a super hash h and a map hash p give 31 * (31 + h) + p.
		result = prime * result + super.hashCode();
		result = prime * result + (otherProps == null ? 0 : otherProps.hashCode());
		return result;
	}
	
	@Override
	public Object clone() {
		FileTemplate cloned = (FileTemplate) super.clone();
		if (cloned == null) {
			return null;
		}
		// The clone gets its own copy of the map, so the two templates' properties can change
		// independently.
		if (this.otherProps != null) {
			cloned.otherProps = new SerializableLinkedHashMap<String, String>();
			cloned.otherProps.putAll(this.otherProps);
		}
		return cloned;
	}
	
	/**
	 * Sets other properties.
	 * 
	 * @param otherProps Other properties.
	 */
	public void setOtherProperties(SerializableLinkedHashMap<String, String> otherProps) {
		// The map is kept by reference, not copied. Null is allowed and makes hashCode use zero
		// for it.
		this.otherProps = otherProps;
	}
	
	/**
	 * @return Other properties.
	 */
	public Map<String, String> getOtherProps() {
		return this.otherProps;
	}
	
	/**
	 * Obtains the content information for this template.
	 * 
	 * @param docPath The path to the document opened in the editor, for which 
	 * the template will be applied.
	 * @return The content and the position of the caret.
	 * @throws IOException
	 * @throws CancelledException
	 */
	@Override
	public TemplateContentInfo getContentInfo(String docPath) throws IOException, CancelledException {
	    // The single-argument form always asks for variable expansion.
	    return getContentInfo(docPath, true);
	}
	
	/**
	 * Returns the initial content shown in the editor.
	 * 
	 * @param docPath The path to the document opened in the editor, for which 
	 * the template will be applied.
	 * @param expandVars Whether the method should expand variables.
	 * 
	 * @return The template information, comprising the initial contents from the 
	 * template location source and the position of the caret.
	 * @throws IOException
	 * @throws CancelledException
	 */
    @Override
    public TemplateContentInfo getContentInfo(String docPath, boolean expandVars) throws IOException, CancelledException {
        return getContentInfo(docPath, expandVars, true);
    }
    
    /**
     * Returns the initial content shown in the editor, read from the template file.
     * 
     * @param docPath The path to the document opened in the editor, for which 
     * the template will be applied.
     * @param expandVars Whether the method should expand variables.
     * @param expandEntities Whether the method should expand entities.
     * 
     * @return The template information, comprising the initial contents from the 
     * template location source and the position of the caret.
     * @throws IOException
     * @throws CancelledException 
     */
    @Override
    public TemplateContentInfo getContentInfo(
            String docPath, 
            boolean expandVars,
            boolean expandEntities) throws IOException, CancelledException {
        EncodingDetectorInterface ed = EncodingDetector.getInstance();
        // The template file is decoded with the encoding EncodingDetector picks for it, not with a
        // fixed charset.
        Reader reader = ed.createReader(templateLocation);
        return TemplateContentExpander.expandContent(reader, docPath, expandVars, expandEntities);
    }
	
	@Override
	public String getTemplateFileName() {
		String templateFileName = null;
		if(templateLocation != null) {
			// Only the file name is returned, without its directory. The result is null when there
			// is no file.
			templateFileName =  templateLocation.getName();
		}
		return templateFileName;
	}
	
   @Override
	public int getTemplateType() {
		return 2;
	}
   
   @Override
	public void checkValid()  throws InvalidPersistentObjException {
   	// A template created through the default constructor always fails here, because its file is
   	// null.
   	if (sourceInformation == null 
   		|| this.templateLocation == null) {
   		throw new InvalidPersistentObjException("Invalid editor template. " +
   				"Location " + this.templateLocation + " info " + sourceInformation);
   	}
	}
   
   /**
    * 
    * @return The file referencing the editor template.
    */
   public File getTemplateLocation() {
	   // This returns the stored File itself.
	   return this.templateLocation;
   }
}
