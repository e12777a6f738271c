/*
 * Presents one author document to the validation framework as a ValidationEditor, so error
 * scanners can be built for it. getErrorScanner() gathers schema descriptors, predefined problems
 * and XML content through a SchemaDescriptorCollector. It then applies phase choices from the
 * chooser installed with setPhaseChooser and gets a composite scanner from the SchemaScannerCache
 * singleton. The location and key scope come from the author document node at call time. The
 * problems filter is chosen once in the constructor, and most other editor operations throw
 * UnsupportedOperationException.
 */
package ro.dalvetec.ecss.webapp.validation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.concurrent.Semaphore;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dita.reference.keyref.scope.ElementKeyrefContext;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScopeContextAware;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.webapp.WebappSchematronPhaseChooser;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.EditorListener2;
import ro.dalvetec.exml.editor.LargeDocumentMode;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.save.FileSaver;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.editor.validate.ValidationAssistant;
import ro.dalvetec.exml.editor.SchemaDescriptorCollector;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.text.syntax.EditorManagerListener;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ReferenceNodeProblemsFilter;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ReferenceNodeHost;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.validate.PredefinedProblemsScanner;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.exml.watcher.FileChangeWatcher;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;

/**
 * Adapts webapp to the validation pre-requisites.
 */
public class WebappDocumentAdapter implements ValidationEditor {
  
  /**
   * Document type provider.
   */
  private final DocumentTypeProvider documentTypeProvider;
  
  /**
   * Descriptor used to create reader.
   */
  private final Descriptor descriptor;
  /**
   * Author controller
   */
  private final AuthorDocumentController authorDocumentController;
  /**
   * Schematron phase chooser.
   */
  private WebappSchematronPhaseChooser schematronPhaseChooser;
  /**
   * Problems filter.
   */
  private ValidationProblemsFilter problemsFilter = null;

  /**
   * Constructs the Adapter.
   * 
   * @param database  The document type provider.
   * @param descriptor Descriptor used for creating reader.
   * @param authorDocumentController The author document controller.
   * @param nodeHost Reference node host
   * @param sessionContext The session context, used to initial the problems filter
   */
    public WebappDocumentAdapter(DocumentTypeProvider database,
          Descriptor descriptor,
          AuthorDocumentControllerImpl authorDocumentController,
          ReferenceNodeHost nodeHost,
          EditingSessionContext sessionContext) {
      this.documentTypeProvider = database;
      this.descriptor = descriptor;
      this.authorDocumentController = authorDocumentController;
      
      // The filter is picked once from nodeHost and never reassigned in this class. With a host it
      // is a ReferenceNodeProblemsFilter built from the controller, host and session context.
      // Without one it is DefaultProblemsFilter, which adds nothing to ValidationProblemsFilter.
      // Either way getProblemsFilter returns non-null after construction.
      if (nodeHost != null) {
        problemsFilter = new ReferenceNodeProblemsFilter(authorDocumentController, 
            nodeHost, sessionContext);
      } else {
        problemsFilter = new DefaultProblemsFilter();
      }
    }
  
  @Override
  public boolean isNewDocument() {
    return false;
  }
  
  @Override
  public String getContentType() {
    return "text/xml";
  }

  @Override
  public URL getEditorLocation() {
    // Rebuilt on each call from the author document node's system ID. WebappValidationAssistant
    // uses its string form as the scanner's system ID when none is given. A system ID that is not
    // a valid URL surfaces as an AssertionError, not a checked exception.
    try {
      return new URL(authorDocumentController.getAuthorDocumentNode().getSystemID());
    } catch (MalformedURLException e) {
      // Should not happen
      throw new AssertionError();
    }
  }
  
  @Override
  public DocumentTypePO getDocumentType() {
    // Read through the provider on each call, so a change of document type in the provider shows
    // in the next scanner built.
    return documentTypeProvider.getDocumentTypeInfo().getDocumentType();
  }

  @Override
  public String getDefaultValidationEngine() {
    return null;
  }

  @Override
  public void customizeDPI(DocumentPositionedInfo incomingList) {
  }

  @Override
  public EditorManagerListener getSyntaxDocumentProvider() {
    return null;
  }

  @Override
  public ErrorScanner getErrorScanner() {
    // The collector works from this adapter to gather the schema descriptors, the predefined
    // problems and the XML content used below.
    SchemaDescriptorCollector collector = new SchemaDescriptorCollector();
    collector.collect(this);
    
    SchemaDescriptor[] schemaDescriptors = applyPhaseChoices(collector.getSchemaDescriptors());
    List<DocumentPositionedInfo> predefinedDPIList = collector.getPredefinedProblems(); 
    // Phase choices are applied here and again inside the three-argument getErrorScanner. Phases
    // filled in by the first pass are non-null, so the second pass keeps them, and a chooser that
    // returns a phase is asked only once per location. The schema names argument is not read by
    // that overload.
    ErrorScanner errorScanner = getErrorScanner(schemaDescriptors, collector.getXmlContent(), null);
    // Problems the collector already reported get their own scanner, placed ahead of the schema
    // scanner. For example, two predefined problems give a CompositeErrorScanner of a
    // PredefinedProblemsScanner holding both, followed by the scanner from SchemaScannerCache.
    if (predefinedDPIList != null
        && !predefinedDPIList.isEmpty()) {
      // Some problems detected, add them in the result error scanner
      ErrorScanner predefDPIScanner = new PredefinedProblemsScanner(predefinedDPIList);
      if (errorScanner != null) {
        errorScanner = new CompositeErrorScanner(
            new ErrorScanner[] {predefDPIScanner, errorScanner});
      } else {
        errorScanner = predefDPIScanner;
      }
    }
    
    return errorScanner;
    
  }

  /**
   * Overrides the Schematron phases with the edited ones
   *
   * @param descriptors
   *    the descriptors
   */
  private SchemaDescriptor[] applyPhaseChoices(SchemaDescriptor[] descriptors) {
    SchemaDescriptor[] result;
    // Without a chooser the caller's array comes back as the same object. With one, a new array is
    // built in which descriptors of type 7 are replaced by rewritten copies.
    if (schematronPhaseChooser != null) {
      result = Arrays.stream(descriptors)
          .map(this::applyPhaseChoice)
          .toArray(SchemaDescriptor[]::new);
    } else {
      result = descriptors;
    }

    return result;
  }

  private SchemaDescriptor applyPhaseChoice(SchemaDescriptor schema) {
    // Only descriptors of type 7 with at least one location are rewritten; any other descriptor is
    // returned as the same object.
    if (schema.getType() == 7 && schema.locations.length >= 1) {
      String[] origPhases = schema.schPhases;
      // There is one phase slot per location index, so phases[j] belongs to locations[j].
      String[] phases = new String[schema.locations.length];
      // Copy original chosen phases
      if (origPhases != null) {
        // Phases already present in the descriptor are copied first, so they take precedence over
        // the chooser.
        System.arraycopy(origPhases, 0,
            phases, 0, origPhases.length);
      }

      for (int j = 0; j < schema.locations.length; j++) {
        // A slot counts as chosen only if the original array reaches index j and holds a non-null
        // value there. Example: three locations with original phases {"p1", null} keep "p1" for
        // location 0. The chooser is asked, by each location's external form, for locations 1 and
        // 2.
        boolean hasEditorChoice = origPhases != null 
            && origPhases.length > j
            && origPhases[j] != null;
        if (!hasEditorChoice) {
          // No choices 
          phases[j] = schematronPhaseChooser.choosePhase(schema.locations[j].toExternalForm());
        }
      }
      // Assigning phases on the clone leaves the incoming descriptor's schPhases field pointing at
      // its old array.
      SchemaDescriptor newSchemaDesc = (SchemaDescriptor) schema.clone();
      newSchemaDesc.schPhases = phases;
      return newSchemaDesc;
    } else {
      return schema;
    }
  }

  /**
   * Listener, status, semaphore, saving, schema manager, large-document and file-watching
   * operations all throw UnsupportedOperationException here.
   */
  @Override
  public void addEditorListener(EditorListener2 listener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeEditorListener(EditorListener2 listener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setStatus(EditorStatus status) {
    throw new UnsupportedOperationException();
    
  }

  @Override
  public Semaphore getOperationInProgressSemaphore() {
    throw new UnsupportedOperationException();
  }

  @Override
  public FileSaver getFileSaver() {
    throw new UnsupportedOperationException();
  }

  @Override
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  @Override
  public SchemaManager getDefaultSchemaManager() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getDefaultSchemaManagerUsage() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getModificationTimeStamp() {
    throw new UnsupportedOperationException();
  }

  @Override
  public LargeDocumentMode getLargeDocumentMode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setLargeDocumentMode(LargeDocumentMode mode) {
    throw new UnsupportedOperationException();    
  }

  @Override
  public FileChangeWatcher getFileChangeWatcher() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isSaving() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setCaretPosition(Anchor anchor) {
    throw new UnsupportedOperationException();
    
  }

  @Override
  public void save() {
    throw new UnsupportedOperationException();
    
  }
  
  @Override
  public NonCloseableReader createReader() {
    return this.descriptor.createReader();
  }

  @Override
  public ErrorScanner getErrorScanner(
      SchemaDescriptor[] schemaDescriptors,
      String xmlContent, 
      String[] namesOfSchemas) {
    // The XML base URL of the author document node serves SchemaScannerCache as the base for
    // reading schemas and for building its cache keys.
    URL uri = this.authorDocumentController.getAuthorDocumentNode().getXMLBaseURL();
    SchemaDescriptor[] finalDescs = applyPhaseChoices(schemaDescriptors);
    // The cache is a process-wide singleton holding per-thread caches. If the descriptors are
    // null, empty or filtered down to no scanners, it returns a composite holding only a
    // XercesScanner.
    return SchemaScannerCache.getInstance().createErrorScanner(uri, finalDescs, xmlContent);
  }
  
  @Override
  public void useDetectedSchema() {
    throw new UnsupportedOperationException();
    
  }

  @Override
  public Thread validateDocument() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Thread resetCacheAndValidate() {
    throw new UnsupportedOperationException();  
  }

  @Override
  public ValidationAssistant getValidationAssistant() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void updateErrors(List<DocumentPositionedInfo> list, int offset, int length,
      int updateReason) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void markValidationInProgress() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void checkForModifiedFile() {
    throw new UnsupportedOperationException();
  }

  @Override
  public AssociateSchemaDialog getExternalSchemaChooserDialog() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean saveBeforeExternalValidation(String anotherFileCheck, boolean checkIsModified) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isModified() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void refresh() {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Sets the schematron phase chooser.
   *
   * @param phaseChooser
   *    the new phase choices
   */
  public void setPhaseChooser(WebappSchematronPhaseChooser phaseChooser) {
    // Replacing the chooser affects the next scanner built, since applyPhaseChoices reads the
    // field on each call; null turns phase choosing off. WebappValidationAssistant installs a
    // fixed-phase chooser here when the session sets schematron.imposed.phase.
    schematronPhaseChooser = phaseChooser;
  }
  
  /**
   * @return the problems filters
   */
  public ValidationProblemsFilter getProblemsFilter() {
      return problemsFilter;
  }
  
  @Override
  public KeyScopeContextAware getKeyScopeContextProviderManager() {
    // A new provider is returned on each call, and its key scope is built from the author document
    // node at the moment it is asked for.
    return new KeyScopeContextAware() {
      
      @Override
      public KeyScope getKeyScopeContextProvider() {
        return new ElementKeyrefContext(authorDocumentController.getAuthorDocumentNode());
      }
    };
  }
}
