package ro.dalvetec.json.instance.generator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import org.apache.xerces.impl.xpath.regex.RegexpInputGeneratorInternal;
import org.everit.json.schema.Schema;
import org.everit.json.schema.SchemaException;
import org.everit.json.schema.loader.SchemaClient;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.dalvetec.basic.xml.encoding.EncodingDetectorImpl;

/**
 * Utility methods for the JSON Instance generation.
 */
public final class JsonGeneratorUtil {
	
	/**
	 * Private constructor to forbid instantiation.
	 */
	private JsonGeneratorUtil() {
		
	}
	
	/**
	 * Random
	 */
	public final static String RANDOM = "Random";
	/**
	 * Default
	 */
	public final static String DEFAULT = "Default";
	/**
	 * None
	 */
	public final static String NONE = "None";
	/**
	 * First
	 */
	public final static String FIRST = "First";
	/**
	 * default
	 */
	public final static String DEFAULT_KEYWORD = "default";
	/**
	 * Examples
	 */
	public final static String EXAMPLES_KEYWORD = "examples";
	/**
	 * RegexpInputGeneratorInternal
	 */
	public static final RegexpInputGeneratorInternal REGEX_GENERATOR = new RegexpInputGeneratorInternal(10000L);
	/**
	 * Random
	 */
	public static final Random NUMBER_GENERATOR = new Random();
	
	/**
	 * Check if a content is JSON valid.
	 * 
	 * @param contentUri The URI of the file.
	 * 
	 * @return True if the URI points to a valid JSON file.
	 * @throws IOException 
	 */
	public static boolean isValidJSON(URI contentUri) throws IOException {
		// The bytes are decoded with the platform default charset, not with encoding detection as
		// schema loading does.
		final String uploadContent = new String(Files.readAllBytes(Paths.get(contentUri)));
		try {
			// Valid means the whole content parses as either an object or an array; a bare scalar
			// counts as invalid.
			new JSONObject(uploadContent);
		} catch (JSONException ex) {
			try {
				new JSONArray(uploadContent);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Generate an input matching a regexp.
	 * 
	 * @param regExp The regular expression.
	 * @param generateRandom True to generate a random matching input.
	 * @return An input matching the regExp.
	 */
	public static String randomPatternRegExp(String regExp, boolean generateRandom) {
		// One shared generator is used for every call.
		return REGEX_GENERATOR.generateMatchingInput(regExp, generateRandom);
	}

	/**
	 * Generate a random name.
	 * 
	 * @param length Required length.
	 * 
	 * @return a string
	 */
	public static String generateRandomString(int length) {
		// Letters only, so the result is always a plain alphabetic name; a length of zero gives an
		// empty string.
		final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		final StringBuilder stringBuilder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			stringBuilder.append(alphabet.charAt(NUMBER_GENERATOR.nextInt(alphabet.length())));
		}
		return stringBuilder.toString();
	}

	/**
	 * Load a JSON Schema from its system ID.
	 * 
	 * @param jsonSchemaSystemID JSON Schema System ID.
	 * @param clientResolver The JSON schema resolver.
	 * 
	 * @return the Schema
	 * 
	 * @throws JSONGenerationException
	 */
	public static Schema loadSchemaThroughItsSystemID(String jsonSchemaSystemID, SchemaClient clientResolver) throws JSONGenerationException {
		Schema schema = null;
		// The stream is closed by try-with-resources whether loading succeeds or fails.
		try (InputStream schemaStream = getSchemaStream(getSchemaURL(jsonSchemaSystemID))) {
			final JSONObject rawSchema = getJSONObjectFromInputStream(schemaStream);
			// Without a resolver, the loader's own default is used to fetch referenced schemas.
			schema = clientResolver == null ? SchemaLoader.load(rawSchema) : SchemaLoader.load(rawSchema, clientResolver);
		} catch (final MalformedURLException e) {
			throw new JSONGenerationException("Malformed schema URL", e);
		} catch (final IOException e) {
			throw new JSONGenerationException("Cannot read schema: " + jsonSchemaSystemID, e);
		} catch (final JSONException | SchemaException e) {
			throw new JSONGenerationException("Invalid JSON Schema: " + e.getMessage(), e);
		}catch (final Exception e) {
			throw new JSONGenerationException("Cannot load schema: " + jsonSchemaSystemID, e);
		}
		return schema;
	}

	/**
	 * Get the URL of the schema.
	 * 
	 * @param schemaSystemID Schema system ID.
	 * 
	 * @throws MalformedURLException
	 */
	private static URL getSchemaURL(String schemaSystemID) throws MalformedURLException {
		try {
			// A relative or absolute path is not a valid URL, so it falls back to a file URL; for
			// example "schemas/a.json" resolves against the working directory.
			return new URL(schemaSystemID);
		} catch (MalformedURLException e) {
			return new File(schemaSystemID).toURI().toURL();
		}
	}

	/**
	 * Get the stream of the JSON Schema via system id.
	 * 
	 * @param schemaUrl Schema URL.
	 * 
	 * @throws IOException
	 */
	private static InputStream getSchemaStream(URL schemaUrl) throws IOException {
		return schemaUrl.openStream();
	}

	/**
	 * Create a JSONObject from an input stream.
	 * 
	 * @param inputStream Input stream.
	 * 
	 * @throws IOException
	 */
	private static JSONObject getJSONObjectFromInputStream(InputStream inputStream) throws IOException {
		// Encoding detection is used so a schema with a byte order mark or a non-UTF-8 charset
		// still decodes; UTF-8 is the fallback.
		final InputStreamReader reader = new EncodingDetectorImpl().createReader(inputStream, "", null, "UTF-8", null);
		// Only a JSON object is accepted as a schema root; a top-level array throws JSONException.
		return new JSONObject(new JSONTokener(reader));
	}

	/**
	 * Load the schema from the schema stream.
	 * 
	 * @param schemaStream Schema stream.
	 * @param schemaClientResolver -can be {@code null}-
	 * 
	 * @return the Schema
	 * 
	 * @throws JSONGenerationException
	 */
	public static Schema loadSchemaSourceStream(InputStream schemaStream, SchemaClient schemaClientResolver)
			throws JSONGenerationException {
		try {
			final JSONObject rawSchema = getJSONObjectFromInputStream(schemaStream);
			// A null resolver selects the loader overload with default resolution.
			if (schemaClientResolver != null)
				return SchemaLoader.load(rawSchema, schemaClientResolver);
			else
				return SchemaLoader.load(rawSchema);
		} catch (JSONException e) {
			throw new JSONGenerationException("Invalid JSON Schema", e);
		}catch (final Exception e) {
			throw new JSONGenerationException("Cannot load schema: " + e.getMessage(), e);
		}
	}
}
