package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;

import org.junit.Test;

import ro.dalvetec.exml.editor.NoOpEditorManager;

/**
 * The IDE access of the standalone application.
 */
public class SAIDEAccessTest {

  /**
   * Without a project, a yes to the save question saves the modified editors.
   */
  @Test
  public void saveAllEditorsWithoutProjectSavesTheEditors() {
    int[] saved = new int[1];
    SAIDEAccess access = new SAIDEAccess() {
      @Override
      public int showConfirmDialog(String title, String messageToDisplay) {
        return JOptionPane.YES_OPTION;
      }
    };
    access.setEditorManager(new NoOpEditorManager() {
      @Override
      public boolean hasUnsavedModifications() {
        return true;
      }

      @Override
      public void saveAllExceptNew() {
        saved[0]++;
      }
    });
    assertTrue(access.saveAllEditors());
    assertEquals(1, saved[0]);
  }
}
