package ro.dalvetec.exml.editor.json2;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.core.util.JsonGeneratorDelegate;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

/**
 * JSON mapper configuration
 */
public class JsonMapperConfig {

	/**
	 * Only the static builders are used; the class is never instantiated.
	 */
	private JsonMapperConfig() {
	}

	/**
	 * Builds a mapper builder with relaxed parsing settings.
	 * 
	 * @return builder
	 */
	public static JsonMapper.Builder relaxedMapperBuilder() {
		return relaxedMapperBuilder(new JsonFactory());
	}

	/**
	 * Builds a mapper builder with relaxed parsing settings on the given factory.
	 * 
	 * @param factory The JSON factory.
	 * @return builder
	 */
	private static JsonMapper.Builder relaxedMapperBuilder(JsonFactory factory) {
		// Each call starts from a new builder, so callers can add features without affecting other
		// mappers. Lenient JSON5-like syntax is accepted, but duplicate keys and any content after
		// the root value still fail.
		return JsonMapper.builder(factory)
				.enable(JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER)
				.enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
				.enable(JsonReadFeature.ALLOW_LEADING_DECIMAL_POINT_FOR_NUMBERS)
				.enable(JsonReadFeature.ALLOW_LEADING_PLUS_SIGN_FOR_NUMBERS)
				.enable(JsonReadFeature.ALLOW_LEADING_ZEROS_FOR_NUMBERS)
				.enable(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS)
				.enable(JsonReadFeature.ALLOW_MISSING_VALUES)
				.enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
				.enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
				.enable(JsonReadFeature.ALLOW_TRAILING_DECIMAL_POINT_FOR_NUMBERS)
				.enable(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS)
				.enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
				.enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION)
				.enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);
	}

	/**
	 * Builds a mapper builder for pretty print.
	 * 
	 * @return builder
	 */
	public static JsonMapper.Builder prettyMapperBuilder() {
		// Keeps every relaxed read feature, so unquoted field names and bare NaN/Infinity written
		// here can be read back by the same mapper. Names that are not identifiers stay quoted.
		JsonFactory factory = JsonFactory.builder().addDecorator((f, generator) -> new JsonGeneratorDelegate(generator) {
			@Override
			public void writeFieldName(String name) throws IOException {
				boolean quote = !name.matches("[\\p{L}$_][\\p{L}\\p{N}$_]*");
				if (quote) {
					delegate.enable(JsonGenerator.Feature.QUOTE_FIELD_NAMES);
				}
				super.writeFieldName(name);
				if (quote) {
					delegate.disable(JsonGenerator.Feature.QUOTE_FIELD_NAMES);
				}
			}
		}).build();
		return relaxedMapperBuilder(factory).disable(JsonWriteFeature.QUOTE_FIELD_NAMES)
				.disable(JsonWriteFeature.WRITE_NAN_AS_STRINGS)
				.enable(SerializationFeature.INDENT_OUTPUT);
	}
}
