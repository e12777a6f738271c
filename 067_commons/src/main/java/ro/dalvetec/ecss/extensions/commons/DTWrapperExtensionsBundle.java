/*
 * Adapts a legacy document type descriptor and its Author extension descriptor into an
 * ExtensionsBundle. The constructor may load a custom bundle by class name from the given class
 * path. Each create method asks that custom bundle first. When the custom bundle is absent or
 * returns null, the method falls back to a class name read from one of the descriptors and loads
 * it through ExtensionLoader with the same class path. Load failures are reported as error results
 * under the localized "Errors" title instead of being thrown, and the method then returns null.
 * The descriptors, class path and custom bundle are fixed at construction, and no created instance
 * is stored, so each create call goes back to the loader.
 */
package ro.dalvetec.ecss.extensions.commons;

import com.valtevik.editor.editors.TextDnDListener;

import org.apache.log4j.Logger;

import ro.dalvetec.contentcompletion.xml.SchemaManagerFilter;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.ExtensionLoader;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableColumnWidthProvider;
import ro.dalvetec.ecss.extensions.api.Extension;
import ro.dalvetec.ecss.extensions.api.ExtensionException;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.UniqueAttributesRecognizer;
import ro.dalvetec.ecss.extensions.api.link.ElementLocatorProvider;
import ro.dalvetec.ecss.persistance.AuthorExtensionPODeprecated;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.IDEAccess;
import ro.dalvetec.exml.MessageBundle;
import ro.dalvetec.exml.editor.persistance.DocumentTypePODeprecated;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorDnDListener;

/**
 * Extensions used for backwards compatibility based on a Document Type descriptor.
 *
 */
public class DTWrapperExtensionsBundle extends ExtensionsBundle {

	/**
	 * The logger for this class
	 */
	private static Logger logger = Logger.getLogger(DTWrapperExtensionsBundle.class.getName());
	
	/**
	 * The resources for current locale
	 */
	protected static MessageBundle messages = EXMLResourceBoundle.getResourceBundleInstance();
	
	/**
	 * POJO-ized 'Author' extensions bundle from a document type descriptor file
	 */
	private AuthorExtensionPODeprecated authorExtensionPO;
	
	/**
	 * Class paths.
	 */
	private String[] classPath;

	/**
	 * A custom extensions bundle.
	 */
	private ExtensionsBundle extensionsBundle;

	/**
	 * POJO-ized Document Type descriptor file.
	 */
	private DocumentTypePODeprecated documentTypePO;

	/**
	 * Constructor.
	 * 
	 * @param documentTypePO POJO-ized Document Type descriptor file.
	 * @param authorExtensionPO POJO-ized 'Author' extensions bundle from a document type descriptor file.
	 * @param classPath Class paths.
	 * @param extensionsBundleClassName Class name of a custom extensions bundle. 
	 */
	public DTWrapperExtensionsBundle(DocumentTypePODeprecated documentTypePO, 
			AuthorExtensionPODeprecated authorExtensionPO, String[] classPath, 
			String extensionsBundleClassName) {
		// Stored as given, with no null checks; every create method checks these fields before use
		// and yields null when what it needs is missing.
		this.documentTypePO = documentTypePO;
		this.authorExtensionPO = authorExtensionPO;
		this.classPath = classPath;
		
		// A custom bundle is loaded only when there is a class path and a non-empty class name,
		// for example classPath non-null and name "a.B". Otherwise extensionsBundle stays null and
		// every method relies on the descriptors alone.
		if(classPath != null && extensionsBundleClassName != null && extensionsBundleClassName.length() > 0){
			try {
				Extension extensionInstance = ExtensionLoader.getExtensionInstance(extensionsBundleClassName, classPath);
				// A class that loads but is not an ExtensionsBundle is dropped without any
				// reported error, leaving extensionsBundle null.
				if (extensionInstance instanceof ExtensionsBundle) {
					this.extensionsBundle = (ExtensionsBundle) extensionInstance;
				}
			} catch (ExtensionException e) {
				// The full stack trace goes only to the debug log. The user-facing result below
				// carries just the exception message.
				if (logger.isDebugEnabled()) {
					logger.debug(e, e);
				}
				// Reporting instead of rethrowing lets construction always finish, so the bundle
				// still works from the descriptors even when the custom bundle cannot load.
				IDEAccess.getInstance(). addResult(messages.getString("Errors"),
						new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
								"Couln't load custom Extensions Bundle from class: " + extensionsBundleClassName + " because: " + e.getMessage()));
			} 
		} 		
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#getDescription()
	 */
	public String getDescription() {
		// Fixed text that does not depend on either descriptor or the custom bundle.
		return "Extensions bundle used for backwards compatibility based on a document type descriptor";
	}
	

	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createAuthorReferenceResolver()
	 */
	@Override
	public AuthorReferenceResolver createAuthorReferenceResolver() {
		// Stays null unless one of the two sources below supplies a resolver.
		AuthorReferenceResolver referenceResolver = null;
		
		// Try to load a references resolver from the custom Extensions Bundle
		if (extensionsBundle != null) {
			// A non-null resolver from the custom bundle wins, and the descriptor entry is then
			// never read.
			referenceResolver = extensionsBundle.createAuthorReferenceResolver();
		}
		
		// The fallback also runs when a custom bundle exists but returns null, not only when no
		// custom bundle was loaded.
		if (referenceResolver == null) {
			if (classPath != null) {
				if (authorExtensionPO != null) {
					// Read from the Author extension descriptor; the styles filter and listeners
					// read the document type descriptor instead.
					String referencesResolverClassName = authorExtensionPO.getReferencesResolverClassName();
					if (referencesResolverClassName != null && referencesResolverClassName.length() > 0) {
					try {
						Extension extensionInstance = ExtensionLoader.getExtensionInstance(referencesResolverClassName, classPath);
						// A class that loads but does not implement AuthorReferenceResolver leaves
						// the result null, with no error reported.
						if (extensionInstance instanceof AuthorReferenceResolver) {
							referenceResolver = (AuthorReferenceResolver) extensionInstance;
						}
					} catch (ExtensionException e) {
						// A loader failure is shown to the user and the method still returns null,
						// so callers see the same null as when nothing is configured.
						IDEAccess.getInstance().addResult(messages.getString("Errors"),
								new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Couln't load"
										+ " custom references resolver from class: " + referencesResolverClassName + " because: "
										+ e.getMessage()));
					}
					}
				}
			}	
		}
		
		// Null when neither the custom bundle nor the descriptor yields a usable resolver.
		return referenceResolver;
	}
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createAuthorStylesFilter()
	 */
	@Override
	public StylesFilter createAuthorStylesFilter() {
		// Same two-step lookup as the resolver: custom bundle first, then a class named in a
		// descriptor.
		StylesFilter filter = null;
		if(extensionsBundle != null){
			filter = extensionsBundle.createAuthorStylesFilter();
		}
		
		if (filter == null) {
			// The name comes from the document type descriptor, so this fallback needs
			// documentTypePO rather than authorExtensionPO.
			if (classPath != null && documentTypePO != null) {
				String cssStylesFilterExtension = documentTypePO.getCSSStylesFilterExtension();
				if (cssStylesFilterExtension != null && cssStylesFilterExtension.length() > 0) {
					try {
						Extension extensionInstance = ExtensionLoader.getExtensionInstance(cssStylesFilterExtension, classPath);
						// A loaded object that is not a StylesFilter is ignored without any
						// report, and null is returned.
						if (extensionInstance instanceof StylesFilter) {
							filter = (StylesFilter) extensionInstance;
						}
					} catch (ExtensionException e) {
						// Only ExtensionException is caught. The user sees the class name and the
						// exception message.
						IDEAccess.getInstance(). addResult(messages.getString("Errors"),
								new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Couln't load"
										+ " custom CSS Styles Filter from class: " + cssStylesFilterExtension + " because: "
										+ e.getMessage()));
					}
				}
			}	
		}
		
		return filter;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createAuthorTableCellSpanProvider()
	 */
	@Override
	public AuthorTableCellSpanProvider createAuthorTableCellSpanProvider() {
		// Null until the custom bundle or the Author extension descriptor supplies a provider.
		AuthorTableCellSpanProvider tableSpanProvider = null;
		
		// Try to load a Author Table Cell Span from a custom Extensions Bundle
		if(extensionsBundle != null){
			tableSpanProvider = extensionsBundle.createAuthorTableCellSpanProvider();
		}
		
		if (tableSpanProvider == null) {
			if (classPath != null) {
				if (authorExtensionPO != null) {
					// The class name comes from the Author extension descriptor. An empty string
					// is treated like null, and nothing is loaded.
					String tableSpanSupportClassName = authorExtensionPO.getTableSpanSupportClassName();
					if (tableSpanSupportClassName != null && tableSpanSupportClassName.length() > 0) {
						try {
							// Unlike the resolver and styles filter loads, this call passes an
							// extra true argument to the loader, as the column width load does.
							Extension extensionInstance = ExtensionLoader.getExtensionInstance(tableSpanSupportClassName
									, classPath, true);
							// A loaded class of another type yields null, with no error reported.
							if (extensionInstance instanceof AuthorTableCellSpanProvider) {
								tableSpanProvider = (AuthorTableCellSpanProvider) extensionInstance;
							}
						} catch (ExtensionException e) {
							IDEAccess.getInstance().addResult(messages.getString("Errors"),
									new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
											"Couln't load table cell span support from class: " + tableSpanSupportClassName + " because: "
													+ e.getMessage()));
						}
					}
				}
			}	
		}
		// Null when no source yields a provider of the right type.
		return tableSpanProvider;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createAuthorTableColumnWidthProvider()
	 */
	@Override
	public AuthorTableColumnWidthProvider createAuthorTableColumnWidthProvider() {
		
		// Follows the same order as the cell span provider: custom bundle first, then the Author
		// extension descriptor entry.
		AuthorTableColumnWidthProvider colWidthProvider = null;
		// Try to load a table column width provider from a custom Extensions Bundle
		if (extensionsBundle != null) {
			colWidthProvider = extensionsBundle.createAuthorTableColumnWidthProvider();
		}
		
		if(colWidthProvider == null){
			if(classPath != null){
				if(authorExtensionPO != null){
					String tableColWidthSupportClassName = authorExtensionPO.getTableColWidthSupportClassName();
					if(tableColWidthSupportClassName != null && tableColWidthSupportClassName.length() > 0){
						try {
							// Uses the same three-argument loader overload with true as the cell
							// span provider.
							Extension extensionInstance = ExtensionLoader.getExtensionInstance(
									tableColWidthSupportClassName
									, classPath, true);
							// The instanceof check keeps a wrongly typed class from being
							// returned; the result then stays null without any report.
							if(extensionInstance instanceof AuthorTableColumnWidthProvider){
								colWidthProvider = (AuthorTableColumnWidthProvider) extensionInstance;
							}
						} catch (ExtensionException e) {
							IDEAccess.getInstance(). addResult(messages.getString("Errors"),
									new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Couln't"
											+ " load table column width support from class: " + tableColWidthSupportClassName + " because: "
											+ e.getMessage()));
						}
					}	
				}
			}	
		}	
		
		// Null when neither source supplies a usable provider.
		return colWidthProvider;
	}
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createAuthorExtensionStateListener()
	 */
	@Override
	public AuthorExtensionStateListener createAuthorExtensionStateListener() {
		// There is no descriptor fallback here, so only a custom bundle can supply a state
		// listener.
		AuthorExtensionStateListener extensionStateListener = null;
		if(extensionsBundle != null){
			extensionStateListener = extensionsBundle.createAuthorExtensionStateListener();
		}
		// Null whenever no custom bundle was loaded or it returns null.
		return extensionStateListener;
	}
	
	/**
	 * One descriptor entry, getDndExtension, feeds the AWT Author, SWT Author and text listener
	 * methods. The instanceof check in each decides which listener kinds a given class can serve.
	 */
	@Override
	public AuthorDnDListener createAuthorAWTDndListener() {
		AuthorDnDListener authorDnDListener = null;
		
		// Try to load the drag listener from a custom Extensions Bundle 
		if (extensionsBundle != null) {
			// The custom bundle's AWT listener takes priority over the descriptor entry.
			authorDnDListener = extensionsBundle.createAuthorAWTDndListener();
		}
		
		if (authorDnDListener == null) {
			if (classPath != null) {
				if (documentTypePO != null) {
					// The same entry is read again on every call, and a new instance is requested
					// each time.
					String dndExtension = documentTypePO.getDndExtension();
					if (dndExtension != null && dndExtension.length() > 0) {
						try {
							Extension extensionInstance = ExtensionLoader.getExtensionInstance(dndExtension, classPath);
							// If the configured class implements only another listener type, this
							// method returns null without an error.
							if (extensionInstance instanceof AuthorDnDListener) {
								authorDnDListener = (AuthorDnDListener) extensionInstance;
							}
						} catch (ExtensionException e) {
							// A failure is reported and null returned; the SWT and text methods
							// report separately for the same class name.
							IDEAccess.getInstance(). addResult(messages.getString("Errors"),
									new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Couln't "
											+ "load custom Author Drag and Drop listener from class: " + dndExtension + " because: "
											+ e.getMessage()));
						}
					}
				}
			}	
		}
		
		return authorDnDListener;
	}
	
	/**
	 * The SWT counterpart of the AWT method. It reads the same descriptor entry but accepts only
	 * the SWT Author listener type.
	 */
	@Override
	public com.valtevik.editor.editors.author.AuthorDnDListener createAuthorSWTDndListener() {
		com.valtevik.editor.editors.author.AuthorDnDListener authorDnDListener = null;
		
		// First try to load from a custom Extensions Bundle 
		if (extensionsBundle != null) {
			// A non-null SWT listener from the custom bundle is returned without touching the
			// descriptor.
			authorDnDListener = extensionsBundle.createAuthorSWTDndListener();
		}
		
		if (authorDnDListener == null) {
			if (classPath != null) {
				if (documentTypePO != null) {
					String dndExtension = documentTypePO.getDndExtension();
					if (dndExtension != null && dndExtension.length() > 0) {
					try {
						Extension extensionInstance = ExtensionLoader.getExtensionInstance(dndExtension, classPath);
						// The fully qualified type is needed because AuthorDnDListener is already
						// imported for the AWT variant.
						if (extensionInstance instanceof com.valtevik.editor.editors.author.AuthorDnDListener) {
							authorDnDListener = (com.valtevik.editor.editors.author.AuthorDnDListener) extensionInstance;
						}
					} catch (ExtensionException e) {
						IDEAccess.getInstance(). addResult(messages.getString("Errors"),
								new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Couln't "
										+ "load custom Author Drag and Drop listener from class: " + dndExtension + " because: "
										+ e.getMessage()));
					}
					}
				}
			}	
		}
		
		return authorDnDListener;
	}
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createTextSWTDndListener()
	 */
	@Override
	public TextDnDListener createTextSWTDndListener() {
		// The text editor listener follows the same fallback order as the Author listeners.
		TextDnDListener textDnDListener = null;
		if (extensionsBundle != null) {
			textDnDListener = extensionsBundle.createTextSWTDndListener();
		}
		
		if (textDnDListener == null) {
			// Try to load a text DnDListener from a custom Document Type Descriptor.
			if (documentTypePO != null && classPath != null) {
				String dndExtension = documentTypePO.getDndExtension();
				if (dndExtension != null && dndExtension.length() > 0) {
					try {
						Extension extensionInstance = ExtensionLoader.getExtensionInstance(dndExtension, classPath);
						// The class must implement TextDnDListener; otherwise the result stays
						// null.
						if (extensionInstance instanceof TextDnDListener) {
							textDnDListener = (TextDnDListener) extensionInstance;
						}
					} catch (ExtensionException e) {
						IDEAccess.getInstance(). addResult(messages.getString("Errors"),
								new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Couln't "
										+ "load custom text Drag and Drop listener from class: " + dndExtension + " because: "
										+ e.getMessage()));
					}				
				}
			}
		}

		// Null when no source yields a text listener.
		return textDnDListener;
	}
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createElementLocatorProvider()
	 */
	@Override
	public ElementLocatorProvider createElementLocatorProvider() {
		// The custom bundle's provider wins. Otherwise a class named in the document type
		// descriptor is loaded.
		ElementLocatorProvider provider = null;
		if (extensionsBundle != null) {
			provider = extensionsBundle.createElementLocatorProvider();
		}
		
		if (provider == null) {
			if (documentTypePO != null && classPath != null) {
				String elementLocatorExtenssion = documentTypePO.getElementLocatorExtenssion();
				if (elementLocatorExtenssion != null && elementLocatorExtenssion.length() > 0) {
					try {
						// The loaded object is cast directly, with no instanceof check, and only
						// ExtensionException is caught here.
						provider = (ElementLocatorProvider) ExtensionLoader.getExtensionInstance(elementLocatorExtenssion, classPath);
					} catch (ExtensionException e) {
						// Unlike the other reports, this message names only the class and leaves
						// out the exception message.
						IDEAccess.getInstance(). addResult(messages.getString("Errors"),
								new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Unnable to load the "
										+ "element locator provider class '" + elementLocatorExtenssion +"'"));
					}				
				}
			}
		}
		return provider;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createSchemaManagerFilter()
	 */
	@Override
	public SchemaManagerFilter createSchemaManagerFilter() {
		// Same order as the element locator: custom bundle first, then the document type
		// descriptor entry.
		SchemaManagerFilter filter = null;
		if (extensionsBundle != null) {
			filter = extensionsBundle.createSchemaManagerFilter();
		}
		
		if (filter == null) {
			if (documentTypePO != null && classPath != null) {
				String schemaManagerFilterExtenssion = documentTypePO.getSchemaManagerFilterExtenssion();
				if (schemaManagerFilterExtenssion != null && schemaManagerFilterExtenssion.length() > 0) {
					try {
						// Cast directly, as for the element locator provider; only loader failures
						// reach the catch below.
						filter = (SchemaManagerFilter) ExtensionLoader.getExtensionInstance(
								schemaManagerFilterExtenssion, classPath);
					} catch (ExtensionException e) {
						// The report names the class but not the cause of the failure.
						IDEAccess.getInstance(). addResult(messages.getString("Errors"),
								new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Unnable to load the "
										+ "schema manager filter class '" + schemaManagerFilterExtenssion + "'"));
					}				
				}
			}
		}
		// Null when no filter was configured or loading failed.
		return filter;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#getDocumentTypeID()
	 */
	@Override
	public String getDocumentTypeID() {
		// The descriptors supply no ID, so without a custom bundle the ID is always null.
		if (extensionsBundle != null) {
			return extensionsBundle.getDocumentTypeID();
		}
		return null;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#getUniqueAttributesIdentifier()
	 */
	@Override
	public UniqueAttributesRecognizer getUniqueAttributesIdentifier() {
		// Only a custom bundle can supply the recognizer; null otherwise.
		if (extensionsBundle != null) {
			return extensionsBundle.getUniqueAttributesIdentifier();
		}
		return null;
	}

}
