package javax.xml.xquery;

/**
 * Stand-in for the XQuery API for Java (XQJ) item type, which no registry serves: the program only
 * passes it (as <code>null</code>, the default type) when it binds a variable.
 */
public interface XQItemType {
}
