package ro.dalvetec.ui.html;

import javax.swing.text.View;

/**
 * Changes the views made by an HTML kit.
 */
public interface ViewCustomizer {

  /**
   * @param view A view just made.
   */
  void customizeView(View view);
}
