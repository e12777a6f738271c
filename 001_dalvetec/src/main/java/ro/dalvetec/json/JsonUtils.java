package ro.dalvetec.json;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONLocation;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.io.StringBuilderReader;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.catalogresolver.EditorResolver;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Various method to handle XML -> JSON conversions, prettyprint, formatting.
 */
@SuppressWarnings("boxing")									 
public final class JsonUtils {

	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JsonUtils.class.getName());
	/**
	 * Translator.
	 */
	private static final Translator translator = I18nSupport.getTranslator();
	/**
	 * JSON key.
	 */
	public static final String JSON_KEY = "JSON";
	public static final String ARRAY_KEY = "array";
	public static final String EMPTY_KEY_NAME = "EMPTY_KEY";
	/** Applied on the root element tag. */
	public static final String TOP_PROPERTIES_KEY = "topProperties"; //$NON-NLS-1$
	public static final String SWAGGER_KEY = "swagger";
	public static final String OPENAPI_KEY = "openapi";
	public static final String ASYNCAPI_KEY = "asyncapi";
	public static final String SCHEMA_KEY = "schema";
	private static final int MAX_PROPERTY_SCAN = 10;
	
	/**
	 * Private constructor to schow that this class cannot be instantiated.
	 */
	private JsonUtils() {
		//Nothing to do here.
	}

	/**
	 * Validate json source stream
	 * 
	 * @param systemId system id
	 * @param reader String reader input, or <code>null</code> if read from file.
	 * @throws JSONException
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static void validateJsonSource(String systemId, Reader reader) throws JSONException, MalformedURLException,
			IOException {
		// With no reader, the document is read from systemId using an encoding guessed from its
		// extension. If both are null, nothing is validated and nothing is thrown.
		if (reader == null && systemId != null) {
			reader = EncodingDetector.getInstance().createReader(new URL(systemId), null,
					EncodingDetector.getInstance().getJavaEncodingFromExtension(systemId), new ArrayList<>());
		}
		if (reader != null) {
			Object jsonObj = JSONUtil.createJsonInstance(reader);
			if(jsonObj == null){
				throw new JSONException("Cannot create a JSON Object !");
			}
			// A top-level value that is neither an object nor an array, such as a string or
			// number, is only rejected when the text also contains a closing bracket or brace.
			if (!(jsonObj instanceof JSONObject) && !(jsonObj instanceof JSONArray)) {
				try {
					// Rewinding lets the whole text be scanned again. A reader that cannot reset
					// is scanned from where parsing stopped.
					reader.reset();
				} catch (IOException ioEx) {
					// NOP
				}

				String jsonStr = IOUtil.readSimple(reader);
				if (jsonStr.indexOf(']') != -1 || jsonStr.indexOf('}') != -1) {
					JSONException jsonException = new JSONException(
							"#: expected type: JSONObject, found: " + jsonObj.getClass().getName());
					// The error is always reported at the start of the document.
					jsonException.setLocation(new JSONLocation(1, 0));
					throw jsonException;
				}
			}
		}
	}

	/**
	 * Convert XML to JSON.
	 * 
	 * @param xmlReader XML input.
	 * @return Result as a Reader.
	 * @throws IOException XML or JSON exception.
	 */
	public static NonCloseableReader xmlToJsonReader(final Reader xmlReader) throws IOException {

		return xmlToJsonReaderWithOptions(xmlReader, false, false);
	}

	/**
	 * Convert XML to JSON; the members keep the order of the elements.
	 * @param xmlReader XML input.
	 * @param preventDeepNest <code>true</code> for the XML form of a JSON document, whose root only
	 * wraps it: the attributes of the root (its top properties) are no members.
	 * @param attributeMarkers <code>true</code> when the root also carries the schema attribute of a
	 * JSON schema, no member either.
	 * @return Result as a Reader.
	 * @throws IOException XML or JSON exception.
	 */
	public static NonCloseableReader xmlToJsonReaderWithOptions(Reader xmlReader, boolean preventDeepNest,
			boolean attributeMarkers) throws IOException {

		JSONObject jsonObj = JSONUtil.toJSONObject(IOUtil.read(xmlReader).toString(), preventDeepNest, attributeMarkers);

		return jsonToReader(jsonObj);
	}

	/**
	 * Convert JSON to Reader.
	 * 
	 * @param jsonObj JSON object.
	 * @return JSON as a Reader.
	 */
	public static NonCloseableReader jsonToReader(JSONObject jsonObj) {

		NonCloseableReader reader;
		JSONArray jsonArr = null;
		JSONException ex = null;

		try {
			if (jsonObj != null) {
				try {
					// The converted XML is expected to sit under a single "JSON" member, whose
					// object content is unwrapped. If that member is not an object, the array
					// under "JSON", or else under "array", is used instead. jsonObj is cleared so
					// that only the array or "{}" is emitted.
					jsonObj = jsonObj.getJSONObject(JSON_KEY);
				} catch (JSONException e) {
					jsonArr = jsonObj.optJSONArray(JSON_KEY);
					if (jsonArr == null && jsonObj.optJSONArray(ARRAY_KEY) != null) {
						jsonArr = jsonObj.optJSONArray(ARRAY_KEY);
					}
					jsonObj = null;
				}
			}
			// This is the result for null input, or when the root holds neither an object nor an
			// array.
			String jsonString = "{}";
			int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
			boolean useSpaceCharactersForIndentation = Options.getInstance().getBooleanProperty("editor.use.tabs");
			if (jsonObj != null) {
				jsonString = JSONUtil.toString(jsonObj, indentSize, false, useSpaceCharactersForIndentation);
				// An object whose first key is "array" is reduced to that array. The text runs
				// from the first '[' up to, but excluding, the final '}', and one indent level is
				// then removed from each line.
				if (jsonString.length() > 0 && jsonString.substring(1).trim().startsWith('\"' + ARRAY_KEY + "\":")) {
					jsonString = jsonString.substring(jsonString.indexOf('['), jsonString.length() - 1);
					jsonString = indentLines(jsonString, indentSize, false);
				}
			} else if (jsonArr != null) {
				jsonString = JSONUtil.toString(jsonArr, indentSize, false, useSpaceCharactersForIndentation);
				// Array output is only trimmed and line-joined; its indentation is kept.
				jsonString = indentLines(jsonString, indentSize, true);
			}

			reader = new NonCloseableStringReader(jsonString);
		} catch (JSONException err) {
			// Conversion errors are deferred: the returned reader throws the wrapped error on its
			// first read.
			reader = errorReader(new IOException(err));
		}

		return reader;
	}

	/**
	 * Indent lines. 
	 * @param jsonString Input text.
	 * @param indentSize Indent size.
	 * @param indentLines <code>true</code> to keep the lines unchanged.
	 * @return The trimmed lines, joined by new lines.
	 */
	private static String indentLines(final String jsonString, final int indentSize, final boolean indentLines) {
		// Lines are re-joined with '\n' and no trailing newline, so "\r\n" endings become "\n".
		StringBuilder limited = new StringBuilder();

		// With indentLines false, one indent of indentSize is stripped from every line.
		try (BufferedReader reader = new BufferedReader(new StringReader(jsonString.trim()))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (!indentLines) {
					line = IndentUtils.removeIndent(line, indentSize).toString();
				}			
				if (limited.length() > 0) {
					limited.append('\n');
				}

				limited.append(line);
			}
		} catch (IOException ioEx) {
			// won't happen
			return "";
		}
		return limited.toString();
	}

	/**
	 * This reader fails every read with the given exception, so the error surfaces where the
	 * content is consumed. rewind does nothing because there is no content to replay.
	 */
	public static NonCloseableReader errorReader(final IOException err) {
		return new NonCloseableReader() {
			public int read(char[] cbuf, int offset, int length) throws IOException {
				throw err;
			}
			
			@Override
			public void rewind() {}
		};
	}

	/**
	 * Convert json string to formatted reader
	 * 
	 * @param jsonString json input
	 * @param indentSize <code>true</code> if indentation size is set
	 * @param useSpaceCharactersForIndentation <code>true</code> if tab or spaces are used
	 * @param json Indicates that the text is json.
	 * @return formatted reader
	 * @throws IOException
	 */
	public static NonCloseableReader prettyPrintReader(Reader jsonString, boolean indentSize, boolean useSpaceCharactersForIndentation,
			boolean json) throws IOException {
		StringBuilder xmlString = JsonToXml.readJsonAsXml(jsonString, indentSize, useSpaceCharactersForIndentation, json, false);
		return new NonCloseableStringReader(xmlString.toString());
	}

	/**
	 * Convert json string to formatted reader
	 * 
	 * @param jsonString json input
	 * @param xmlMode   xml to json mode
	 * @return formatted reader
	 * @throws IOException
	 */
	public static NonCloseableReader formatReaderWithMode(Reader jsonString, boolean xmlMode) throws IOException {
		final StringBuilder xmlString = JsonToXml.readJsonAsXml(jsonString, true, false, false, xmlMode);
		return new NonCloseableStringReader(xmlString.toString());
	}

	public static NonCloseableReader formatReaderDefault(Reader jsonString) throws IOException {
		return prettyPrintReader(jsonString, true, false, false);
	}

	/**
	 * Save XML as JSON to file.
	 * 
	 * @param xmlString URL of the XML input.
	 * @param jsonFile  output json file.
	 * @throws IOException when JSON parsing error happens
	 */
	public static void writeXmlAsJson(String xmlString, File jsonFile) throws IOException {
		// The result is always pretty-printed, with document type "object".
		writeXmlAsJsonFile(xmlString, jsonFile, true, "object");
	}


	/**
	 * Write formatted jSON file.
	 * 
	 * @param xmlString            URL of the XML to convert
	 * @param jsonFile          output file
	 * @param useSpaceCharactersForIndentation <code>true</code> to pretty print
	 *                             the result
	 */
	public static void writeXmlAsJsonFile(String xmlString, File jsonFile, boolean useSpaceCharactersForIndentation,
			String docType) throws IOException {
		String result = null;
		// The sort-keys option is forced off for the whole conversion and restored in finally,
		// even when conversion fails.
		boolean toBeSortedKeys = Options.getInstance().getBooleanProperty("json.format.sort.keys");
		Options.getInstance().setBooleanProperty("json.format.sort.keys", false);
		OutputStreamWriter out = null;
		try {
			result = XML.toJSONObject(IOUtil.read(openResolvedReader(xmlString)).toString()).toString();
			// The file is opened only after conversion succeeds, so a JSON error leaves an
			// existing file untouched.
			out = new OutputStreamWriter(new FileOutputStream(jsonFile), StandardCharsets.UTF_8);
			result = useSpaceCharactersForIndentation ? JsonPrettyPrinter.formatJsonString(result, null) : result;
			out.write(result);
		} catch (JSONException ex) {
			String error = ex.getMessage();

			// Line and column are appended only when the exception knows them; -1 means unknown.
			if (ex.getLine() != -1) {
				error += " at line " + ex.getLine();
			}
			if (ex.getColumn() != -1) {
				error += " column " + ex.getColumn();
			}
			
			throw new IOException(error, ex);
		} catch (PrettyPrintException2 e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
			// If pretty-printing fails, result still holds the unformatted JSON, and that is
			// written instead. out is already open at this point.
			if (result != null && !result.isEmpty()) {
				out.write(result);
			}
		} finally {
			Options.getInstance().setBooleanProperty("json.format.sort.keys", toBeSortedKeys);
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Format JSON into XML, then format the XML, and serialize to the file.
	 * 
	 * @param jsonString             URL of the JSON input
	 * @param outFile                output file
	 * @param indentROfFormattedFile <code>true</code> if indentation of formatted file is set
	 * 
	 * @throws IOException
	 */
	public static void writeFormattedFile(String jsonString, File outFile, boolean indentROfFormattedFile,
			boolean indentR) throws IOException {
		final StringBuilder xml = JsonToXml.readJsonAsXml(openResolvedReader(jsonString),
				indentROfFormattedFile, indentR, false, false);
		String formattedString = null;
		try {
			formattedString = PrettyPrinter.formatToString(new StringBuilderReader(xml), null, false);
		} catch (PrettyPrintException2 e) {
			// The XML could not be read: nothing is written, the caller tells why.
			throw new IOException(e.getMessage(), e);
		}

		// An empty formatted result counts as a failure, so the unformatted XML is written.
		if (formattedString != null && formattedString.length() == 0) {
			formattedString = null;
		}

		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outFile), "UTF8");
		boolean success = false;
		try {
			if (formattedString != null) {
				out.write(formattedString);
			} else {
				out.append(xml);
			}
			success = true;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				// A failed write keeps its own exception instead of this one
				if (success) {
					throw e;
				}
			}
		}
	}

	/**
	 * Builds a two-line message: the "file exists" text with the name filled in, then the
	 * overwrite question.
	 */
	public static String overwriteQuestion(String systemIdString) {

		StringBuilder overwriteQuestion = new StringBuilder();

		overwriteQuestion.append(MessageFormat.format(translator.getString("The_named_file_already_exists"),
				systemIdString));
		overwriteQuestion.append("\n");
		overwriteQuestion.append(translator.getString("Overwrite_it_question"));
		return overwriteQuestion.toString();
	}

	/**
	 * Opens a reader on a JSON document, through the catalogs.
	 *
	 * @param url The URL of the document.
	 * @return The reader.
	 * @throws IOException The document cannot be opened.
	 */
	public static Reader createReader(String url) throws IOException {
		return openResolvedReader(url);
	}

	/**
	 * Open the given URL as a reader
	 * 
	 * @param resolvedUrl The URL to open.
	 * @return The reader for the resolved location.
	 * @throws IOException
	 */
	public static Reader openResolvedReader(String resolvedUrl) throws IOException {

		// Order matters. The editor resolver opens a reader first. The URI resolver may then
		// replace the URL with its system ID, and for a SAXSource its character stream replaces
		// the reader. Otherwise the earlier reader is kept.
		URL url = new URL(resolvedUrl);
		Reader reader = null;

		// firstly, try the editor resolver
		EditorResolver internalResolver = CatalogResolverFactory.getEditorResolver();

		if (internalResolver != null) {
			reader = internalResolver.openReader(url);
		}

		try {
			Source source = CatalogResolverFactory.getURIResolver().resolve(resolvedUrl, null);

			if (source != null) {

				resolvedUrl = source.getSystemId();
				url = new URL(resolvedUrl);

				if (source instanceof SAXSource) {
					// A SAXSource without a character stream leaves reader null, so the resolved
					// URL is opened at the fallback below.
					reader = ((SAXSource) source).getInputSource().getCharacterStream();
				}
			}

		} catch (TransformerException e) {
			// ignored
		}
		// The fallback reader uses UTF8 as its default encoding, applied to the final, possibly
		// resolved URL.
		if (reader == null) {
			reader = EncodingDetector.getInstance().createReader(url, null, "UTF8", new ArrayList<>());
		}
		return reader;

	}

	/**
	 * Extract the partial JSON object from the specified reader. For the XML2JSON operation we can keep the
	 * properties from the first elements, in case of schemas and documents which starts
	 * with properties referencing the schemas, namespaces and other info that should
	 * influence the schema.
	 * 
	 * @param conversionInput Conversion input.
	 * @return The top properties XML snippet or an empty XML for JSON, i.e.: &lt;JSON/&gt; .
	 * @throws IOException
	 */
	public static NonCloseableReader extractTopProperties(Reader conversionInput) throws IOException {
		// This is the result when no key is read. A root array yields <array/> instead.
		NonCloseableStringReader topPropertiesReader = new NonCloseableStringReader("<" + JSON_KEY + "/>");
		JSONTokener tokener;
		int itemCnt = 0;
		char c;
		String aKey;
		String mainKey = null;
		String mainValue = null;
		List<String> topProperties = new ArrayList<>();

		boolean isArray = false;
		try {
			tokener = new JSONTokener(conversionInput);
			// Save the top level propeties.
			c = tokener.nextClean();
			if ('[' == c) {
				// Array at the root level.
				isArray = true;
				topPropertiesReader = new NonCloseableStringReader("<" + ARRAY_KEY + "/>");
				c = tokener.nextClean();
			}
			// Only the first MAX_PROPERTY_SCAN (10) root members are read, so large documents are
			// not parsed in full. The scan stops early at end of input or at the closing brace.
			while (itemCnt < MAX_PROPERTY_SCAN && c != (char) 0 && c != '}') {
				aKey = (String) tokener.nextValue();
				if (aKey != null) {
					topProperties.add(aKey);
					if (SWAGGER_KEY.equals(aKey) || OPENAPI_KEY.equals(aKey) || ASYNCAPI_KEY.equals(aKey)) {
						mainKey = aKey;
					}
				}
				// Skips the separator between the key and its value.
				tokener.nextClean();
				Object nextValue = tokener.nextValue();
				// Only the value paired with the first swagger, openapi or asyncapi key is kept.
				if (mainKey != null && mainValue == null) {
					// Probably it was a swagger / openapi token.
					mainValue = (String) nextValue;
				}
				c = tokener.nextClean();
				itemCnt++;
			}

		} catch (JSONException ex) {
			// ignored
		}

		if (!topProperties.isEmpty()) {
			// For {"openapi":"1","info":{}} this builds <JSON topProperties=" openapi info
			// "><openapi>1</openapi></JSON>.
			StringBuilder topPropertiesStr = new StringBuilder(isArray ? "<" + ARRAY_KEY : "<" + JSON_KEY)
					.append(" ").append(TOP_PROPERTIES_KEY).append("=\" ");
			topProperties.forEach((String tpKey) -> {
				topPropertiesStr.append(tpKey).append(' ');
			});
			topPropertiesStr.append("\">");
			if (mainKey != null && mainValue != null) {
				topPropertiesStr.append("<").append(mainKey).append('>').append(mainValue).append("</").append(mainKey).append(">");
			}
			topPropertiesStr.append(isArray ? "</" + ARRAY_KEY + ">" : "</" + JSON_KEY + ">");
			topPropertiesReader = new NonCloseableStringReader(topPropertiesStr.toString());
		}
		return topPropertiesReader;
	}
}
