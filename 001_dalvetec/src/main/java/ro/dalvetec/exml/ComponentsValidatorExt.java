package ro.dalvetec.exml;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * Abstract extension of a {@link ComponentsValidator}
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public abstract class ComponentsValidatorExt extends ComponentsValidator {

  /**
   * Validate the new created editor template
   *  
   * @param editorTemplate The new editor template object.
   * @param validationErr The validation error message.
   * 
   * @return <code>true</code> the editor template is valid.
   */
  public abstract boolean validateNewEditorTemplate(EditorTemplate editorTemplate, String validationErr);
}
