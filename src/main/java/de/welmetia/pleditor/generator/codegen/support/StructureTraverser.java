package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;

import java.util.Vector;

/**
 * Diese Klasse zerlegt einen Strukturzugriff <code>a.b[i].c</code> in seine
 * Elemente und führt für diese von links nach rechts einen Codeblock aus.
 */
public class StructureTraverser extends AbstractElementVisitor {

	private MetaStructureAccess structureAccess;

	/** Elemente des Strukturzugriffs, von links nach rechts */
	private Vector elements;

	/**
	 * Interface, das Codegeneratoren implementieren, um einen Codeblock
	 * hinein zu reichen, der für jedes Element des Strukturzugriffs ausgeführt
	 * wird.
	 */
	public interface CodeBlock {
		/**
		 * Wird für jedes Element außer dem letzten ausgeführt.
		 */
		public void doForStructureElement(MetaValueAccess anAccess);

		/**
		 * Wird für das letzte (das ausgewählte) Element ausgeführt.
		 */
		public void doForLastStructureElement(MetaValueAccess anAccess);
	}

	/**
	 * Standardkonstruktor.
	 * 
	 * @param structureAccess
	 *            der zu zerlegende Strukturzugriff
	 */
	public StructureTraverser(MetaStructureAccess structureAccess) {
		this.structureAccess = structureAccess;
	}

	/**
	 * Führt den Codeblock für jedes Element des Strukturzugriffs aus.
	 * 
	 * @param code
	 * @require code != null
	 */
	public void eachElement(CodeBlock code) {
		assert structureAccess != null;
		assert code != null;

		elements = new Vector();
		structureAccess.accept(this);
		MetaValueAccess[] path = (MetaValueAccess[]) elements.toArray(new MetaValueAccess[elements.size()]);
		elements = null;

		for (int i = 0; i < path.length - 1; i++) {
			code.doForStructureElement(path[i]);
		}
		code.doForLastStructureElement(path[path.length - 1]);
	}

	@Override
	public void visitStructureAccess(MetaStructureAccess anAccess) {
		anAccess.structureAccess().accept(this);
		anAccess.selectedElement().accept(this);
	}

	@Override
	public void visitFieldAccess(MetaFieldAccess anAccess) {
		addElement(anAccess);
	}

	@Override
	public void visitArrayAccess(MetaArrayAccess anAccess) {
		addElement(anAccess);
	}

	private void addElement(MetaValueAccess anAccess) {
		// nur während der Zerlegung sammeln
		if (elements != null) {
			elements.add(anAccess);
		}
	}
}
