package ro.dalvetec.diff.ui;

import java.awt.Component;

/**
 * An editor of a comparison that shows its document in pages, such as Text and Author.
 */
public interface DiffEditorPage {

  /** @return The identifier of the page shown, such as "Text". */
  String getCurrentPageID();

  /** @return The component of the page shown. */
  Component getPageComponent();
}
