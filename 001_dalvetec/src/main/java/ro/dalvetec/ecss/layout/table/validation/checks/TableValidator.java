package ro.dalvetec.ecss.layout.table.validation.checks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.exml.validate.scanners.ElementLocation;

/**
 * Checks the layout of the CALS tables of a document as its elements are read: each row of a
 * table group must fill its columns (the <code>cols</code> of the <code>tgroup</code>), taking the
 * horizontal spans (<code>namest</code>/<code>nameend</code> of the column specifications) and
 * the vertical spans (<code>morerows</code>) of the entries into account.
 */
public class TableValidator implements TableValidatorBase {
  /** The location of the document checked. */
  private final String systemId;

  /** The problems found. */
  private final Set<DocumentPositionedInfo> errors = new LinkedHashSet<DocumentPositionedInfo>();

  /** The table groups being read, the innermost last. */
  private final Deque<TableGroup> groups = new ArrayDeque<TableGroup>();

  /**
   * A table group being read.
   */
  private static class TableGroup {
    /** The number of columns, -1 when not declared. */
    int cols = -1;
    /** The names of the columns, in order. */
    final List<String> columnNames = new ArrayList<String>();
    /** For each column, the rows that an entry above still spans. */
    int[] spannedRows = new int[0];
    /** The columns filled in the current row. */
    int filled;
    /** Where the current row starts. */
    ElementLocation rowLocation;
  }

  /**
   * Constructor.
   *
   * @param systemId The location of the document checked.
   * @param keyScopeData The keys of the document checked, may be <code>null</code>; the layout of
   *          the tables does not depend on them.
   */
  public TableValidator(String systemId, KeyScopeData keyScopeData) {
    // The table checks need no keys: the tables are checked as they are written.
    this.systemId = systemId;
  }

  /**
   * Forgets the tables read before.
   */
  public void startDocument() {
    groups.clear();
    errors.clear();
  }

  /**
   * The document was read.
   */
  public void endDocument() {
    groups.clear();
  }

  /**
   * Follows the table groups, their column specifications, rows and entries.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes,
      ElementLocation location) {
    TableGroup group = groups.peek();
    switch (localName) {
      case "tgroup":
        TableGroup newGroup = new TableGroup();
        try {
          newGroup.cols = Integer.parseInt(attributes.getValue("cols").trim());
        } catch (RuntimeException e) {
          newGroup.cols = -1;
        }
        newGroup.spannedRows = new int[Math.max(0, newGroup.cols)];
        groups.push(newGroup);
        break;
      case "colspec":
        if (group != null) {
          String name = attributes.getValue("colname");
          group.columnNames.add(name != null ? name : "");
        }
        break;
      case "row":
        if (group != null) {
          group.filled = 0;
          group.rowLocation = location;
        }
        break;
      case "entry":
        if (group != null && group.cols > 0) {
          enterEntry(group, attributes, location);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Places an entry in the first free column of its row.
   */
  private void enterEntry(TableGroup group, Attributes attributes, ElementLocation location) {
    while (group.filled < group.cols && group.spannedRows[group.filled] > 0) {
      group.filled++;
    }
    int start = group.filled;
    String namest = attributes.getValue("namest");
    String nameend = attributes.getValue("nameend");
    String colname = attributes.getValue("colname");
    int first = namest != null ? group.columnNames.indexOf(namest)
        : colname != null ? group.columnNames.indexOf(colname) : -1;
    if (first >= 0) {
      start = first;
    }
    int last = nameend != null ? group.columnNames.indexOf(nameend) : start;
    if (last < start) {
      last = start;
    }
    if (last >= group.cols) {
      report("The row has more cells than the " + group.cols + " columns of its table.", location);
      group.filled = group.cols;
      return;
    }
    int moreRows = 0;
    try {
      String value = attributes.getValue("morerows");
      moreRows = value != null ? Integer.parseInt(value.trim()) : 0;
    } catch (NumberFormatException e) {
      report("The morerows attribute is not a number.", location);
    }
    for (int column = start; column <= last; column++) {
      group.spannedRows[column] = moreRows + 1;
    }
    group.filled = last + 1;
  }

  /**
   * Ends the rows (counting down the vertical spans) and the table groups.
   */
  public void endElement(String uri, String localName, String qName) {
    TableGroup group = groups.peek();
    if (group == null) {
      return;
    }
    if ("row".equals(localName) && group.cols > 0) {
      int missing = 0;
      for (int column = 0; column < group.cols; column++) {
        if (group.spannedRows[column] == 0) {
          missing++;
        } else {
          group.spannedRows[column]--;
        }
      }
      if (missing > 0) {
        report("The row has " + missing + " cell(s) less than the " + group.cols
            + " columns of its table.", group.rowLocation);
      }
    } else if ("tgroup".equals(localName)) {
      groups.pop();
    }
  }

  /**
   * Keeps a problem at a location.
   */
  private void report(String message, ElementLocation location) {
    DocumentPositionedInfo problem = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
        message, location != null && location.getSystemId() != null ? location.getSystemId() : systemId);
    if (location != null) {
      location.apply(problem);
    }
    errors.add(problem);
  }

  /**
   * @return The problems found in the tables of the document.
   */
  public Set<DocumentPositionedInfo> getErrors() {
    return errors;
  }
}
