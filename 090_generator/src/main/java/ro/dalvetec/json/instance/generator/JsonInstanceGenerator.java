package ro.dalvetec.json.instance.generator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.everit.json.schema.Schema;
import org.everit.json.schema.loader.SchemaClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.json.instance.generator.engine.JsonGeneratorEngine;

/**
 * JSON Instance generator class.
 */
public class JsonInstanceGenerator {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JsonInstanceGenerator.class.getName());

	private final SchemaClient clientResolver;
	/**
	 * Progress notifier. Tracks and adjusts the internal progress. 
	 */
	private IGeneratorProgressNotifier progressTracker;

	/**
	 * Constructor.
	 */
	public JsonInstanceGenerator() {
		this(null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param clientResolver The JSON schema resolver.
	 * @param progressTracker The progress notifier. Can be {@code null}.
	 */
	public JsonInstanceGenerator(SchemaClient clientResolver, IGeneratorProgressNotifier progressTracker) {
		this.clientResolver = clientResolver;
		this.progressTracker = progressTracker;
	}

	/**
	 * Generate JSON instances.
	 * 
	 * @param options The generator options.
	 * 
	 * @return The list of the generated files.
	 * 
	 * @throws JSONGenerationException
	 */
	public List<File> generateInstances(JsonGeneratorOptions options) throws JSONGenerationException {
		// Base file name of the instances.
		final String fileName = options.getFileName();

		// Create the output directory if it doesn't exist.
		final File newDirectory = new File(options.getOutputDirectory());
		// mkdir creates only the last level and its result is ignored; a missing parent surfaces
		// later as a file creation error.
		if (!newDirectory.exists()) {
			newDirectory.mkdir();
		}

		// The last dot splits the name so the instance number goes before the extension:
		// "a.b.json" gives "a.b1.json".
		final int dotIndex = fileName.lastIndexOf('.');
		final String filePrefix = dotIndex != -1 ? fileName.substring(0, dotIndex) : fileName;
		final String fileExtension = dotIndex != -1 ? fileName.substring(dotIndex) : "";
		int noOfInstances = options.getNrOfInstances();
		List<File> generatedInstaces = runGenerator(filePrefix, fileExtension, options);
		if (progressTracker != null) {
			// With a single instance no step progress was reported during the loop, so it reports
			// 0; otherwise it reports the full count just before done.
			progressTracker.change(noOfInstances == 1 ? 0 : noOfInstances);
			progressTracker.done();
		}

		return generatedInstaces;
	}

	/**
	 * Run JSON instance generator.
	 * 
	 * @param filePrefix File prefix.
	 * @param fileExtension File extension.
	 * @param options The generator options.
	 * 
	 * @return The list of the generated files.
	 * 
	 * @throws JSONGenerationException
	 */
	private List<File> runGenerator(String filePrefix, String fileExtension, JsonGeneratorOptions options)
			throws JSONGenerationException {
		List<File> generatedFiles = new ArrayList<File>();
		int noOfInstances = options.getNrOfInstances();
		File newFile = null;

		// The schema is loaded once and reused for every instance.
		Schema jsonSchema = JsonGeneratorUtil.loadSchemaThroughItsSystemID(options.getJSONSchemaSystemID(), clientResolver);
		for (int i = 1; i <= noOfInstances; i++) {
			// Numbering starts at 1 and is placed between the prefix and the extension.
			newFile = new File(options.getOutputDirectory(), filePrefix + Integer.toString(i) + fileExtension);
			// Cancel is checked before each file, so files already written stay on disk when
			// GenerationStoppedException is thrown.
			if (progressTracker != null && progressTracker.isCanceled()) {
				throw new GenerationStoppedException();
			}
			changeTaskName(newFile.getPath(), i, noOfInstances);
			// A skipped existing file still counts toward the number, so numbering stays aligned
			// with the loop index.
			if (options.isOverwriteFiles() || !newFile.exists()) {
				generateInstanceFile(newFile, jsonSchema, options);
				generatedFiles.add(newFile);
			}
		}

		return generatedFiles;
	}

	/**
	 * Format a json content in oder to be visualized.
	 * 
	 * @param instance JSON string to pretty print.
	 * @param indentSize The indentation to be used.
	 * @param useTabs If to use tabs
	 * 
	 * @return the pretty formatted JSON string.
	 */
	private String createJSONContentPrettyPrinted(String instance, int indentSize, boolean useTabs) {
		JSONObject jsonObject = null;
		try {
			// Parsing keeps key order through the true flag; anything that is neither an object
			// nor an array is returned as generated.
			Object jsonInstance = JSONUtil.createJsonInstance(new JSONTokener(instance), true);
			if (jsonInstance instanceof JSONObject) {
				jsonObject = (JSONObject) jsonInstance;
				instance = JSONUtil.toString(jsonObject, indentSize, false, useTabs);
			} else if (jsonInstance instanceof JSONArray) {
				instance = JSONUtil.toString(jsonInstance, indentSize, false, useTabs);
			}
		} catch (JSONException e) {
			// Not parsable, the instance is returned unformatted.
		}
		return instance;
	}
	
	/**
	 * Generates a JSON instance.
	 * 
	 * @param schema The JSON Schema to generate instance for.
	 * @param options Options for the generator.
	 * 
	 * @return the JSON instance.
	 * 
	 * @throws JSONGenerationException
	 */
	public String generateInstance(Schema schema, JsonGeneratorOptions options) throws JSONGenerationException {
		// A new engine is built per call, so no generation state carries from one instance to the
		// next.
		try {
			JsonGeneratorEngine jsonEngine = new JsonGeneratorEngine(options);
			return this.createJSONContentPrettyPrinted(
						jsonEngine.generateInstance(schema),
						options.getIndentSize(),
						options.isUseTabs());
		} catch (Throwable e) {
			throw new JSONGenerationException("Could not generate JSON instance", e);
		}		
	}

	/**
	 * Generates a JSON instance.
	 * 
	 * @param schema The stream of the JSON Schema to generate instance for.
	 * @param options Options for the generator.
	 * @param schemaClientResolver JSON schema resolver. Can be {@code null}.
	 * 
	 * @return the JSON instance.
	 * 
	 * @throws JSONGenerationException
	 */
	public String generateInstance(InputStream schema, JsonGeneratorOptions options, SchemaClient schemaClientResolver) throws JSONGenerationException {
		Schema jsonSchema = JsonGeneratorUtil.loadSchemaSourceStream(schema, schemaClientResolver);
		return generateInstance(jsonSchema, options);
	}

	/**
	 * Generates a JSON instance file.
	 * 
	 * @param newFile The instance file.
	 * @param schema The JSON Schema to generate instance for.
	 * @param options Options for the generator.
	 * 
	 * @throws JSONGenerationException
	 */
	private void generateInstanceFile(File newFile, Schema schema, JsonGeneratorOptions options) throws JSONGenerationException {
		// The false flag truncates the file, so an overwritten instance never keeps old trailing
		// content.
		try (PrintWriter writer = new PrintWriter(new FileWriter(newFile, false))) {
			writer.write(generateInstance(schema, options));
		} catch (IOException e) {
			throw new JSONGenerationException("Cannot create file: " + newFile.getPath(), e);
		}
	}

	/**
	 * Update the task name and report the progress. The progress is reported only when more than one instance
	 * is generated.
	 * 
	 * @param filename The name of the file which will be created.
	 * @param worked Current pos.
	 * @param max For calculate percent.
	 */
	private void changeTaskName(String filename, int worked, int max) {
		String msg = "Generating " + worked + " of " + max + " : " + filename;
		if (progressTracker != null) {
			progressTracker.changeDetailsMessage(msg);
			// With a single instance, step progress is skipped so the tracker is not driven to
			// completion before the file is written.
			if (max != 1) {
				progressTracker.change(worked);
			}
		} else {
			/* do not remove the condition check of the log level - because the String concatenation should not be done
			 * every time */
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(msg);
			}
		}
	}
}
