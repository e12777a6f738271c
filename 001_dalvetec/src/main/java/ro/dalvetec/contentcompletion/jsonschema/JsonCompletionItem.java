package ro.dalvetec.contentcompletion.jsonschema;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.Schema;

import ro.dalvetec.contentcompletion.CompletionItemBase;
import ro.dalvetec.contentcompletion.json.SchemaDocumentation;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.Options;

/**
 * JSON Schema completion item.
 */
public class JsonCompletionItem extends CompletionItemBase {

  /**
   * The backing data item
   */
  private CompletionData item;
  /**
   * The item text (key:value)
   */
  private String text;
  /**
   * Contains just value 
   */
  private String renderText;

  /**
   * -1 marks that the text has not been built yet; getCaretPosition builds it on demand.
   */
  private int caretPosition = -1;

  /**
   * -2 means not computed; -1 and other values are real results, so -2 is the only sentinel.
   */
  private int valueEnd = -2;

  /**
   * True if we are in attribute.
   */
  private boolean inAttribute;

  /**
   * Indent level.
   */
  private int indentLevel;

  /**
   * Constructor.
   *
   * @param item Completion item data.
   * @param inAttribute True if we are in attribute.
   * @param indentLevel Indent level.
   *
   */
  public JsonCompletionItem(CompletionData item, boolean inAttribute, int indentLevel) {
    this.item = item;
    this.inAttribute = inAttribute;
    this.indentLevel = indentLevel;
  }

  /**
   * Indicates if the completion item is required to be filled.
   *
   * @return True in case completion item is required to be filled.
   */
  public boolean isRequired() {
    return item.isPropertyName();
  }

  @Override
  public String getInsertString() {
    if (text == null) {
      buildText();
    }
    return text;
  }

  @Override
  public int getType() {
    // Deprecation (106) overrides the item's own type; otherwise the type from the data item is
    // used.
    int type = 0;

    Schema childSchema = item.getSchema();
    if (childSchema != null) {
      // The schema library keeps the "deprecated" keyword among the unprocessed properties.
      if (Boolean.TRUE.equals(childSchema.getUnprocessedProperties().get("deprecated"))) {
        type = 106;
      }
    }

    if (type == 0) {
      type = item.getType();
    }
    return type;
  }

  @Override
  public String getDocumentation() {
    return SchemaDocumentation.getDocumentation(item.getSchema());
  }

  @Override
  public String getRenderString() {
    if (renderText == null) {
      renderText = item.getName();
    }
    return renderText;
  }

  /**
   * Return importance, always 2.
   *
   * @return importance 2.
   */
  @Override
  public int getImportance() {
    return 2;
  }

  /**
   * Build item text.
   */
  private void buildText() {
    Options options = Options.getInstance();
    // The option is inverted, so generation runs only when the option is true; value items of type
    // 105 switch it off later.
    boolean skipRequiredContentGeneration = !options.getBooleanProperty("yaml.cc.generate.required.content");

    StringBuilder completionText = new StringBuilder();

    // Build completion text.
    String name = item.getName();
    boolean newLine = false;
    String indent =
      IndentUtils.createIndentString(!inAttribute, indentLevel, options.getBooleanProperty("enable.zero.indent.detection"));

    // Empty placeholders such as "{}" or "[]" are not written here when generation is on, because
    // the generated required content supplies them.
    if (CompletionFormatter.JSON_EMPTY_VALUES.stream().noneMatch(name::equals) || skipRequiredContentGeneration) {

      // If required, add field name with yaml indent.
      if (item.isPropertyName() && item.isOnNewLine()) {
        newLine = true;
        completionText.append('\n');
        completionText.append(indent);
      }
      completionText.append(name);
      if (item.getType() == 105) {
        skipRequiredContentGeneration = true;
      }
    }

    if (item.isPropertyName()) {
      completionText.append(":");
    }
    // An explicit caret offset from the data item wins; otherwise the caret goes after the name
    // and colon.
    int caretPosition_ = item.getCaretOffset() != -1 ? item.getCaretOffset() : completionText.length();

    if (!skipRequiredContentGeneration) {
  
      // Required child content generated from the schema.
      String requiredChildInfo = CompletionFormatter.generateYamlInstance(item.getSchema(), item.isIndented() && newLine, inAttribute, indentLevel);
  
      if (requiredChildInfo != null && CompletionFormatter.IGNORED_TOKENS.stream().noneMatch(requiredChildInfo::equals)) {
        boolean cr = false;
        // A leading newline is stripped and remembered in cr so the content can be re-prefixed
        // consistently below.
        if (requiredChildInfo.startsWith("\n")) {
          cr = true;
          requiredChildInfo = requiredChildInfo.substring(1);
        }
        
        if (item.isInArray()) {
          // If the item is in the sequence, we need to add it to the entry.
          // like, for example; '- label: ${1#labelValue}' 
          // If the entry is new line -> \n- label'
          if (!item.isInArrayEntry()) {
            // Generate -, space.
            requiredChildInfo = toSequenceEntry(requiredChildInfo, item.isOnNewLine());
          }
        } else {
          boolean hasSequence = item.getSchema() instanceof ArraySchema;

          // Reindent the sequence with the item indent.
          if (hasSequence) {
            requiredChildInfo = reindentSequence(requiredChildInfo, indent);
          }
          
          // Property names take the content on the same line after a space, unless the generated
          // content itself started with a newline.
          if (cr || (item.isOnNewLine() && !item.isPropertyName())) {
            // Start the content on a new line.
            requiredChildInfo = '\n' + requiredChildInfo;
          } else if (!hasSequence) {
            // Make sure that items like key: [], have space.
            requiredChildInfo = ' ' + requiredChildInfo;
          }
        }

        // Remove the ignored tokens.
        for (String trim : CompletionFormatter.IGNORED_TOKENS) {
          requiredChildInfo = requiredChildInfo.replace(trim, "");
        }
       
        // Only add non blank strings.
        if (!requiredChildInfo.trim().isEmpty()) {
          // The caret moves after generated content only when something non-blank was actually
          // appended.
          completionText.append(requiredChildInfo);
  
          // Put the caret after the generated content.
          caretPosition_ = completionText.length();
        }
      }  
    }

    text = completionText.toString();

    // For empty placeholders set the caret between the delimiters.
    if (CompletionFormatter.JSON_EMPTY_VALUES.stream().anyMatch(text::equals)) {
      // For a bare placeholder such as "{}" the caret sits at 1, between the delimiters.
      caretPosition = 1;
    } else if (CompletionFormatter.JSON_EMPTY_VALUES.stream().anyMatch(text::endsWith)) {
      // When the text ends with a placeholder, the caret goes just before its closing delimiter.
      caretPosition = text.length() - 1;
    } else {
      // The extra 1 accounts for the comma; the comma is added after the text, so this offset
      // counts it before the caret.
      caretPosition = caretPosition_ + (item.isCommaRequired() ? 1: 0);
    }

    if (item.isCommaRequired()) {
      completionText.append(',');
      text = completionText.toString();
    }
  }

  /**
   * Create sequence entry.
   *
   * @param requiredChildInfo Input item. May contain '\n'.
   * @param cr True if entry should start with new line .
   * @return New line if each entry should start with new line, '- item'.
   */
  private static String toSequenceEntry(String requiredChildInfo, boolean cr) {
    // last is the length of the leading whitespace; for "    a: 1" it is 4 and the dash replaces
    // the character at index 2.
    int last = requiredChildInfo.indexOf(requiredChildInfo.trim());
    if (last > 0) {
      int start = Math.max(0, last - 2);
      StringBuilder copy = new StringBuilder(requiredChildInfo);

      // The dash is written two columns before the content, keeping "- " in place of the indent;
      // with a one-character indent it goes at index 0.
      copy.replace(start, start + 1, "-");
      requiredChildInfo = (cr? "\n" : "") +  copy.toString();
    } else {
      // Generate -, space. 
      requiredChildInfo = (cr? "\n": "") + "- " + requiredChildInfo;
    }
    return requiredChildInfo;
  }


  /**
   * Try to adjust indent of all rows.
   *
   * @param requiredChildInfo We have item with indent and first row starts with '- '.
   * @param indent Current indent.
   * @return Reindented content.
   */
  private static String reindentSequence(String requiredChildInfo, String indent) {
    // Only content that starts with "- " and an indent wider than two characters is reindented.
    if (indent.length() > 2 && requiredChildInfo.indexOf("- ") == 0) { // Note that literal block may start with '-'
      StringBuilder childIntend = new StringBuilder(indent);
      
      int replacePos = indent.length() - 2;
      // The dash is placed two columns before the end of the indent; for an indent of six spaces
      // it goes at index 4.
      childIntend.replace(replacePos, replacePos + 1, "-");
      
      int skipIndent = indent.length(); 
      if (requiredChildInfo.startsWith("- ")) {
        // Reads the character right after "- ".
        char c = requiredChildInfo.charAt(2); 
        if (!CharacterClassifier.isWhitespace(c)) {
          // When the text after "- " is not indented, only the "- " prefix is dropped, since the
          // new indent already ends with its own dash.
          skipIndent = 2;
        }  
      }
      childIntend.append(requiredChildInfo.substring(skipIndent));
      requiredChildInfo = childIntend.toString();
    }
    return requiredChildInfo;
  }

  /**
   * Caret position inside the inserted text.
   */
  @Override
  public int getCaretPosition() {
    if (caretPosition == -1) {
      buildText();
    }
    return caretPosition;
  }

  @Override
  public int getChildCaretPosition() {
    if (valueEnd == -2) {
      // Text ending with a quote puts the value end after it; otherwise the position just after
      // the first '{' is used.
      String text = getInsertString();
      if (text.endsWith("\"")) {
        valueEnd = text.length();
      } else {
        int startFormatingTemplate = text.indexOf('{') + 1;
        if (startFormatingTemplate > 0) {
          // With neither a trailing quote nor a '{', valueEnd stays -2 and is recomputed on every
          // call.
          valueEnd = startFormatingTemplate;
        }
      }
    }
    return valueEnd;
  }

  /**
   * Returns wrapped completion item 
   * @return An instance of CompletionData.
   */
  public CompletionData getItem() {
    return this.item;
  }
}
