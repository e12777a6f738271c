/*
 * Loads an XML document with its CSS into an editing model and exposes that model, its styles,
 * counters, fonts and table layout to the PDF processing through a single object. The constructor
 * sets process-wide static settings, builds the document and style tree in loadDocument, wraps the
 * document in a controller, and then creates the stylesheet and counters adapters that later calls
 * return. The style tree taken from the loaded document is the state shared by the stylesheet
 * adapter, the cell-span adapter and the table layout function. The font faces are filled in by
 * the font provider's callback while the document loads, so they are ready once the constructor
 * returns. A fatal problem reported during loading surfaces from the constructor as an
 * IOException.
 */
package ro.dalvetec.ecss.css.csstopdf.facade;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.LexicalUnit;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.ProblemReporter;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.css.CssErrorHandler;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.PageRule;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.PropertyDeclarationFactory;
import ro.dalvetec.ecss.css.PropertyNameChecker;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.StylesFactory;
import ro.dalvetec.ecss.css.functions.CssFunctions;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.AuthorSerializerUtil;
import ro.dalvetec.ecss.dom.builder.BuildException;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.layout.CountersEngine;
import ro.dalvetec.ecss.layout.DisplayUtil;
import ro.dalvetec.ecss.i.tablelayout.CellSpanAdapter;
import ro.dalvetec.ecss.i.tablelayout.TableAccess;
import ro.dalvetec.ecss.i.tablelayout.TableGrid;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.view.FontLoadInfo;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.ui.ComponentUtil;
import ro.dalvetec.ui.hidpi.HeadlessRetinaDetector;
import ro.dalvetec.ui.hidpi.RetinaDetector;

/**
 * Default implementation for {@link AuthorDocumentFacade}.
 * 
 * It delegates to the private internal objects. 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class AuthorDocumentFacadeImpl implements AuthorDocumentFacade {
  
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorDocumentFacadeImpl.class.getName());
  
  /**
   * The document.
   */
  private final AuthorDocumentImpl document;
  /**
   * The counters engine used by this document.
   */
  private final CountersManagerFacade countersManager;
  /**
   * The document controller of the document.
   */
  private final AuthorDocumentControllerImpl controller;

  /**
   * The font faces to be loaded by the engine.
   */
  private List<FontLoadInfo> fontFaces;
  
  /**
   * The current document stylesheet (after the stylesheet have been loaded).
   */
  private final StyleSheetFacade styleSheetFacade;
  /**
   * The style tree used by the loaded document.
   */
  private final CssStyleTree stylesEngine;

  /**
   * Constructor. Builds an instance for the document 
   * pointed by the provided source.
   */
  public AuthorDocumentFacadeImpl(
      StreamSource streamSource, CSSInputSource[] cssInputSources,
      StylesFactory stylesFactory)
      throws IOException, SAXException, BuildException {
    // Basic init.
    RetinaDetector.setInstance(new HeadlessRetinaDetector());
    // These static settings apply to the whole process, not just this instance, and they are put
    // in place before the document and its style tree are loaded below.
    CssStyleTree.setFontNames(ComponentUtil.getFontNames());

    // Load the document + stylesheets.
    this.document = loadDocument(streamSource, cssInputSources, stylesFactory);
    // The style tree is read once here and kept as a field, so every style, marker and table-span
    // query made through this facade uses the tree built at load time.
    this.stylesEngine = this.document.getStyleTree();

    // Create the controller to wrap the loaded document.
    this.controller = new AuthorDocumentControllerImpl(null, 1, false);
    // Attaching the loaded document gives getController() a controller that is already bound to
    // it.
    this.controller.setDocument(document, false);
    
    // The checker is turned off and the undo limit is set to zero on the controller's support
    // objects; nothing else in this class changes them again.
    this.controller.getEditingSupport().getChecker().setEnabled(false);
    this.controller.getUndoManager().setLimit(0);
    
    // Setup the counters engine.
    final CountersEngine countersEngine = new CountersEngine();
    // The engine is a local variable, not a field, so after the constructor it can only be reached
    // through the anonymous counters facade that captures it.
    countersEngine.init(document, null);
    
    // Create the facade for the loaded stylesheet.
    this.styleSheetFacade = new StyleSheetAdapter();
    // Each of the three methods forwards its arguments unchanged to the captured counters engine
    // and returns the engine's result as is.
    this.countersManager = new CountersManagerFacade() {
      
      @Override
      public String getTargetCountersValue(AuthorElementBaseInterface element, String attrName,
          String counterName, String separator) {
        return countersEngine.getTargetCountersValue(element, attrName, counterName, separator);
      }
      
      @Override
      public String getTargetCounterValue(AuthorElementBaseInterface element, String attrName,
          String counterName) {
        return countersEngine.getTargetCounterValue(element, attrName, counterName);
      }
      
      @Override
      public String getCounterValue(AuthorElementBaseInterface element, String counterName, boolean autoReset) {
        return countersEngine.getCounterValue(element, counterName, autoReset);
      }
    };
  }
  
  @Override
  public AuthorDocumentController getController() {
    return controller;
  }
  
  @Override
  public AuthorDocument getDocument() {
    return document;
  }

  /**
   * Load the document.
   */
  private AuthorDocumentImpl loadDocument(
      StreamSource streamSource, CSSInputSource[] cssInputSources,
      StylesFactory stylesFactory) throws IOException, SAXException, BuildException {
    
    UrlProvider urlProvider = new UrlProvider();
    urlProvider.setProblemReporter(new ProblemReporter() {
      @Override
      public void problemReported(int severity, DocumentPositionedInfo documentPositionedInfo) {
        StringBuilder log = new StringBuilder();
        if (documentPositionedInfo.getSystemID() != null) {
          log.append(documentPositionedInfo.getSystemID()).append(" ");
        }
        if (documentPositionedInfo.getLine() !=-1) {
          log.append(" [").append(documentPositionedInfo.getLine())
              .append(':').append(documentPositionedInfo.getColumn()).append("] ");
        }
        if (documentPositionedInfo.getMessage() != null) {
          log.append(documentPositionedInfo.getMessage());
        }
        String m = log.toString();
        // 1 is a warning, 2 an error and 3 a fatal error.
        switch (documentPositionedInfo.getSeverity()) {
          case 1:
            logger.warn(m);
            break;
          case 2:
            logger.error(m);
            break;
          case 3:
            throw new FatalErrorException(m);
          default:
            logger.info(m);
            break;
        }
      }
    });
    
    // A font provider to support loading of @font-face fonts.
    DefaultFontProvider fontProvider = new DefaultFontProvider() {
      
      @Override
      public String registerAdditionalFonts(List<FontLoadInfo> fontLoadInfos) {
        // fontFaces is created lazily, so it stays null until the loader registers at least one
        // batch of fonts. Later batches are appended, so duplicates across calls are kept.
        if (fontFaces == null) {
          fontFaces = new ArrayList<>();
        }
        fontFaces.addAll(fontLoadInfos);
        return null;
      }
      
      @Override
      public Font getHostFont() {
        // Every call hands out a new serif font with style value 0 and size 16.
        return new Font("serif", 0, 16);
      }

      @Override
      public String getAdditionalRegisteredNativeFontName(String fontID) {
        // The font ID is returned unchanged and used as the native font name.
        return fontID;
      }
    };
    
    // This is a static setting and is made before the document is built, so the loader below sees
    // these three media types.
    PropertyNameChecker.setMediaTypes(Arrays.asList("print", "all", "oxygen-chemistry"));
    Object configLoader = null;
    try {
      // The document is parsed from the source's reader, and its system ID is passed along with
      // the CSS sources, the reporter, the font provider and the styles factory.
      return EcssDomLoader.buildDocumentWithStyles(
          streamSource.getReader(), 
          streamSource.getSystemId(), 
          cssInputSources,
          urlProvider, 
          fontProvider, 
          stylesFactory,
          null, 
          null,
          null,
          null,
          null,
          null,
          false,
          false, 
          true, 
          false, 
          true);
    } catch(FatalErrorException e) {
      // Only the message of the fatal error is carried into the IOException; the cause is not
      // attached.
      throw new IOException(e.getMessage());
    }
  }

  @Override
  public List<FontLoadInfo> getFontFaces() {
    // Returns null when no font faces were registered during loading.
    return fontFaces;
  }
  
  /**
   * Provides an adapter on top of the style sheet from the loaded document.
   * 
   * @return The wrapper on top of the loaded document stylesheet.
   */
  @Override
  public StyleSheetFacade getStylesheetFacade() {
    return styleSheetFacade;
  }
  
  @Override
  public CountersManagerFacade getCountersManagerFacade() {
    return countersManager;
  }

  @Override
  public Reader getDocumentReader() {
    // Each call serializes the document's current state into a new reader, so edits made through
    // the controller show up in later calls.
    return AuthorSerializerUtil.createReader(document, false);
  }

  /**
   * Simple adapter on top of an actual stylesheet for a document to access 
   * rendering related information.
   */
  private final class StyleSheetAdapter implements StyleSheetFacade {

    @Override
    public boolean isInline(AuthorElement el) {
      // Whether an element counts as inline is decided from its computed display in the style
      // tree, not from its element name.
      return DisplayUtil.isInlineLevel(el, stylesEngine);
    }

    @Override
    public Styles getStyles(AuthorElementBaseInterface el) {
      return stylesEngine.getStyles(el);
    }
    
    @Override
    public List<PageRule> getPageRules() {
      return stylesEngine.getPageRules();
    }
    
    @Override
    public CssNode getMarkerElement(AuthorElement origin) {
      return stylesEngine.getMarkerElement(origin);
    }

    @Override
    public CssNode getChangebarElement(AuthorElement el) {
      return stylesEngine.getChangebarElement(el);
    }

    @Override
    public CssNode getFootnoteMarkerElement(AuthorElement el) {
      return stylesEngine.getFootnoteMarkerElement(el);
    }

    @Override
    public CssNode getFootnoteCallElement(AuthorElement el) {
      return stylesEngine.getFootnoteCallElement(el);
    }

    @Override
    public CssNode getFirstLineElement(AuthorElement el) {
      return stylesEngine.getFirstLineElement(el);
    }

    @Override
    public CssNode getFirstLetterElement(AuthorElement el) {
      return stylesEngine.getFirstLetterElement(el);
    }

    @Override
    public CssNode[] getBeforeElements(AuthorElement el) {
      return stylesEngine.getBeforeElements(el);
    }

    @Override
    public CssNode[] getAfterElements(AuthorElement el) {
      return stylesEngine.getAfterElements(el);
    }

    @Override
    public boolean ownsAllLexicalUnits(String prop) {
      return PropertyNameChecker.ownsAllLexicalUnits(prop);
    }

    @Override
    public void expandShorthand(final PropertyDeclaration pd,
        final List<PropertyDeclaration> populate) {
      // When the declaration has no value, nothing is added to the list.
      String prop = pd.getProperty();
      LexicalUnit expr = pd.getValue();
      if (expr != null) {
        PropertyNameChecker.expandShorthand(
            prop, expr, pd.isImportant(),
          new PropertyDeclarationFactory() {
            
            @Override
            public PropertyDeclaration createDeclaration(
                String prop, LexicalUnit expr,
                boolean imp, boolean origin) {
              // Each longhand produced by the expansion becomes a new declaration tied to the
              // original rule and appended to the caller's list. The original declaration is
              // returned to the expander as the factory result.
              populate.add(new PropertyDeclaration(pd.getRule(), prop, expr, imp, origin));
              return pd;
            }
          },
          new CssErrorHandler() {
            // Problems met while expanding are only logged, each message naming the property, its
            // value and the CSS system ID. None of them stop the expansion or reach the caller.
            private String describeProblem(CSSParseException e) {
              return "Problem expanding shorthand for property '" + pd.getProperty() + 
                      "' with value '" + pd.getValue() + "' from CSS '" + 
                      pd.getRule().getCssSystemID() + "': " + e;
            }
            
            public void warning(CSSParseException e) {
              logger.warn(describeProblem(e));
              
            }
            
            public void fatalError(CSSParseException e) {
              logger.error(describeProblem(e));
              
            }
            
            public void error(CSSParseException e) {
              logger.error(describeProblem(e));
              
            }

            @Override
            public void reportPositionedProblem(int caretOffset, DocumentPositionedInfo parseException) {
              logger.error(parseException.getMessage());
            }

            @Override
            public void reportProblem(int lineNumber, int columnNumber, String code, String resourceName) {
              logger.error(code);
            }
          }, pd.getCssSystemID());
      }
    }

    @Override
    public StaticContent[] extractStaticContent(String prop, LexicalUnit expr) {
      LexicalUnit evaluated = expr;
      try {
        // Functions are evaluated first, and if that throws, the unevaluated expression is used to
        // extract the static content instead.
        evaluated = evaluateFunctions(prop, expr);
      } catch (Exception err) {
        logger.warn("Cannot evaluate functions from: '" + expr + "', got: " + err.getMessage(), err);
      }
      return CssStyleTree.extractStaticContent(prop, evaluated, null, null);
    }

    @Override
    public LexicalUnit evaluateFunctions(String prop, LexicalUnit expr) {
      LexicalUnit evaluated = expr;
      try {
        // Functions are evaluated against the document's root element, not against the element
        // that carries the property. When evaluation throws, the warning is logged and the input
        // expression is returned unchanged.
        evaluated = CssFunctions.evaluate(
            expr, 
            document.getRootElement(),
            null, prop, false, null,
            null, null, null, null, null);
      } catch (Exception err) {
        logger.warn("Cannot evaluate functions from: '" + expr + "', got: " + err.getMessage(), err);
      }
      return evaluated;
    }
    
  }

  /**
   * This is instantiated to be able to read (from engine) tables span data.
   */
  private final class TableCellSpanAdapter implements AuthorTableCellSpanProvider {

    @Override
    public String getDescription() {
      // Only getRowSpan and getColSpan do any work in this adapter. The description is null, init
      // does nothing and no column specifications are reported.
      return null;
    }

    @Override
    public void init(AuthorElement element) {
    }

    @Override
    public boolean hasColumnSpecifications(AuthorElement element) {
      return false;
    }

    @Override
    public Integer getRowSpan(AuthorElement element) {
      // Spans come from each cell's computed styles in the style tree, not from attributes, so a
      // span set only through CSS is still taken into account.
      return stylesEngine.getStyles(element).getTableRowSpan();
    }

    @Override
    public Integer getColSpan(AuthorElement element) {
      return stylesEngine.getStyles(element).getTableColumnSpan();
    }
    
  }
  
  /**
   * A wrapper on top of the table layout engine (exposed by the facade).
   */
  @Override
  public TableLogicalLayoutFacade getTableLogicalLayoutFacade() {
    // Each call to the returned facade collects the table's cells through the style tree and
    // builds a new grid from them. The grid is then captured by the lookup function it returns, so
    // that function keeps reflecting the table as it was when the grid was built.
    return tableElement -> {
      List<AuthorElement> tableCells = TableAccess.collectCells(tableElement, this.stylesEngine);
      AuthorElement[] cells = tableCells.toArray(new AuthorElement[0]);
      AuthorTableCellSpanProvider cellSpanProvider = new TableCellSpanAdapter();
      CellSpanAdapter cellSpanAdapter = new CellSpanAdapter(cellSpanProvider );
      TableGrid grid = new TableGrid(cells, cellSpanAdapter);
      // Cell lookups by row and column go straight to the captured grid.
      return rowCol -> grid.getCellInfo(rowCol);
    };
  }
  
  /**
   * Used to signal a fatal error reported while loading the document.
   */
  private static class FatalErrorException extends RuntimeException {
    /**
     * Constructor.
     * 
     * @param message The error message.
     */
    public FatalErrorException(String message) {
      super(message);
    }
  }

}
