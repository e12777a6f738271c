/*
 * Implements FileSaver for a setting where nothing can be saved: every save and change-check call
 * throws UnsupportedOperationException. WebappValidationAssistant hands an instance to its base
 * class, so any save reached from validation fails at once.
 */
package ro.dalvetec.ecss.webapp.validation;

import ro.dalvetec.exml.editor.save.FileSaver;

/**
 * File saver not supported.
 */
public class UnsupportedFileSaver implements FileSaver {

  @Override
  public void saveAllExceptNew() {
    throw new UnsupportedOperationException();

  }

  @Override
  public void saveAllExceptNew(boolean confirm) {
    throw new UnsupportedOperationException();
    
  }

  @Override
  public void saveAll() {
    throw new UnsupportedOperationException();
    
  }

  @Override
  public void saveAll(boolean confirm) {
    throw new UnsupportedOperationException();
    
  }

  @Override
  public void checkForChangeInCurrentEditor() {
    throw new UnsupportedOperationException();
    
  }

}
