package ro.dalvetec.customscanners;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * What a validation engine found in one run: its located messages.
 */
public interface ScanResult {

  /** @return The messages found. */
  List<DocumentPositionedInfo> getMessages();
}
