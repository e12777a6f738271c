package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import ro.dalvetec.exml.IconResources;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TooltipIconSource;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * An execution event container class.
 * It is used when exporting template instances.
 * <p>The template export process generates 
 * events for the problems encountered, which can be rendered as HTML.</p>
 */
public class ExportEvent {

  /**
   * Shared by all events; it supplies the translated "Resource" and "Cause" labels.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The execution result message.
   */
  private String message;

  /**
   * The cause of the execution result.
   */
  private Throwable cause;

  /**
   * The resource responsible for the error.
   */
  private String resourcePath;

  /**
   * Create a new execution result event.
   * 
   * @param message The result message.
   * @param resourcePath The resource path 'responsible' for this result.
   * @param cause An exception instance if the message is an error message.  
   */
  public ExportEvent(String message, String resourcePath, Throwable cause) {
    this.message = message;
    this.resourcePath = resourcePath;
    this.cause = cause;
  }

  /**
   * @return The result message.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return The cause of the result.
   */
  public Throwable getCause() {
    return cause;
  }

  /**
   * Generates the HTML form of this event.
   * 
   * @param iconFactory Icon factory.
   * 
   * @return The result event as a HTML string
   */
  public String toHtml(TooltipIconSource iconFactory) {
    StringBuilder builder = new StringBuilder();
    builder.append("<div class=\"event\">");
    builder.append("<table>");
    builder.append("<tr>");
    builder.append("<td>");
    // The first column holds only the icon. Later cells are laid out around it, so the message
    // spans the other two columns.
    IconResources.getInstance().appendImage(builder, iconFactory.getIcon(), false, false);
    builder.append("</td><td colspan=\"2\">");
    // The message is appended without escaping, so any markup in it is rendered as HTML. The same
    // applies to the resource path and the cause message.
    builder.append(this.message);
    builder.append("</td></tr>");

    // The Resource row is written only when a path was given.
    if (resourcePath != null) {
      builder.append("<tr><td></td><td>").append(messages.getString("Resource")).append(":</td><td>");
      builder.append(this.resourcePath);
      builder.append("</td></tr>");
    }

    // The Cause row is written only when some throwable in the chain carries a non-null message.
    String rootCauseMessage = getRootCauseMessage();
    if (rootCauseMessage != null) {
      builder.append("<tr><td></td><td>").append(messages.getString("Cause")).append(":</td><td>");
      builder.append(rootCauseMessage);
      builder.append("</td></tr>");
      
    }
    builder.append("</table>");
    builder.append("</div>");
    return builder.toString();
  }

  /**
   * @return the message of the first cause in the chain that has one.
   */
  private String getRootCauseMessage() {
    String rootCauseMessage = null;
    Throwable rootCause = this.cause;
    // Returns the first non-null message, not necessarily the deepest one. For example, a wrapper
    // with a null message around an IOException("disk full") yields "disk full".
    while (rootCause != null && rootCause.getMessage() == null) {
      rootCause = rootCause.getCause();
    }
    if (rootCause != null) {
      rootCauseMessage = rootCause.getMessage();
    }
    return rootCauseMessage;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return String
        .format("ExportTemplateEvent [message=%s, cause=%s, resourcePath=%s]",
            message, cause, resourcePath);
  }
}
