package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Erzeugt die Symbol-Deskriptoren für die Elemente des Meta-Modells.
 */
public interface SymbolDescriptorFactory {

	public SymbolDescriptor createSymbolDescriptor(MetaElement anElement);
}
