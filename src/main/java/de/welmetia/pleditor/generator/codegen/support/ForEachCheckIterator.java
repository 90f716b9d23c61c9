package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;

/**
 * Diese Klasse sucht in einem Code-Element (z.B. der Bedingung einer
 * WENN-Anweisung) alle Prüfungen "FUER JEDES ... GILT (...)". In die Bedingung
 * einer gefundenen Prüfung wird nicht weiter abgestiegen, denn diese wird mit
 * der Prüfung selbst ausgewertet.
 */
public class ForEachCheckIterator extends Traverser {

	private MetaElement metaElement;

	private CodeBlock myCode;

	/**
	 * Interface, das Codegeneratoren implementieren, um einen Codeblock
	 * hinein zu reichen, der für jede gefundene Prüfung ausgeführt wird.
	 */
	public interface CodeBlock {
		/**
		 * Führt den entsprechenden Generator-Code für eine Prüfung aus.
		 * 
		 * @param aCheck
		 *            die gefundene Prüfung
		 */
		public void doForCheck(MetaForEachCheck aCheck);
	}

	/**
	 * Standardkonstruktor.
	 * 
	 * @param metaElement
	 *            Element, dessen Prüfungen gesucht werden sollen
	 */
	public ForEachCheckIterator(MetaElement metaElement) {
		this.metaElement = metaElement;
	}

	/**
	 * Führt den als Parameter übergebenen Codeblock für jede Prüfung des
	 * Elements aus.
	 * 
	 * @param code
	 * @require code != null
	 */
	public void eachCheck(CodeBlock code) {
		assert metaElement != null;
		assert code != null;

		myCode = code;
		metaElement.accept(this);
	}

	@Override
	public void visitForEachCheck(MetaForEachCheck aCheck) {
		myCode.doForCheck(aCheck);
	}
}
