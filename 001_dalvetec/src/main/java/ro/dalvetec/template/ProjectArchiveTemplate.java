package ro.dalvetec.template;

import java.io.File;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Contains information about the location of a template and its type.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ProjectArchiveTemplate extends AbstractTemplate {
	
	/**
	 * Filter for the paths included in the macro variables expansion.
	 */
	private String expandEdVarsIncludeFilter;

	/**
	 * Filter for the paths excluded from the macro variables expansion.
	 */
	private String expandEdVarsExcludeFilter;
	
	/**
	 * Default constructor.
	 */
	public ProjectArchiveTemplate() {
		// The filters default to empty strings rather than null. The template has no file and is
		// writable.
		this(null, null, false, "", "");
	}

	/**
	 * Constructor.
	 * 
	 * @param templateFile The template file.
	 * @param pluginId Identifier of the contributing plugin.
	 * @param readOnly If true this is a read-only template.
     * @param expandEdVarsIncludeFilter   Included patterns from macro expansion
     * @param expandEdVarsExcludeFilter   Excluded patterns from macro expansion
	 */
	public ProjectArchiveTemplate(
			File templateFile,
			String pluginId,
	        boolean readOnly,
	        String expandEdVarsIncludeFilter,
	        String expandEdVarsExcludeFilter) {
		super(templateFile, pluginId, readOnly);
		// The filters are stored exactly as given. The constructor accepts null for either of
		// them.
		this.expandEdVarsIncludeFilter = expandEdVarsIncludeFilter; 
	    this.expandEdVarsExcludeFilter = expandEdVarsExcludeFilter;
	}

	@Override
	public String getTemplateFileName() {
		String templateFileName = null;
		if(templateLocation != null) {
		    // This is the archive's own name, without its directory, or null when no file is set.
		    templateFileName =  templateLocation.getName();
		}
		return templateFileName;
	}
	
   @Override
	public int getTemplateType() {
		return 4;
	}
   
   /**
    * @return The file backing this template.
    */
   public File getTemplateFile() {
	   return templateLocation;
   }
   
   @Override
	public void checkValid()  throws InvalidPersistentObjException {
   	// A template with no file or no source information cannot be persisted as valid.
   	if (sourceInformation == null 
   		|| templateLocation == null) {
   		throw new InvalidPersistentObjException("Invalid editor template. " +
   				"Location " + templateLocation + " info " + sourceInformation);
   	}
	}
   
    /**
     * Get expand Ed Vars Include Filter
     * @return   expand Ed Vars Include Filter
     */
    public String getExpandEdVarsIncludeFilter() {
        return this.expandEdVarsIncludeFilter;
    }
    
    /**
     * Get expand Ed Vars Exclude Filter
     * @return   expand Ed Vars Exclude Filter
     */
    public String getExpandEdVarsExcludeFilter() {
        return this.expandEdVarsExcludeFilter;
    }
}
