/*
 * Container for a complex key, created with value "?" and a derived TYPE_MAP_START type. While
 * unresolved, TokenFactory sends the first key text to setLabel and skips other starts; setRange
 * marks it resolved and records its end.
 */
package ro.dalvetec.outline.tokens;

public class MapToken extends ContainerToken {

  private boolean resolved = false;
  private boolean labelSet = false;
  
  public MapToken(int column) {
    super(column, "?");
    setType(TokenFactory.TYPE_MAP_START, true);
  }

  public void setLabel(String value) {
    if (!labelSet) {
      this.name = value;
      labelSet = true;
    }
  }
  
  public boolean isResolved() {
    return resolved;
  }

  public void setRange(int endLine, int endColumn) {
    this.resolved = true;
    setEndLine(endLine);
    setEndColumn(endColumn);
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Map ");
    sb.append(super.toString());
    return sb.toString();
  }


}
