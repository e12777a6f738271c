/*
 * Holds an enabled flag, a file and a name fixed at construction and returns them unchanged
 * through the ExportOptions getters.
 */
package ro.dalvetec.ecss.dita;

import java.io.File;

import ro.dalvetec.ecss.dita.mapeditor.actions.export.helper.ExportOptions;

class DITAAccess$16 implements ExportOptions {
  final /* synthetic */ boolean val$e;
  final /* synthetic */ File val$f;
  final /* synthetic */ String val$d;

  /**
   * Nothing is checked here, so a null file or name reaches its getter as null.
   */
  DITAAccess$16(boolean bl, File file, String string) {
    this.val$e = bl;
    this.val$f = file;
    this.val$d = string;
  }

  @Override
  public boolean isEnabled() {
    return this.val$e;
  }

  @Override
  public File getFile() {
    return this.val$f;
  }

  @Override
  public String getName() {
    return this.val$d;
  }
}
