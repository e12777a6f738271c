package ro.dalvetec.exml.editor.xmleditor.schemaassociation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.EscapingReader;
import ro.dalvetec.basic.xml.parser.ContentHandlerAdapter;
import ro.dalvetec.basic.xml.schema.SchemaDeclarationInfo;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.document.NewlineConverter;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.dom.builder.BuilderException;
import ro.dalvetec.exml.editor.xsdeditor.XsdNamespaceReader;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.io.LocationReader;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.xml.XmlLocator;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * This utility class allows the association of a XML schema to an XML document.
 */
public class SchemaAssociator {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaAssociator.class);

  /**
   * The association dialog
   */
  private AssociateSchemaDialog associationSettings = null;

  /**
   * Constructor.
   *  
   * @param associationSettings The association dialog. Not null.
   * 
   * @throws IllegalArgumentException If associationSettings is null.
   */
  public SchemaAssociator(
      final AssociateSchemaDialog associationSettings) {
    if(associationSettings == null) {
      throw new IllegalArgumentException("Associate schema dialog could not be null !!!");
    }
    this.associationSettings = associationSettings;
  }

  /**
   * Associate a XML schema.
   * 
   * @param systemId ID of the document which is checked.
   * @param syntaxDocument The document which is checked.
   * @param eol End of line used by the document.
   * 
   * @return the length of the text inserted at the start of the document, 
   * or -1 if nothing was associated
   * 
   * @throws AssociationException Document could not be associated.
   */
  public int associate(
      String systemId, 
      SyntaxDocumentBase syntaxDocument,
      String eol) throws AssociationException {

    // A limit of -1 puts each namespace declaration and attribute of the rebuilt root tag on its
    // own line.
    return associateWithLimit(
        systemId,
        syntaxDocument,
        eol,
        -1);
  }
  
  /**
   * Associate a XML schema.
   * 
   * @param systemId ID of the document which is checked.
   * @param document The document which is checked.
   * @param newLine End of line used by the document.
   * @param limit The column number for when to put the string on new line.
   * 
   * @return the length of the text inserted at the start of the document, 
   * or -1 if nothing was associated
   * 
   * @throws AssociationException Document could not be associated.
   */
  public int associateWithLimit(
      String systemId, 
      SyntaxDocumentBase document,
      String newLine,
      int limit) throws AssociationException {
    
    int changeInDocuments = -1;
    try {
      InputSource source = new InputSource();
      source.setSystemId(systemId);
      source.setCharacterStream(new DocumentReader(document));
      XMLReader xmlReader = ParserCreator.newXRNoValidFakeResolver();
  
      SchemaSaxHandler handler = new SchemaSaxHandler();
      xmlReader.setContentHandler(handler);
      try {
        logger.debug("Parse started.");
        // The handler stops the parse with a SAXException once the root is reached. That is
        // treated as success, and the exception is rethrown only when no root element was seen.
        // The handler's locator then holds the root position that every associate method uses.
        SecureXMLReader.parse(xmlReader, source);
      } catch(SAXException saxEx) {
        // Intentionally it stops parsing.
        logger.debug("Parse ended.");
        if(!handler.hasRootElement()){
          throw saxEx;
        }
      } 
      
      // Set URL for dialog.
      try {
        // A system ID that is not a URL leaves the dialog URL unset, and association continues.
        associationSettings.setUrlForDialog(new URL(systemId));
      } catch (MalformedURLException e) {/*Ignore*/}
      
      // Show dialog and get the selected schema.
      SchemaAssociationInfo schemaInfo = associationSettings.showDialogAndGet();
      
      // If the dialog returns null, the document is left untouched and -1 is returned.
      if(schemaInfo != null) {
        String schemaLocation = schemaInfo.getLocation();
        
        String nonParsedLocation = schemaLocation;
        // For a direct association, a relative location is resolved against the document so
        // associateXsd can read the schema's namespace. The text written into the document still
        // uses schemaLocation. If resolving fails, the location is used as given.
        if (associationSettings.isDirectAssociation()) {
          try {
            // Compute the absolute URL relative to the given URL.
            nonParsedLocation = new URL(new URL(systemId), schemaLocation).toExternalForm();
          } catch (MalformedURLException e1) {
            // Keep the location as it is.
          }
        }
        
        BasicXmlUtil.EscapeSelectionOptions escapeOptions = new BasicXmlUtil.EscapeSelectionOptions(
            false,
            false,
            true,
            false,
            false,
            false,
            0,
            false
            );
        String xsi = BasicXmlUtil.escape(schemaLocation, escapeOptions);
        String parsedNonEscapedSL = BasicXmlUtil.escape(nonParsedLocation, escapeOptions);
        // The prolog is rewritten before the switch, so every branch starts from the existing
        // prolog minus its association PIs. Each branch then appends its own declarations and the
        // new root start tag.
        StringBuilder prologBuilder = buildPrologBuilder(
            document, handler, systemId, associationSettings.getSchemaDescriptors(), schemaInfo.getType());
        // The type codes map 1 to DTD, 2 and 5 to XML Schema, 3 to RNC, 4 to RNG, 6 to RNG with
        // Schematron, 7 to Schematron and 9 to NVDL. Any other code only logs a warning and
        // returns -1.
        switch(schemaInfo.getType()) {
          case 2:
            // XML Schema
            changeInDocuments = associateXsd(
                document,
                newLine, 
                handler, 
                systemId, 
                xsi, 
                parsedNonEscapedSL, 
                false,
                associationSettings.getSchemaDescriptors(),
                prologBuilder,
                limit);
            break;
            
          case 1:
            // Add DTD association
            String rootName = schemaInfo.getName();
            changeInDocuments = associateDtd(
                document, 
                newLine, 
                handler, 
                xsi, 
                rootName, 
                prologBuilder,
                systemId, 
                associationSettings.getSchemaDescriptors(),
                limit);
            break;
            
          case 3:
            // Add RNC association
            changeInDocuments = associateRelaxNg(
                document, 
                newLine, 
                handler, 
                xsi, 
                true, 
                false, 
                prologBuilder,
                systemId, 
                associationSettings.getSchemaDescriptors(),
                limit);
            break;
            
          case 4:
            // Add RNG association
            changeInDocuments = associateRelaxNg(
                document, 
                newLine, 
                handler, 
                xsi, 
                false, 
                false, 
                prologBuilder,
                systemId, 
                associationSettings.getSchemaDescriptors(),
                limit);
            break;
            
          case 5:
            // XML Schema plus a Schematron xml-model PI
            changeInDocuments = associateXsd(
                document,
                newLine, 
                handler, 
                systemId, 
                xsi, 
                parsedNonEscapedSL, 
                true, 
                associationSettings.getSchemaDescriptors(),
                prologBuilder,
                limit);
            break;
            
          case 6:
            // Add Sch to RNG association
            changeInDocuments = associateRelaxNg(
                document, 
                newLine, 
                handler, 
                xsi, 
                false, 
                true, 
                prologBuilder,
                systemId, 
                associationSettings.getSchemaDescriptors(),
                limit);
            break;
          
          case 7:
              changeInDocuments = associateSchematron(
                  document, 
                  newLine, 
                  handler, 
                  xsi, 
                  prologBuilder,
                  systemId, 
                  associationSettings.getSchemaDescriptors(),
                  limit);
              break;
              
          case 9:
              changeInDocuments = associateNvdl(
                document, 
                newLine, 
                handler, 
                xsi, 
                prologBuilder,
                systemId, 
                associationSettings.getSchemaDescriptors(),
                limit);
                break;
              
          default:
            logger.warn("Unknown content type " + schemaInfo.getType());
        }
      }
      
    } catch(AssociationException ae) {
      // This is rethrown as is, so the Throwable handler below does not wrap it a second time.
      throw ae;
    } catch (MalformedURLException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e.toString(), e);
      }
      throw new AssociationException("Could not associate schema, because the URL was malformed.", e);
    } catch (Throwable e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e.toString(), e);
      }
      throw new AssociationException("Could not associate schema.", e);
    }
    
    return changeInDocuments;
  }

  /**
   * Builds a StringBuilder with the prolog from the given document.
   * 
   * @param document document to get prolog from
   * @param handler handler to get locator from
   * @param systemID systemID needed to parse document
   * @param schemaDescriptors descriptor used to validate schema locations
   * @param schemaType type of the schema that is associated
   * @return a string builder with the prolog from the given document
   * @throws BadLocationException
   */
  private StringBuilder buildPrologBuilder(
      SyntaxDocumentBase document, 
      SchemaSaxHandler handler, 
      String systemID, 
      List<SchemaDescriptor> schemaDescriptors, 
      int schemaType) throws BadLocationException {
    StringBuilder prologBuilder = new StringBuilder();
    
    // Compute the offsets for prolog going from the beginning of the document to the end of the start document element
    int[] rootElementPos = computeOffsets(document, handler.getLocator().getLineNumber(), handler.getLocator().getColumnNumber());

    // Only a document with text before the root start tag has a prolog to rewrite. When the root
    // starts at offset 0, the result is empty.
    if (rootElementPos[0] > 0) {
      
      String fileContent = document.getText(0, rootElementPos[0]);
      // compute the line and column where prolog ends
      String xmlProlog = BasicXmlUtil.extractXMLProlog(fileContent);
      int[] lastLineAndColumn = BasicXmlUtil.getPrologEndLineAndColumn(xmlProlog);
      
      int[] rootStart = XmlLocator.locateRootElement(fileContent, systemID, lastLineAndColumn);
      
      // Determine what document elements could be found in the first part of the document.
      // Set up a SAX parser to parse the document
      InputSource source = new InputSource();
      source.setSystemId(systemID);
      // The text ends right before the root start tag, so a dummy root is appended. Its
      // startElement event makes PrologRewriter copy the rest of the prolog and then stop parsing
      // with a SAXException.
      source.setCharacterStream(new StringReader(fileContent + "<fakeRoot/>"));
      XMLReader xmlReader = ParserCreator.newXRNoValidFakeResolver();
  
      PrologRewriter prologRewriter = new PrologRewriter(fileContent, xmlProlog, lastLineAndColumn, rootStart, schemaDescriptors, schemaType);
      xmlReader.setContentHandler(prologRewriter);
      try {
        logger.debug("Parse started.");
        // Comments and DTD boundaries arrive only through the lexical handler. It must be set
        // before parsing, or comments would not be flushed and PIs inside the DTD would be counted
        // as association candidates.
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", prologRewriter);
        SecureXMLReader.parse(xmlReader, source);
      } catch (SAXException saxEx) {
        // Intentionally it stops parsing.
        logger.debug("Parse ended.");
      } catch (IOException e) {
        // An I/O failure is only logged; whatever part of the prolog was copied so far is still
        // used.
        logger.warn(e.toString(), e);
      }
      prologBuilder = prologRewriter.getResult();
    }
    
    return prologBuilder;
  }
  
  /**
   * Build the root element tag with all attributes.
   * Value of attribute xsi:schemaLocation will be updated with the given 
   * XML schema.
   * 
   * @param document The document that should be associated.
   * @param newLine End of line used.
   * @param handler The SAX handler that contain information about the 
   * XML document.
   * @param systemId The system ID of the document on file system.
   * @param schemaLocation XML Schema to be associated.
   * @param parsedNonEscapedSL Original schemaLocation as it is in in the schema
   * @param schemaDescriptors The list of schema dscriptors found in the document.
   * @param limit The column number for when to put the string on the new line.
   * 
   * @return The root element tag with all attributes, or <code>null</code> 
   * if there is nothing to associate.
   * 
   * @throws AssociationException Error occured on building the root element.
   */
  private String buildRootElement(
      SyntaxDocumentBase document,
      String newLine,
      SchemaSaxHandler handler,
      String systemId,
      String schemaLocation,
      String parsedNonEscapedSL,
      List<SchemaDescriptor> schemaDescriptors,
      int limit) throws AssociationException{
    
    try {
      /* Compute the offsets for the root element. */
      int[] rootElementPos = computeOffsets(
          document, 
          handler.getLocator().getLineNumber(), 
          handler.getLocator().getColumnNumber());
      
      String rootElement;
      if (rootElementPos[0] != -1) {
        // Only the root start tag text is reparsed, from its '<' to the end offset, to get its
        // namespaces and attributes. An open tag with no end tag ends the parse in a SAXException,
        // which is accepted once the root was seen.
        rootElement = document.getText(rootElementPos[0], rootElementPos[1] - rootElementPos[0]);
        EscapingReader escapingReader = new EscapingReader(new StringReader(rootElement));
      
        // Get the namespaces and attributes.
        SchemaSaxHandler handler2 = new SchemaSaxHandler();
        InputSource source = new InputSource(escapingReader);
        source.setSystemId(systemId);
        XMLReader xmlReader2 = ParserCreator.newXRNoValidFakeResolver();
        xmlReader2.setContentHandler(handler2);
        try {
          logger.debug("Parse started.");
          SecureXMLReader.parse(xmlReader2, source);
        } catch (SAXException e) {
          // Intentionally the parsing stops.
          logger.debug("Parse ended.");
          if(!handler2.hasRootElement()) {
            throw e;
          }
        }
         
        String defaultNamespace = null; // The default namespace.
        
        if (handler2.getDefaultNamespace() != null && handler2.getDefaultNamespace().length() > 0) {
          // Found a default namespace.
          defaultNamespace = handler2.getDefaultNamespace();
        } 

        // We need an xsi prefix variable: Generate proper prefix or use an existing one
        String xsiPrefix = null;
        Map namespaces = handler2.getNamespaces();
        // Search if the schema namespace prefix is already used
        for (Iterator iter = namespaces.keySet().iterator(); iter.hasNext();) {
          String auxPrefix = (String) iter.next();
          if ("http://www.w3.org/2001/XMLSchema-instance".equals((String) namespaces.get(auxPrefix))) {
            // The schema namespace is already mapped: use the same prefix. Take first
            xsiPrefix = auxPrefix;
            break;
          }
        }
        // A missing or empty prefix is replaced by a free generated one, because xsi attributes
        // need a prefix.
        String resolvedXsiPrefix = resolveXsiPrefix(xsiPrefix, namespaces);

        boolean needDefaultNamespaceRedeclaration = false;
        // When the root prefix has no namespace declaration on the root tag itself, the default
        // namespace has to be declared in the new tag.
        if (handler2.getNamespaces().get(handler2.getRootPrefix()) == null) {
          // No namespace for the root element.
          needDefaultNamespaceRedeclaration = true;
        }

        StringBuilder buf = new StringBuilder();
        
        // Try to collect schemaLocations from existing parsed schemaLocation and noNamespaceSchemaLocation.
        // Returned null means that there is nothing to associate.
        Map<String, String> schemaLocationMap = this.collectSchemaLocations(
            schemaLocation,
            defaultNamespace,
            handler2.getRootAttributes(),
            schemaDescriptors);
        
        // A null map means no location is known. The DTD, RELAX NG, Schematron and NVDL callers
        // then replace only the prolog and keep the root tag as it is.
        if( schemaLocationMap == null){// Nothing to associate.
          return null;
        }
        
        // The namespace of the chosen schema is read and stored for its location when the root has
        // no default namespace or the map holds other locations too. This replaces the value put
        // by collectSchemaLocations.
        if( (defaultNamespace == null || schemaLocationMap.size() > 1)  
                && parsedNonEscapedSL != null)  {
          // Use the default namespace
          // based on the schema target namespace
          defaultNamespace = XsdNamespaceReader.readNamespaces(parsedNonEscapedSL, null)[0];
          
          schemaLocationMap.put(schemaLocation, defaultNamespace);
        }
        buf.append(
            buildSchemaStartTag(
                handler2.getRootName(), 
                schemaLocationMap, 
                resolvedXsiPrefix,
                needDefaultNamespaceRedeclaration,
                defaultNamespace,
                handler2.getRootPrefix()));
        
        // Add the namespaces.
        for (Iterator iter = namespaces.keySet().iterator(); iter.hasNext();) {
          String prefix = (String)iter.next();
          if (xsiPrefix != null && xsiPrefix.equals(prefix)) {
            // The schema namespace was already added.
            continue;
          }
          StringBuilder tmpBuf = new StringBuilder();
          tmpBuf.append(" xmlns");
          tmpBuf.append("".equals(prefix) ? "": ":" + prefix);
          tmpBuf.append("=\"");
          tmpBuf.append((String)namespaces.get(prefix));
          tmpBuf.append('"');
          // With limit -1, every declaration starts a new line. Otherwise a line breaks only when
          // the declaration would push the last line past limit. Example: a last line of 70
          // characters, a declaration of 15 and a limit of 80 give 85 > 80, so a newline is added.
          if (limit == -1) {// -1 means we don't apply the insertAfter in column policy
            buf.append("\n");
          } else if ((lastLineLength(buf.toString()) + tmpBuf.length()) > limit) {
            buf.append("\n");
          }
          buf.append(tmpBuf);
        }

        // Add the attributes.
        Attributes rootAttributes = handler2.getRootAttributes();
        for (int i = 0; i < rootAttributes.getLength(); i++) {
          String localName = rootAttributes.getLocalName(i);
          // xsi:schemaLocation and xsi:noNamespaceSchemaLocation are not copied, because the new
          // tag rebuilds them from schemaLocationMap. Every other attribute keeps its qualified
          // name and value.
          if (!rootAttributes.getURI(i).equals("http://www.w3.org/2001/XMLSchema-instance") 
              || (!localName.equals("schemaLocation") && !localName.equals("noNamespaceSchemaLocation"))) {
            /* 
             * Skip the attributes from the schema namespace because they are 
             * included in schemaLocation and/or noNamespaceSchemaLocation.
             */
            String qName = rootAttributes.getQName(i);
            StringBuilder tmpBuf = new StringBuilder();
            
            tmpBuf.append(" ")
                .append(qName)
                .append("=\"")
                .append(rootAttributes.getValue(i))
                .append('"');
            
            if (limit == -1) {// -1 means we don't apply the insertAfter in column policy
              buf.append("\n");
            } else if ((lastLineLength(buf.toString()) + tmpBuf.length()) > limit) {
              buf.append("\n");
            }
            
            buf.append(tmpBuf);
          }
        }
        
        // The editor token after '<' decides the closing. A type 4 token, or a type 1 token whose
        // matching token is of type 5, is closed with '/>'; anything else with '>'. Only the start
        // tag is replaced, so the rest of the element stays.
        ITokenItem rootTokenItem = document.getLeftTokenItem(rootElementPos[0] + 1);
        if (rootTokenItem.getType() == 4) {
          // <root/>
          buf.append("/>");
        } else if (rootTokenItem.getType() == 1) {
          // <root>
          ITokenItem rootEndToken = rootTokenItem.getMatchingTokenItem();
          if (rootEndToken != null && rootEndToken.getType() == 5) {
            buf.append("/>");
          } else {
            buf.append('>');
          }
        } else {
          buf.append('>');
        }
        
        // Line breaks are built as '\n' here and in buildSchemaStartTag, then converted to the
        // document's newline.
        return NewlineConverter.convert(buf.toString(), newLine);
      } else {
        // This is thrown inside the try, so it reaches the caller wrapped in an
        // AssociationException.
        throw new BadLocationException(
            "Could not find the start of document element: " + handler.getRootName(), -1);
      }
    } catch (Throwable e) {
      throw new AssociationException("Could not associate XSD !", e);
    }
  }

  /**
   * Counts the length of the last line from the given string.
   * 
   * @param text the text from which the last line's length is needed
   * @return the length of the last line from the given string
   */
  private int lastLineLength(String text) {
    BufferedReader br;
    String line;
    int length = 0;
    
    try {
      br = new BufferedReader(new StringReader(text));

      // readLine drops line terminators and reports no empty line after a trailing newline. So
      // "ab\ncd\n" gives 2, not 0; empty text gives 0.
      while ((line = br.readLine()) != null) {
        length = line.length();
      }
      
      br.close();
    } catch (IOException e) {
      logger.warn(e.toString(), e);
    }
    
    return length;
  }

  /**
   * Tries to collect schemaLocations from  schemaLocation and noNamespaceSchemaLocation attributes
   * wrapped into a map having as keys the location and as value the namespace 
   *  
   * @param location the location of the default schema specified in the Schema Assoociation Info
   * @param associatedSchemaTNS the target namespace of the associated Schema
   * @param rootAttributes Attributes of root element
   * @param schemaDescriptors a list of existing schema descriptors in the edited document
   * 
   * @return  map containing the schema location mapping; or 
   * null if no target namespace is given and none of the locations declared on the root
   * is already known from the schema descriptors
   */
  private Map<String, String> collectSchemaLocations(String location, String associatedSchemaTNS,
      Attributes rootAttributes, List<SchemaDescriptor> schemaDescriptors) {
    // Keys are schema locations and values their namespaces, with null meaning no namespace. A
    // location seen twice keeps the last namespace.
    Map<String, String> schemaLocationMap = new HashMap<String, String>();
    
    boolean isSchemaLocationPresent = false;
    if (rootAttributes != null) {
      int attributesCount = rootAttributes.getLength();
      for (int i = 0; i < attributesCount; i++) {
        String name = rootAttributes.getLocalName(i);
        String value = rootAttributes.getValue(i);
        
        if ("noNamespaceSchemaLocation".equals(name)) {
          /*
           * The default schema is considered present if it was given with no target namespace.
           */
          boolean defaultLocationPresent = location 
              != null && (associatedSchemaTNS == null || associatedSchemaTNS.isEmpty());
          // Otherwise the existing location counts as present when it equals the original system
          // ID of a declaration in a type 2 descriptor. Such a location is left out of the map.
          if (!defaultLocationPresent
              && schemaDescriptors != null) {
            // Search if the location of schema with no target NS is already defined
            for (SchemaDescriptor schemaDescriptor : schemaDescriptors) {
              if (schemaDescriptor.getType() == SchemaTypes.ST_XMLSCHEMA) {
                SchemaDeclarationInfo[] schemaInfos = schemaDescriptor.getSchemaDeclarationInfo();
                if (schemaInfos != null) {
                  for (int j = 0; j < schemaInfos.length; j++) {
                    if (schemaInfos[j] != null) {
                        defaultLocationPresent = Equaler.verifyEquals(value,
                            schemaInfos[j].getOriginalSchemaSystemID());
                        if (defaultLocationPresent) {
                          break;
                        }
                    }
                  }
                  if (defaultLocationPresent) {
                    break;
                  }
                }
              }
            }
          } 
          
          if (!defaultLocationPresent) {
            /*
             * If it is not already declared then declare it.
             */
            schemaLocationMap.put(value, null);
          } else {
            isSchemaLocationPresent = true;
          }
        } else if ("schemaLocation".equals(name)) {
          // The value is split only on single spaces into namespace and location pairs: even
          // tokens are namespaces, odd tokens are locations. A trailing namespace without a
          // location is ignored, and tabs or newlines are not separators. Example: "urn:a a.xsd
          // urn:b b.xsd" maps a.xsd to urn:a and b.xsd to urn:b.
          StringTokenizer st = new StringTokenizer(value, " ", false);
          int tokenNo = 0;
          String currentNS = null;
          while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (tokenNo % 2 == 0) {
              currentNS = token;
            } else {
              boolean isPresent = false;
              if (schemaDescriptors != null) {
                // Search if the schema location is already defined
                for (SchemaDescriptor schemaDescriptor : schemaDescriptors) {
                  if (schemaDescriptor.getType() == SchemaTypes.ST_XMLSCHEMA) {
                    SchemaDeclarationInfo[] schemaInfos = schemaDescriptor.getSchemaDeclarationInfo();
                    if (schemaInfos != null) {
                      for (int j = 0; j < schemaInfos.length; j++) {
                        if (schemaInfos[j] != null) {
                          if (schemaInfos[j] != null) {
                            // Compare with the original System ID
                            isPresent = Equaler.verifyEquals(token, schemaInfos[j].getOriginalSchemaSystemID());
                          } 
                        
                          if (isPresent) {
                            break;
                          }
                        }
                      }
                      if(isPresent) {
                        break;
                      }
                    }
                  }
                }
              }
              
              // Locations known from a type 2 descriptor are left out but mark the result as
              // present; unknown ones are kept.
              if (!isPresent) {
                schemaLocationMap.put(token, currentNS);
              } else {
                isSchemaLocationPresent = true;
              }
            }
            tokenNo++;
          }
        }
      }
    }
  
    // The new location is put last, so it overrides an equal location taken from the root
    // attributes, and it alone makes the result non-null.
    if (location != null) {
      schemaLocationMap.put(location, associatedSchemaTNS);
      isSchemaLocationPresent = true;
    }
    
    // With no new location and no existing one matched by a descriptor, the map is discarded even
    // if it holds entries.
    if( !isSchemaLocationPresent ){
      schemaLocationMap = null;
    }
    
    return schemaLocationMap;
  }

  /**
   * Associate an XML Schema to an XML document.
   * 
   * @param document The document that should be associated.
   * @param nl End of line used.
   * @param handler The SAX handler that contain information about the 
   *  XML document.
   * @param systemId The system ID of the document.
   * @param xsiSchemaLocation XML Schema to be associated.
   * @param parsedNonEscapedSL Original schemaLocation as it is in in the schema
   * @param associateWithCdata <code>true</code> to also add a Schematron xml-model PI
   * @param schemaDescriptors The list of schema descriptors found in the document.
   * @param prologBuilder The prolog to which the association is added.
   * @param limit The column number for when to put the string on new line.
   * 
   * @return the length of the text inserted at the start of the document
   * 
   * @throws AssociationException Error occured.
   */
  private int associateXsd(
      SyntaxDocumentBase document,
      String nl,
      SchemaSaxHandler handler,
      String systemId,
      String xsiSchemaLocation,
      String parsedNonEscapedSL,
      boolean associateWithCdata,
      List<SchemaDescriptor> schemaDescriptors,
      StringBuilder prologBuilder,
      int limit) throws AssociationException {
    
    int changeInDocuments = -1;
    
    try {
      // Compute the offsets for prolog.
      int[] rootElementPos = computeOffsets(
          document, 
          handler.getLocator().getLineNumber(), 
          handler.getLocator().getColumnNumber());
      
      int startRootElement = rootElementPos[0];
      int rootOffset = rootElementPos[1];

      if ( startRootElement != -1) {
        
        String rootStartTag = buildRootElement(
            document, 
            nl, 
            handler, 
            systemId, 
            xsiSchemaLocation, 
            parsedNonEscapedSL, 
            schemaDescriptors,
            limit);
        
        // The Schematron PI is appended before the root tag, so it stays in the prolog.
        if(associateWithCdata) {
          // Add association PI   
          prologBuilder.append(
                  NewlineConverter.convert(buildXmlModelPi(xsiSchemaLocation,
                      6),
                      nl));
        }
        prologBuilder.append(rootStartTag);
        
        // Set the new XML document text.
        document.remove(0, rootOffset);
        // This runs after removing everything from 0 to the end of the root start tag, so the
        // rebuilt prolog and tag replace the old ones. The returned count is the inserted length.
        document.insertString(0, prologBuilder.toString(), null);
        changeInDocuments = prologBuilder.length();
      } else {
        throw new BadLocationException(
            "Could not find the start of document element: " + handler.getRootName(), -1);
      }
    } catch (AssociationException e) {
      throw e;
    } catch (Throwable e) {
      throw new AssociationException("Could not associate XSD !", e);
    }
    
    return changeInDocuments;
  }

  /**
   * Returns the given prefix if it is not empty, otherwise generates 
   * a prefix not used in the given namespace mappings.
   * @param xsiPrefix the existing prefix, may be <code>null</code>
   * @param namespaces the namespace mappings, by prefix
   * @return the prefix to use
   */
  private String resolveXsiPrefix(String xsiPrefix, Map namespaces) {
    if (xsiPrefix == null || "".equals(xsiPrefix)) {
      xsiPrefix = "xsi";
      int i = 1;
      // The first free counter is appended: with xsi and xsi1 already bound, the result is xsi2.
      while (namespaces.keySet().contains(xsiPrefix)) {
        xsiPrefix = "xsi" + i;
        i++;
      }
    }
    return xsiPrefix;
  }
  
  /**
   * Associate an DTD subset.
   * 
   * @param document The document that should be associated.
   * @param nl End of line used.
   * @param handler The SAX handler that contain information about the 
   *  XML document.
   * @param location The DTD SystemID.
   * @param name The public ID of the DTD.
   * @param prologBuilder The prolog to which the association is added.
   * @param systemId The system ID of the document.
   * @param schemaDescriptors The list of schema descriptors found in the document.
   * @param limit The column number for when to put the string on new line.
   * 
   * @return the length of the text inserted at the start of the document
   * 
   * @throws AssociationException Error occured.
   */
  private int associateDtd(
      SyntaxDocumentBase document,
      String nl,
      SchemaSaxHandler handler,
      String location, 
      String name,
      StringBuilder prologBuilder,
      String systemId,
      List<SchemaDescriptor> schemaDescriptors,
      int limit) throws AssociationException {
    int lengthChange = -1;
    try {
      // Compute the offsets for prolog.
      int[] rootElementPositions = computeOffsets(
          document, 
          handler.getLocator().getLineNumber(), 
          handler.getLocator().getColumnNumber());
      
      int startRootElement = rootElementPositions[0];
      
      if (startRootElement != -1) {
        // Insert the DOCTYPE.
        prologBuilder.append(NewlineConverter.convert(buildDoctype(
            handler.getRootName(),
            location, 
            name), nl));

        // Add the namespaces and the schema location.
        String rootStartTag = buildRootElement(
            document, 
            nl,
            handler,
            systemId, 
            null, 
            null, 
            schemaDescriptors,
            limit);
        // With no schema location to rewrite, only the text before the root start tag is replaced,
        // so the new DOCTYPE sits right before the unchanged root tag. Otherwise the old start tag
        // is replaced too.
        if(rootStartTag != null) {
          prologBuilder.append(rootStartTag);
          document.remove(0, rootElementPositions[1]);
          document.insertString(0, prologBuilder.toString(), null);
          lengthChange = prologBuilder.length();
        } else {
          lengthChange = replaceProlog(document, prologBuilder, startRootElement);
        }
      } else {
        throw new BadLocationException(
            "Could not find the start of document element: " + handler.getRootName(), -1);
      }
    } catch (Throwable e) {
      throw new AssociationException("Could not associate DTD !", e);
    }
    
    return lengthChange;
  }
  
  /**
   * Remove existing prolog and replace it with the new association 
   * prolog.
   * 
   * @param document the document to replace prolog in
   * @param prologBuilder the new prolog
   * @param endPos the position of the end of the prolog
   * @return the length of the inserted prolog
   * @throws BadLocationException
   */
  private int replaceProlog(SyntaxDocumentBase document, StringBuilder prologBuilder,
      int endPos) throws BadLocationException {
    // endPos is the offset of the root '<', so the root start tag itself stays in place.
    document.remove(0, endPos);
    document.insertString(0, prologBuilder.toString(), null);
    
    return prologBuilder.length();
  }

  /**
   * Associate an RelaxNG schema either in XML syntax or Relax NG 
   * Compact Syntax.
   * 
   * @param document The document that should be associated.
   * @param nl End of line used.
   * @param handler The SAX handler that contain information about the 
   *  XML document.
   * @param schemaLocation Full URL to the Relax NG schema.
   * @param compactSyntax <code>true</code> if Compact Syntax
   * @param withSchematron <code>true</code> to also add a Schematron xml-model PI 
   * (only for the XML syntax)
   * @param prologBuilder The prolog to which the association is added.
   * @param systemId The system ID of the document.
   * @param schemaDescriptors The list of schema descriptors found in the document.
   * @param limit The column number for when to put the string on new line.
   * 
   * @return the length of the text inserted at the start of the document
   * 
   * @throws AssociationException Error occured.
   */
  private int associateRelaxNg(
      SyntaxDocumentBase document,
      String nl,
      SchemaSaxHandler handler,
      String schemaLocation,
      boolean compactSyntax,
      boolean withSchematron,
      StringBuilder prologBuilder,
      String systemId,
      List<SchemaDescriptor> schemaDescriptors,
      int limit) throws AssociationException{
    
    int lengthChange = -1;
    try {
      // Compute the offsets for prolog.
      int[] rootElementPos = computeOffsets(
          document, 
          handler.getLocator().getLineNumber(), 
          handler.getLocator().getColumnNumber());
      
      int startRootElement = rootElementPos[0];
  
      // Compact syntax gets PI type 0 and XML syntax type 1. The Schematron PI, type 6, is added
      // only for XML syntax.
      if (startRootElement != -1) {
        // Insert the xml-model PI after the last PI and the xml declaration.
        prologBuilder.append(
            NewlineConverter.convert(
                buildXmlModelPi(
                    schemaLocation, 
                    compactSyntax ? 0 : 1), 
                nl));
        // If the RELAX NG is in XML syntax and Schematron rules should be added then
        // insert the needed PI
        if (!compactSyntax && withSchematron) {
          prologBuilder.append(
              NewlineConverter.convert(
                  buildXmlModelPi(
                      schemaLocation, 
                      6), 
              nl));
        }
  
        String rootStartTag = buildRootElement(
                  document, 
                  nl, 
                  handler, 
                  systemId, 
                  null, 
                  null, 
                  schemaDescriptors,
                  limit);
        
        if(rootStartTag != null) {
          // Add the namespaces and the root element.
          prologBuilder.append(rootStartTag);
          document.remove(0, rootElementPos[1]);
          document.insertString(0, prologBuilder.toString(), null);
          lengthChange = prologBuilder.length();
        } else {
          lengthChange = replaceProlog(document, prologBuilder, startRootElement);
        }
      } else {
        throw new BadLocationException(
            "Could not find the start of document element: " + handler.getRootName(), -1);
      }
    } catch (Throwable e) {
      throw new AssociationException(
          "Could not associate " + 
          (compactSyntax ? "RNC" : "RNG") + 
          " !", e);
    }
    
    return lengthChange;
  }

  /**
   * Add a schematron PI to an XML document.
   * @param document the edited document
   * @param nl string showing desired newline
   * @param handler SAX handler to access locator
   * @param schemaLocation the system id of the schematron
   * @param prologBuilder string builder holding the prolog where the schema PI will be added
   * @param systemId current file system ID
   * @param schemaDescriptors list of established schema descriptors found in the document
   * @param limit  the column number for when to put the string on new line.
   * @return the length of the text inserted at the start of the document
   * @throws AssociationException if the association fails.
   */
  private int associateSchematron(
      SyntaxDocumentBase document,
      String nl,
      SchemaSaxHandler handler,
      String schemaLocation,
      StringBuilder prologBuilder,
      String systemId,
      List<SchemaDescriptor> schemaDescriptors,
      int limit) throws AssociationException{
    
    int lengthChange = -1;
    try {
      // Compute the offsets for prolog.
      int[] rootElementPos = computeOffsets(
          document, 
          handler.getLocator().getLineNumber(), 
          handler.getLocator().getColumnNumber());
      
      int startRootElement = rootElementPos[0];
  
      if (startRootElement != -1) {
        // Insert the xml-model PI after the last PI and the xml declaration.
        prologBuilder.append(
            NewlineConverter.convert(
                buildXmlModelPi(
                    schemaLocation, 
                    6), 
            nl));
        
        String rootStartTag = buildRootElement(
                  document, 
                  nl, 
                  handler, 
                  systemId, 
                  null, 
                  null, 
                  schemaDescriptors,
                  limit);
        
        if(rootStartTag != null) {
          // Add the namespaces and the root element.
          prologBuilder.append(rootStartTag);
          
          document.remove(0, rootElementPos[1]);
          document.insertString(0, prologBuilder.toString(), null);
          lengthChange  = prologBuilder.length();
        } else {
          lengthChange = replaceProlog(document, prologBuilder, startRootElement);
        }
      } else {
        throw new BadLocationException(
            "Could not find the start of document element: " + handler.getRootName(), -1);
      }
    } catch (Throwable e) {
      throw new AssociationException(
          "Could not associate SCH !", e);
    }
    
    return lengthChange;
  }

  /**
   * Add an NVDL PI to an XML document.
   * @param document the edited document
   * @param nl string showing desired newline
   * @param handler SAX handler to access locator
   * @param schemaLocation the system id of the NVDL script
   * @param prologBuilder string builder holding the prolog where the schema PI will be added
   * @param systemId current file system ID
   * @param schemaDescriptors list of established schema descriptors found in the document
   * @param limit the column number for when to put the string on new line.
   * @return the length of the text inserted at the start of the document
   * @throws AssociationException if the association fails.
   */
  private int associateNvdl(
      SyntaxDocumentBase document,
      String nl,
      SchemaSaxHandler handler,
      String schemaLocation,
      StringBuilder prologBuilder,
      String systemId,
      List<SchemaDescriptor> schemaDescriptors,
      int limit) throws AssociationException{
    
    int lengthChange = -1;
    try {
      // Compute the offsets for prolog.
      int[] rootElementPos = computeOffsets(
          document, 
          handler.getLocator().getLineNumber(), 
          handler.getLocator().getColumnNumber());
      
      int startRootElement = rootElementPos[0];
  
      if (startRootElement != -1) {
        // Insert the xml-model PI after the last PI and the xml declaration.
        prologBuilder.append(
            NewlineConverter.convert(
                buildXmlModelPi(
                    schemaLocation, 
                    3), 
            nl));
        
        String rootStartTag = buildRootElement(
                  document, 
                  nl, 
                  handler, 
                  systemId, 
                  null, 
                  null, 
                  schemaDescriptors,
                  limit);
        
        if(rootStartTag != null) {
          // Add the namespaces and the root element.
          prologBuilder.append(rootStartTag);
          
          document.remove(0, rootElementPos[1]);
          document.insertString(0, prologBuilder.toString(), null);
          lengthChange  = prologBuilder.length();
        } else {
          lengthChange = replaceProlog(document, prologBuilder, startRootElement);
        }
      } else {
        throw new BadLocationException(
            "Could not find the start of document element: " + handler.getRootName(), -1);
      }
    } catch (Throwable e) {
      throw new AssociationException(
          "Could not associate NVDL!", e);
    }
    
    return lengthChange;
  }
  
  /**
   * Creates two offsets:
   *  - start offset of the start tag of the document element
   *  - offset given by the line and column
   * 
   * @param document The document to be checked.
   * @param line Line where the start element can be found.
   * @param column Column where the start element can be found.
   * @return offsets[0] - the start offset of the start document element, 
   * or -1 if it could not be found<br>
   * offsets[1] - the offset given by the line and column.
   * @throws BadLocationException 
   */
  static int[] computeOffsets(
      Document document, 
      int line, 
      int column) throws BadLocationException {
    int location = -1;
    int start = -1; // Start tag start offset
    int currentLine = 0;
    // Only '\n' is counted, so the document text must use '\n' line breaks whatever the file's
    // newline is. After the loop, location is the offset of the newline that ends line - 1, or -1
    // when line is 1. Each step reads one character from the document.
    while (currentLine < line - 1) {
      location++;
      if (document.getText(location, 1).charAt(0) == '\n') {
        currentLine++;
      }
    }
    // The column is 1-based, so adding it turns the newline offset into a 0-based offset. Example:
    // for the text "x\n<ab>" with line 2 and column 5, the newline is at 1, so location becomes 6,
    // just past the '>'.
    location += column;

    String prolog = document.getText(0, location);
    // The start tag begins at the last '<' before location, because a literal '<' cannot occur in
    // attribute values of well-formed XML. If there is no '<' at all, start stays -1, which
    // callers treat as not found.
    start = prolog.lastIndexOf('<');
    int[] offsets = {start, location};
    return offsets;
  }
  
  // =========================================
  // Methods to build and insert XML associations
  // =========================================

  /**
   * Build a XML schema start tag.
   * 
   * @param rootLocalName Local name of the root element.
   * @param locations Map of schema locations (not XML escaped) to their namespaces. 
   * A <code>null</code> or empty namespace means no namespace.
   * @param xsiPrefix Prefix for mapping the xsi namespace
   * @param addDefaultNamepsace Denotes whether the default namespace should be declared
   * @param defaultNamespace The default namespace
   * @param defaultNamespacePrefix The prefix used for the declared default namespace
   * 
   * @return the start tag.
   */
  public static String buildSchemaStartTag(
      String rootLocalName, 
      Map<String, String> locations, 
      String xsiPrefix,
      boolean addDefaultNamepsace,
      String defaultNamespace,
      String defaultNamespacePrefix){
    StringBuilder buf = new StringBuilder();
    buf.append("<");
    buf.append(rootLocalName);
    // With no locations, only '<' and the name are returned, without any namespace declaration.
    if(!locations.isEmpty()) {
      if (addDefaultNamepsace && defaultNamespace != null && defaultNamespace.length() > 0) {
        // Add the default namespace not present in the document
        if (defaultNamespacePrefix.length() > 0) {
          buf.append(" xmlns:");
          buf.append(defaultNamespacePrefix);
          buf.append("=\"");
        } else {
          buf.append(" xmlns=\"");
        }
        buf.append(defaultNamespace);
        buf.append("\"");
        // Each declaration is followed by '\n', which callers convert to the document's newline.
        buf.append("\n");
      }
      buf.append(" xmlns:" + xsiPrefix + "=\"http://www.w3.org/2001/XMLSchema-instance\"");
      buf.append("\n");
      StringBuilder locBuff = new StringBuilder();
      boolean first = true;
      // Each entry's value, the namespace, is written before its key, the location, giving the
      // namespace and location pairs of xsi:schemaLocation. Entries with no namespace become
      // noNamespaceSchemaLocation attributes placed after it.
      for(Map.Entry<String, String> entry : locations.entrySet()) { 
        String tns = entry.getKey();
        String loc = entry.getValue();
        if(loc != null && loc.length() != 0) {
          // Namespace is present
          if(first) {
            buf.append(" " + xsiPrefix + ":schemaLocation=\"");
            first = false;
          } else {
            buf.append(" ");
          }
          buf.append(loc).append(" ");
          // A location that clearUserInfo turns into a URL is written in that form; otherwise the
          // text is used as given.
          URL URL = URLUtil.clearUserInfo(tns);
          buf.append(URL == null ? tns : URL.toString());
        } else {
          // No namespace: declare it as noNamespaceSchemaLocation
          // at the end of the list
          locBuff.append(" " + xsiPrefix + ":noNamespaceSchemaLocation=\"");
          URL URL = URLUtil.clearUserInfo(tns);
          locBuff.append(URL == null ? tns : URL.toString()).append("\"");
        }
      }
      // The quote is closed only if a schemaLocation attribute was opened.
      if(!first){
        buf.append("\"");
      }
      if(locBuff.length() > 0) {
        buf.append(locBuff);
      }
    }
    
    return buf.toString();
  }
  
  /**
   * Builds the DTD DOCTYPE declaration.
   * 
   * @param rootName The name of the root element.
   * @param id the system ID of the DTD. It is not XML escaped.
   * @param url The public ID of the DTD. Empty for a SYSTEM declaration.
   * 
   * @return DTD declaration.
   */
  public static String buildDoctype(
      String rootName, 
      String id,
      String url){
    StringBuilder buf = new StringBuilder();
    buf.append("<!DOCTYPE ");
    buf.append(rootName);
    // An empty url gives a SYSTEM declaration; a null one throws a NullPointerException.
    if(url.length() == 0) {
      buf.append(" SYSTEM \"");
    } else {
      buf.append(" PUBLIC \"");
      buf.append(url);
      buf.append("\" \"");
    }
    URL URL = URLUtil.clearUserInfo(id);
    buf.append(URL == null ? id : URL.toString());
    buf.append("\">\n");
    
    return buf.toString();
  }

  /**
   * Build a xml-model processing instruction
   * 
   * @param href the system ID/URL of the schema. It is not XML escaped
   * @param schemaType Schema type.
   * 
   * @return the XML PI
   */
  public static String buildXmlModelPi(String href, int schemaType){

    StringBuilder buf = new StringBuilder("<?xml-model href=\"");
    URL URL = URLUtil.clearUserInfo(href);
    buf.append(URL == null ? href : URL.toString() )
       .append('"');
    
    // Types not listed here, such as 2, produce a PI with only href. The result always ends with
    // '\n'.
    switch(schemaType) {
      case 0:
        buf.append(" type=\"")
        .append("application/relax-ng-compact-syntax")
        .append('"');
        break;
      case 1:
        buf.append(" type=\"")
        .append("application/xml")
        .append('"');
        buf.append(" schematypens=\"")
        .append("http://relaxng.org/ns/structure/1.0")
        .append('"');
        break;
      case 5:
        buf.append(" type=\"")
        .append("application/xml-dtd")
        .append('"');
        break;
      case 3:
        buf.append(" type=\"")
        .append("application/xml")
        .append('"');
        buf.append(" schematypens=\"")
        .append("http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0")
        .append('"');
        break;
      case 6:
        buf.append(" type=\"")
        .append("application/xml")
        .append('"');
        buf.append(" schematypens=\"")
        .append("http://purl.oclc.org/dsdl/schematron")
        .append('"');
        break;
      case 8:
        buf.append(" type=\"")
        .append("application/xml")
        .append('"');
        buf.append(" schematypens=\"")
        .append("http://www.w3.org/2001/XMLSchema")
        .append('"');
        break;
    }
    
    buf.append("?>\n");
    
    return buf.toString();
  }
  
  /**
   * Class used for rewriting the prolog so that the XML schema associations are taken into account.
   */
  private static class PrologRewriter extends ContentHandlerAdapter {
    
    /**
     * startLine and startColumn mark where the source text not yet copied begins. Each flush
     * copies from there to the current locator position into output.
     */
    private int startLine = 1;
    private int startColumn = 1;
    private Locator locator;
    private int processingInstructionCount = 0;
    private LocationReader sourceReader;
    private Writer output = new StringWriter();
    int[] rootPosition = null;
    private List<SchemaDescriptor> schemaDescriptors;
    private StringBuilder prolog = new StringBuilder();
    private int associationMode;
    private boolean inDtd = false;

    /**
     * Constructor.
     */
    public PrologRewriter(
        String documentContent, 
        String xmlProlog, 
        int[] lastLineAndColumn, 
        int[] rootPosition,
      List<SchemaDescriptor> schemaDescriptors, 
      int associationMode) {
      this.rootPosition = rootPosition;
      this.schemaDescriptors = schemaDescriptors;
      this.associationMode  = associationMode;
      
      if(lastLineAndColumn != null) {
        // The prolog has a line and column.
        startLine = lastLineAndColumn[0];
        startColumn = lastLineAndColumn[1];
      }
      if(xmlProlog != null) {
        prolog.append(xmlProlog);
      }
      
      sourceReader = new LocationReader(new StringReader(documentContent));
    }

    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes atts) throws SAXException {
      // We hit the document element.
      try {
        writeUpTo(new int[]{
            startLine, startColumn, 
            locator.getLineNumber(), locator.getColumnNumber()});
        output.close();
        prolog.append(output.toString());
      } catch (IOException e) {
        logger.warn(e.toString(), e);
      }
      // This is thrown on the first element, normally the appended fakeRoot, after the rest of the
      // prolog was copied. buildPrologBuilder catches it.
      throw new SAXException("First element found. No more parsing.");
    }
    
    public StringBuilder getResult(){
      return prolog;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
      this.locator = locator;
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
      if (!inDtd) {
        try {
          // Only PIs outside the DTD are counted. An association PI is skipped by moving the start
          // past it without copying, which also drops the text between the previous event and the
          // PI.
          if (!isAssociationPi(processingInstructionCount)) {
            flushPending();
          } else {
            // it is an association PI; ignore it
          }

          startLine = locator.getLineNumber();
          startColumn = locator.getColumnNumber();

          processingInstructionCount++;
        } catch (BuilderException ex) {
          throw new SAXException(ex);
        } catch (IOException e) {
          throw new SAXException(e);
        }
      }
    }

    private void flushPending() throws BuilderException, IOException {
      writeUpTo(new int[]{startLine, startColumn, locator.getLineNumber(), locator.getColumnNumber()});
    }

    /**
     * Copies the source text between the start line/column (first two values) 
     * and the end line/column (last two values) to the output.
     */
    private void writeUpTo(int[] endLocation) throws BuilderException, IOException {
      // The four values are start line, start column, end line and end column, in that order.
      sourceReader.copyRange(output, new int[]{endLocation[0], endLocation[1], endLocation[2], endLocation[3]});
    }

    private boolean isAssociationPi(int processingInstructionCount2) {
      boolean isAssociationPI = false;
      
      if(schemaDescriptors != null) {
      Iterator<SchemaDescriptor> schemaDescriptorsAux = schemaDescriptors.iterator();
        while(schemaDescriptorsAux.hasNext() && !isAssociationPI){
          SchemaDeclarationInfo[] schemaInfos = schemaDescriptorsAux.next().getSchemaDeclarationInfo();
          
          if(schemaInfos != null) {
            for (int i = 0; i < schemaInfos.length; i++) {
              if(schemaInfos[i] != null) {
                // The index is matched against every declaration of every descriptor, whatever its
                // type.
                isAssociationPI = schemaInfos[i].getDeclarationPIIndex() == processingInstructionCount2;
                if(isAssociationPI) {
                    break;
                  }
                }
              }
            }
          }
        }
        
      return isAssociationPI;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
     */
    public void comment(char[] ch, int start, int length) throws SAXException {
      if(!inDtd) {
        try {
          // Comments are always kept: the pending text up to the end of the comment is copied.
          flushPending();
          startLine = locator.getLineNumber();
          startColumn = locator.getColumnNumber();
        } catch (BuilderException ex) {
          throw new SAXException(ex);
        } catch (IOException e) {
          throw new SAXException(e);
        }
      }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String, java.lang.String)
     */
    public void startDTD(String name, String publicId, String systemId)
        throws SAXException {
      // In the DTD there can be PI/Comments but they should not count
      inDtd = true;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#endDTD()
     */
    public void endDTD() throws SAXException {
      inDtd = false;
      try {
        // The rootPosition range is not copied in two cases: when associating type 1, which
        // associate() handles as DTD, or when a type 1 declaration without a PI index exists. In
        // every case copying then resumes at rootPosition[2], rootPosition[3].
        boolean hasDefaultSchema = hasDefaultSchema() || associationMode == 1;
        if(!hasDefaultSchema){
          writeUpTo(rootPosition);
        }
        startLine = rootPosition[2];
        startColumn = rootPosition[3];
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    
    private boolean hasDefaultSchema() {
      boolean defaultSchemaLocationPresent = false;
      
      if(schemaDescriptors != null) {
      Iterator<SchemaDescriptor> schemaDescriptorsAux = schemaDescriptors.iterator();
        while(schemaDescriptorsAux.hasNext() && !defaultSchemaLocationPresent){
          SchemaDescriptor descriptor = schemaDescriptorsAux.next();
          SchemaDeclarationInfo[] schemaInfos = descriptor.getSchemaDeclarationInfo();
          
          if(schemaInfos != null) {
            for (int i = 0; i < schemaInfos.length; i++) {
              if(schemaInfos[i] != null) {
                defaultSchemaLocationPresent = schemaInfos[i].getDeclarationPIIndex() == -1
                    && descriptor.getType() == SchemaTypes.ST_DTD;
                  if(defaultSchemaLocationPresent) {
                    break;
                  }
                }
              }
            }
          }
        }
        
      return defaultSchemaLocationPresent;
    }
  }
}
