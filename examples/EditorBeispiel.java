/*
 * Parses an EDT file into a plausibility model, builds the name scopes for its topic areas and
 * shows them in a tabbed Swing window. The tabs are a code editor for the first Ablauf of the root
 * Themenbereich, a variable view and a two-record comparison built from the sample records, an
 * optional material editor and a diff tree against a second EDT file. Parsing, scope building and
 * the sample records run on the main thread, while every Swing component is built later on the
 * event dispatch thread. The editor gets its completion scope through an AbstractScopeProvider
 * that returns the scope built here.
 */
import de.welmetia.pleditor.generator.codeassist.CodeAssistant;
import de.welmetia.pleditor.generator.codeassist.ui.AbstractScopeProvider;
import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;
import de.welmetia.pleditor.generator.codegen.diff.DiffResultContainer;
import de.welmetia.pleditor.generator.codegen.diff.DiffUITreeCellRenderer;
import de.welmetia.pleditor.generator.codegen.diff.DiffUITreeNode;
import de.welmetia.pleditor.generator.codegen.diff.EdtDiffFacade;
import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffConfigDialog;
import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffUIConfigChangeListener;
import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffUIConfigDialog;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.compare.SatzInterfaceCompare;
import de.welmetia.pleditor.generator.compare.ui.CompareEditor;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.ui.editor.PLCodeEditor;
import de.welmetia.pleditor.ui.editor.PLCodeEditorConfig;
import de.welmetia.pleditor.ui.material.DefaultReferenzMaterialien;
import de.welmetia.pleditor.ui.material.MaterialEditor;
import de.welmetia.pleditor.ui.material.MaterialEditorConfig;
import de.welmetia.pleditor.ui.structureditor.ProgramVariableView;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * Beispiel für den Einbau des PLCodeEditor: ein Fenster mit dem ersten Ablauf des
 * Wurzel-Themenbereichs einer EDT-Datei. Code-Vervollständigung (Strg+Leertaste) und
 * Symbolinformationen beziehen ihre Namen aus dem Gültigkeitsbereich, den der
 * TbScopeBuilder für diesen Themenbereich aufbaut. Weitere Reiter zeigen einen Satz des
 * Themenbereichs (Variablen), das erste Material (Import z.B. aus examples/Gemeinden.csv)
 * und den Vergleich zweier Sätze; der Reiter EDT-Vergleich zeigt die Unterschiede zu einer
 * zweiten EDT-Datei (Standard: examples/Beispiel_geaendert.xml).
 *
 * Aufruf: java -cp "target/classes:target/lib/*" examples/EditorBeispiel.java [EDT-Datei [zweite EDT-Datei]]
 */
public class EditorBeispiel {

	public static void main(String[] args) throws Exception {
		// Both defaults are relative paths, so they resolve against the working directory the JVM
		// was started in.
		String file = args.length > 0 ? args[0] : "examples/Plausi_Beispiel.xml";
		String file2 = args.length > 1 ? args[1] : "examples/Beispiel_geaendert.xml";
		MetaCustomPlausibilisierung plausi;
		// try-with-resources closes the stream once parsing ends, even if it fails; the cast
		// throws ClassCastException if the parser returns another model type.
		try (InputStream in = new FileInputStream(file)) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
		Hashtable tbScopes = new Hashtable();
		// createScopes fills tbScopes, and the lookup below reads it by Themenbereich name;
		// Hashtable.get returns null for a name that has no entry.
		new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi, tbScopes);
		MetaThemenbereich tb = plausi.rootThemenbereich();
		ScopeImpl scope = (ScopeImpl) tbScopes.get(tb.getName());
		MetaPLAblauf ablauf = tb.getFromAblaeufe(0);
		// In these keys, Quartal#anzahl says 4 while only Quartal#0 carries a QuartalsUmsatz, and
		// Telefon#anzahl 1 matches its single entry Telefon#0.
		Map satz1 = new HashMap();
		satz1.put("Name", "Muster GmbH");
		satz1.put("Umsatz", "500000");
		satz1.put("Quartal#anzahl", "4");
		satz1.put("Quartal#0.QuartalsUmsatz", "120000");
		satz1.put("Telefon#anzahl", "1");
		satz1.put("Telefon#0", "0461 12345");
		// Copies satz1 and then changes Umsatz from 500000 to 480000 and adds a Quartal#1 value,
		// so the Vergleich tab has exactly these two differences to show.
		Map satz2 = new HashMap(satz1);
		satz2.put("Umsatz", "480000");
		satz2.put("Quartal#1.QuartalsUmsatz", "130000");

		// The locals used in the lambda are effectively final, so it captures them; every
		// component is created here on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			PLCodeEditorConfig config = new PLCodeEditorConfig();
			config.setEnableSettingsAction(true);
			config.setTitle("Ablauf " + ablauf.getName() + " (Themenbereich " + tb.getName() + ")");
			PLCodeEditor editor = new PLCodeEditor(config);
			editor.setText(ablauf.getSpezifikation());

			JFrame frame = new JFrame("PL-Editor - " + file);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JTabbedPane tabs = new JTabbedPane();
			tabs.add("Ablauf", editor);
			// Satzansichten: ein Satz des Themenbereichs, das erste Material (falls vorhanden), der Vergleich zweier Saetze
			tabs.add("Variablen", new ProgramVariableView(tb, new SimpleDataset(satz1)));
			if (plausi.sizeOfPLMaterialien() > 0) {
				MaterialEditorConfig materialConfig = new MaterialEditorConfig(plausi.getFromPLMaterialien(0), new DefaultReferenzMaterialien());
				materialConfig.setAllowCSVImport(true);
				// getAbsoluteFile comes first because for a bare name such as Plausi_Beispiel.xml
				// getParentFile would return null; the absolute form yields the working directory
				// instead.
				materialConfig.setMaterialOrder(new File(file).getAbsoluteFile().getParentFile());
				tabs.add("Material", new MaterialEditor(materialConfig));
			}
			// satz1 is wrapped in a fresh HashMap, so this dataset does not share its map with the
			// Variablen tab.
			tabs.add("Vergleich", new CompareEditor(plausi, new SimpleDataset(new HashMap(satz1)), new SimpleDataset(satz2), false, false, SatzInterfaceCompare.ALL_FIELDS));
			// The constructor already runs the first diff, so both files are read here on the
			// event dispatch thread.
			tabs.add("EDT-Vergleich", new EdtVergleich(frame, new File(file), new File(file2)));
			frame.add(tabs);
			// erst im Fenster setzen, damit die Popups das Fenster als Besitzer haben
			editor.setScopeProvider(new AbstractScopeProvider() {
				public ScopeImpl getScope() {
					return scope;
				}

				public int getScopeType() {
					// With this value, SyntaxElement.getRelatedTypes returns ALL_TYPES, so
					// completion offers every element type.
					return CodeAssistant.SCOPE_TYPE_ABLAUF;
				}
			});
			frame.setSize(900, 650);
			frame.setVisible(true);
		});
	}

	/** Die Unterschiede zweier EDT-Dateien als Baum, mit je einem Knopf für die beiden Einstellungsdialoge. */
	static class EdtVergleich extends JPanel implements DiffUIConfigChangeListener {
		/**
		 * This single config is shared by the cell renderer, both dialogs, the diff and the tree
		 * nodes, so a change made in a dialog takes effect at the next vergleiche or zeige.
		 */
		private final DiffConfig config = new DiffConfig();
		private final JTree baum = new JTree();
		/**
		 * Stays null until the vergleiche call at the end of the constructor; zeige reads it, so
		 * it must not run before that call.
		 */
		private DiffResultContainer ergebnis;
		/**
		 * These two flags are handed to each new DiffUITreeNode and changed only by the listener
		 * callbacks below.
		 */
		private boolean nachName = true;
		private boolean ausblenden = false;

		EdtVergleich(JFrame frame, File datei1, File datei2) {
			super(new BorderLayout());
			baum.setCellRenderer(new DiffUITreeCellRenderer(config));
			// A JTree shows tooltips only after it has been registered with the shared
			// ToolTipManager.
			ToolTipManager.sharedInstance().registerComponent(baum);
			JButton vergleich = new JButton("Vergleich...");
			vergleich.addActionListener(e -> {
				// The files are diffed again only when the dialog ends with APPLY; otherwise the
				// old result and tree stay as they were.
				if (new DiffConfigDialog(frame, config).start() == DiffConfigDialog.APPLY) {
					vergleiche(datei1, datei2);
				}
			});
			// The display dialog is created once and reused for every click, so this panel stays
			// registered as its listener.
			DiffUIConfigDialog anzeigeDialog = new DiffUIConfigDialog(frame);
			anzeigeDialog.setDiffConfig(config);
			anzeigeDialog.addDiffUIConfigListener(this);
			JButton anzeige = new JButton("Anzeige...");
			anzeige.addActionListener(e -> anzeigeDialog.start());
			JPanel knoepfe = new JPanel();
			knoepfe.add(vergleich);
			knoepfe.add(anzeige);
			add(knoepfe, BorderLayout.NORTH);
			add(new JScrollPane(baum), BorderLayout.CENTER);
			vergleiche(datei1, datei2);
		}

		private void vergleiche(File datei1, File datei2) {
			ergebnis = EdtDiffFacade.diff(datei1, datei2, config);
			zeige();
		}

		private void zeige() {
			// Every call builds a new model from the stored result and does not diff the files
			// again.
			baum.setModel(new DefaultTreeModel(new DiffUITreeNode(ergebnis.getDiffResultTree().getRootNode(), nachName, ausblenden, config)));
			// getRowCount grows as rows expand, so the loop also reaches children that have just
			// become visible and ends with the whole tree expanded.
			for (int i = 0; i < baum.getRowCount(); i++) {
				baum.expandRow(i);
			}
		}

		public void sortingChanged(boolean sorted) {
			nachName = sorted;
			zeige();
		}

		public void hidingChanged(boolean hidden) {
			ausblenden = hidden;
			zeige();
		}

		/**
		 * Redraws from the existing result; the shared config already holds the changed settings.
		 */
		public void diffConfigChanged(DiffConfig diffConfig) {
			zeige();
		}
	}
}
