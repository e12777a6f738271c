/*
 * Holds one file chosen for import, with its name and type, as a row of an import table. getValue
 * maps column 0 to the absolute path and columns 1 and 2 to name and type. The four headers
 * include Format, but getValue returns "" for column 3 and any higher index.
 */
package ro.dalvetec.db.nxd.documentum;

import java.io.File;

import ro.dalvetec.db.dialogs.table.TableRow;
import ro.dalvetec.exml.MessageBundles;

public class ImportObject implements TableRow {

  public final File file;
  public final String name;
  public final String type;

  /**
   * Headers are looked up once through MessageBundles when the class loads, and COLUMN_WIDTHS
   * lists widths in the same column order.
   */
  public static final String[] COLUMN_NAMES = {
      MessageBundles.getInstance().getMessage("Path")
      , MessageBundles.getInstance().getMessage("Name")
      , MessageBundles.getInstance().getMessage("Type")
      , MessageBundles.getInstance().getMessage("Format")
  };
  public static final int[] COLUMN_WIDTHS = {
    40, 30, 15, 15
  };

  public Object getValue(int column) {
    switch (column) {
      case 0: return file.getAbsolutePath();
      case 1: return name;
      case 2: return type;
      default: return "";
    }
  }

  protected ImportObject(File file, String name, String type) {
    this.file = file;
    this.name = name;
    this.type = type;
  }

  @Override
  public String toString() {
    return "Import object, path: '" + file.getAbsolutePath()
        + "' name: '" + name
        + "' type: '" + type
        + "'";
  }
}
