package ro.dalvetec.dataimport.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.dataimport.ImportSources;

/**
 * Connector for delimited text (CSV): a line is a record, its fields are separated by the
 * delimiter; a field in double quotes may hold the delimiter, line ends and doubled quotes.
 * The encoding comes from the source when it is an {@link EncodingProvider} (else UTF-8), the
 * delimiter from the attached {@link DelimiterProvider} (else a comma).
 */
public class TextImportConnector extends ImportConnector {

  /**
   * The number of records a snapshot (preview) holds.
   */
  private static final int SNAPSHOT_RECORDS = 10;

  /**
   * Gives the field delimiter, <code>null</code> for a comma.
   */
  private DelimiterProvider delimiterProvider;

  /**
   * Constructor.
   *
   * @param importSources The source of the text, an {@link EncodingProvider} for its encoding.
   * @param properties The provider properties.
   */
  public TextImportConnector(ImportSources importSources, ImportProperties properties) {
    super(importSources, properties);
  }

  /**
   * @param delimiterProvider Gives the field delimiter.
   */
  public void setDelimiterProvider(DelimiterProvider delimiterProvider) {
    this.delimiterProvider = delimiterProvider;
  }

  /**
   * @see ImportConnector#read(URL, boolean)
   */
  @Override
  public Object read(URL url, boolean snapshot) throws IOException {
    String encoding = importSources instanceof EncodingProvider
        ? ((EncodingProvider) importSources).getEncoding() : "UTF-8";
    char delimiter = delimiterProvider != null ? delimiterProvider.getDelimiter() : ',';
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), encoding))) {
      return parse(reader, delimiter, snapshot ? SNAPSHOT_RECORDS : Integer.MAX_VALUE);
    }
  }

  /**
   * Reads the records of a delimited text.
   *
   * @param reader The text.
   * @param delimiter The field delimiter.
   * @param maxRecords The most records to read.
   * @return the records.
   * @throws IOException when the text cannot be read.
   */
  static List<String[]> parse(BufferedReader reader, char delimiter, int maxRecords) throws IOException {
    List<String[]> records = new ArrayList<>();
    List<String> fields = new ArrayList<>();
    StringBuilder field = new StringBuilder();
    boolean quoted = false;
    boolean any = false;
    int c;
    while (records.size() < maxRecords && (c = reader.read()) != -1) {
      if (quoted) {
        if (c == '"') {
          reader.mark(1);
          int next = reader.read();
          if (next == '"') {
            field.append('"');
          } else {
            quoted = false;
            if (next != -1) {
              reader.reset();
            }
          }
        } else {
          field.append((char) c);
        }
      } else if (c == '"' && field.length() == 0) {
        quoted = true;
        any = true;
      } else if (c == delimiter) {
        fields.add(field.toString());
        field.setLength(0);
        any = true;
      } else if (c == '\n' || c == '\r') {
        if (c == '\r') {
          reader.mark(1);
          if (reader.read() != '\n') {
            reader.reset();
          }
        }
        if (any || field.length() > 0) {
          fields.add(field.toString());
          records.add(fields.toArray(new String[0]));
        }
        fields.clear();
        field.setLength(0);
        any = false;
      } else {
        field.append((char) c);
        any = true;
      }
    }
    if (records.size() < maxRecords && (any || field.length() > 0)) {
      fields.add(field.toString());
      records.add(fields.toArray(new String[0]));
    }
    return records;
  }
}
