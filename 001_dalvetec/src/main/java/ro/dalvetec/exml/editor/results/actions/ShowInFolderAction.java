/*
 * Passes the single selected result to FileInfoUtil.openFile, with a Finder label on macOS and an
 * Explorer label on other platforms.
 */
package ro.dalvetec.exml.editor.results.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.FileInfoUtil;
import ro.dalvetec.exml.editor.results.ResultsView;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToggleAction;

/**
 * Action used for explore the folder of selected file. 
 */
@SuppressWarnings("serial")
public final class ShowInFolderAction  extends ToggleAction {

  /**
   * I18n translator
   */
  protected final static Translator translator = I18nSupport.getTranslator();

  /**
   * The results view.
   */
  private ResultsView resultsView;

  /**
   * Constructor
   * 
   * @param resultsView The results view. 
   */
  public ShowInFolderAction(ResultsView resultsView) {
    super(PlatformDetector.isMacOS() ? translator.getString("Show_in_finder") : 
      translator.getString("Show_in_explorer"));
    this.resultsView = resultsView;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List<DocumentPositionedInfo> infos = resultsView.getSelectedInfos();
    // Uses only the first selected info, which is safe because isEnabled limits the action to
    // exactly one selection.
    FileInfoUtil.openFile(infos.get(0));
  }

  @Override
  public boolean isEnabled() {
    // Reads the current selection on every call, so two or more selected results disable the
    // action.
    return resultsView.getSelectedInfos().size() == 1;
  }
}
