package ro.dalvetec.ecss.persistance.external;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.parser.ContentHandlerAdapter;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.ecss.persistance.ActionModePO;
import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.options.SerializerConfig;
import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.ElementKey;
import ro.dalvetec.exml.serialize.state.ElementState;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.exml.serialize.state.SpaceMode;
import ro.dalvetec.exml.serialize.state.StateMap;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.OptionsException;
import ro.dalvetec.options.OptionsSerializer;
import ro.dalvetec.options.InvalidSuperclassException;
import ro.dalvetec.ui.tree.StateNodeAdapter;
import ro.dalvetec.util.Resource;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Manages external custom action descriptors.
 */
public class ExternalActionFiles {

	private static final String ID_ATTRIBUTE = "id";

	private static final String ACTION_ELEMENT = "authorAction";

	public static final String NAMESPACE = "http://www.valtevik.com/ns/author/external-action";

	/**
	 * The logger for this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ExternalActionFiles.class.getName());

	private static final String EXTERNAL_ACTIONS_DIR_NAME = "externalAuthorActions";

	private ExternalActionFiles() {
		// Ensure static usage.
	}

	/**
	 * Saves the action.
	 * 
	 * @param externalActionPO The action.
	 * @param loc              The file where the action is saved.
	 * 
	 * @return The file of the external action.
	 */
	public static File saveExternalAction(ActionPO externalActionPO, File loc) throws IOException, TransformerException {
		return serializeAndSave(externalActionPO, loc);
	}

	/**
	 * Pipeline: options-serializer form, then ser2xml.xsl to external action XML, then pretty
	 * print, then a UTF-8 write. Returns the same file it was given.
	 */
	private static File serializeAndSave(ActionPO ser, File actionFile) throws IOException, TransformerException  {
		StreamSource onAction = new StreamSource(new StringReader(serializeAction(ser)));
	  StringWriter writer = new StringWriter();
	  getSerToXmlTransformer().transform(onAction, new StreamResult(writer));
	  String str = writer.toString();
	  
	  // Pretty print the external action.
	  try {
      SerializerState serializerState = createSerializerState();
      
	    str = PrettyPrinter.prettyPrint(
	        new StringReader(writer.toString()),
	        actionFile.toURI().toURL().toExternalForm(),
	        false,
	        2,
	        100,
	        "\n",
	        new StateNodeAdapter(serializerState));
    } catch (PrettyPrintException2 e) {
      // If pretty printing fails, the unformatted transform output is saved instead and the save
      // still succeeds.
      LOGGER.warn(e.getMessage(), e);
    }
	  
		// Parent directories and the file are created first, since the write goes through the
		// file's URL.
		ensureFileExists(actionFile);
	  
	  IOUtil.saveInURLWithUTF8(actionFile.toURI().toURL(), str);
		return actionFile;
	}

  /**
   * Makes sure the file exists.
   * 
   * @param actionFile Existing or non existing.
   * @throws IOException When the file can't be created.
   */
  private static void ensureFileExists(File actionFile) throws IOException {
    if (!actionFile.exists()) {
      File parentFile = actionFile.getParentFile();
      // This fails only when the directory is still missing after mkdirs.
      if (!parentFile.exists() && !parentFile.mkdirs()) {
        throw new IOException("Unable to create direcotries for external action file: " + actionFile.getAbsolutePath());
      }
      // createNewFile returns false if the file appeared after the exists check, and that case is
      // reported as an error too.
      if (!actionFile.createNewFile()) {
        throw new IOException("Unable to create external action file: " + actionFile.getAbsolutePath());
      }
    }
  }

  private static SerializerState createSerializerState() {
    return new SerializerState() {
      @Override
      public StateMap getStateMap() {
        // argument and xpathCondition hold literal text. Marking them mixed with preserved space
        // stops the pretty printer from reindenting or rewrapping their values.
        StateMap map = new StateMap(true);
        
        map.put(
            new ElementKey("argument", ExternalActionFiles.NAMESPACE),
            new ElementState(ContentType.CONTENT_TYPE_MIXED, SpaceMode.SPACE_PRESERVE));
        
        map.put(
            new ElementKey("xpathCondition", ExternalActionFiles.NAMESPACE),
            new ElementState(ContentType.CONTENT_TYPE_MIXED, SpaceMode.SPACE_PRESERVE));
        
        return map;
      }
      @Override
      public ElementState getContentState(Context context) {
        // No context-dependent states. Only the element map above applies.
        return null;
      }
    };
  }

	/**
	 * Serializes the action.
	 * 
	 * @param externalActionPO The action to serialize.
	 * @return The serialized form of the action.
	 * @throws IOException When the serialization fails.
	 */
	private static String serializeAction(ActionPO externalActionPO) throws IOException {
		StringWriter externalActionWriter = new StringWriter();
		OptionsSerializer serializer = new OptionsSerializer(SerializerConfig.DEFAULT);
		serializer.setStandalone(true);
		try {
		  // Reading back casts to ExternalActionPO, so plain actions are wrapped first. The
		  // wrapper copies the fields and starts dirty.
		  if(!(externalActionPO instanceof ExternalActionPO)) {
		    externalActionPO = new ExternalActionPO(externalActionPO);
		  }
			serializer.serialize(externalActionPO, externalActionWriter, false);
		} catch (ParserConfigurationException | InvalidSuperclassException | OptionsException e) {
			throw new IOException(e);
		}
		return externalActionWriter.toString();
	}

	private static Transformer getSerToXmlTransformer() throws TransformerConfigurationException {
		// A fresh transformer on every call. Nothing is cached between saves or loads.
		return createTransformer(getBuiltinUrl("ser2xml.xsl"));
	}

	private static Transformer getXmlToSerTransformer() throws TransformerConfigurationException {
		return createTransformer(getBuiltinUrl("xml2ser.xsl"));
	}

	private static String getBuiltinUrl(String transformationName) throws TransformerConfigurationException {
		// Stylesheets are bundled resources. A missing one is reported as a configuration error,
		// not as an I/O error.
		URL url = Resource.getResource("/builtin/author_external_action/" + transformationName);
		if (url == null) {
			throw new TransformerConfigurationException(transformationName + " not found.");
		}
		return url.toExternalForm();
	}

	private static Transformer createTransformer(String url) throws TransformerConfigurationException {
		// Editor variables in the URL are expanded before the stylesheet is loaded.
		String transformationPath = EditorVariables.expandEditorVariables(url, null);
		StreamSource xsltSource = new StreamSource(transformationPath);
		TransformerFactoryImpl factory = new TransformerFactoryImpl();
		// Lets XInclude be processed by the transform.
		factory.getConfiguration().setXIncludeAware(true);
		return factory.newTransformer(xsltSource);
	}

	private static String resolveIconPath(File actionFile, String iconPath, String oldDtfLocation) {
		// Only relative paths are rewritten. Paths starting with '/' and editor-variable paths
		// starting with '$' are returned unchanged.
		if(iconPath != null && !iconPath.startsWith("/") && !iconPath.startsWith("$")) {
			// Relative path
			try {
				URL actionUrl = URLUtil.correct(actionFile);
				URL resolvedIconPath = URLUtil.resolveRelativeSystemIDs(actionUrl, iconPath);
				String makeRelative = URLUtil.makeRelative(URLUtil.correct(new File(oldDtfLocation)), resolvedIconPath);
				// The icon is resolved against the action file, then made relative to the
				// descriptor and prefixed with ${framework}/. If that fails, the original path is
				// kept.
				iconPath = "${framework}/" + makeRelative;
			} catch (IOException e) {
				LOGGER.debug(e.getMessage(), e);
			}
		}
		return iconPath;
	}

	/**
	 * <p>
	 * Extracts the path formed relative to the root dir.
	 * </p>
	 * 
	 * <p>
	 * For example .../frameworks/blog/configure/externalActions/x.xml will return
	 * configure/externalActions/x.xml
	 * </p>
	 * 
	 * @param sourceDtfFile The file of the source dtf descriptor.
	 * @param sourceRootUrl The root dir.
	 * 
	 * @return The relative path from the sourceDtfFile to sourceRootUrl
	 */
	private static String makeRelativePath(File sourceDtfFile, String sourceRootUrl)
			throws MalformedURLException {
		URL correct = URLUtil.correct(sourceDtfFile);
		String relativePath = URLUtil.makeRelative(URLUtil.correct(new File(sourceRootUrl)), correct);
		// Drops the first path segment. For example "blog/configure/x.xml" gives
		// "configure/x.xml". With no '/', indexOf gives -1 and the whole string is kept.
		return relativePath.substring(relativePath.indexOf("/") + 1);
	}

	/**
	 * Moves the action so it is in a dependent location with respect to the new
	 * document type descriptor. 
	 * 
	 * @param oldDtf The previous descriptor.
	 * @param newDtf The new descriptor.
	 * @param sourceAction The action file.
	 * 
	 * @return The new location for the action.
	 */
	public static File migrateFile(DocumentTypePO oldDtf, DocumentTypePO newDtf, File sourceAction) {
		
		String oldDtfLocation = oldDtf.getStoreLocation();
		String relativePathFormedRelativeToOldLocdtf;
		String sourceActionAbsLoc = sourceAction.getAbsolutePath();
		String testName = sourceAction.getName();
		// An action under the old descriptor's location keeps its relative subpath. Any other
		// action, or one whose URL is malformed, keeps only its file name.
		if(sourceActionAbsLoc.startsWith(oldDtfLocation)) {
			try {
				relativePathFormedRelativeToOldLocdtf = makeRelativePath(sourceAction, oldDtfLocation);
				testName = relativePathFormedRelativeToOldLocdtf;
			} catch (MalformedURLException e) {
			}
		} 

		String newDtfExternalActionLoc = newDtf.getStoreLocation();
		File newActionsDir = getExternalActionsDirFor(newDtfExternalActionLoc);
		// Only computes the target path under the new descriptor's own actions directory. Nothing
		// is moved or created here.
		return new File(newActionsDir, testName);
	}

	/**
	 * Resolves the paths of the icons relative to the document type descriptor.
	 * 
	 * @param actions The actions.
	 * @param descriptorLocation The document type descriptor location.
	 */
	public static void resolveIconPaths(List<ActionPO> actions, final String descriptorLocation) {
		// Resolve icon path if they are relative
		for (ActionPO actionDescriptor : actions) {
			File loc = actionDescriptor.getExternalLocation();
			// Only actions loaded from a file have a base to resolve relative icons against.
			if (loc != null) {
				{
					String smallIcon = actionDescriptor.getSmallIconPath();
					if (smallIcon != null && smallIcon.length() > 0) {
						actionDescriptor.setSmallIcon(resolveIconPath(actionDescriptor.getExternalLocation(), smallIcon, descriptorLocation));
					}
				}
				String largeIcon = actionDescriptor.getLargeIconPath();
				if (largeIcon != null && largeIcon.length() > 0) {
					actionDescriptor.setLargeIcon(resolveIconPath(actionDescriptor.getExternalLocation(), largeIcon, descriptorLocation));
				}
			}
		}
	}

	/**
	 * Inserts the loaded external actions in the {@link AuthorExtensionPO}.
	 * 
	 * @param dtf The document type descriptor.
	 */
	public static void loadIntoAuthorExtension(DocumentTypePO dtf) {
		List<ActionPO> descriptors = loadExternalActions(dtf);
		// An empty result leaves the descriptor untouched: existing external descriptors are not
		// cleared and no extension is created.
		if (!descriptors.isEmpty()) {
			AuthorExtensionPO authorExtension = dtf.getAuthorExtension();
			if (authorExtension == null) {
				authorExtension = new AuthorExtensionPO();
				dtf.setAuthorExtension(authorExtension);
			}
			authorExtension.setExternalActionDescriptors(descriptors.toArray(new ActionPO[0]));
		}
	}

	/**
	 * Creates a list with all the external actions of the document type.
	 * 
	 * @param dtf the document type descriptor.
	 * 
	 * @return The list of te actions.
	 */
	public static List<ActionPO> loadExternalActions(DocumentTypePO dtf) {
		String sourceRootUrl = dtf.getStoreLocation();
		List<ActionPO> actions = new ArrayList<>();
		if (sourceRootUrl != null) {
			// Two sources: the shared "externalAuthorActions" directory next to the descriptor,
			// then the descriptor's own "<name>_externalAuthorActions". Shared actions come first
			// in the list.
			File mainActionsDir = getExternalActionsDir(new File(sourceRootUrl).getParentFile());
			actions.addAll(loadActionsFromDir(mainActionsDir));
			actions.addAll(loadActionsFromDir(getExternalActionsDirFor(sourceRootUrl)));
			resolveIconPaths(actions, dtf.getStoreLocation());
		}
		return actions;
	}

	
	/**
	 * Create a child directory name with external actions.
	 * 
	 * @param parentDir The descriptor parent directory.
	 * 
	 * @return The child directory name with external actions.
	 */
	public static File getExternalActionsDir(File parentDir) {
		return new File(parentDir, EXTERNAL_ACTIONS_DIR_NAME);
	}

	/**
	 * Create a sibling directory name with the external actions of the given descriptor.
	 * 
	 * @param ditamapPath The descriptor path.
	 * 
	 * @return The directory with external actions.
	 */
	public static File getExternalActionsDirFor(String ditamapPath) {
		String fileName = URLUtil.extractFileName(ditamapPath);
		String withoutExtension = URLUtil.removeExtension(fileName);
		// For example "/fw/dita/dita.framework" gives "/fw/dita/dita_externalAuthorActions", a
		// sibling of the descriptor.
		String ditamapName = withoutExtension + "_externalAuthorActions";
		return new File(new File(ditamapPath).getParentFile(), ditamapName);
	}

	
	/**
	 * Save the document type's external actions.
	 * 
	 * @param dtfPo The document type descriptor.
	 */
	public static void saveExternalActions2(DocumentTypePO dtfPo) {
		if(dtfPo.getAuthorExtension() != null) {
			dtfPo.getAuthorExtension().saveExternalActions();
		}
	}
	
	/**
	 * Load action descriptor from a file.
	 * 
	 * @param fileUrl The path to the file.
	 * 
	 * @return The action descriptor.
	 * 
	 * @throws TransformerException Transformation error.
	 * @throws IOException Parsing error.
	 */
	public static ActionPO loadAction(File fileUrl) throws TransformerException, IOException  {
		// The XML goes through xml2ser.xsl back into the options-serializer format before it is
		// deserialized.
		Transformer tr = getXmlToSerTransformer();
		StreamSource source = new StreamSource(fileUrl);
	  StringWriter deserWriter = new StringWriter(); 
	  
	  {
	    StreamResult streamResult = new StreamResult();
	    streamResult.setWriter(deserWriter);
	    tr.transform(source, streamResult);
	  }
	  
	  if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug(deserWriter.toString());
	  }
	  
	  ExternalActionPO po = null;
	  Reader reader = new StringReader(deserWriter.toString());
	  try {
	    OptionsSerializer serializer = new OptionsSerializer(SerializerConfig.DEFAULT);
	    serializer.setStandalone(true);
	    // A file that deserializes to another class throws ClassCastException. That is not caught
	    // here, but loadActionsFromDir catches it.
	    po = (ExternalActionPO) serializer.deserialize(reader);
	    // Set before validation so a later save writes back to the same file.
	    po.setExternalLocation(fileUrl);
	    validateAction(po);
    } catch (SAXException | ParserConfigurationException | InvalidSuperclassException | InvalidPersistentObjException e) {
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug(e.getMessage(), e);
      }
      throw new IOException("Error encountered while parsing author action file: " + fileUrl.getAbsolutePath(), e);
    } finally {
      // The reader is closed on every path, including failures.
      reader.close();
    }

	  return po;
	}

	private static void validateAction(ActionPO po) throws IOException {
		// Only a missing ID rejects the file. Other missing fields get defaults so the action can
		// still be listed.
		if(po.getId() == null) {
			throw new IOException("The action is missing an ID.");
		}
		if(po.getName() == null) {
			po.setName("Missing Name");
		}
		if(po.getDescription() == null) {
			po.setActionDescription("");
		}
		if(po.getActionModesList() == null) {
			po.setActionModeDescriptors(new ActionModePO[0]);
		}
	}
	
	/**
	 * Compute the external actions directory for a descriptor location path.
	 * 
	 * @param ditamapPath   The descriptor path.
	 * 
	 * @return  The external actions directory.
	 */
	public static File getExternalActionsDirForPath(String ditamapPath) {
		return getExternalActionsDir(new File(ditamapPath).getParentFile());
	}
	
	/**
	 * Load external actions from the given folder and its subfolders.
	 * 
	 * @param actionsLocation The folder with the XML files that describe the external actions.
	 * 
	 * @return  A list with loaded action descriptors.
	 */
	public static List<ActionPO> loadActionsFromDir(File actionsLocation) {
	  List<ActionPO> descriptors = new ArrayList<>();
	  if (actionsLocation.isDirectory()) {
      forEachXmlFile(actionsLocation, (file) -> {
        try {
          // A bad file is logged and skipped, and the remaining files still load.
          descriptors.add(loadAction(file));
        } catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
        }
      });
	  }
	  return descriptors;
	}

  private static void forEachXmlFile(File actionsLocation, Consumer<File> c) {
    // listFiles returns null for an unreadable directory, and that is treated as empty.
    final File[] listFiles = actionsLocation.listFiles();
    if (listFiles != null) {
      for (File fileUrl : listFiles) {
        if (fileUrl.isFile()) {
          if (isXmlFile(fileUrl.getName())) {
            c.accept(fileUrl);
          }
          continue;
        }
        // Every entry that is not a regular file is descended into, so nested folders are scanned
        // at any depth.
        forEachXmlFile(fileUrl, c);
      }
    }
  }

  /**
   * Returns true if the given file name is an xml file.
   * 
   * @param fileName File name.
   * 
   * @return true if the given file name is an xml file.
   */
  public static boolean isXmlFile(String fileName) {
    String extension = URLUtil.getExtension(fileName);
    // Case-sensitive comparison against the extension URLUtil returns.
    return "xml".equals(extension);
  }
  
  /**
   * Cheap parse which attempts to read the action ID.
   * 
   * @param xmlFile File to read from.
   * @return Essential data from the XML.
   */
  public static Optional<String> readActionId(File xmlFile) {
    String[] id = new String[1];
    if (isXmlFile(xmlFile.getName())) {
      XMLReader xmlReader = ParserCreator.newXRNoValidFakeResolver();
      try {
        xmlReader.setContentHandler(new ContentHandlerAdapter() {

          @Override
          public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (localName.equals(ACTION_ELEMENT) && ExternalActionFiles.NAMESPACE.equals(uri)) {
              id[0] = atts.getValue(ID_ATTRIBUTE);
            }
            // Thrown after the first element whatever it is, so only the root element is inspected
            // and the rest of the file is never read.
            throw new StopParseException();
          }
        });
        SecureXMLReader.parse(xmlReader, URLUtil.correct(xmlFile).toExternalForm());
      } catch (@SuppressWarnings("unused") StopParseException exc) {
        // Note that this is a termination condition.
      } catch (IOException | SAXException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
    return Optional.ofNullable(id[0]);
  }
  
  public static List<String> readActionIds(File actionsLocation) {
    List<String> ids = new ArrayList<>();
    if (actionsLocation.isDirectory()) {
      forEachXmlFile(actionsLocation, (file) -> {
        Optional<String> id = readActionId(file);
        // Files with an empty or absent id attribute are left out.
        if (id.isPresent() && id.get().length() > 0) {
          ids.add(id.get());
        }
      });
    }
    return ids;
  }

  /**
   * Private marker for stopping a parse early, told apart from real parse errors by its type.
   */
  private static class StopParseException extends SAXException {}
}
