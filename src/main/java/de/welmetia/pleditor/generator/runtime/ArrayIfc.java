/*
 * Index-based read and write of single positions, each given the runtime context.
 */
package de.welmetia.pleditor.generator.runtime;

public interface ArrayIfc {
    Object get(final PlausiRuntimeContext context, final int index);
    void set(final PlausiRuntimeContext context, final int index, final Object object);
}
