/*
 * Tests the EDT diff in two ways: on the example file against its edited copy, and on a parsed
 * model against a copy renamed in memory. Each result found under the root's direct children
 * becomes one line holding the node, the result class, the changed property and the configured
 * error level. The dialog test opens both modal config dialogs with button clicks queued in
 * advance on the event thread. It then checks that the chosen settings reach the DiffConfig and
 * shape the UI tree and its renderer.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffConfigDialog;
import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffUIConfigChangeListener;
import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffUIConfigDialog;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/** Der Dialog-Test braucht eine Anzeige (z.B. Xvfb). */
public class EdtDiffFacadeTest extends TestCase {

	/**
	 * Relative paths resolve against the working directory, so the tests must run from the project
	 * root.
	 */
	private static final File BEISPIEL = new File("examples/Plausi_Beispiel.xml");

	private static final File GEAENDERT = new File("examples/Beispiel_geaendert.xml");

	/**
	 * The trailing number on each expected line is what getErrorLevel returns for that result
	 * under this config, so the two levels set here change the expected strings.
	 */
	public void testDiffReportsTheChangesWithTheConfiguredLevels() {
		DiffConfig config = new DiffConfig();
		config.EL_PRUEFUNG_CHANGED = DiffConfig.WARNING;
		config.EL_TBFELD_REMOVED = DiffConfig.ERROR;
		// List equality is element by element, so the diff must list the root's children in
		// exactly this order.
		assertEquals(Arrays.asList(
				"P01 (Pr\u00fcfung) DiffResultElementChanged PL-Spezifikation 1",
				"Telefon (TB-Feld) DiffResultElementRemoved 2",
				"Name (Merkmal) DiffResultElementRemoved 0",
				"Kontakt (Themenbereich) DiffResultElementAdded 0"),
				describe(EdtDiffFacade.diff(BEISPIEL, GEAENDERT, config), config));
		// Comparing a file with itself must leave no results at all under the root's children.
		assertEquals(0, describe(EdtDiffFacade.diff(BEISPIEL, BEISPIEL, config), config).size());
	}

	public void testPlausiWithOtherNameIsOnlyComparedGlobally() throws Exception {
		MetaCustomPlausibilisierung andere = read(BEISPIEL);
		// Only the PL name differs between the two models, yet this alone makes the root report
		// DiffResultPlausiDiffers.
		andere.setPLName("Andere");
		DiffConfig config = new DiffConfig();
		DiffResultTree tree = EdtDiffFacade.diff(read(BEISPIEL), andere, config).getDiffResultTree();
		assertEquals("Beispiel => Andere", tree.getRootNode().toString());
		assertTrue(tree.getRootNode().getDiffResults().get(0) instanceof DiffResultPlausiDiffers);
		// A different name skips the structure comparison, so the structure context has no node,
		// while the plausi TBs context is still compared.
		assertNull(tree.getNode(tree.getPLStrukturContext()));
		assertNotNull(tree.getNode(tree.getPlausiTBsContext()));
	}

	public void testDialogsChangeTheConfigAndTheTreeShowsItsIcons() throws Exception {
		final DiffConfig config = new DiffConfig();
		JFrame frame = new JFrame();
		try {
			final DiffConfigDialog dialog = new DiffConfigDialog(frame, config);
			// A one-element array lets the anonymous Runnable hand its result out, since captured
			// locals must be final.
			final int[] finish = new int[1];
			start(dialog, new Runnable() {
				public void run() {
					finish[0] = dialog.start();
				}
			}, "Globale Elemente pr\u00fcfen");
			// start returns APPLY because the helper ends every dialog with the apply button.
			assertEquals(DiffConfigDialog.APPLY, finish[0]);
			assertFalse(config.isCheckGlobal());

			final DiffUIConfigDialog uiDialog = new DiffUIConfigDialog(frame);
			uiDialog.setDiffConfig(config);
			final boolean[] hidden = new boolean[1];
			// Only hidingChanged is recorded; the sorting and config callbacks are not needed for
			// the asserts below.
			uiDialog.addDiffUIConfigListener(new DiffUIConfigChangeListener() {
				public void sortingChanged(boolean sorted) {
				}

				public void hidingChanged(boolean hide) {
					hidden[0] = hide;
				}

				public void diffConfigChanged(DiffConfig diffConfig) {
				}
			});
			start(uiDialog, new Runnable() {
				public void run() {
					uiDialog.start();
				}
			}, "Unver\u00e4nderte Elemente und", "Pr\u00fcfung ge\u00e4ndert");
			assertTrue(hidden[0]);
			// The second clicked button has raised the level for a changed Prüfung to ERROR in the
			// shared config.
			assertEquals(DiffConfig.ERROR, config.EL_PRUEFUNG_CHANGED);

			// nur der Pfad zur geaenderten Pruefung bleibt: Beispiel, Struktur, Betrieb, P01
			DiffResultContainer result = EdtDiffFacade.diff(BEISPIEL, GEAENDERT, config);
			// The hiding flag taken from the listener decides which unchanged nodes are left out
			// of the UI tree.
			DiffUITreeNode root = new DiffUITreeNode(result.getDiffResultTree().getRootNode(), true, hidden[0], config);
			assertEquals(1, root.getLeafCount());
			assertEquals(3, root.getDepth());
			DiffUITreeNode p01 = (DiffUITreeNode) root.getFirstLeaf();
			// The leaf is rendered as neither selected nor expanded, as a leaf in row 3 without
			// focus, and the renderer is expected to return a JLabel.
			JLabel label = (JLabel) new DiffUITreeCellRenderer(config).getTreeCellRendererComponent(new JTree(root), p01,
					false, false, true, 3, false);
			assertEquals("P01 (Pr\u00fcfung)", label.getText());
			assertTrue(label.getIcon() instanceof StatusIcon);
		} finally {
			// Disposing in finally releases the window even when an assertion fails.
			frame.dispose();
		}
	}

	/**
	 * try-with-resources closes the reader after parsing; the cast assumes the file's top element
	 * is a Plausibilisierung.
	 */
	private static MetaCustomPlausibilisierung read(File file) throws Exception {
		try (FileReader reader = new FileReader(file)) {
			return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(reader);
		}
	}

	/**
	 * Only the root's direct children are visited, so results deeper in the tree never show up in
	 * the lines.
	 */
	private static List describe(DiffResultContainer container, DiffConfig config) {
		List lines = new ArrayList();
		for (Iterator nodes = container.getDiffResultTree().getRootNode().getNodeChildren().iterator(); nodes.hasNext();) {
			DiffResultTreeNode node = (DiffResultTreeNode) nodes.next();
			for (Iterator results = node.getDiffResults().iterator(); results.hasNext();) {
				DiffResult result = (DiffResult) results.next();
				String property = result instanceof DiffResultElementChanged
						? ((DiffResultElementChanged) result).getProperty() + " " : "";
				// For example, a changed Prüfung gives "P01 (Prüfung) DiffResultElementChanged
				// PL-Spezifikation 1"; every other result kind has no property part.
				lines.add(node + " " + result.getClass().getSimpleName() + " " + property + config.getErrorLevel(result));
			}
		}
		return lines;
	}

	/** Zeigt einen modalen Dialog, klickt die Knöpfe mit den Texten und dann "Übernehmen". */
	private static void start(final JDialog dialog, final Runnable start, final String... texts) throws Exception {
		// The click task is queued with invokeLater before start.run opens the modal dialog. The
		// modal loop keeps dispatching events, so the task runs while the dialog is showing. The
		// apply button must end that loop, or start.run never returns and invokeAndWait blocks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Buttons are clicked in the order given, before the apply button.
						for (int i = 0; i < texts.length; i++) {
							find(dialog.getContentPane(), texts[i]).doClick();
						}
						find(dialog.getContentPane(), "\u00dcbernehmen").doClick();
					}
				});
				start.run();
			}
		});
	}

	/**
	 * Searches depth-first in component order and returns the first button whose text matches
	 * exactly, or null when none does.
	 */
	private static AbstractButton find(Container container, String text) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			// A button that does not match is itself a Container, so the else branch also searches
			// inside it.
			if (components[i] instanceof AbstractButton && text.equals(((AbstractButton) components[i]).getText())) {
				return (AbstractButton) components[i];
			} else if (components[i] instanceof Container) {
				AbstractButton button = find((Container) components[i], text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
