/*
 * Builds a framed HTML documentation set for one Ablauf: it copies stylesheets and icons, writes a
 * home page for the main Ablauf, then walks its PL specification with an inner visitor that writes
 * one numbered chapter page for each nested Ablauf call, Pruefung statement and field check it
 * meets. While walking, the visitor keeps shared per-run state in the outer instance: the dotted
 * namespace of entered structures, a stack of enclosing loops and conditionals, the current
 * position in a TocItem tree and a growing list of assignments. Chapter pages read that state at
 * the moment they are written, so assignments shown on a page are those visited earlier in
 * traversal order. Only after the walk has filled the tree are toc.html and index.html written, so
 * an instance runs one generate call at a time.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.doku.Settings;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.StructureTraverser;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionIdentifier;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaIdentifiesFunction;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.werum.prosi.common.io.IoUtil;
import de.werum.prosi.common.xml.XmlWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * Entry point is generate; every other method is a helper that writes one page, one table row or
 * one fragment into an open XmlWriter, or is called back from the traversal.
 */
public class HtmlAblaufDocGenerator {

	/**
	 * Class and id values written into the markup; object names always get STYLE_CLASS_PL_OBJ plus
	 * one kind-specific class, e.g. "pl-obj pruefung" for a Pruefung link.
	 */
	private static final String STYLE_ID_TOC_CONTAINER = "toc_container";
	private static final String STYLE_CLASS_TOC_TITLE = "toc_title";
	private static final String STYLE_CLASS_TOC_LIST = "toc_list";
	public static final String STYLE_CLASS_CODE = "code";
	public static final String STYLE_CLASS_CODE_TITLE = "code-title";
	public static final String STYLE_CLASS_SECTION_TITLE = "section-title";
	public static final String STYLE_CLASS_PL_OBJ = "pl-obj";
	private static final String STYLE_CLASS_FELD = "feld";
	public static final String STYLE_CLASS_ABLAUF = "ablauf";
	private static final String STYLE_CLASS_PRUEFUNG = "pruefung";
	private static final String STYLE_CLASS_EIGENSCHAFT = "eigenschaft";
	private static final String STYLE_CLASS_FUNKTION = "funktion";
	private static final String STYLE_CLASS_PLVAR = "plvar";
	private static final String STYLE_CLASS_LOKALVAR = "lokalvar";
	private static final String STYLE_CLASS_INITWERT = "initwert";
	
	/**
	 * The plain path is used by index.html and toc.html, which lie in outputDir; the "../" paths
	 * are used by chapter pages, which lie in the doc subfolder.
	 */
	private static final String HREF_CSS_DOC = "css/doc.css";
	private static final String HREF_CSS_DOC_PAGE = "../css/doc.css";
	private static final String HREF_CSS_CODE_PAGE = "../css/code.css";

	/**
	 * Every TOC link targets FRAME_NAME_INHALT, so chosen pages open in the right-hand frame of
	 * the frameset written by generatePageIndex.
	 */
	private static final String FILE_NAME_TOC = "toc.html";
	private static final String FILE_NAME_INDEX = "index.html";
	
	private static final String FRAME_NAME_INHALT = "inhalt";
	private static final String FRAME_NAME_NAVIGATION = "navigation";

	/**
	 * Absolute classpath folder of the icons; each one is copied to img/ under its own file name.
	 */
	private static final String IMG_DIR = "/de/welmetia/pleditor/generator/images/";
	private static final String IMG_ABLAUF = "ablauf.gif";
	private static final String IMG_PRUEFUNG = "pruefung.gif";
	private static final String IMG_EIGENSCHAFT = "eigenschaft.gif";
	private static final String IMG_TBFELD = "tbfeld.gif";
	private static final String IMG_FUNKTION = "funktion.gif";
	private static final String IMG_PLVAR = "plvar.gif";
	private static final String IMG_LOKALVAR = "lokalvar.gif";
	private static final String IMG_INITWERT = "initwert.gif";
	
	/**
	 * Fixed text around PL code, used to slice out parts. For "WENN\nX > 1\nDANN\nY =
	 * 0\nFEHLER\nENDE" the condition is "X > 1" and the correction is "Y = 0".
	 */
	private static final String EIGENSCHAFT_PREFIX_KODE = "WENN\n";
	private static final String EIGENSCHAFT_POSTFIX_KODE = "\nDANN RUECKGABE WAHR SONST RUECKGABE FALSCH ENDE";
	private static final String PRUEFUNG_PREFIX_KODE = "WENN\n";
	private static final String PRUEFUNG_INFIX_KODE = "\nDANN";
	private static final String PRUEFUNG_POSTFIX_KODE = "\nFEHLER\nENDE";

	private final HtmlProgramCodeGenerator htmlProgramCodeGenerator;
	private final PreconditionWriter preconditionWriter;
	/**
	 * Set by generate to outputDir/doc; createPageFile places every chapter page here.
	 */
	private File docDir;
	/**
	 * Dotted path of the structure elements entered so far, e.g. "A.L[i]"; null while no structure
	 * has been entered.
	 */
	private String currentNamespace = null;
	/**
	 * Value of currentNamespace when the current sub-Ablauf was entered; getRelativeNamespace
	 * strips it so TOC entries show context relative to their Ablauf.
	 */
	private String currentAblaufNamespace = null;
	/**
	 * rootTocItem holds every chapter page; currentTocItem is the parent for new entries and the
	 * base for their numbers.
	 */
	private TocItem rootTocItem;
	private TocItem currentTocItem;
	/**
	 * Ablauf whose specification is being walked; its source text supplies array-access segments
	 * and it is stored with each precondition and assignment.
	 */
	private MetaCustomAblauf currentAblauf;
	/**
	 * Loops and conditionals enclosing the statement being visited, innermost on top; pushed and
	 * popped in matching pairs by the traverser.
	 */
	private Stack<Precondition> preconditionStack;
	/**
	 * Every assignment visited so far, in traversal order; writeRowAssignments searches it for
	 * writes to fields a page reads.
	 */
	private List<Assignment> assignments;

	/**
	 * The two helpers are created once and reused for every page of every run.
	 */
	public HtmlAblaufDocGenerator() {
		super();
		this.htmlProgramCodeGenerator = new HtmlProgramCodeGenerator();
		this.preconditionWriter = new PreconditionWriter();
	}

	/**
	 * Returns outputDir/index.html. Scopes and cross references for plausi are built before any
	 * page is written; neither result is kept in a field of this class.
	 */
	public File generate(final File outputDir, final MetaCustomAblauf ablauf, final MetaCustomPlausibilisierung plausi)
			throws Exception {
		TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
		Hashtable<String, ScopeImpl> tbScopes = new Hashtable<String, ScopeImpl>();
		ScopeImpl scope = (ScopeImpl) scopeBuilder.createScopes(plausi, tbScopes);
		CrossReferenceBuilder crossReferenceBuilder = new CrossReferenceBuilder();
		crossReferenceBuilder.buildCrossReference(plausi, scope, tbScopes);
		// mkdirs creates missing parents, so the subfolders below need only mkdir. A failed
		// creation is not checked here and surfaces when a FileOutputStream cannot open its file.
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		docDir = new File(outputDir, "doc");
		if (!docDir.exists()) {
			docDir.mkdir();
		}

		File cssDir = new File(outputDir, "css");
		if (!cssDir.exists()) {
			cssDir.mkdir();
		}

		File imgDir = new File(outputDir, "img");
		if (!imgDir.exists()) {
			imgDir.mkdir();
		}

		// The two stylesheets use names relative to this class's package for getResourceAsStream,
		// the icons use the absolute IMG_DIR path.
		copyResourceFile("code.css", new File(cssDir, "code.css"));
		copyResourceFile("doc.css", new File(cssDir, "doc.css"));
		copyResourceFile(IMG_DIR + IMG_ABLAUF, new File(imgDir, IMG_ABLAUF));
		copyResourceFile(IMG_DIR + IMG_PRUEFUNG, new File(imgDir, IMG_PRUEFUNG));
		copyResourceFile(IMG_DIR + IMG_EIGENSCHAFT, new File(imgDir, IMG_EIGENSCHAFT));
		copyResourceFile(IMG_DIR + IMG_TBFELD, new File(imgDir, IMG_TBFELD));
		copyResourceFile(IMG_DIR + IMG_FUNKTION, new File(imgDir, IMG_FUNKTION));
		copyResourceFile(IMG_DIR + IMG_PLVAR, new File(imgDir, IMG_PLVAR));
		copyResourceFile(IMG_DIR + IMG_LOKALVAR, new File(imgDir, IMG_LOKALVAR));
		copyResourceFile(IMG_DIR + IMG_INITWERT, new File(imgDir, IMG_INITWERT));

		// State is reset before the home page because generateAblaufFile already reads
		// preconditionStack and the traversal appends to assignments and the tree.
		this.currentAblauf = ablauf;
		this.rootTocItem = new TocItem(null, "Inhaltsverzeichnis", null, null, null);
		this.currentTocItem = this.rootTocItem;
		this.preconditionStack = new Stack<Precondition>();
		this.assignments = new ArrayList<Assignment>();
		// The home page gets no number and is not added to rootTocItem; its item is only used as
		// the top link in toc.html and as the start page in index.html.
		TocItem hauptAblaufItem = generatePageHauptAblauf(outputDir, ablauf);

		// Walking the main specification writes all chapter pages and fills rootTocItem, so it
		// must finish before generatePageToc.
		PLAblaufCodeTraverser codeTraverser = new PLAblaufCodeTraverser();
		ablauf.getMetaSpezifikation().accept(codeTraverser);

		generatePageToc(outputDir, hauptAblaufItem);

		File indexHtml = new File(outputDir, FILE_NAME_INDEX);
		generatePageIndex(indexHtml, hauptAblaufItem, ablauf);

		return indexHtml;
	}

	/**
	 * Writes a two-column frameset: toc.html in the 25% navigation frame, the home page in the
	 * content frame. The writer layers are closed explicitly and again in finally blocks, so an
	 * exception while writing still reaches a close of the file stream.
	 */
	private void generatePageIndex(File indexHtml, TocItem hauptAblaufItem, MetaCustomAblauf ablauf) throws Exception {
		FileOutputStream fOut = new FileOutputStream(indexHtml);
		try {
			Writer writer = new OutputStreamWriter(fOut, "UTF-8"); //$NON-NLS-1$
			try {
				BufferedWriter buf = new BufferedWriter(writer);
				try {
					XmlWriter out = new XmlWriter(buf, false);
					try {
						out.startTag("html"); //$NON-NLS-1$
						startHead(out, HREF_CSS_DOC);
						// The icon path is relative to outputDir, where index.html lies.
						writeHeadTitle(out, ablauf.getName(), ablauf.getThemenbereich().getName(),
								"img/" + IMG_ABLAUF);
						out.endTag(); // head

						out.startTag("frameset"); //$NON-NLS-1$
						out.writeAttribute("cols", "25%, *"); //$NON-NLS-1$ //$NON-NLS-2$

						out.startTag("frame"); //$NON-NLS-1$
						out.writeAttribute("src", FILE_NAME_TOC); //$NON-NLS-1$
						out.writeAttribute("name", FRAME_NAME_NAVIGATION); //$NON-NLS-1$
						out.endTag();

						out.startTag("frame"); //$NON-NLS-1$
						out.writeAttribute("src", hauptAblaufItem.getHref()); //$NON-NLS-1$
						out.writeAttribute("name", FRAME_NAME_INHALT); //$NON-NLS-1$
						out.endTag();

						out.endTag(); // frameset

						out.endTag(); // html

						out.flush();
						out.close();
					} finally {
						IoUtil.closeQuietly(out);
					}
				} finally {
					IoUtil.closeQuietly(buf);
				}
			} finally {
				IoUtil.closeQuietly(fOut);
			}
		} finally {
			IoUtil.closeQuietly(fOut);
		}
	}

	/**
	 * Writes the navigation page: a link to the home page, a heading, then the whole tree below
	 * rootTocItem as nested lists in the order the pages were created.
	 */
	private void generatePageToc(final File outputDir, TocItem hauptAblaufItem) throws Exception {
		FileOutputStream fOut = new FileOutputStream(new File(outputDir, FILE_NAME_TOC));
		try {
			Writer writer = new OutputStreamWriter(fOut, "UTF-8"); //$NON-NLS-1$
			try {
				BufferedWriter buf = new BufferedWriter(writer);
				try {
					XmlWriter out = new XmlWriter(buf, false);
					try {
						out.startTag("html"); //$NON-NLS-1$
						startHead(out, HREF_CSS_DOC);
						// Closes the head element that startHead left open.
						out.endTag();

						out.startTag("body"); //$NON-NLS-1$

						out.startTag("div"); //$NON-NLS-1$
						out.writeAttribute("id", STYLE_ID_TOC_CONTAINER); //$NON-NLS-1$

						out.startTag("p"); //$NON-NLS-1$
						out.writeAttribute("class", STYLE_CLASS_TOC_TITLE); //$NON-NLS-1$
						writeLink(out, hauptAblaufItem);
						out.endTag();

						out.startTag("p"); //$NON-NLS-1$
						out.writeAttribute("class", STYLE_CLASS_TOC_TITLE); //$NON-NLS-1$
						out.write("Reihenfolge PL-Prüfungen");
						out.endTag();

						// The root item itself is not listed, only its children, recursively
						// through writeTocItem.
						writeTocItemChildren(out, rootTocItem.getChildren());
						out.endTag(); // div
						out.endTag(); // body

						out.endTag(); // html

						out.flush();
						out.close();
					} finally {
						IoUtil.closeQuietly(out);
					}
				} finally {
					IoUtil.closeQuietly(buf);
				}
			} finally {
				IoUtil.closeQuietly(fOut);
			}
		} finally {
			IoUtil.closeQuietly(fOut);
		}
	}

	/**
	 * Writes a chapter page for a called sub-Ablauf and makes its TocItem current, so pages
	 * created while walking the sub-Ablauf become its children and get numbers such as "2.1"; the
	 * caller restores currentTocItem afterwards.
	 */
	private void generatePageAblauf(final File outputDir, final MetaCustomAblauf ablauf, String themenbereich)
			throws Exception {
		String number = generateNextNumber();
		File homeHtml = createPageFile(number);
		String title;
		// themenbereich is the structure path of the call from getThemenbereich; when it is null
		// the title falls back to the Ablauf's own Themenbereich name.
		if (themenbereich != null) {
			title = "Themenbereich \"" + themenbereich + "\" mit Ablauf \"" + ablauf.getName() + "\"";
		} else {
			title = "Ablauf " + ablauf.getThemenbereich().getName() + "." + ablauf.getName();
		}
		TocItem tocItem = new TocItem(number, title, "doc/" + homeHtml.getName(), STYLE_CLASS_ABLAUF, null);
		this.currentTocItem.addChild(tocItem);
		this.currentTocItem = tocItem;
		generateAblaufFile(homeHtml, number, ablauf);
	}

	/**
	 * The main Ablauf page always goes to doc/home.html with no number, so writeRowName shows no
	 * number prefix for it.
	 */
	private TocItem generatePageHauptAblauf(final File outputDir, final MetaCustomAblauf ablauf) throws Exception {
		File homeHtml = new File(docDir, "home.html");
		String number = null;
		String title = "Ablauf " + ablauf.getThemenbereich().getName() + "." + ablauf.getName();
		TocItem tocItem = new TocItem(number, title, "doc/" + homeHtml.getName(), STYLE_CLASS_ABLAUF, null);
		generateAblaufFile(homeHtml, number, ablauf);
		return tocItem;
	}

	/**
	 * Writes a field check page as a child of currentTocItem without making it current. Rows come
	 * from the precondition stack, the earlier assignments to fields that metaValueAccess reads,
	 * and the Merkmal behind the TB field.
	 */
	private void generatePageFeldpruefung(MetaCustomTBFeld tbfeld, MetaValueAccess metaValueAccess) throws Exception {
		MetaCustomMerkmal merkmal = (MetaCustomMerkmal) tbfeld.getKlasse();
		String number = generateNextNumber();
		File file = createPageFile(number);
		// The last TocItem argument is the namespace relative to the enclosing Ablauf call, shown
		// in the TOC after " für ".
		TocItem tocItem = new TocItem(number, "Feldprüfung " + tbfeld.getThemenbereich().getName() + "."
				+ tbfeld.getName(), "doc/" + file.getName(), STYLE_CLASS_FELD, getRelativeNamespace());
		this.currentTocItem.addChild(tocItem);

		FileOutputStream fOut = new FileOutputStream(file);
		try {
			Writer writer = new OutputStreamWriter(fOut, "UTF-8"); //$NON-NLS-1$
			try {
				BufferedWriter buf = new BufferedWriter(writer);
				try {
					XmlWriter out = new XmlWriter(buf, false);
					try {
						out.startTag("html"); //$NON-NLS-1$
						startHead(out, HREF_CSS_DOC_PAGE, HREF_CSS_CODE_PAGE);
						writeHeadTitle(out, tbfeld.getName(), tbfeld.getThemenbereich().getName(),
								"../img/" + IMG_TBFELD);
						out.endTag(); // head

						out.startTag("body"); //$NON-NLS-1$
						writeStartTable(out);

						writeRowName(out, "Prüfungsname:", number, tbfeld.getName(), tbfeld.getThemenbereich(),
								STYLE_CLASS_FELD);
						writeRow(out, "Verwendungskontext:", this.currentNamespace);

						writeRowVorbeding(out);
						writeRowSpezifikationen(out, findeSpezifikationenVorbedingung());
						writeRowAssignments(out, metaValueAccess);

						out.startTag("tr"); //$NON-NLS-1$
						out.startTag("th"); //$NON-NLS-1$
						out.write("Prüfbedingung:");
						out.endTag();
						out.startTag("td"); //$NON-NLS-1$
						// getTyp is one-based: type 1 reads FELD_TYP[0]; a type of 0 or above the
						// array length throws ArrayIndexOutOfBoundsException.
						out.write("Typ: " + Settings.FELD_TYP[merkmal.getTyp() - 1]);
						out.write(", Länge: " + merkmal.getLaenge());
						out.write(merkmal.getLeer() ? ", leer erlaubt" : ", leer nicht erlaubt");
						if (tbfeld.getMehrfachantworten()) {
							out.write(", Mehrfachnennung");
						}
						// An Ausprägungsgruppe takes precedence; a Wertebereich is only shown when
						// there is no group and its text is not blank.
						if (merkmal.getKlasseWertebereich() != null) {
							out.write(", Ausprägungsgruppe: " + merkmal.getKlasseWertebereich().getName());
						} else if (merkmal.getWertebereich() != null && merkmal.getWertebereich().trim().length() > 0) {
							out.write(", Wertebereich: " + merkmal.getWertebereich());
						}
						out.endTag();
						out.endTag(); // tr

						// Field checks are always documented as Muss-Fehler, independent of any
						// Merkmal setting.
						writeRow(out, "Prüfungsart:", "Muss-Fehler");
						writeRow(out, "Fehlertext(kurz):", merkmal.getFehlertextKurz());

						out.endTag(); // table
						out.endTag(); // body

						out.endTag(); // html

						out.flush();
						out.close();
					} finally {
						IoUtil.closeQuietly(out);
					}
				} finally {
					IoUtil.closeQuietly(buf);
				}
			} finally {
				IoUtil.closeQuietly(fOut);
			}
		} finally {
			IoUtil.closeQuietly(fOut);
		}
	}

	/**
	 * Writes a Pruefung page as a child of currentTocItem. metaIdentifiesFunction is the called
	 * element from the PRUEFE statement; the fields it reads decide which earlier assignments are
	 * listed.
	 */
	private void generatePagePruefung(final MetaCustomPruefung pruefung, MetaElement metaIdentifiesFunction)
			throws Exception {
		String number = generateNextNumber();
		File file = createPageFile(number);
		TocItem tocItem = new TocItem(number, "Prüfung " + pruefung.getThemenbereich().getName() + "."
				+ pruefung.getName(), "doc/" + file.getName(), STYLE_CLASS_PRUEFUNG, getRelativeNamespace());
		this.currentTocItem.addChild(tocItem);

		FileOutputStream fOut = new FileOutputStream(file);
		try {
			Writer writer = new OutputStreamWriter(fOut, "UTF-8"); //$NON-NLS-1$
			try {
				BufferedWriter buf = new BufferedWriter(writer);
				try {
					XmlWriter out = new XmlWriter(buf, false);
					try {
						out.startTag("html"); //$NON-NLS-1$
						startHead(out, HREF_CSS_DOC_PAGE, HREF_CSS_CODE_PAGE);
						writeHeadTitle(out, pruefung.getName(), pruefung.getThemenbereich().getName(),
								"../img/" + IMG_PRUEFUNG);
						out.endTag(); // head

						out.startTag("body"); //$NON-NLS-1$
						writeStartTable(out);

						writeRowName(out, "Prüfungsname:", number, pruefung.getName(), pruefung.getThemenbereich(),
								STYLE_CLASS_PRUEFUNG);
						writeRow(out, "Verwendungskontext:", this.currentNamespace);

						writeRowVorbeding(out);
						writeRowSpezifikationen(out, findeSpezifikationenVorbedingung());
						writeRowAssignments(out, metaIdentifiesFunction);

						// The condition is cut out of the PL text; if the text is not in the
						// WENN/DANN form it is null and writeRowCode leaves the cell empty.
						String bedingung = extractPruefBedingung(pruefung.getPLSpezifikation());
						writeRowCode(out, "Prüfbedingung:", bedingung);

						// The cast requires the first statement of the Pruefung's specification to
						// be a conditional; its condition and its true branch supply the
						// referenced functions and Pruefungen.
						MetaConditionalStatement conditionalStatement = (MetaConditionalStatement) pruefung
								.getMetaSpezifikation().statements().statementAt(0);
						writeRowSpezifikationen(out, getUsedPlFunctions(conditionalStatement.condition()));

						String anweisung = extractPruefAnweisung(pruefung.getPLSpezifikation());
						// The correction row and its specifications are written only when the text
						// between DANN and FEHLER is not blank.
						if (anweisung != null && anweisung.trim().length() > 0) {
							writeRowCode(out, "Maschinelle Korr.:", anweisung);
							if (conditionalStatement.ifTrue() != null) {
								writeRowSpezifikationen(out, getUsedPlFunctions(conditionalStatement.ifTrue()));
							}
						}

						// Pruefungsart is one-based, like the field type: art 1 reads
						// FEHLERTEXTE[0].
						writeRow(out, "Prüfungsart:", Settings.FEHLERTEXTE[pruefung.getPruefungsart() - 1]);
						writeRow(out, "Fehlertext(kurz):", pruefung.getFehlertextKurz());

						out.endTag(); // table
						out.endTag(); // body

						out.endTag(); // html

						out.flush();
						out.close();
					} finally {
						IoUtil.closeQuietly(out);
					}
				} finally {
					IoUtil.closeQuietly(buf);
				}
			} finally {
				IoUtil.closeQuietly(fOut);
			}
		} finally {
			IoUtil.closeQuietly(fOut);
		}
	}

	/**
	 * Shared by the home page (number null) and sub-Ablauf pages. For sub-Ablauf pages
	 * currentNamespace already includes the call path, because visitAblaufStatement enters the
	 * structure before generating the page.
	 */
	private void generateAblaufFile(File homeHtml, String number, MetaCustomAblauf ablauf) throws Exception {
		FileOutputStream fOut = new FileOutputStream(homeHtml);
		try {
			Writer writer = new OutputStreamWriter(fOut, "UTF-8"); //$NON-NLS-1$
			try {
				BufferedWriter buf = new BufferedWriter(writer);
				try {
					XmlWriter out = new XmlWriter(buf, false);
					try {
						out.startTag("html"); //$NON-NLS-1$
						startHead(out, HREF_CSS_DOC_PAGE, HREF_CSS_CODE_PAGE);
						writeHeadTitle(out, ablauf.getName(), ablauf.getThemenbereich().getName(),
								"../img/" + IMG_ABLAUF);
						out.endTag(); // head

						out.startTag("body"); //$NON-NLS-1$
						writeStartTable(out);

						writeRowName(out, "Ablaufname:", number, ablauf.getName(), ablauf.getThemenbereich(),
								STYLE_CLASS_ABLAUF);
						writeRow(out, "Verwendungskontext:", this.currentNamespace);
						writeRow(out, "Kommentar:", ablauf.getKommentar());
						// On the home page the stack is empty, so precondition rows appear only
						// for Ablauf calls nested in loops or conditionals.
						if (this.preconditionStack != null && this.preconditionStack.size() > 0) {
							writeRowVorbeding(out);
							writeRowSpezifikationen(out, findeSpezifikationenVorbedingung());
						}
						writeRowCode(out, "Ablaufspezifikation:", ablauf.getSpezifikation());

						out.endTag(); // table
						out.endTag(); // body

						out.endTag(); // html

						out.flush();
						out.close();
					} finally {
						IoUtil.closeQuietly(out);
					}
				} finally {
					IoUtil.closeQuietly(buf);
				}
			} finally {
				IoUtil.closeQuietly(fOut);
			}
		} finally {
			IoUtil.closeQuietly(fOut);
		}
	}

	/**
	 * Header row: the title cell, then the optional chapter number followed by a styled span with
	 * "Themenbereich.name", or just the name when themenbereich is null.
	 */
	private void writeRowName(XmlWriter out, String title, String number, String name, MetaThemenbereich themenbereich,
			String styleClass) throws IOException {
		out.startTag("tr"); //$NON-NLS-1$
		out.startTag("th"); //$NON-NLS-1$
		out.write(title);
		out.endTag();
		out.startTag("th"); //$NON-NLS-1$
		if (number != null) {
			out.write(number + " ");
		}
		out.startTag("span"); //$NON-NLS-1$
		out.writeAttribute("class", STYLE_CLASS_PL_OBJ + " " + styleClass);
		if (themenbereich != null) {
			out.write(themenbereich.getName() + ".");
		}
		out.write(name);
		out.endTag();
		out.endTag();
		out.endTag(); // tr
	}

	/**
	 * Writes nothing for an empty stack; otherwise PreconditionWriter renders all enclosing loops
	 * and conditionals into one cell.
	 */
	private void writeRowVorbeding(XmlWriter out) throws IOException {
		if (this.preconditionStack.size() > 0) {
			out.startTag("tr"); //$NON-NLS-1$
			out.startTag("th"); //$NON-NLS-1$
			out.write("Vorbeding. in Ablauf:");
			out.endTag();
			out.startTag("td"); //$NON-NLS-1$
			this.preconditionWriter.writePreconditions(out, this.preconditionStack);
			out.endTag();
			out.endTag(); // tr
		}
	}

	/**
	 * Collects the fields read by metaElement, resolved against the current Ablauf and namespace,
	 * adds those read by enclosing preconditions without duplicates, and lists every recorded
	 * assignment that writes one of them. A second row then shows the functions and Pruefungen
	 * used by those assignments. Nothing is written when no field or no matching assignment is
	 * found.
	 */
	private void writeRowAssignments(XmlWriter out, MetaElement metaElement) throws IOException {
		Collection<String> fields = new ArrayList<String>();
		Collection<String> extractedFields = new FieldsExtractor().extractFields(metaElement, this.currentAblauf,
				this.currentNamespace);
		fields.addAll(extractedFields);
		if (this.preconditionStack.size() > 0) {
			Collection<String> preconditionFields = new PreconditionFieldsExtractor().extractFields(this.preconditionStack);
			for (String tmp : preconditionFields) {
				if (!fields.contains(tmp)) {
					fields.add(tmp);
				}
			}
		}
		if (fields.size() > 0) {
			// schreiben Zuweisungen der Variable, deren Kode lesend benutzt wird
			List<Assignment> assignmentList = new ArrayList<Assignment>();
			// A match is exact or after removing index text, so field "L[i]" matches an assignment
			// to "L[j]" because both become "L[]". The contains check keeps an assignment once
			// even when several fields match it.
			for (String field : fields) {
				for (Assignment assignment : this.assignments) {
					boolean istSetzungDesFeldes;
					if (assignment.getFieldWithNamespace().equals(field)) {
						istSetzungDesFeldes = true;
					} else {
						// Indizes ignorieren, damit z.B. L[i] und L[j] als dasselbe Feld gelten
						String assignedName = removeIndices(assignment.getFieldWithNamespace());
						String fieldName = removeIndices(field);
						istSetzungDesFeldes = assignedName.equals(fieldName);
					}
					if (istSetzungDesFeldes && !assignmentList.contains(assignment)) {
						assignmentList.add(assignment);
					}
				}
			}
			if (assignmentList.size() > 0) {
				out.startTag("tr"); //$NON-NLS-1$
				out.startTag("td"); //$NON-NLS-1$
				out.write("Zuweisungen:");
				out.endTag();
				out.startTag("td"); //$NON-NLS-1$
				for (int i = 0; i < assignmentList.size(); i++) {
					Assignment assignment = assignmentList.get(i);
					writeAssignment(out, assignment);
				}
				out.endTag();
				out.endTag(); // tr

				// Referenced elements are merged across all listed assignments, keeping first-seen
				// order and dropping duplicates.
				List<MetaElement> refElements = new ArrayList<MetaElement>();
				for (Assignment setzung : assignmentList) {
					List<MetaElement> refs = getUsedPlFunctions(setzung.getAssignment());
					for (MetaElement tmp : refs) {
						if (!refElements.contains(tmp)) {
							refElements.add(tmp);
						}
					}
				}
				writeRowSpezifikationen(out, refElements);
			}
		}
	}

	/**
	 * Omitted for an empty list; otherwise each element is written in list order by
	 * writeSpezifikation.
	 */
	private void writeRowSpezifikationen(XmlWriter out, List<MetaElement> refElements) throws IOException {
		if (refElements.size() > 0) {
			out.startTag("tr"); //$NON-NLS-1$
			out.startTag("td"); //$NON-NLS-1$
			out.write("Spezifikationen:");
			out.endTag();
			out.startTag("td"); //$NON-NLS-1$
			for (MetaElement metaElement : refElements) {
				writeSpezifikation(out, metaElement);
			}
			out.endTag();
			out.endTag(); // tr
		}
	}

	/**
	 * Unlike writeRow, the row is always written; blank or null code only leaves the cell without
	 * a code block.
	 */
	private void writeRowCode(XmlWriter out, String title, String code) throws IOException {
		out.startTag("tr"); //$NON-NLS-1$
		out.startTag("th"); //$NON-NLS-1$
		out.write(title);
		out.endTag();
		out.startTag("td"); //$NON-NLS-1$
		if (code != null && code.trim().length() > 0) {
			out.startTag("div").writeAttribute("class", STYLE_CLASS_CODE);
			this.htmlProgramCodeGenerator.generateHtml(code, out);
			out.endTag();
		}
		out.endTag();
		out.endTag(); // tr
	}

	/**
	 * Rows with null or blank text are skipped entirely, so optional values such as a missing
	 * Kommentar leave no empty row.
	 */
	private void writeRow(XmlWriter out, String title, String text) throws IOException {
		if (text != null && text.trim().length() > 0) {
			out.startTag("tr"); //$NON-NLS-1$
			out.startTag("td"); //$NON-NLS-1$
			out.write(title);
			out.endTag();

			out.startTag("td"); //$NON-NLS-1$
			out.write(text);
			out.endTag();
			out.endTag(); // tr
		}
	}

	/**
	 * Writes one list entry and recurses through writeTocItemChildren, so the nested lists mirror
	 * the TocItem tree; entries without href show plain text.
	 */
	private void writeTocItem(XmlWriter out, TocItem tocItem) throws IOException {
		out.startTag("li"); //$NON-NLS-1$
		if (tocItem.getNumber() != null) {
			out.write(tocItem.getNumber() + " ");
		}

		if (tocItem.getHref() != null) {
			writeLink(out, tocItem);
		} else {
			out.write(tocItem.getTitle());
		}

		writeTocItemChildren(out, tocItem.getChildren());

		out.endTag();
	}

	/**
	 * Appends " für " and the usage context when the item has one, e.g. "Prüfung TB.P1 für B".
	 */
	private void writeLink(XmlWriter out, TocItem tocItem) throws IOException {
		out.startTag("a"); //$NON-NLS-1$
		out.writeAttribute("class", STYLE_CLASS_PL_OBJ + " " + tocItem.getStyleClass());
		out.writeAttribute("href", tocItem.getHref());
		out.writeAttribute("target", FRAME_NAME_INHALT); //$NON-NLS-1$
		out.write(tocItem.getTitle());
		if (tocItem.getVerwendungskontext() != null) {
			out.write(" für ");
			out.write(tocItem.getVerwendungskontext());
		}
		out.endTag();
	}

	/**
	 * An empty child list produces no ul element at all.
	 */
	private void writeTocItemChildren(XmlWriter out, List<TocItem> childer) throws IOException {
		if (childer.size() > 0) {
			out.startTag("ul");
			out.writeAttribute("class", STYLE_CLASS_TOC_LIST);
			for (int i = 0; i < childer.size(); i++) {
				final TocItem child = childer.get(i);
				writeTocItem(out, child);
			}
			out.endTag(); // ul
		}
	}

	/**
	 * Functions of type 1 are shown as Eigenschaft with only their condition text, others as
	 * Funktion with their full statements; Pruefungen show only their condition. Elements of any
	 * other type produce no output.
	 */
	private void writeSpezifikation(XmlWriter out, MetaElement refElement) throws IOException {
		if (refElement instanceof MetaCustomFunktion) {
			MetaCustomFunktion function = (MetaCustomFunktion) refElement;
			String displayName = (function.getThemenbereich() != null) ? function.getThemenbereich().getName() + "."
					+ function.getName() : function.getName();
			// Example: "WENN\nA = 1\nDANN RUECKGABE WAHR SONST RUECKGABE FALSCH ENDE" yields the
			// condition "A = 1".
			boolean isEigenschaft = function.getFunctionType() == 1;
			String code = isEigenschaft ? extractEigenschaftBedingung(function.getAnweisungen()) : function
					.getAnweisungen();
			out.startTag("div").writeAttribute("class", STYLE_CLASS_CODE_TITLE);
			out.startTag("span").writeAttribute("class",
					STYLE_CLASS_PL_OBJ + " " + (isEigenschaft ? STYLE_CLASS_EIGENSCHAFT : STYLE_CLASS_FUNKTION));
			out.write(isEigenschaft ? "Eigenschaft " : "Funktion ");
			out.write(displayName);
			out.endTag();
			out.endTag();
			out.startTag("div").writeAttribute("class", STYLE_CLASS_CODE);
			this.htmlProgramCodeGenerator.generateHtml(code, out);
			out.endTag();
		} else if (refElement instanceof MetaCustomPruefung) {
			MetaCustomPruefung pruefung = (MetaCustomPruefung) refElement;
			String bedingung = extractPruefBedingung(pruefung.getPLSpezifikation());
			out.startTag("div").writeAttribute("class", STYLE_CLASS_CODE_TITLE);
			out.startTag("span").writeAttribute("class", STYLE_CLASS_PL_OBJ + " " + STYLE_CLASS_PRUEFUNG);
			out.write("Prüfung ");
			out.write(pruefung.getThemenbereich().getName() + "." + pruefung.getName());
			out.endTag();
			out.endTag();
			out.startTag("div").writeAttribute("class", STYLE_CLASS_CODE);
			this.htmlProgramCodeGenerator.generateHtml(bedingung, out);
			out.endTag();
		}
	}

	/**
	 * The style class follows the kind of target: TB field, PL variable, Initwert, otherwise local
	 * variable. Code without preconditions is shown under its Ablauf title; otherwise
	 * PreconditionWriter nests the code inside its loops and conditionals.
	 */
	private void writeAssignment(XmlWriter out, Assignment assignment) throws IOException {
		out.startTag("div").writeAttribute("class", STYLE_CLASS_SECTION_TITLE);
		out.startTag("span");
		if (assignment.getReferredElement() instanceof MetaTBFeld) {
			out.writeAttribute("class", STYLE_CLASS_PL_OBJ + " " + STYLE_CLASS_FELD);
		} else if (assignment.getReferredElement() instanceof MetaCustomVariable) {
			out.writeAttribute("class", STYLE_CLASS_PL_OBJ + " " + STYLE_CLASS_PLVAR);
		} else if (assignment.getReferredElement() instanceof MetaCustomInitwert) {
			out.writeAttribute("class", STYLE_CLASS_PL_OBJ + " " + STYLE_CLASS_INITWERT);
		} else {
			out.writeAttribute("class", STYLE_CLASS_PL_OBJ + " " + STYLE_CLASS_LOKALVAR);
		}
		out.write(assignment.getField());
		out.endTag();
		out.endTag();

		if (assignment.getPreconditions().isEmpty()) {
			PreconditionWriter.writeAblaufAsTitle(out, assignment.getAblauf());
			out.startTag("div").writeAttribute("class", STYLE_CLASS_CODE);
			this.htmlProgramCodeGenerator.generateHtml(assignment.getCode(), out);
			out.endTag();
		} else {
			this.preconditionWriter.writeCodeWithPreconditions(out, assignment.getPreconditions(),
					assignment.getCode());
		}
	}

	/**
	 * Opens head and leaves it open so a title can follow; callers close it with endTag. The
	 * charset matches the UTF-8 writers used for every page.
	 */
	private void startHead(XmlWriter out, String... cssFiles) throws IOException {
		out.startTag("head"); //$NON-NLS-1$
		out.startTag("meta").writeAttribute("charset", "UTF-8");
		out.endTag();
		for (String cssFile : cssFiles) {
			out.startTag("link"); //$NON-NLS-1$
			out.writeAttribute("rel", "stylesheet"); //$NON-NLS-1$
			out.writeAttribute("href", cssFile); //$NON-NLS-1$
			out.endTag();
		}
	}

	/**
	 * Must be called inside head; writes "Ablaufdokumentation name (themenbereich)" and links the
	 * icon, whose path the caller makes relative to the page.
	 */
	private void writeHeadTitle(XmlWriter out, String name, String themenbereichName, final String icon)
			throws IOException {
		out.startTag("title"); //$NON-NLS-1$
		out.write("Ablaufdokumentation ");
		out.write(name);
		out.write(" (");
		out.write(themenbereichName);
		out.write(")");
		out.endTag();
		out.startTag("link").writeAttribute("rel", "icon").writeAttribute("href", icon);
		out.endTag();
	}

	/**
	 * Opens a table with a 20% first column and leaves the table open; callers close it after
	 * their rows.
	 */
	private void writeStartTable(XmlWriter out) throws IOException {
		out.startTag("table"); //$NON-NLS-1$
		out.startTag("colgroup"); //$NON-NLS-1$
		out.startTag("col").writeAttribute("width", "20%");
		out.endTag();
		out.endTag();
	}

	/**
	 * Number "2.1" gives doc/chapter2.1.html; numbers are unique within the tree, so pages do not
	 * overwrite each other.
	 */
	private File createPageFile(String number) {
		return new File(docDir, "chapter" + number + ".html");
	}

	/**
	 * Copies a classpath resource in 1024-byte chunks. The destination is opened before the
	 * resource, so a failed read leaves an empty or partial file behind.
	 */
	private void copyResourceFile(String source, File destination) throws IOException {
		InputStream fis = null;
		OutputStream fos = null;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(destination));
			try {
				fis = new BufferedInputStream(this.getClass().getResourceAsStream(source));
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
			} finally {
				IoUtil.closeQuietly(fis);
			}
		} finally {
			IoUtil.closeQuietly(fos);
		}
	}

	/**
	 * Returns the text between "WENN\n" and the first "\nDANN", or null when the code does not
	 * start with the prefix or has no DANN marker.
	 */
	private String extractPruefBedingung(final String pruefkode) {
		String bedingung = null;
		if (pruefkode.startsWith(PRUEFUNG_PREFIX_KODE)) {
			int dann_index = pruefkode.indexOf(PRUEFUNG_INFIX_KODE);
			if (dann_index > 0) {
				bedingung = pruefkode.substring(PRUEFUNG_PREFIX_KODE.length(), dann_index);
			}
		}
		return bedingung;
	}

	/**
	 * Returns the text between "\nDANN" and the first "\nFEHLER\nENDE" with one leading newline
	 * removed, or null when a marker is missing or the range is empty. Example: "...\nDANN\nY =
	 * 0\nFEHLER\nENDE" gives "\nY = 0", then "Y = 0".
	 */
	private String extractPruefAnweisung(final String pruefkode) {
		String anweisung = null;
		if (pruefkode.startsWith(PRUEFUNG_PREFIX_KODE)) {
			int dann_index = pruefkode.indexOf(PRUEFUNG_INFIX_KODE);
			if (dann_index > 0) {
				int anweisung_start_index = dann_index + PRUEFUNG_INFIX_KODE.length();
				int anweisung_ende_index = pruefkode.indexOf(PRUEFUNG_POSTFIX_KODE);
				if (anweisung_start_index < anweisung_ende_index) {
					anweisung = pruefkode.substring(anweisung_start_index, anweisung_ende_index);
					if (anweisung != null) {
						if (anweisung.startsWith("\n")) {
							anweisung = anweisung.substring(1);
						}
					}
				}
			}
		}
		return anweisung;
	}

	/**
	 * Returns the text between "WENN\n" and the fixed Eigenschaft ending, or null when the code is
	 * not in that exact form.
	 */
	private String extractEigenschaftBedingung(final String pruefkode) {
		String bedingung = null;
		if (pruefkode.startsWith(EIGENSCHAFT_PREFIX_KODE)) {
			int dann_index = pruefkode.indexOf(EIGENSCHAFT_POSTFIX_KODE);
			if (dann_index > 0) {
				bedingung = pruefkode.substring(EIGENSCHAFT_PREFIX_KODE.length(), dann_index);
			}
		}
		return bedingung;
	}

	/**
	 * Parent number plus one past the parent's child count: under the root (no number) with no
	 * children this is "1", under "2" with one child it is "2.2". It must be called before the new
	 * item is added.
	 */
	private String generateNextNumber() {
		StringBuilder result = new StringBuilder();
		if (this.currentTocItem.getNumber() != null) {
			result.append(this.currentTocItem.getNumber());
			result.append('.');
		}
		result.append(this.currentTocItem.getChildren().size() + 1);
		return result.toString();
	}

	/**
	 * Strips the enclosing Ablauf's call path and the dot after it: Ablauf namespace "A" and
	 * current "A.B" give "B". At top level the full namespace (possibly null) is returned; when
	 * nothing was entered beyond the Ablauf path the result is null and the TOC shows no context.
	 */
	private String getRelativeNamespace() {
		String result;
		if (this.currentAblaufNamespace == null) {
			result = this.currentNamespace;
		} else {
			if (this.currentNamespace.length() > this.currentAblaufNamespace.length()) {
				result = this.currentNamespace.substring(this.currentAblaufNamespace.length() + 1);
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * A new extractor is created per call and collects the elements referenced by all enclosing
	 * preconditions.
	 */
	private List<MetaElement> findeSpezifikationenVorbedingung() {
		PreconditionRefelementsExtractor refelementExtractor = new PreconditionRefelementsExtractor();
		return refelementExtractor.extractRefelements(this.preconditionStack);
	}

	private List<MetaElement> getUsedPlFunctions(final MetaElement code) {
		UsedPlFunctionsExtractor refelementExtractor = new UsedPlFunctionsExtractor();
		return refelementExtractor.getUsedPlFunctions(code);
	}

	/**
	 * Keeps brackets but drops what is between them, so "A.L[i+1].X" becomes "A.L[].X"; used to
	 * compare fields independent of their index expressions.
	 */
	private String removeIndices(String field) {
		StringBuilder str = new StringBuilder();
		boolean indexSegment = false;
		for (int i = 0; i < field.length(); i++) {
			final char ch = field.charAt(i);
			if (ch == '[') {
				str.append(ch);
				indexSegment = true;
			} else if (ch == ']') {
				str.append(ch);
				indexSegment = false;
			} else if (!indexSegment) {
				str.append(ch);
			}
		}
		return str.toString();
	}

	/**
	 * Visitor over the PL syntax tree. Loops and conditionals push a Precondition for their
	 * bodies, structure accesses extend currentNamespace, Ablauf, PRUEFE and field check
	 * statements write pages, and assignments are recorded; all other node types fall back to
	 * Traverser.
	 */
	private class PLAblaufCodeTraverser extends Traverser {

		/**
		 * Saves the four context fields, enters the call's structure path, writes the sub-Ablauf
		 * page and walks its specification with this same traverser, then restores the fields on
		 * normal return. Checked exceptions are wrapped in RuntimeException because the visitor
		 * methods declare none; generate passes them on.
		 */
		@Override
		public void visitAblaufStatement(final MetaAblaufStatement aStatement) {
			final String previousAblaufNamespace = HtmlAblaufDocGenerator.this.currentAblaufNamespace;
			TocItem previousTocItem = HtmlAblaufDocGenerator.this.currentTocItem;
			final MetaCustomAblauf previousAblauf = HtmlAblaufDocGenerator.this.currentAblauf;

			// Runs while currentAblauf is still the calling Ablauf, because array-access segments
			// are cut from that Ablauf's source text; the same holds for getThemenbereich.
			final String previousNamespace = enterStructure((MetaElement) aStatement.function().adaptedObject());
			final String themenbereich = getThemenbereich(aStatement);
			// Pages inside the sub-Ablauf show their context relative to this call path.
			HtmlAblaufDocGenerator.this.currentAblaufNamespace = HtmlAblaufDocGenerator.this.currentNamespace;
			final MetaCustomAblauf subablauf = (MetaCustomAblauf) aStatement.referredElement();
			HtmlAblaufDocGenerator.this.currentAblauf = subablauf;
			try {
				generatePageAblauf(HtmlAblaufDocGenerator.this.docDir, subablauf, themenbereich);
				subablauf.getMetaSpezifikation().accept(this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			HtmlAblaufDocGenerator.this.currentTocItem = previousTocItem;
			HtmlAblaufDocGenerator.this.currentNamespace = previousNamespace;
			HtmlAblaufDocGenerator.this.currentAblauf = previousAblauf;
			HtmlAblaufDocGenerator.this.currentAblaufNamespace = previousAblaufNamespace;
		}

		@Override
		public void visitWhileLoop(final MetaWhileLoop aStatement) {
			HtmlAblaufDocGenerator.this.preconditionStack.push(new Precondition(aStatement, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, false));
			aStatement.loopBody().accept(this);
			HtmlAblaufDocGenerator.this.preconditionStack.pop();
		}

		@Override
		public void visitForNextLoop(final MetaForNextLoop aStatement) {
			HtmlAblaufDocGenerator.this.preconditionStack.push(new Precondition(aStatement, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, false));
			aStatement.loopBody().accept(this);
			HtmlAblaufDocGenerator.this.preconditionStack.pop();
		}

		@Override
		public void visitForEachLoop(final MetaForEachLoop aStatement) {
			HtmlAblaufDocGenerator.this.preconditionStack.push(new Precondition(aStatement, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, false));
			aStatement.loopBody().accept(this);
			HtmlAblaufDocGenerator.this.preconditionStack.pop();
		}

		@Override
		public void visitForEachCheck(MetaForEachCheck aStatement) {
			HtmlAblaufDocGenerator.this.preconditionStack.push(new Precondition(aStatement, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, false));
			super.visitForEachCheck(aStatement);
			HtmlAblaufDocGenerator.this.preconditionStack.pop();
		}

		@Override
		public void visitHierarchicalForEachLoop(final MetaHierarchicalForEachLoop aStatement) {
			HtmlAblaufDocGenerator.this.preconditionStack.push(new Precondition(aStatement, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, false));
			String namespace = enterStructure((MetaElement) aStatement.value().adaptedObject(), true);
			aStatement.loopBody().accept(this);
			HtmlAblaufDocGenerator.this.currentNamespace = namespace;
			HtmlAblaufDocGenerator.this.preconditionStack.pop();
		}

		@Override
		public void visitConditionalStatement(final MetaConditionalStatement aStatement) {
			aStatement.condition().accept(this);
			HtmlAblaufDocGenerator.this.preconditionStack.push(new Precondition(aStatement, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, false));
			aStatement.ifTrue().accept(this);
			HtmlAblaufDocGenerator.this.preconditionStack.pop();
			HtmlAblaufDocGenerator.this.preconditionStack.push(new Precondition(aStatement, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, true));
			aStatement.ifFalse().accept(this);
			HtmlAblaufDocGenerator.this.preconditionStack.pop();
		}

		@Override
		public void visitCheckFeldStatement(final MetaCheckFeldStatement aStatement) {
			String namespace = enterStructure(aStatement.field());

			MetaCustomTBFeld tbfeld = (MetaCustomTBFeld) aStatement.referredElement();
			try {
				generatePageFeldpruefung(tbfeld, aStatement.field());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			HtmlAblaufDocGenerator.this.currentNamespace = namespace;
		}

		@Override
		public void visitPruefeStatement(final MetaPruefeStatement aStatement) {
			String namespace = enterStructure((MetaElement) aStatement.function().adaptedObject());

			MetaCustomPruefung pruefung = (MetaCustomPruefung) aStatement.referredElement();
			try {
				generatePagePruefung(pruefung, (MetaElement) aStatement.function().adaptedObject());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			HtmlAblaufDocGenerator.this.currentNamespace = namespace;
		}

		@Override
		public void visitSingleAssignment(final MetaSingleAssignment anAssignment) {
			ArrayList<Precondition> precondList = new ArrayList<Precondition>(HtmlAblaufDocGenerator.this.preconditionStack.size());
			precondList.addAll(HtmlAblaufDocGenerator.this.preconditionStack);
			Assignment setzung = new Assignment(anAssignment, precondList, HtmlAblaufDocGenerator.this.currentAblauf,
					HtmlAblaufDocGenerator.this.currentNamespace, 0);
			HtmlAblaufDocGenerator.this.assignments.add(setzung);
			// Referenzen auf Elemente in der rechten Seite ebenfalls besuchen
			super.visitSingleAssignment(anAssignment);
		}

		@Override
		public void visitMultiAssignment(final MetaMultiAssignment anAssignment) {
			ArrayList<Precondition> precondList = new ArrayList<Precondition>(HtmlAblaufDocGenerator.this.preconditionStack.size());
			precondList.addAll(HtmlAblaufDocGenerator.this.preconditionStack);
			for (int i = 0; i < anAssignment.numberOfLeftValues(); i++) {
				Assignment setzung = new Assignment(anAssignment, precondList,
						HtmlAblaufDocGenerator.this.currentAblauf, HtmlAblaufDocGenerator.this.currentNamespace, i);
				HtmlAblaufDocGenerator.this.assignments.add(setzung);
			}
			// Referenzen auf Elemente in der rechten Seite ebenfalls besuchen
			super.visitMultiAssignment(anAssignment);
		}

		/**
		 * One namespace segment per element: the field name for a field access, the source text of
		 * the access (e.g. "L[i]") for an array access; any other element type throws.
		 */
		private void enterNamespace(MetaElement element) {
			String subns = null;
			if (element instanceof MetaFieldAccess) {
				subns = ((MetaFieldAccess) element).accessedField().value();
			} else if (element instanceof MetaArrayAccess) {
				subns = HtmlGeneratorUtil.getCodeSegment(HtmlAblaufDocGenerator.this.currentAblauf.getSpezifikation(),
						element);
			} else {
				throw new RuntimeException("ungueltiges Struktur-Element: " + element.getClass().getSimpleName());
			}
			if (HtmlAblaufDocGenerator.this.currentNamespace == null) {
				HtmlAblaufDocGenerator.this.currentNamespace = subns;
			} else {
				HtmlAblaufDocGenerator.this.currentNamespace = HtmlAblaufDocGenerator.this.currentNamespace + '.' + subns;
			}
		}

		private String enterStructure(final MetaElement element) {
			return enterStructure(element, false);
		}

		/**
		 * Returns the namespace before the call so the caller can restore it. The last element of
		 * a structure path is entered only when the flag is set, otherwise it is visited; a
		 * non-structure element is entered only when the flag is set.
		 */
		private String enterStructure(final MetaElement element, final boolean enterLastStructureElement) {
			final String previousNamespace = HtmlAblaufDocGenerator.this.currentNamespace;
			if (element instanceof MetaStructureAccess) {
				StructureTraverser traverser = new StructureTraverser((MetaStructureAccess) element);
				traverser.eachElement(new StructureTraverser.CodeBlock() {

					@Override
					public void doForStructureElement(MetaValueAccess anAccess) {
						enterNamespace(anAccess);
					}

					@Override
					public void doForLastStructureElement(MetaValueAccess anAccess) {
						if (enterLastStructureElement) {
							enterNamespace(anAccess);
						} else {
							anAccess.accept(PLAblaufCodeTraverser.this);
						}
					}
				});
			} else if (enterLastStructureElement) {
				enterNamespace(element);
			}
			return previousNamespace;
		}

		/**
		 * Builds a dotted name from the field and array accesses of the call target, independent
		 * of currentNamespace; returns null when no segment was found.
		 */
		private String getThemenbereich(MetaAblaufStatement aStatement) {
			final StringBuilder tbName = new StringBuilder();
			AbstractElementVisitor tbNameBuilder = new AbstractElementVisitor() {
				@Override
				public void visitStructureAccess(MetaStructureAccess anAccess) {
					anAccess.structureAccess().accept(this);
				}

				@Override
				public void visitFieldAccess(MetaFieldAccess anAccess) {
					addSubNamespace(anAccess.accessedField().value());
				}

				@Override
				public void visitArrayAccess(MetaArrayAccess anAccess) {
					String subns = HtmlGeneratorUtil.getCodeSegment(
							HtmlAblaufDocGenerator.this.currentAblauf.getSpezifikation(), anAccess);
					addSubNamespace(subns);
				}

				private void addSubNamespace(final String subns) {
					// The dot goes only between segments, so a single field "X" gives "X" and two
					// give "X.Y".
					if (tbName.length() > 0) {
						tbName.append(".");
					}
					tbName.append(subns);
				}
			};

			final MetaFunctionIdentifier identifier = aStatement.function();
			final MetaIdentifiesFunction function = identifier.adaptedObject();
			if (function != null && function instanceof MetaElement) {
				((MetaElement) function).accept(tbNameBuilder);
			}

			return tbName.length() == 0 ? null : tbName.toString();
		}
	}
}
