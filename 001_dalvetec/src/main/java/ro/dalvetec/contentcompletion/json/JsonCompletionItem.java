package ro.dalvetec.contentcompletion.json;

import org.everit.json.schema.Schema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CompletionItemBase;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.json.instance.generator.JSONGenerationException;
import ro.dalvetec.json.instance.generator.JsonGeneratorOptions;
import ro.dalvetec.json.instance.generator.JsonInstanceGenerator;

/**
 * Completion item for JSON content.
 */
public class JsonCompletionItem extends CompletionItemBase {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(JsonCompletionItem.class.getName());

  /**
   * The Json Schema value.
   */
  private JsonSchemaValue schemaValue;

  /**
   * The full insert text.
   */
  private String fullText;
  
  /**
   * The caret position, -1 if not yet computed.
   */
  private int caretPosition = -1;
  
  /**
   * Insert text offset, -2 if not yet computed.
   */
  private int insertOffset = -2;

  /**
   * Indicates if spaces must be used for indentation.
   */
  private boolean useSpaces;
  
  /**
   * The indent.
   */
  private int indentSize;

  /**
   * The render text.
   */
  private String renderText;

  /**
   * Constructor.
   * 
   * @param schemaValue The Json Schema value.
   * @param useSpaces Indicate if the completion item was triggered on a line indented with spaces.
   * @param indentSize The indent size.
   */
  public JsonCompletionItem(JsonSchemaValue schemaValue, boolean useSpaces, int indentSize) {
    // schemaValue must be non-null, because every accessor dereferences it.
    this.schemaValue = schemaValue;
    this.useSpaces = useSpaces;
    this.indentSize = indentSize;
  }

  /**
   * Get if the value is a quoted property key.
   * 
   * @return {@code true} if the value is quoted property key.
   */
  public boolean isQuotedPropertyKey() {
    return schemaValue.isQuoted() && schemaValue.isPropertyKey();
  }

  /**
   * Returns the text to insert, building it on first use.
   * 
   * @return The text to insert.
   */
  @Override
  public String getInsertString() {
    // buildText also fills caretPosition, so both values come from the same build.
    if (fullText == null) {
      buildText();
    }
    return fullText;
  }

  @Override
  public int getType() {
    final Schema schema = schemaValue.getSchema();
    if (schema != null 
        && Boolean.TRUE.equals(schema.getUnprocessedProperties().get("deprecated"))) {
      // The schema library keeps the "deprecated" keyword among the unprocessed properties.
      return 106;
    }
    return schemaValue.getKind();
  }

  @Override
  public String getDocumentation() {
    return SchemaDocumentation.getDocumentation(schemaValue.getSchema());
  }

  @Override
  public String getRenderString() {
    if (renderText == null) {
      renderText = schemaValue.getValue();
    }
    return renderText;
  }

  @Override
  public int getImportance() {
    return 2;
  }
  
  /**
   * Build the full text for completion item.
   */
  private void buildText() {
    boolean fillContent;
    Options options = Options.getInstance();
    fillContent = options.getBooleanProperty("json.cc.generate.required.content");
    final StringBuilder finalText = new StringBuilder();
    final String value = schemaValue.getValue();
    if (( "{}".equals(value) || 
          "[]".equals(value) || 
          "\"\"".equals(value)) && 
        fillContent
        ) {
      // Don't add {} as the generated content will be a very basic object/array don't add anything
      // instead only place the cursor
    } else {
      finalText.append(value);
      // Kind 105 values, such as true or enum entries, are inserted as they are, with no generated
      // content after them.
      if (schemaValue.getKind() == 105) {
        fillContent = false;
      }
    }
    // The quotes wrap the value before ": " is added, so a key becomes "name": with the separator
    // outside the quotes.
    if (schemaValue.isQuoted()) {
      finalText.insert(0, '"');
      finalText.append('"');
      if (schemaValue.isPropertyKey()) {
        finalText.append(": ");
      }
    }
    // Without an explicit offset, the caret goes to the end of the text built so far.
    int caretOffset = schemaValue.getCaretOffset() != -1 ? schemaValue.getCaretOffset() : finalText.length();
    // build text based on schema requires if an option is set
    if (fillContent) {
      // Content is generated for values and for quoted property keys, never for unquoted keys.
      if (!schemaValue.isPropertyKey() || schemaValue.isQuoted()) {
        // Add the required content based on the schema
        Schema childSchema = schemaValue.getSchema();
        if (childSchema != null) {
          final JsonGeneratorOptions generatorOptions = new JsonGeneratorOptions();
          generatorOptions.setPropValuesGeneration("None");
          generatorOptions.setGenerateOptionalProps(options.getBooleanProperty("json.cc.generate.optional.props"));
          generatorOptions.setGenerateAdditionalProps(options.getBooleanProperty("json.cc.generate.additional.props"));
          // Indentation follows the line that triggered completion.
          generatorOptions.setUseTabs(!useSpaces);
          generatorOptions.setIndentSize(indentSize);
          final JsonInstanceGenerator json = new JsonInstanceGenerator();
          try {
            String requiredChildText = json.generateInstance(childSchema, generatorOptions);
            // Empty generator output leaves both the text and the caret offset unchanged.
            if (!requiredChildText.isEmpty()) {
              finalText.append(requiredChildText);
              caretOffset = finalText.length();
            }
          } catch (JSONGenerationException ex) {
            if (LOG.isDebugEnabled()) {
              LOG.debug(ex.getMessage(), ex);
            }
          }
        }
      }
    } 
    fullText = finalText.toString();

    // These checks run before the comma is appended. For "\"a\": {}" (length 7), the caret is 6,
    // between the braces.
    if ("{}".equals(fullText) || 
        "[]".equals(fullText) || 
        "\"\"".equals(fullText)
        ) {
      // It's an array or an object, place the caret inside the curly brackets
      this.caretPosition = 1;
    } else if (fullText.endsWith("{}") || 
        fullText.endsWith("[]") || 
        fullText.endsWith("\"\"")) {
      // place the caret inside the curly brackets of the end instead of the start
      this.caretPosition = fullText.length() - 1;
    } else {
      // With a trailing comma the caret moves one further. For example, "true" gives the text
      // "true," with caret 5.
      this.caretPosition = caretOffset + (schemaValue.hasTrailingComma() ? 1 : 0);
    }
    if (schemaValue.hasTrailingComma()) {
      finalText.append(',');
      fullText = finalText.toString();
    }
  }

  @Override
  public int getCaretPosition() {
    // -1 marks "not built yet". After buildText the position is never -1.
    if (caretPosition == -1) {
      buildText();
    }
    return caretPosition;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.CompletionItem#getChildCaretPosition()
   */
  @Override
  public int getChildCaretPosition() {
    // -2 marks "not computed". If the text neither ends with a quote nor contains '{', it stays -2
    // and is recomputed on every call.
    if (insertOffset == -2) {
      String textToInsert = getInsertString();
      if (textToInsert.endsWith("\"")) {
        insertOffset = textToInsert.length();
      } else {
        // The position just after the first '{'. For "{}" this is 1.
        int index = textToInsert.indexOf('{') + 1;
        if (index > 0) {
          insertOffset = index;
        }
      }
    }
    return insertOffset;
  }

  /**
   * Returns the Json Schema value.
   * 
   * @return The Json Schema value.
   */
  public JsonSchemaValue getSchemaValue() {
    return schemaValue;
  }
}
