/*
 * Computes YAML content completion proposals from a JSON schema. getCompletionData finds the token
 * at the caret, picks by its type which proposals to ask the SchemaCompletionProvider for
 * (attribute ones, child ones, or one with the other as fallback), and returns them with the
 * prefix to replace and a value flag. The proposals of the last call stay in a field that
 * getDefaultSuggestions serves. Trigger and end characters decide where completion starts and
 * where typing closes it, and tooltips map the YAML path at an offset to schema documentation.
 */
package ro.dalvetec.contentcompletion.jsonschema;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.contentcompletion.AbstractCompletionProvider;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.context.CompletionContext;
import ro.dalvetec.contentcompletion.context.SchemaCompletionProvider;
import ro.dalvetec.contentcompletion.context.TokenCompletionContext;
import ro.dalvetec.contentcompletion.json.SchemaDocumentation;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.editor.yaml.YamlPathResolver;

public class YamlContentCompletionHandler extends AbstractCompletionProvider {

  /** A shared logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(YamlContentCompletionHandler.class.getName());

  /** The content completion provider. It expects a JSON schema manager. */
  private SchemaCompletionProvider finder;

  /** Last suggestions. */
  private List<CompletionItem> suggestions;

  /**
   * Chars which signal the beginning of a completion.
   */
  private static final char[] START_CHARS = {
      ':', '{', '[', '-', ' '
  };

  /**
   * Chars which signal the end of a completion,
   */
  private static final char[] END_CHARS = {
      ' ', '\t', '}', ']', ','
  };

  /**
   * Constructor.
   *
   * @param schemaManager The schema manager.
   */
  public YamlContentCompletionHandler(SchemaProvider schemaManager) {
    // Every schema lookup in this handler goes through this provider, which wraps the given
    // SchemaProvider.
    this.finder = new SchemaCompletionProvider(schemaManager);
  }

  @Override
  public boolean allowsEmptyPrefix() {
    return true;
  }

  /**
   * Asks for attribute completions with an empty prefix at start and collects their render strings
   * in a TreeSet, so they come back sorted and without duplicates; returns null, not an empty set,
   * when the finder returned null.
   */
  public Set<String> getRenderStrings(SyntaxDocumentBase document, int start) {
    List<CompletionItem> result = this.finder.getAttributeCompletions(
        new TokenCompletionContext(document, start, 0));
    Set<String> renderStrings = null;
    if (result != null) {
      renderStrings = new TreeSet<String>();
      for (CompletionItem item : result) {
        renderStrings.add(item.getRenderString());
      }
    }
    return renderStrings;
  }

  public SchemaCompletionProvider getFinder() {
    return this.finder;
  }

  /**
   * Check if the indicated context is in an array content. This means we're
   * not at the key of the element, but at the beginning after a '-'.
   *
   * @param context The context.
   * @return <code>true</code> in an array item.
   */
  private boolean isArrayContext(CompletionContext context) {
    boolean arrayContext = context.isInArrayItem();
    // Only when the context is not already in an array item and no token precedes it is the schema
    // consulted, using the token text as the path.
    if (!arrayContext && !context.isPrecededByToken()) {
      if (this.finder != null && this.finder.getSchemaManager() != null) {
        Schema schema = finder.getSchemaManager().getSchemaFor(context.getTokenText());
        // A ReferenceSchema is replaced by the schema it refers to, so a reference to an array
        // schema still counts as an array context.
        if (schema instanceof ReferenceSchema) {
          schema = ((ReferenceSchema) schema).getReferredSchema();
        }
        // The schema at this location is an array.
        arrayContext = (schema instanceof ArraySchema);
      }
    }
    return arrayContext;
  }

  @Override
  public String getTooltip(int offset, SyntaxDocumentBase doc) {
    SchemaManager manager = this.finder.getSchemaManager();
    // The YAML path at the offset selects the schema whose documentation becomes the tooltip.
    String path = YamlPathResolver.getPathAtOffset(doc, offset);
    Schema schema = manager.getSchemaFor(path);
    return SchemaDocumentation.getDocumentation(schema);
  }

  @Override
  public boolean isEndOfLine(char input, char previous) {
    // The previous character is ignored; only membership of input in END_CHARS decides.
    boolean result = BasicTextUtil.isOneOf(input, END_CHARS);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Is end char " + input + " " + result);
    }
    return result;
  }

  @Override
  public boolean isTriggerChar(char input) {
    // Unlike isAutoTriggerChar, this also accepts any character CharacterClassifier counts as
    // whitespace, not only the space in START_CHARS.
    boolean result = BasicTextUtil.isOneOf(input, START_CHARS)
        || CharacterClassifier.isWhitespace(input);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Is startchar " + input + " " + result);
    }
    return result;
  }

  @Override
  protected List getDefaultSuggestions() {
    // Returns the proposals of the last getCompletionData call, or null if it had none.
    return this.suggestions;
  }

  @Override
  public CompletionResult getCompletionData(SyntaxDocumentBase wDoc, int pos, int ac) {
    // Reset first so proposals from an earlier call never survive a call that throws or finds
    // nothing.
    this.suggestions = null;
    boolean isValue = false;
    String skip = null;
    try {
      TokenAtOffset findResult = TokenUtils.getTokenAt(wDoc, pos);

      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("findResult: " + findResult);
      }

      int type = 0;
      int offset = 0;
      String token = "";
      boolean atEndOfToken = false;
      // With no token found the defaults stand: type 0, empty token, offset 0, so the first case
      // runs with an empty prefix.
      if (findResult != null) {
        type = findResult.getType();
        token = findResult.getText();
        offset = findResult.getOffsetInToken();
        atEndOfToken = findResult.isAtEnd();
      }

      // No proposals for token type 1.
      if (type != 1) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("\n\nCCRQ" + findResult);
        }
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Token For CC {} - |{}|", type, token);
        }
        // The cases are the token types reported by the scanner.
        switch (type) {
        case 0: {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("TEXT");
          }
          // Scans backwards from the caret for a quote or separator, which is kept in the prefix.
          // Token "ab with offset 3 stops at index 0 on the quote, giving skip "ab and isValue
          // true; token ab with offset 2 reaches index 0 with no match, giving skip ab and isValue
          // false.
          skip = token.isEmpty() ? "" : " ";
          for (int i = offset - 1; i >= 0; i--) {
            char c = token.charAt(i);
            if ('"' == c || CharacterClassifier.isSeparator(c)) {
              skip = token.substring(i, offset);
              isValue = true;
              break;
            } else if (i == 0) {
              skip = token.substring(i, offset);
              isValue = false;
            }
          }

          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Skip is |" + skip + "| " + ac);
          }
          // A prefix of only whitespace, including the " " left when offset is 0, becomes empty so
          // the context starts at the caret.
          if (skip.trim().isEmpty()) {
            skip = "";
          }

          // For this token type isActivationChar is true only when ac is -1.
          if (this.isActivationChar(ac, type)) {
            // The context begins where the prefix starts and spans its length, so the chosen
            // proposal replaces the prefix.
            TokenCompletionContext context = new TokenCompletionContext(
                wDoc, pos - skip.length(), skip.length());
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("YAML Pointer - {}", context.getTokenText());
            }

            if (context.isInObject()) {
              suggestions = this.finder.getAttributeCompletions(context);
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("In Object... {}", suggestions);
              }
            } else if (this.isArrayContext(context)) {
              // Propose for the item inside.
              List<CompletionItem> list = this.finder.getAttributeCompletions(context);
              if (list == null || list.isEmpty()) {
                // Maybe we are at item start and should propose the actual item.
                list = this.finder.getChildCompletions(context);
              }
              if (list != null && !list.isEmpty()) {
                this.suggestions = list;
              }

              // Propose for the array.
              TokenCompletionContext parent = context.getParentContext();
              // A context may have no parent; then only the item proposals remain.
              if (parent != null) {
                List<CompletionItem> parentList = this.finder.getAttributeCompletions(parent);
                if (parentList == null || parentList.isEmpty()) {
                  parentList = this.finder.getChildCompletions(parent);
                }
                if (parentList != null && !parentList.isEmpty()) {
                  if (this.suggestions == null) {
                    this.suggestions = parentList;
                  } else {
                    // The array's own proposals are appended after the item's in the same list.
                    this.suggestions.addAll(parentList);
                  }
                }
              }

              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("In array... {}", suggestions);
              }
            } else {
              suggestions = this.finder.getChildCompletions(context);
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("La liber... {}", suggestions);
              }
            }
          }
          break;
        }
        case 10: {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("INVALID");
          }
          // The prefix is the token up to the caret, but proposals and isValue are set only when
          // it holds a double quote; otherwise skip is returned with no proposals.
          skip = token.substring(0, offset);
          if (skip.lastIndexOf('"') != -1) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Skip " + skip);
            }

            if (this.isActivationChar(ac, type)) {
              suggestions = this.finder
                  .getAttributeCompletions(new TokenCompletionContext(
                      wDoc, pos - skip.length(), skip.length()));

              if (suggestions == null || suggestions.isEmpty()) {
                suggestions = this.finder
                    .getChildCompletions(new TokenCompletionContext(
                        wDoc, pos - skip.length(), skip.length()));
              }
            }
            isValue = true;
          }
          break;
        }
        case 4:
        case 5: {
          boolean isInValue = true;
          // At the end of a token, a token of length above 1 wrapped in matching quotes counts as
          // after a value and gets no proposals: 'abc' with the caret after it yields none, while
          // a lone ' or an unquoted abc is still in the value.
          if (atEndOfToken) {
            // If the cursor is at the end of this token we have to check if we are after a value
            // or in front of it
            // If the token is quoted we want show proposals (e.g. when 'val<cursor>ue' is the token
            // we will propose 'value')
            int tokenLength = token.length();
            isInValue = tokenLength <= 1
                || !(token.startsWith("'") && token.endsWith("'")
                    || token.startsWith("\"") && token.endsWith("\""));
          }

          if (isInValue) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("VALUE");
            }
            skip = token.substring(0, offset);
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Skip |" + skip + "|");
            }
            // A prefix that is just an opening quote activates completion even when ac is not -1.
            if (this.isActivationChar(ac, type) || skip.equals("'") || skip.equals("\"")) {
              suggestions = this.finder
                  .getChildCompletions(new TokenCompletionContext(
                      wDoc, pos - skip.length(), skip.length()));
            }
            // The leading quote is dropped from the returned prefix only after the context was
            // built over it: for skip 'ab the context spans 3 characters back from pos while the
            // result carries ab.
            if (skip.startsWith("'") || skip.startsWith("\"")) {
              skip = skip.substring(1);
            }
            isValue = false;
          } else {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("After a value.");
            }
          }
          break;
        }
        case 6: {
          skip = token.substring(0, offset);
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Skip |" + skip + "|");
          }
          // Child completions come first here, with attribute completions as the fallback, and no
          // activation check is made.
          suggestions = this.finder
              .getChildCompletions(new TokenCompletionContext(
                  wDoc, pos - skip.length(), skip.length()));
          if (suggestions == null || suggestions.isEmpty()) {
            suggestions = this.finder
                .getAttributeCompletions(new TokenCompletionContext(
                    wDoc, pos - skip.length(), skip.length()));
          }
          break;
        }
        case 18: {
          // Only a bare { token gets attribute proposals, computed at the caret with no prefix.
          if ("{".equals(token)) {
            suggestions = this.finder
                .getAttributeCompletions(new TokenCompletionContext(
                    wDoc, pos, 0));
          }
          break;
        }
        case 9: {
          suggestions = this.finder
              .getChildCompletions(new TokenCompletionContext(
                  wDoc, pos, 0));
          break;
        }
        case 23: {
          // Only a bare [ token gets proposals: attribute ones, or child ones when there are none.
          if ("[".equals(token)) {
            suggestions = this.finder
                .getAttributeCompletions(new TokenCompletionContext(
                    wDoc, pos, 0));

            if (suggestions == null || suggestions.isEmpty()) {
              suggestions = this.finder
                  .getChildCompletions(new TokenCompletionContext(
                      wDoc, pos, 0));
            }
          }
          break;
        }
        case 21: {
          suggestions = this.finder
              .getAttributeCompletions(new TokenCompletionContext(
                  wDoc, pos, 0));
          if (suggestions == null || suggestions.isEmpty()) {
            suggestions = this.finder
                .getChildCompletions(new TokenCompletionContext(
                    wDoc, pos, 0));
          }
          break;
        }
        case 3:
        case 19:
        case 25: {
          skip = "";
          // At the end of a token that ends with ':' or starts with '-', nothing is replaced: for
          // key: with the caret after the colon skip stays empty and the context starts at pos.
          // Otherwise the text before the caret is the prefix.
          if (offset > 0 && !(atEndOfToken && (token.endsWith(":") || token.startsWith("-")))) {
            skip = token.substring(0, offset);
          }
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Skip " + skip + " pos: " + (pos - skip.length()));
          }
          // These types also activate on whitespace, not only on -1.
          if (this.isActivationChar(ac, type)) {
            suggestions = this.finder.getAttributeCompletions(
                new TokenCompletionContext(wDoc, pos - skip.length(), skip.length()));
          }
          break;
        }
        default:
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Token not known for the CC." + findResult);
          }
        }
      }
    } catch (BadLocationException e1) {
      // The exception is only logged; whatever skip, proposals and flag were set before it are
      // still returned.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(e1.getMessage(), e1);
      }
    }
    // An empty list is turned into null, so callers and getDefaultSuggestions only need a null
    // check.
    if (this.suggestions != null && this.suggestions.isEmpty()) {
      suggestions = null;
    }
    return new CompletionResult(
        skip, suggestions, isValue);
  }

  /**
   * Check if the given activation char is one which should start
   * an auto completion. There are core activation events and then
   * there are activation events specific to a match type.
   *
   * @param chr    An activation char.
   * @param match  The match type.
   * @return <code>true</code> if the char is a signal for completion.
   */
  protected boolean isActivationChar(int chr, int match) {
    boolean isActivationChar = false;
    // An ac of -1 activates for every token type; any other value activates only for types 3, 19
    // and 25, and only when it is whitespace.
    if (chr == -1) {
      isActivationChar = true;
    } else {
      switch (match) {
      case 3:
      case 19:
      case 25:
        isActivationChar = (CharacterClassifier.isWhitespace((char) chr));
        break;
      default:
        break;
      }
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Activation Char: " + (char) chr + " " + isActivationChar + " " + match);
    }

    return isActivationChar;
  }

  @Override
  public boolean isAutoTriggerChar(char ch) {
    boolean result = BasicTextUtil.isOneOf(ch, START_CHARS);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Is startchar " + ch + " " + result);
    }
    return result;
  }

  @Override
  public EditorCompletionItem[] getCompletionItems(String errorMessage, Document cdoc, int contentPos) {
    // This handler supplies no editor completion items and always returns null.
    return null;
  }
}
