package ro.dalvetec.ecss.component.editor;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Collections;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * The popup form control edits a single value in a list and several values with check boxes.
 */
public class PopupEditorWrapperTest {
  /**
   * "single" selection mode gives the list editor; any other, or none, the check boxes.
   */
  @Test
  public void editorFollowsTheSelectionMode() {
    AuthorInplaceContext single = mock(AuthorInplaceContext.class);
    when(single.getArguments()).thenReturn(Collections.singletonMap("selectionMode", "single"));
    AuthorInplaceContext none = mock(AuthorInplaceContext.class);
    when(none.getArguments()).thenReturn(Collections.emptyMap());

    PopupEditorWrapper wrapper = new PopupEditorWrapper();
    assertTrue(wrapper.createEditor(single) instanceof PopupListEditor);
    assertTrue(wrapper.createEditor(none) instanceof PopupCheckBoxEditor);
  }
}
