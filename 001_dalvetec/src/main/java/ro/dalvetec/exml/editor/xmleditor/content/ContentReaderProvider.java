package ro.dalvetec.exml.editor.xmleditor.content;

import java.util.function.Supplier;

import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.dom.builder.LocationAwareReader;

/**
 * Gives the author document controller the content its document was loaded from.
 */
public class ContentReaderProvider {

  /**
   * The reader of the content.
   */
  private final LocationAwareReader reader;

  /**
   * Gives the controller of the loaded document, once it is created.
   */
  private final Supplier<?> controllerSupplier;

  /**
   * The state of the model of the document.
   */
  private final ModelState modelState;

  /**
   * Creates the provider.
   *
   * @param reader The reader of the content.
   * @param controllerSupplier Gives the controller of the loaded document, once it is created.
   * @param modelState The state of the model of the document.
   */
  public ContentReaderProvider(LocationAwareReader reader, Supplier<?> controllerSupplier,
      ModelState modelState) {
    this.reader = reader;
    this.controllerSupplier = controllerSupplier;
    this.modelState = modelState;
  }
}
