package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Diese Klasse führt einen Codeblock für jede Prüfung aller Themenbereiche
 * einer Plausibilisierung aus. Jeder Themenbereich wird genau einmal
 * durchlaufen, unabhängig davon, wie oft er über Felder referenziert wird.
 */
public class PruefungIterator extends AbstractElementVisitor {

	private MetaPlausibilisierung plausi;

	private CodeBlock myCode;

	private MetaCustomThemenbereich currentTb;

	/**
	 * Interface, das Codegeneratoren implementieren, um einen Codeblock
	 * hinein zu reichen, der für jede Prüfung ausgeführt wird.
	 */
	public interface CodeBlock {
		/**
		 * Führt den entsprechenden Generator-Code für eine Prüfung aus.
		 * 
		 * @param pruefung
		 *            aktuell bearbeitete Prüfung
		 * @param tb
		 *            Themenbereich der Prüfung
		 */
		public void doForPruefung(MetaCustomPruefung pruefung, MetaCustomThemenbereich tb);
	}

	/**
	 * Standardkonstruktor.
	 * 
	 * @param plausi
	 *            Plausibilisierung, deren Prüfungen durchlaufen werden sollen
	 */
	public PruefungIterator(MetaPlausibilisierung plausi) {
		this.plausi = plausi;
	}

	/**
	 * Führt den als Parameter übergebenen Codeblock für jede Prüfung aus.
	 * 
	 * @param code
	 * @require code != null
	 */
	public void eachPruefung(CodeBlock code) {
		assert plausi != null;
		assert code != null;

		myCode = code;
		visitElements(plausi.getThemenbereiche());
	}

	@Override
	public void visitThemenbereich(MetaThemenbereich tb) {
		currentTb = (MetaCustomThemenbereich) tb;
		visitElements(tb.getPruefungen());
	}

	@Override
	public void visitPLPruefung(MetaPLPruefung pruefung) {
		myCode.doForPruefung((MetaCustomPruefung) pruefung, currentTb);
	}
}
