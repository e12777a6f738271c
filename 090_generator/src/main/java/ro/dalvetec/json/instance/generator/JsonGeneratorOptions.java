package ro.dalvetec.json.instance.generator;

/**
 * JSON Instance generator options.
 */
public class JsonGeneratorOptions {
	/**
	 * The output directory used to save the generated instances
	 */
	private String outputDirectory;
	/**
	 * The system ID of the JSON Schema to generate instance for.
	 */
	private String jsonSchemaSystemID;
	/**
	 * Specifies the property values generation strategy: RANDOM - generated randomly; FIRST - first example from a
	 * keyword array; DEFAULT - always present the "default" value for a property.
	 */
	private String propValuesGeneration = JsonGeneratorUtil.DEFAULT;
	/**
	 * The choice strategy used for the generation.
	 */
	private String choiceStrategy = JsonGeneratorUtil.FIRST;
	/**
	 * Flag which show if the optional properties are generated.
	 */
	private boolean generateOptionalProps = true;
	/**
	 * Flag which show if the additional properties are generated.
	 */
	private boolean generateAdditionalProps = false;
	/**
	 * Flag which show if the first instance should be opened after the generation.
	 */
	private boolean openFirstInstance = false;
	/**
	 * Overwrite the content of existing files.
	 */
	private boolean overwriteFiles = true;
	/**
	 * The number of instances which will be generated.
	 */
	private int nrOfInstances = 1;
	/**
	 * The number of recursive calls for a recursive subschema.
	 */
	private int recursionLevel = 1;
	/**
	 * The name of the file.
	 */
	private String fileName;
	/**
	 * @noinspection UnusedDeclaration
	 */
	private boolean associateSchema = false;

	/**
	 * Indentation size of generated schema document.
	 */
	private int indentSize = 4;
	
	/**
	 * If tabs are used to indent 
	 */
	private boolean useTabs = false;

	/**
	 * Choice strategy
	 * 
	 * @param choiceStrategy The type(strategy) of generation.
	 */
	public void setChoiceStrategy(String choiceStrategy) {
		// The value is not checked here; it is expected to be one of the JsonGeneratorUtil
		// strategy constants, such as FIRST by default.
		this.choiceStrategy = choiceStrategy;
	}

	/**
	 * Must be set before generation: the generator splits it at the last dot, so a null name fails
	 * there. For example "out.json" gives files "out1.json", "out2.json".
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Set the output directory.
	 * 
	 * @param outputDir The output directory.
	 */
	public void setOutputDirectory(String outputDir) {
		// Must be set before generation; the directory is created if it is missing, but only one
		// level deep.
		this.outputDirectory = outputDir;
	}

	/**
	 * Set JSON Schema System ID.
	 * 
	 * @param uploadSystemID JSON Schema System ID.
	 */
	public void setJsonSchemaSystemID(String uploadSystemID) {
		// May be a URL or a plain file path; a value that does not parse as a URL is treated as a
		// file path.
		this.jsonSchemaSystemID = uploadSystemID;
	}

	/**
	 * Set flag which indicates if generate optional properties
	 * 
	 * @param generateOptionalProps True if optional properties are generated.
	 */
	public void setGenerateOptionalProps(boolean generateOptionalProps) {
		this.generateOptionalProps = generateOptionalProps;
	}

	/**
	 * Set flag which indicates if generate additional properties
	 * 
	 * @param generateAdditionalProps True if additional properties are generated.
	 */
	public void setGenerateAdditionalProps(boolean generateAdditionalProps) {
		this.generateAdditionalProps = generateAdditionalProps;
	}

	/**
	 * Set number of recursion call on an additional properties
	 * 
	 * @param recursionLevel the max number of recursion calls returned for an additional properties
	 */
	public void setRecursionLevel(int recursionLevel) {
		// Stored as given, with no range check; the default is 1.
		this.recursionLevel = recursionLevel;
	}
	
	/**
	 * Set the number of instances
	 * 
	 * @param nrOfInstances The number of instances.
	 */
	public void setNrOfInstances(int nrOfInstances) {
		// The generator loops from 1 to this count, so zero or a negative count writes no files
		// and returns an empty list.
		this.nrOfInstances = nrOfInstances;
	}

	/**
	 * Set property values generation
	 * 
	 * @param propValuesGeneration defines the way the properties of the instance are generated.
	 */
	public void setPropValuesGeneration(String propValuesGeneration) {
		// The default is JsonGeneratorUtil.DEFAULT; other values are expected to be the RANDOM,
		// FIRST or NONE constants.
		this.propValuesGeneration = propValuesGeneration;
	}

	/**
	 * Set state for first instance opening
	 * 
	 * @param open If the first should be opened
	 */
	public void setOpenFirstInstance(boolean open) {
		this.openFirstInstance = open;
	}

	/**
	 * Specifies whether existing files in output directory should be overwritten.
	 * 
	 * @param overwriteFiles The overwriteFiles to set.
	 */
	public void setOverwriteFiles(boolean overwriteFiles) {
		// When false, numbered files that already exist are skipped and left out of the returned
		// list.
		this.overwriteFiles = overwriteFiles;
	}

	/**
	 * @param associateSchema the associateSchema to set
	 */
	public void setAssociateSchema(boolean associateSchema) {
		this.associateSchema = associateSchema;
	}
	
	public String getChoiceStrategy() {
		return choiceStrategy;
	}

	public String getPropValuesGeneration() {
		return propValuesGeneration;
	}

	public boolean isGenerateOptionalProps() {
		return generateOptionalProps;
	}

	public boolean isGenerateAdditionalProps() {
		return generateAdditionalProps;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public String getJSONSchemaSystemID() {
		return jsonSchemaSystemID;
	}

	public int getRecursionLevel() {
		return recursionLevel;
	}

	public boolean isOpenFirstInstance() {
		return openFirstInstance;
	}

	public int getNrOfInstances() {
		return nrOfInstances;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isOverwriteFiles() {
		return overwriteFiles;
	}

	public boolean isAssociateSchema() {
		return associateSchema;
	}

	/**
	 * @return the useTabs
	 */
	public boolean isUseTabs() {
		return useTabs;
	}

	/**
	 * @param useTabs the useTabs to set
	 */
	public void setUseTabs(boolean useTabs) {
		// Passed straight to the JSON pretty printer together with the indent size.
		this.useTabs = useTabs;
	}

	/**
	 * @return the indentSize
	 */
	public int getIndentSize() {
		return indentSize;
	}

	/**
	 * @param indentSize the indentSize to set
	 */
	public void setIndentSize(int indentSize) {
		// Used as the indent width per level when the instance is pretty printed; the default is
		// 4.
		this.indentSize = indentSize;
	}
}
