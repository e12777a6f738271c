package ro.dalvetec.exml.workspace.api.markdown;

import java.io.Reader;
import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The markdown validator.
 */
public interface MarkdownValidator {
  /**
   * Validate.
   * @param documentLocation The document location.
   * @param documentReader The document reader.
   * @return The validate.
   */
  List<DocumentPositionedInfo> validate(String documentLocation, Reader documentReader);
}
