import de.welmetia.pleditor.generator.codeassist.CodeAssistant;
import de.welmetia.pleditor.generator.codeassist.ui.AbstractScopeProvider;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.ui.editor.PLCodeEditor;
import de.welmetia.pleditor.ui.editor.PLCodeEditorConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Beispiel für den Einbau des PLCodeEditor: ein Fenster mit dem ersten Ablauf des
 * Wurzel-Themenbereichs einer EDT-Datei. Code-Vervollständigung (Strg+Leertaste) und
 * Symbolinformationen beziehen ihre Namen aus dem Gültigkeitsbereich, den der
 * TbScopeBuilder für diesen Themenbereich aufbaut.
 *
 * Aufruf: java -cp "target/classes:target/lib/*" examples/EditorBeispiel.java [EDT-Datei]
 */
public class EditorBeispiel {

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "examples/Plausi_Beispiel.xml";
		MetaCustomPlausibilisierung plausi;
		try (InputStream in = new FileInputStream(file)) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
		Hashtable tbScopes = new Hashtable();
		new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi, tbScopes);
		MetaThemenbereich tb = plausi.rootThemenbereich();
		ScopeImpl scope = (ScopeImpl) tbScopes.get(tb.getName());
		MetaPLAblauf ablauf = (MetaPLAblauf) tb.getFromAblaeufe(0);

		SwingUtilities.invokeLater(() -> {
			PLCodeEditorConfig config = new PLCodeEditorConfig();
			config.setEnableSettingsAction(true);
			config.setTitle("Ablauf " + ablauf.getName() + " (Themenbereich " + tb.getName() + ")");
			PLCodeEditor editor = new PLCodeEditor(config);
			editor.setText(ablauf.getSpezifikation());

			JFrame frame = new JFrame("PL-Editor - " + file);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(editor);
			// erst im Fenster setzen, damit die Popups das Fenster als Besitzer haben
			editor.setScopeProvider(new AbstractScopeProvider() {
				public ScopeImpl getScope() {
					return scope;
				}

				public int getScopeType() {
					return CodeAssistant.SCOPE_TYPE_ABLAUF;
				}
			});
			frame.setSize(900, 650);
			frame.setVisible(true);
		});
	}
}
