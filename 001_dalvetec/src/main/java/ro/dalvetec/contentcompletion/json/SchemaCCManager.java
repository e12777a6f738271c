package ro.dalvetec.contentcompletion.json;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.proposals.ProposalProvider;
import ro.dalvetec.contentcompletion.proposals.TokenCompletionContext;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Proposes, in a JSON document, the properties and the values that the JSON schema of the document
 * allows at the caret: the property names at a key position of an object, the values after a
 * <code>:</code> or in an array.
 */
public class SchemaCCManager implements CCManager {

  /**
   * Gives the schema of the document.
   */
  private final JsonSchemaListener schemaListener;

  /**
   * Makes the proposals from the schema.
   */
  private final ProposalProvider proposalProvider;

  /**
   * Constructor.
   *
   * @param schemaListener Gives the schema of the document; <code>null</code> for none.
   */
  public SchemaCCManager(JsonSchemaListener schemaListener) {
    this.schemaListener = schemaListener;
    this.proposalProvider = new ProposalProvider(schemaListener);
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#supportsCompletion()
   */
  @Override
  public boolean supportsCompletion() {
    return schemaListener != null && schemaListener.getSchemaManager() != null;
  }

  /**
   * The schema documentation is shown with each proposal, not for the text.
   *
   * @see ro.dalvetec.contentcompletion.CCManager#getAnnotationAt(int, ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public String getAnnotationAt(int offset, SyntaxDocumentBase doc) {
    return null;
  }

  /**
   * A value or a property name ends with its closing quote.
   *
   * @see ro.dalvetec.contentcompletion.CCManager#isEndChar(char, char)
   */
  @Override
  public boolean isEndChar(char previous, char typed) {
    return typed == '"' && previous != '\\';
  }

  /**
   * A quote starts a property name or a string value.
   *
   * @see ro.dalvetec.contentcompletion.CCManager#isStartChar(char)
   */
  @Override
  public boolean isStartChar(char typed) {
    return typed == '"';
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isAttributeStartChar(char)
   */
  @Override
  public boolean isAttributeStartChar(char typed) {
    return false;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#computeProposals(ro.dalvetec.document.SyntaxDocumentBase, int, int)
   */
  @Override
  public CompletionResult computeProposals(SyntaxDocumentBase doc, int offset, int ch) {
    List<CompletionItem> proposals = new ArrayList<>();
    String prefix = "";
    if (supportsCompletion()) {
      try {
        String before = doc.getText(0, offset);
        int start = before.length();
        while (start > 0 && isNameChar(before.charAt(start - 1))) {
          start--;
        }
        prefix = before.substring(start);
        int prev = start - 1;
        while (prev >= 0 && (Character.isWhitespace(before.charAt(prev)) || before.charAt(prev) == '"')) {
          prev--;
        }
        char delimiter = prev >= 0 ? before.charAt(prev) : 0;
        // Typed after a quote, the proposal goes inside the string; elsewhere it is a new token
        // and brings its quotes (and the ": " of a key).
        boolean newToken = start == 0 || before.charAt(start - 1) != '"';
        TokenCompletionContext context = new TokenCompletionContext(doc, offset, 0, newToken);
        boolean valuePosition = delimiter == ':' || delimiter == '['
            || (delimiter == ',' && context.isInArray()) || delimiter == 0;
        // A key in the quotes that a typed quote brought (only their closing quote and ": " follow
        // on the line) is proposed as a whole member, as before its opening quote.
        CharSequence line = doc.getLineText(doc.getLineOfOffset(offset));
        String rest = line.subSequence(doc.getColumnOfOffset(offset), line.length()).toString();
        boolean member = !valuePosition && !newToken && rest.trim().matches("\":?");
        if (!newToken) {
          // Typed in a string: its place is seen from before its opening quote.
          context = new TokenCompletionContext(doc, start - 1, 0, member);
        }
        List<CompletionItem> found = valuePosition
            ? proposalProvider.getElementProposals(context)
            : proposalProvider.getAttributeProposals(context);
        for (CompletionItem item : found) {
          if (!newToken && !member && item instanceof JsonCompletionItem) {
            // Typed inside a string: no separator goes in it.
            JsonSchemaValue value = ((JsonCompletionItem) item).getSchemaValue();
            item = new JsonCompletionItem(new JsonSchemaValue(value.getValue(), value.getSchema(),
                value.isQuoted(), false, value.isPropertyKey(), value.getCaretOffset(), value.getKind()),
                context.usesSpaces(), context.getIndentSize());
          }
          proposals.add(item);
        }
      } catch (BadLocationException e) {
        // The offset is outside the document: nothing to propose.
      }
    }
    return new CompletionResult(prefix, proposals);
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it is part of a property name or of a literal being typed.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '$' || c == '.';
  }

  /**
   * JSON has no function calls.
   *
   * @see ro.dalvetec.contentcompletion.CCManager#getPopupItems(java.lang.String, javax.swing.text.Document, int)
   */
  @Override
  public Object[] getPopupItems(String title, Document doc, int offset) {
    return null;
  }

  /**
   * JSON has no entities.
   *
   * @see ro.dalvetec.contentcompletion.CCManager#getEntityText(int, ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public String getEntityText(int offset, SyntaxDocumentBase doc) {
    return null;
  }
}
