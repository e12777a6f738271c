package ro.dalvetec.ui.treetable.renderers;

import javax.swing.Icon;

/**
 * What the tool tips of the component trees show about a component (schema, XSLT, WSDL, JSON
 * and Ant components), and the kinds of component trees.
 */
public class ComponentTreeCellRenderer {

  /**
   * The kinds of component trees.
   */
  public enum CellRendererType {
    /**
     * XML Schema components.
     */
    XSD,
    /**
     * XSLT components.
     */
    XSLT,
    /**
     * WSDL components.
     */
    WSDL,
    /**
     * JSON Schema components.
     */
    JSON,
    /**
     * Ant components.
     */
    ANT
  }

  /**
   * The data of the tool tip of a component.
   */
  public static class CellData {

    /**
     * The kind of component tree.
     */
    private Enum<?> rendererType;

    /**
     * The code of the type of the component.
     */
    private short typeCode;

    /**
     * The icon of the component.
     */
    private Icon icon;

    /**
     * The name of the type of the component.
     */
    private String typeName;

    /**
     * The label of the type of the component.
     */
    private String typeLabel;

    /**
     * The name of the component.
     */
    private String name;

    /**
     * The namespace of the component.
     */
    private String namespace;

    /**
     * The location shown.
     */
    private String location;

    /**
     * The system ID of the component.
     */
    private String systemId;

    /**
     * The components linked to it.
     */
    private Object linkedComponents;

    /**
     * The text of its error.
     */
    private String errorText;

    /**
     * Its annotation.
     */
    private String annotation;

    /**
     * Its errors.
     */
    private Object errors;

    /**
     * Its XPath.
     */
    private String xPath;

    /**
     * Its issues.
     */
    private Object issues;

    /**
     * Its problems.
     */
    private Object problems;

    /**
     * Its warning.
     */
    private Object warning;

    /**
     * @return The kind of component tree.
     */
    public Enum<?> getRendererType() {
      return rendererType;
    }

    /**
     * @param rendererType The kind of component tree.
     */
    public void setRendererType(Enum<?> rendererType) {
      this.rendererType = rendererType;
    }

    /**
     * @return The code of the type of the component.
     */
    public short getTypeCode() {
      return typeCode;
    }

    /**
     * @param typeCode The code of the type of the component.
     */
    public void setTypeCode(short typeCode) {
      this.typeCode = typeCode;
    }

    /**
     * @param typeCode The code of the type of the component.
     */
    public void setType(short typeCode) {
      this.typeCode = typeCode;
    }

    /**
     * @param typeName The name of the type of the component.
     */
    public void setType(String typeName) {
      this.typeName = typeName;
    }

    /**
     * @return The icon of the component.
     */
    public Icon getIcon() {
      return icon;
    }

    /**
     * @param icon The icon of the component.
     */
    public void setIcon(Icon icon) {
      this.icon = icon;
    }

    /**
     * @return The name of the type of the component.
     */
    public String getTypeName() {
      return typeName;
    }

    /**
     * @param typeName The name of the type of the component.
     */
    public void setTypeName(String typeName) {
      this.typeName = typeName;
    }

    /**
     * @return The label of the type of the component.
     */
    public String getTypeLabel() {
      return typeLabel;
    }

    /**
     * @param typeLabel The label of the type of the component.
     */
    public void setTypeLabel(String typeLabel) {
      this.typeLabel = typeLabel;
    }

    /**
     * @return The name of the component.
     */
    public String getName() {
      return name;
    }

    /**
     * @param name The name of the component.
     */
    public void setName(String name) {
      this.name = name;
    }

    /**
     * @return The namespace of the component.
     */
    public String getNamespace() {
      return namespace;
    }

    /**
     * @param namespace The namespace of the component.
     */
    public void setNamespace(String namespace) {
      this.namespace = namespace;
    }

    /**
     * @return The location shown.
     */
    public String getLocation() {
      return location;
    }

    /**
     * @param location The location shown.
     */
    public void setLocation(String location) {
      this.location = location;
    }

    /**
     * @return The system ID of the component.
     */
    public String getSystemId() {
      return systemId;
    }

    /**
     * @param systemId The system ID of the component.
     */
    public void setSystemId(String systemId) {
      this.systemId = systemId;
    }

    /**
     * @return The components linked to it.
     */
    public Object getLinkedComponents() {
      return linkedComponents;
    }

    /**
     * @param linkedComponents The components linked to it.
     */
    public void setLinkedComponents(Object linkedComponents) {
      this.linkedComponents = linkedComponents;
    }

    /**
     * @return The text of its error.
     */
    public String getErrorText() {
      return errorText;
    }

    /**
     * @param errorText The text of its error.
     */
    public void setErrorText(String errorText) {
      this.errorText = errorText;
    }

    /**
     * @return Its annotation.
     */
    public String getAnnotation() {
      return annotation;
    }

    /**
     * @param annotation Its annotation.
     */
    public void setAnnotation(String annotation) {
      this.annotation = annotation;
    }

    /**
     * @return Its errors.
     */
    public Object getErrors() {
      return errors;
    }

    /**
     * @param errors Its errors.
     */
    public void setErrors(Object errors) {
      this.errors = errors;
    }

    /**
     * @return Its XPath.
     */
    public String getXPath() {
      return xPath;
    }

    /**
     * @param xPath Its XPath.
     */
    public void setXPath(String xPath) {
      this.xPath = xPath;
    }

    /**
     * @return Its issues.
     */
    public Object getIssues() {
      return issues;
    }

    /**
     * @param issues Its issues.
     */
    public void setIssues(Object issues) {
      this.issues = issues;
    }

    /**
     * @return Its problems.
     */
    public Object getProblems() {
      return problems;
    }

    /**
     * @param problems Its problems.
     */
    public void setProblems(Object problems) {
      this.problems = problems;
    }

    /**
     * @return Its warning.
     */
    public Object getWarning() {
      return warning;
    }

    /**
     * @param warning Its warning.
     */
    public void setWarning(Object warning) {
      this.warning = warning;
    }
  }

  /**
   * The HTML tool tip of a component: its type and name, namespace, location, documentation and
   * the problems found in it.
   *
   * @param d The data of the component.
   * @return The tool tip.
   */
  public static String toTooltip(CellData d) {
    StringBuilder sb = new StringBuilder("<html>");
    String type = d.getTypeName() != null ? d.getTypeName() : d.getTypeLabel();
    if (type != null) {
      sb.append("<b>").append(escape(type)).append("</b> ");
    }
    if (d.getName() != null) {
      sb.append(escape(d.getName()));
    }
    line(sb, "Namespace", d.getNamespace());
    line(sb, "Location", d.getLocation() != null ? d.getLocation() : d.getSystemId());
    line(sb, "XPath", d.getXPath());
    if (d.getAnnotation() != null && !d.getAnnotation().isEmpty()) {
      sb.append("<hr>").append(escape(d.getAnnotation()));
    }
    for (Object problems : new Object[] {d.getIssues(), d.getProblems(), d.getErrors()}) {
      if (problems instanceof Iterable) {
        for (Object p : (Iterable<?>) problems) {
          sb.append("<br><font color=\"red\">").append(escape(String.valueOf(p))).append("</font>");
        }
      }
    }
    if (d.getErrorText() != null) {
      sb.append("<br><font color=\"red\">").append(escape(d.getErrorText())).append("</font>");
    }
    if (d.getWarning() != null) {
      sb.append("<br><i>").append(escape(String.valueOf(d.getWarning()))).append("</i>");
    }
    return sb.append("</html>").toString();
  }

  /**
   * @param sb    The tool tip.
   * @param label The label.
   * @param value The value, nothing is added for null or empty.
   */
  private static void line(StringBuilder sb, String label, String value) {
    if (value != null && !value.isEmpty()) {
      sb.append("<br>").append(label).append(": ").append(escape(value));
    }
  }

  /**
   * @param s A text.
   * @return The text escaped for HTML.
   */
  static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
