/*
 * Adds a table from field id to check-method name and starts at version 1; lookups strip only
 * numeric indices, so "x[3].y" finds "x.y".
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Hashtable;

public class PlausiDescriptorExt extends PlausiDescriptor {

    private Hashtable checkMethods = new Hashtable();

    public PlausiDescriptorExt() {
        this.setVersion(1);
    }

    public void setCheckMethod(String feldId, String methodName) {
        checkMethods.put(feldId, methodName);
    }

    public String getCheckMethod(String feldId) {
        feldId = feldId.replaceAll("\\[[0-9]*\\]", "");
        return (String) checkMethods.get(feldId);
    }
}
