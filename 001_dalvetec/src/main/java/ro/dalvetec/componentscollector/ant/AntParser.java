package ro.dalvetec.componentscollector.ant;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.CatalogEntityResolver;
import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.componentscollector.InputSourceResolver;
import ro.dalvetec.exml.editor.outline.elements.ElementKeyResolver;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.modules.graph.util.UrlResolver;

/**
 * SAX handler that collects targets, taskdef/typedef definitions, extension points, properties, id
 * references and import/include directives into an AntParseResult. Depth 1 is the root element and
 * depth 2 its direct children.
 */
public class AntParser extends ComponentSAXHandler<AntParseResult, AntTreeItem> {
	/** Stores the result of the ANT parser */
	private AntParseResult result;
	/** Stores the base directory of the ant file*/
	private String basedir;
	/** Caches the resolver*/
	private InputSourceResolver collector;
	/** True while the handler is between an <import> and its </import>*/
	private boolean importing = false;
	/** True while the handler is between an <include> and its </include>*/
	private boolean including = false;
	/** True while the handler is between an <condition> and its </condition>*/
	private boolean inCondition = false;
	/** True while the handler is inside <ant> and <subant>*/
	private boolean inAnt = false;
	/** Marks the depth of the <local> */
	private int localDepth = -1;
	/** The raw names defined in the <local>*/
	private final List<String> localNames = new ArrayList<String>();

	/**
	 * The base URL used to resolve the relative path in imports and includes instead of the URL of
	 * of the file. This URL is set by the basedir attribute of the project.
	 */
	private URL baseUrl;
	
	/**
	 * Uses the same constructor in the super-class.
	 * @param url The URL of the document to be parsed
	 * @param validationState The validation state of the document been parsed.
	 */
	public AntParser(URL url, ValidationState validationState) {
		super(url, null, validationState, true, true);
	}

	@Override
	protected AntTreeItem createComponent(String namespace,
			String name, String qName, Attributes atts) throws SAXException {
		AntTreeItem ret = null;
		String URL = getSystemURL().toString();
		String rawName = getNameAttribute(name, atts, false);
		String elementKey = ElementKeyResolver.getElementKey(name, false);
		int[] currentPosition = getCurrentPosition();
		int line = currentPosition[0];
		int column = currentPosition[1];
		// Inside the <ant> or <subant> or <local> elements <property> is not collected.
		if ("ant".equals(name) || "subant".equals(name)) {
			inAnt = true;
		}
		// Remembers the depth of the latest <local> and adds its name. Names from sibling <local>
		// elements accumulate until the enclosing element ends.
		if ("local".equals(name)) {
			localDepth = getDepth();
			localNames.add(atts.getValue("name"));
		}
		
		// Only a <project> root contributes basedir. Top-level elements without a name attribute
		// yield no component.
		switch (getDepth()) {
		case 1:
			if ("project".equals(name)) {
				basedir = atts.getValue("basedir");
			}
			break;
		case 2:
			boolean isImport = "import".equals(name);
			if (isImport || "include".equals(name)) {
				// The file attribute of <import>/<include> resolves against the file's own URL.
				// Nested resources at depth 3 resolve against the basedir-derived base URL
				// instead.
				addImportFile(atts.getValue("file"), isImport, false);
				importing = isImport;
				including = !isImport;
				break;
			} else if ("target".equals(name) && rawName != null) {
				ret = new AntTreeItem(rawName, ComponentKind.TARGET.getCode(), URL, line, column);
				if (elementKey != null) {
					setAttributePosition(ret, elementKey);
				}
				break;
			} else if (("taskdef".equals(name) || "typedef".equals(name)) && rawName != null) {
				ret = new AntTreeItem(rawName, ComponentKind.COMP_DEFINITION.getCode(), URL, line, column);
				if (elementKey != null) {
					setAttributePosition(ret, elementKey);
				}
				break;
			} else if ("extension-point".equals(name) && rawName != null) {
				ret = new AntTreeItem(rawName, ComponentKind.EXTENSION_POINT.getCode(), URL, line, column);
				if (elementKey != null) {
					setAttributePosition(ret, elementKey);
				}
				break;
			}
			break;
		case 3:
			// Depth-3 elements matter only as resources nested in <import> or <include>.
			if (!importing && !including) {
				break;
			}
			if ("file".equals(name)) {
				addImportFile(atts.getValue("file"), importing, true);
				break;
			} else if ("url".equals(name)) {
				String fileUrl = atts.getValue("file");
				if (fileUrl != null) {
					addImportFile(fileUrl, importing, true);
					break;
				}
				String url = atts.getValue("url");
				if (url != null) {
					// Only an absolute url value is kept. Relative or malformed values are dropped
					// without a directive.
					String corrected = URLUtil.correct(url, false);
					if (!URLUtil.isRelativePath(corrected)){
						try {
							URL fileURL = new URL(corrected);
							result.addImport(new AntImport(fileURL, importing));
						} catch (MalformedURLException e) {
						}
					}
					break;
				}
				// An absolute relativepath is used as is and baseurl is ignored. Otherwise it is
				// joined onto an absolute baseurl. A base ending in "ant/" keeps the "ant"
				// segment, while one ending in "ant" has it replaced. A relative baseurl adds
				// nothing.
				String baseUrl = atts.getValue("baseurl");
				String relativePath = atts.getValue("relativepath");
				if (baseUrl != null && relativePath != null) {
					try {
						String relativeCorrected = URLUtil.correct(relativePath, false);
						if (URLUtil.isRelativePath(relativeCorrected)) {
							baseUrl = URLUtil.correct(baseUrl, false);
							if (!URLUtil.isRelativePath(baseUrl)) {
								URL baseURL = new URL(baseUrl);
								URL fileURL = new URL(baseURL, relativeCorrected);
								result.addImport(new AntImport(fileURL, importing));
							}
						} else {
							URL fileURL = new URL(relativeCorrected);
							result.addImport(new AntImport(fileURL, importing));
						}
					} catch (MalformedURLException e) {
					}
				}
				break;
			}
		}
		// if no component was created yet
		if (ret == null) {
			if ("property".equals(name) && rawName != null) {
				String value = atts.getValue("value");
				// if we are not inside an <ant> or <subant> or a local property
				if (!inAnt && !isLocalProperty(name, atts)) {
					boolean valueIsName = atts.getValue("name") != null;
					ret = new AntPropertyItem(rawName, URL, value, valueIsName, line, column);
					if (elementKey != null) {
						setAttributePosition(ret, elementKey);
					}
				}
			} else if ("condition".equals(name) || "available".equals(name) || "uptodate".equals(name)) {
				/*
				 * <condition>, <available> and <uptodate> define the property named by their "property" attribute.
				 * Inside a <condition> only the <condition> itself is collected.
				 */
				if ("condition".equals(name)) {
					inCondition = true;
				}
				if ((!inCondition || "condition".equals(name)) && rawName != null && !isLocalProperty(name, atts)) {
					String proprName = atts.getValue("property");
					if (proprName != null) {
						// Here rawName and proprName both come from the property attribute, so the
						// stored value is the name of the defined property.
						ret = new AntPropertyItem(rawName, URL, proprName, true, line, column);
						if (elementKey != null) {
							setAttributePosition(ret, elementKey);
						}
					}
				}
			}
		}
		if (ret != null) {
			result.addComponent(ret);
		}
		
		// Any element with an id also yields a separate REFERENCE item, even when it produced a
		// component above. Only the component, not this item, is returned.
		if (atts.getValue("id") != null) {
			// With the last argument true, the id value is the name.
			String idName = getNameAttribute(name, atts, true);
			String idElementKey = ElementKeyResolver.getElementKey(name, true);
			AntTreeItem idItem = new AntTreeItem(idName, ComponentKind.REFERENCE.getCode(), URL, line, column);
			if (idElementKey != null) {
				setAttributePosition(idItem, idElementKey);
			}
			result.addComponent(idItem);
		}
		return ret;
	}
	
	/**
	 * Checks whether the property with the given attributes is a local property of the parsed file or not.
	 * @param name Name of the source element
	 * @param attrs The attribute list of the element.
	 * @return <code>true</code> if the property is declared in the current <local>.
	 */
	private boolean isLocalProperty(String name, Attributes attrs) {
		String rawName = null;
		if ("property".equals(name)) {
			rawName = attrs.getValue("name");
		} else {
			rawName = attrs.getValue("property");
		}
		// Matches only names from the <local> scope still open. Once that scope ends, no property
		// counts as local.
		return localDepth != -1 && !localNames.isEmpty() && localNames.contains(rawName);
	}

	private void addImportFile(String file, boolean isImport, boolean inner) {
		if (file != null) {
			URL URL = resolveUrl(file, inner);
			if (URL != null) {
				// add it to the result
				result.addImport(new AntImport(URL, isImport));
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if ("import".equals(localName) || "include".equals(localName)) {
			importing = false;
			including = false;
		}
		if ("condition".equals(localName)) {
			inCondition = false;
		}
		if ("ant".equals(localName) || "subant".equals(localName)) {
			inAnt = false;
		}
		// Drops the <local> names once the depth falls below the depth where the <local> was seen.
		// This happens before the superclass handles the end of the element.
		if (localDepth > getDepth()) {
			localDepth = -1;
			localNames.clear();
		}
		
		super.endElement(namespaceURI, localName, qName);
	}

	private URL resolveUrl(String file, boolean baseFileUrl) {
		URL url = null;
		if (baseFileUrl) {
			url = getBaseUrl();
		} else {
			url = getSystemURL();
		}
		url = UrlResolver.resolve(file, url);
		return url;
	}

	/**
	 * Lazily give the base URL. If the basedir attribute is set, use this instead of the URL of the file as base URL.
	 * @return the base URL.
	 */
	private URL getBaseUrl() {
		// Computed once per parser. basedir is read at depth 1, before any depth-3 resource asks
		// for the base URL.
		if (baseUrl == null) {
			baseUrl = UrlResolver.resolveBaseUrl(basedir, getSystemURL());
		}
		return baseUrl;
	}

	/**
	 *
	 * @param name The name of the element
	 * @param atts The attributes of the element
	 * @param noMatter If true, it does not matter on the element, what is the name attribute of it, it should choose based on id.
	 * If false, it is important whether this is an id or name reference. "id" and "name" refer to different objects in ANT.
	 * @return The value of the naming attribute or <code>null</code>.
	 */
	private static String getNameAttribute(String name, Attributes atts, boolean noMatter) {
		String nameAttName = null;
		if ("property".equals(name)) {
			nameAttName = "name";
		} else if ("condition".equals(name) || "available".equals(name) || "uptodate".equals(name)){
			nameAttName = "property";
		} else if ("target".equals(name) || "extension-point".equals(name)) {
			nameAttName = "name";
		} else if ("taskdef".equals(name) || "typedef".equals(name)) {
			nameAttName="name";
		}
		// With noMatter, an id attribute overrides the element-specific name attribute. Otherwise,
		// unlisted elements always give null.
		if (noMatter || nameAttName != null) {
			if (noMatter && atts != null && atts.getValue("id") != null) {
				nameAttName = "id";
			}
			String ret;	
			if (nameAttName != null && atts != null && atts.getLength() > 0 && atts.getValue(nameAttName) != null) {
				ret = atts.getValue(nameAttName);
			} else ret = null;
			return ret;
		} else {
			return null;
		}
	}

	@Override
	protected InputSourceResolver getResolver() {
		// One resolver is created per parser and reused for all its lookups.
		if (collector == null) {
			collector = new CatalogEntityResolver();
		}
		return collector;
	}

	@Override
	public AntParseResult getResourceCollector() {
		return result;
	}
	
	@Override
	public void parse() throws ComponentParseException {
		// A fresh result per parse, so a reused parser never mixes components of two runs. The
		// timestamp is copied only after parsing completes.
		result = new AntParseResult(getSystemURL());
		super.parse();
		result.setTimestamp(timestamp);
	}
	
	@Override
	public void startPrefixMapping(String pref, String uri) throws SAXException {
		collectedNamespaces.addMapping(pref, uri);
	}
}
