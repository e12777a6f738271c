package ro.dalvetec.ecss.extensions.api.editor;

import java.util.Map;
import javax.xml.namespace.QName;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * The author inplace context.
 */
public interface AuthorInplaceContext {
  /**
   * Gets the arguments.
   */
  Map<String, Object> getArguments();

  /**
   * Gets the attribute to edit q name.
   */
  QName getAttributeToEditQName();

  /**
   * Gets the author access.
   */
  ro.dalvetec.ecss.author.AuthorAccess getAuthorAccess();

  /**
   * Gets the elem.
   */
  AuthorElement getElem();

  /**
   * Gets the error message.
   */
  String getErrorMessage();

  /**
   * Gets the parent host.
   */
  Object getParentHost();

  /**
   * Gets the property evaluator.
   */
  PropertyEvaluator getPropertyEvaluator();

  /**
   * Gets the relative mouse location.
   */
  Point getRelativeMouseLocation();

  /**
   * Gets the styles.
   */
  Styles getStyles();

  /**
   * Sets the error message.
   */
  void setErrorMessage(String text);
}
