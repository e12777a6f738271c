package ro.dalvetec.exml.validate.scanners.markdown;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.db.markdown.MarkdownToDitaConverter;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

/**
 * The markdown scanner factory.
 */
public class MarkdownScannerFactory {
  /**
   * Gives the error scanner of Markdown documents: the problems are those the Markdown converter
   * reports for the document's text.
   * @return The error scanner.
   */
  public static ErrorScanner getErrorScanner() {
    return new ErrorScanner() {
      @Override
      public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
        List<DocumentPositionedInfo> problems = new ArrayList<>();
        try {
          StringBuilder text = new StringBuilder();
          char[] buffer = new char[8192];
          int read;
          while ((read = reader.read(buffer)) != -1) {
            text.append(buffer, 0, read);
          }
          // With throwException false the converter raises the errors instead of showing them in
          // the topic it returns.
          MarkdownToDitaConverter.getInstance().convertMarkdown(text.toString(), false, true, false, url);
        } catch (ErrorListException e) {
          for (DocumentPositionedInfo problem : e.getErrorList()) {
            if (problem.getSystemID() == null) {
              problem.setSystemID(url);
            }
            problems.add(problem);
          }
        } catch (IOException e) {
          problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), url));
        }
        ValidationResult result = new ValidationResult();
        result.setMessages(problems);
        return result;
      }

      @Override
      public boolean isIgnorable() {
        return false;
      }
    };
  }
}
