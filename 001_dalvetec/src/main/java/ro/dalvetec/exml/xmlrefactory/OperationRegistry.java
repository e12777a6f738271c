/*
 * Loads XML refactoring operation descriptors from the folder of each OperationLocation and keeps
 * them in two sets: operations that can run and operations to skip. Loading is lazy: the public
 * getters and reload lock on operations, and reloadIfNeeded loads again when the set is empty or
 * when translations are first requested. Each descriptor is unmarshalled with JAXB, checked
 * against the bundled schema when one exists, linked through an unmarshal listener, optionally
 * translated, and checked for a unique ID. Validation and duplicate-ID problems are sorted by
 * position and sent to the problems view.
 */
package ro.dalvetec.exml.xmlrefactory;

import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.URLSetDescription;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.IXRParameter;
import ro.dalvetec.exml.xmlrefactory.command.XRAbstractAttributeElementParameter;
import ro.dalvetec.exml.xmlrefactory.command.XRAttributeParameter;
import ro.dalvetec.exml.xmlrefactory.command.XRElementParameter;
import ro.dalvetec.exml.xmlrefactory.command.XROperation;
import ro.dalvetec.exml.xmlrefactory.command.XROperationScript;
import ro.dalvetec.exml.xmlrefactory.command.XROperationScript.XROperationScriptType;
import ro.dalvetec.exml.xmlrefactory.command.XROperationScriptImpl;
import ro.dalvetec.exml.xmlrefactory.command.TranslationUtil;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.Resource;
import ro.dalvetec.xml.transformer.SaxonLicenseProvider;

public class OperationRegistry {
  
  /**
   * Translates the title under which load problems are reported.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  
	private static final Logger LOG = LoggerFactory.getLogger(OperationRegistry.class.getName());

  /**
   * Comparator used to compare 2 operations.
   */
  private static class OperationComparator implements Comparator<IXMLRefactoryOperation> {
    /**
     * Orders by name, then by ID; a null operation or null name sorts first, and a name pair such
     * as "Alpha" and "Beta" returns a negative value.
     */
    @Override
    public int compare(final IXMLRefactoryOperation op1, final IXMLRefactoryOperation op2) {
      int retVal = 0;
      if((op1 == null && op2 == null) || 
          (op1 != null 
          && op1.getName() == null
          && op2 != null 
          && op2.getName() == null )) {
        retVal = 0;
      } else if((op1 == null || op1.getName() == null)) {
        retVal = -1;
      } else if((op2 == null || op2.getName() == null)){
        retVal = 1;
      } else {
        retVal = op1.getName().compareTo(op2.getName());
        if(retVal == 0) {
          if(op1.getID() == null 
              && op2.getID() != null) {
            retVal = -1;
          } else if(op2.getID() == null 
              && op1.getID() == null) {
            retVal = 1;
          } else {
            retVal = op1.getID().compareTo(op2.getID());
          }
        }
      }
      return retVal;
    }
  }
  
  /**
   * Raised by checkUniqueId and caught in loadOperations, where it becomes an error entry for the
   * descriptor file.
   */
  private static class DuplicateOperationException extends Exception {

    public DuplicateOperationException(final String msg) {
      super(msg);
    }
    
  }
  
  /**
   * The TreeSet uses the comparator for equality, so a second operation with the same name and ID
   * is not added.
   */
  private final Set<IXMLRefactoryOperation> operations = new TreeSet<IXMLRefactoryOperation>(new OperationComparator());
  /**
   * Operations that loaded correctly but are withheld by the skip rule in loadOperations.
   */
  private final Set<IXMLRefactoryOperation> skippedOperations = new TreeSet<IXMLRefactoryOperation>(new OperationComparator());
  /**
   * Stored as passed to the constructor; getLocations hands out a copy of the array.
   */
  private final OperationLocation[] locations;
  /**
   * Records whether the last load translated its operations, so reloadIfNeeded can detect a later
   * request for translation.
   */
  private boolean includeTranslations;

  public OperationRegistry(final OperationLocation ... locations) {
    this.locations = locations;
  }
  
  /**
   * Get the list of loaded operations.
   * 
   * @param loadTrans <code>true</code> if the operations should be translated.
   * 
   * @return The list of loaded operations.
   */
  public List<IXMLRefactoryOperation> getOperations(final boolean loadTrans) {
    // The lock on operations also guards skippedOperations and includeTranslations; the caller
    // gets a snapshot list that later reloads do not change.
    List<IXMLRefactoryOperation> retVal = null; 
    synchronized(operations) {
      reloadIfNeeded(loadTrans);
      
      retVal = new ArrayList<IXMLRefactoryOperation>(operations);
    }
    return retVal;
  }

  /**
   * Get the list of skipped operations.
   * 
   * @param loadTrans <code>true</code> if the operations should be translated.
   * 
   * @return The list of skipped operations.
   */
  public List<IXMLRefactoryOperation> getSkippedOperations(final boolean loadTrans) {
    List<IXMLRefactoryOperation> retVal = null; 
    synchronized(operations) {
      reloadIfNeeded(loadTrans);
      
      retVal = new ArrayList<IXMLRefactoryOperation>(skippedOperations);
    }
    return retVal;
  }
  
  /**
   * Reloads without checking whether it is needed, for example after descriptor files change on
   * disk.
   */
  public void reload(final boolean loadTrans) {
    synchronized(operations) {
      loadOperations(loadTrans);
    }
  }
  
  public OperationLocation[] getLocations() {
    return Arrays.copyOf(locations, locations.length);
  }
  
  /**
   * Reloads the needed operations.
   * 
   * @param loadTrans <code>true</code> if the operations should be translated.
   */
  private void reloadIfNeeded(final boolean loadTrans) {
    // A load with translations satisfies later untranslated requests: calls with false, true,
    // false load, reload, then reuse. An empty accepted set causes a load on every call.
    boolean reload = false;
    if(operations == null 
        || operations.isEmpty()) {
      reload = true;
    }
    if(loadTrans && !includeTranslations) {
      reload = true;
    }
    
    if(reload) {
      loadOperations(loadTrans);
    }
  }
  
  /**
   * Load the operations from the locations with possible translations if requested.
   * 
   * @param loadTrans <code>true</code> if the operations should be translated.
   */
  private void loadOperations(final boolean loadTrans) {
    // The flag is set before loading, so a load that fails part way still counts as done with this
    // translation setting.
    this.includeTranslations = loadTrans;
    operations.clear();
    
    List<DocumentPositionedInfo> errors = new ArrayList<DocumentPositionedInfo>();
    // Locations that share the same dependency URLs share one Translator for the length of this
    // load.
    Map<URLSetDescription, Translator> existingTranslatorsMap = new HashMap<URLSetDescription, Translator>();
    for (int i = 0; i < locations.length; i++) {
      // Only plain files with the "xml" extension are taken; listFiles returns null for a folder
      // that cannot be listed, which the check below handles.
      File[] opFiles = locations[i].getFolder().listFiles(new FileFilter() {

        @Override
        public boolean accept(File file) {
          return file.isFile()
              && "xml".equals(URLUtil.getExtension(file.getName()));
        }
      });

      if (opFiles != null && opFiles.length > 0) {
        try {
          // Sort the operations descriptors by name.
          Arrays.sort(opFiles);
          // unmarshal the file
          JAXBContext jc = JAXBContext.newInstance(XROperation.class);
          final String schema_source = "http://www.w3.org/2001/XMLSchema";
          SchemaFactory sf = SchemaFactory.newInstance(schema_source);
          // If the schema resource is not found, descriptors are unmarshalled without validation
          // and no validation problems are collected.
          URL operationDescriptor = Resource.getResource("/builtin/XML Refactoring/operation_descriptor.xsd");
          Schema schema = null;
          if(operationDescriptor != null){
            schema = sf.newSchema(operationDescriptor);
          }
          // Checked once per location and used by the skip rule for XQuery Update scripts.
          boolean hasXQLicense = SaxonLicenseProvider.isLicensed();
          
          for (File file : opFiles) {
            try {                     
              // create a Unmarshaller
              Unmarshaller unmarshaller = jc.createUnmarshaller();
              // Create a listener to resolve linked references.
              unmarshaller.setListener(new Unmarshaller.Listener() {
                
                /**
                 * @see javax.xml.bind.Unmarshaller.Listener#afterUnmarshal(java.lang.Object, java.lang.Object)
                 */
                @Override
                public void afterUnmarshal(Object target, Object parent) {                
                  // Set the container parameter.
                  if(target instanceof XRAbstractAttributeElementParameter) {
                    ((XRAbstractAttributeElementParameter)target).setContainerParameter((XRAbstractAttributeElementParameter)target);
                  }
                  
                  // Link the attribute to its related element.
                  if(target instanceof XRAttributeParameter) {
                    // An attribute parameter that depends on an element parameter is registered
                    // back on that element, so the link goes both ways.
                    IXRParameter dependsOnParameter = ((XRAttributeParameter)target).getDependsOnParameter();
                    if (dependsOnParameter instanceof XRElementParameter) {
                      ((XRElementParameter) dependsOnParameter).setRelatedParameter((XRAttributeParameter) target);
                    }            
                  }
                  super.afterUnmarshal(target, parent);
                }
              });
              
              // Gathers the validation problems of this file only; one problem is enough to keep
              // the operation from loading.
              List<DocumentPositionedInfo> errorsFromLoad = new ArrayList<DocumentPositionedInfo>();
              if (schema != null) {
                unmarshaller.setSchema(schema);
                String filePath = URLUtil.correct(file.getAbsoluteFile()).toString();
                unmarshaller.setEventHandler(new ValidationCollector(filePath, errorsFromLoad));
              }
              // A JAXB failure here is caught below, and the loop moves on to the next file.
              XROperation op = (XROperation) unmarshaller.unmarshal(URLUtil.correct(file));
              // The descriptor's location and document types are set only for a file that
              // validated without problems.
              if (errorsFromLoad.isEmpty()) {
                // Set the operation location to the same folder as the descriptor file.
                op.makeAbsoluteLocation(locations[i].getFolder());
                // Set the target document type's.
                op.setOperationTargetDocumentTypes(locations[i].getDocumentTypes());               
  
                // Translate   
                if(loadTrans) {
                  // With no dependency files the URL array stays null, and that null set still
                  // serves as a cache key.
                  URL[] urls = null;
                  File[] inf = locations[i].getDependencyFiles();
                  if (inf != null) {
                    urls = new URL[inf.length];
                    for (int j = 0; j < urls.length; j++) {
                      urls[j] = URLUtil.correct(inf[j]);
                    }
                  }
                  URLSetDescription key =  new URLSetDescription(urls);
                  Translator existingTransator = existingTranslatorsMap.get(key);
                  if(existingTransator == null) {
                    existingTransator = TranslationUtil.createTranslator(urls);
                    existingTranslatorsMap.put(key, existingTransator);
                  }
  
                  op.translate(existingTransator);
                }  
                // The ID check comes after translation, and only operations already accepted are
                // searched.
                try {
                  // Check if ID is unique
                  checkUniqueId(op);

                  IXMLRefactoryOperation operation = op;
                  XROperationScript operationScript = op.getOperationScript();
                  // Identifies the operations we will skip
                  final boolean skipOperation = OBFUSCATE_IDS.contains(operation.getID()) || 
                      ((operationScript != null && operationScript.getType() == XROperationScriptType.XQUERY_UPDATE) && (
                          !hasXQLicense  && !useXsltScriptIfPresent(op, operationScript)
                      ));
                  Set<IXMLRefactoryOperation> addToSet = skipOperation ? skippedOperations : operations;
                  addToSet.add(operation);
                } catch(DuplicateOperationException e) {
                  LOG.error(e.getMessage(), e);
                  errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
                      e.getMessage(), URLUtil.correct(file.getAbsoluteFile()).toString()));
                }
              } else {
                errors.addAll(errorsFromLoad);
              }
            } catch (JAXBException e) {
              // Unmarshal failures, including those caused when the validation handler returns
              // false, are logged at debug level only and add no entry to the problems view.
              if(e instanceof UnmarshalException) {
                LOG.debug(e.getMessage(), e);
              } else {
                LOG.error(e.getMessage(), e);
              }
            } catch(Throwable t) {
              LOG.error(t.getMessage(), t);
            }
          }
        } catch(Throwable t) {
          LOG.error(t.getMessage(), t);
        }
      }
    }
    if (!errors.isEmpty()) {
      // Entries with line -1 come first, then by line, and within a line a column of -1 comes
      // first; for (3,5), (-1,-1), (3,-1) and (2,9) the order is (-1,-1), (2,9), (3,-1), (3,5).
      Collections.sort(errors, new  Comparator<DocumentPositionedInfo>() {
        @Override
        public int compare(DocumentPositionedInfo o1,
            DocumentPositionedInfo o2) {
          
            int retVal = 0;
            if((o1 == null && o2 == null) || 
                (o1 != null 
                && o1.getLine() == -1
                && o2 != null 
                && o2.getLine() == -1)) {
              retVal = 0;
            } else if((o1 == null || o1.getLine() == -1)) {
              retVal = -1;
            } else if((o2 == null || o2.getLine() == -1)){
              retVal = 1;
            } else {
              if(o1.getLine() == o2.getLine()) {
                if(o1.getColumn() == -1 
                    && o2.getColumn() != -1) {
                  retVal = -1;
                } else if(o2.getColumn() == -1 
                    && o1.getColumn() != -1) {
                  retVal = 1;
                } else {
                  retVal = o1.getColumn() < o2.getColumn() ? -1 : 1;
                }
              } else {
                retVal = o1.getLine() < o2.getLine() ? -1 : 1;
              }
            }
            return retVal;      
        }
        
      });
      // Each problem is added under the translated "Xml_refactor_errors" title in the generic
      // problems view.
      for (DocumentPositionedInfo problem : errors) {
        ApplicationContext.getInstance().addProblemResult(translator.getString("Xml_refactor_errors"), problem,
            ProblemsView.GENERIC, true, false);
      }
    }
  }

  /**
   * Try to use the XSLT version of the operation script.
   * @param op
   * @param script
   * @return
   */
  private static boolean useXsltScriptIfPresent(XROperation op, XROperationScript script) {
    // Looks for an .xsl file next to the script: for a script at /ops/rename.xq it checks
    // /ops/rename.xsl, and if that exists it replaces the operation's script with an XSLT one and
    // returns true.
    boolean ret = false;
    String scriptLoc = ((XROperationScriptImpl)script).getLocation();
    try {
      File scriptFile = URLUtil.getCanonicalFileFromFileUrl(new URL(scriptLoc));
      File newScriptFile = new File(scriptFile.getParentFile(), URLUtil.removeExtension(URLUtil.extractFileName(scriptFile.getAbsolutePath())) + ".xsl");
      if(newScriptFile.exists()) {
        op.setScript(new XROperationScriptImpl(URLUtil.correct(newScriptFile).toString(), XROperationScriptType.XSLT));
        ret = true;
      }
    } catch (MalformedURLException e) {
    }
    
    return ret;
  }

  /**
   * Checks that the operation has an unique ID and throws {@link DuplicateOperationException} 
   * if it finds a duplicate.
   * 
   * @param op The operation to check.
   * @throws DuplicateOperationException If an operation with the same ID is already in the operations list.
   */
  private void checkUniqueId(XROperation op) throws DuplicateOperationException {
    // A linear scan comparing IDs with equals; the first match raises the exception with both
    // operation names.
    for (IXMLRefactoryOperation xmllRefactoryOperation : operations) {
      if(xmllRefactoryOperation.getID().equals(op.getID())) {
        throw new DuplicateOperationException(
            "Operation '" + op.getName()
            + "' could not be loaded because there is already an operation '" + 
            xmllRefactoryOperation.getName() + 
            "' with the same ID: '" + xmllRefactoryOperation.getID() + "'.");
      }
    }
  }

  /**
   * Helper class for problems encountered while validating refactoring
   * operation descriptors.
   */
  private static class ValidationCollector implements
      ValidationEventHandler {

    /**
     * The file for which the level event is generated
     */
    private String fileUrl;
    /**
     * The list where the problems are reported
     */
    private List<DocumentPositionedInfo> problems;

    public ValidationCollector(String fileUrl,
        List<DocumentPositionedInfo> problems) {
      this.fileUrl = fileUrl;
      this.problems = problems;

    }

    @Override
    public boolean handleEvent(ValidationEvent event) {
      // For a null message or a missing-declaration message, returning false makes JAXB stop
      // unmarshalling, so the file fails in loadOperations without a recorded problem.
      if (event.getMessage() == null
          || event
            .getMessage()
            .startsWith(
                "cvc-elt.1.a: Cannot find the declaration of element")) {
        return false;
      }
      // Without a locator the problem is stored with line and column -1, which puts it first when
      // the problems are sorted.
      int line = -1;
      int col = -1;
      ValidationEventLocator locator = event.getLocator();
      if (locator != null) {
        line = locator.getLineNumber();
        col = locator.getColumnNumber();
      }
      DocumentPositionedInfo pb = null;
      pb = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR, event.getMessage(),
          fileUrl, line, col);
      problems.add(pb);
      // Returning true lets unmarshalling go on, so every validation problem in the file is
      // collected.
      return true;
    }
  }

  public static final String OBFUSCATE_CONTENT_OPTION = "obfuscateContent";
  /**
   * IDs listed here always go to the skipped set, whatever their script.
   */
  private static final ImmutableSet<String> OBFUSCATE_IDS = ImmutableSet.of(
      OBFUSCATE_CONTENT_OPTION
  );

  /**
   * Same ordering as OperationComparator, exposed to subclasses as a shared instance.
   */
  protected static final Comparator<IXMLRefactoryOperation> OPERATION_COMPARATOR = new Comparator<IXMLRefactoryOperation>() {
    @Override
    public int compare(final IXMLRefactoryOperation op1, final IXMLRefactoryOperation op2) {
      int retVal = 0;
      if((op1 == null && op2 == null) || 
          (op1 != null 
          && op1.getName() == null
          && op2 != null 
          && op2.getName() == null )) {
        retVal = 0;
      } else if((op1 == null || op1.getName() == null)) {
        retVal = -1;
      } else if((op2 == null || op2.getName() == null)){
        retVal = 1;
      } else {
        retVal = op1.getName().compareTo(op2.getName());
        if(retVal == 0) {
          if(op1.getID() == null 
              && op2.getID() != null) {
            retVal = -1;
          } else if(op2.getID() == null 
              && op1.getID() == null) {
            retVal = 1;
          } else {
            retVal = op1.getID().compareTo(op2.getID());
          }
        }
      }
      return retVal;
    }
  };
}
