package ro.dalvetec.contentcompletion.xpath;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Reads the declarations of an XQuery module for the completion and the transformation
 * parameters: the variables of its prolog ("declare variable $name [as type] external [:= default];"
 * or ":= value;"), each with the xqDoc comment ("(:~ ... :)") written just before it. The text is
 * the document's reader, else the one of its open editor, else the file.
 */
public final class XPathCompletionManager {

  /**
   * The one instance.
   */
  private static final XPathCompletionManager INSTANCE = new XPathCompletionManager();

  /**
   * The start of a variable declaration (annotations allowed) and its name.
   */
  private static final Pattern DECLARATION_START = Pattern.compile(
      "\\bdeclare\\s+(?:%\\S+\\s+)*variable\\s+\\$([\\w.\\-]+(?::[\\w.\\-]+)?)");

  /**
   * The rest of a variable declaration: the optional type, then "external" with an optional
   * default, or the value; up to the ';' that ends it.
   */
  private static final Pattern DECLARATION_REST = Pattern.compile(
      "(?:\\s+as\\s+[^;]*?)?\\s*(?:(external)\\s*(?::=\\s*([^;]*?))?|:=\\s*([^;]*?))\\s*;",
      Pattern.DOTALL);

  /**
   * Use {@link #getInstance()}.
   */
  private XPathCompletionManager() {
  }

  /**
   * @return The manager.
   */
  public static XPathCompletionManager getInstance() {
    return INSTANCE;
  }

  /**
   * Reads the declarations of a module.
   *
   * @param descriptor The module.
   * @param state Gives the open editors, <code>null</code> to read the file.
   * @param options How to read.
   * @return The declarations found.
   * @throws ContentCompletionException When the module cannot be read, or when a declaration is
   *     not finished and the options are not lenient.
   */
  public CompletionResult requestCompletion(Descriptor descriptor, ValidationState state,
      CompletionOptions options) throws ContentCompletionException {
    String text;
    try {
      text = read(descriptor, state);
    } catch (IOException e) {
      throw new ContentCompletionException("Cannot read " + descriptor.getEditorLocation() + ": "
          + e.getMessage(), e);
    }
    List<int[]> docComments = new ArrayList<>();
    char[] code = text.toCharArray();
    char[] masked = text.toCharArray();
    mask(text, code, masked, docComments);
    String maskedText = new String(masked);
    String codeText = new String(code);

    List<ElementDeclaration> declarations = new ArrayList<>();
    Matcher start = DECLARATION_START.matcher(maskedText);
    while (start.find()) {
      Matcher rest = DECLARATION_REST.matcher(maskedText);
      rest.region(start.end(), maskedText.length());
      if (!rest.lookingAt()) {
        if (options != null && options.isLenient()) {
          continue;
        }
        throw new ContentCompletionException("The declaration of $" + start.group(1)
            + " is not finished.", null);
      }
      boolean external = rest.group(1) != null;
      int valueGroup = external ? 2 : 3;
      String value = rest.group(valueGroup) != null
          ? codeText.substring(rest.start(valueGroup), rest.end(valueGroup)).trim() : null;
      declarations.add(new ElementDeclaration(start.group(1), external, value,
          description(text, maskedText, docComments, start.start())));
    }
    return new CompletionResult(declarations);
  }

  /**
   * Blanks the comments out of the code, and the comments and string contents out of the masked
   * text, keeping the offsets; keeps where the xqDoc comments stand.
   *
   * @param text The module.
   * @param code The module, its comments blanked here.
   * @param masked The module, its comments and strings blanked here.
   * @param docComments Gets the start and end of each xqDoc comment.
   */
  private static void mask(String text, char[] code, char[] masked, List<int[]> docComments) {
    int i = 0;
    int n = text.length();
    while (i < n) {
      char c = text.charAt(i);
      if (c == '(' && i + 1 < n && text.charAt(i + 1) == ':') {
        int begin = i;
        int depth = 0;
        do {
          if (text.startsWith("(:", i)) {
            depth++;
            i += 2;
          } else if (text.startsWith(":)", i)) {
            depth--;
            i += 2;
          } else {
            i++;
          }
        } while (depth > 0 && i < n);
        if (text.startsWith("(:~", begin)) {
          docComments.add(new int[] {begin, i});
        }
        for (int k = begin; k < i; k++) {
          code[k] = ' ';
          masked[k] = ' ';
        }
      } else if (c == '"' || c == '\'') {
        i++;
        while (i < n) {
          if (text.charAt(i) == c) {
            if (i + 1 < n && text.charAt(i + 1) == c) {
              masked[i] = ' ';
              masked[i + 1] = ' ';
              i += 2;
              continue;
            }
            break;
          }
          masked[i] = ' ';
          i++;
        }
        i++;
      } else {
        i++;
      }
    }
  }

  /**
   * @return The text of the xqDoc comment standing just before an offset, <code>null</code> when
   *     none does.
   */
  private static String description(String text, String masked, List<int[]> docComments, int offset) {
    for (int[] comment : docComments) {
      if (comment[1] <= offset && masked.substring(comment[1], offset).trim().isEmpty()) {
        String body = text.substring(comment[0] + 3, Math.max(comment[0] + 3, comment[1] - 2));
        StringBuilder sb = new StringBuilder();
        for (String line : body.split("\\r?\\n")) {
          String l = line.trim();
          if (l.startsWith(":")) {
            l = l.substring(1).trim();
          }
          if (!l.isEmpty()) {
            sb.append(sb.length() > 0 ? " " : "").append(l);
          }
        }
        return sb.length() > 0 ? sb.toString() : null;
      }
    }
    return null;
  }

  /**
   * Reads the text of a module: from its reader, else from its open editor, else from its URL.
   */
  private static String read(Descriptor descriptor, ValidationState state) throws IOException {
    Reader reader = descriptor.createReader();
    URL location = descriptor.getEditorLocation();
    if (reader == null && state != null && location != null) {
      ValidationEditor editor = state.findValidationEditor(location);
      reader = editor != null ? editor.createReader() : null;
    }
    if (reader == null) {
      if (location == null) {
        throw new IOException("The module has no location.");
      }
      reader = new InputStreamReader(location.openStream(), StandardCharsets.UTF_8);
    }
    try (Reader r = reader) {
      StringBuilder sb = new StringBuilder();
      char[] buffer = new char[8192];
      for (int len; (len = r.read(buffer)) != -1;) {
        sb.append(buffer, 0, len);
      }
      return sb.toString();
    }
  }
}
