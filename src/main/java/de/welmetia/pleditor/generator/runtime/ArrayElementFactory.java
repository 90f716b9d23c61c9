/*
 * Builds the element for one position of an array, given the context.
 */
package de.welmetia.pleditor.generator.runtime;

public interface ArrayElementFactory {

    Object createElement(PlausiRuntimeContext context, int index);

}
