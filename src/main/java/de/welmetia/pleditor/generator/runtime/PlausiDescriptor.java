/*
 * Describes a generated check program: its name, version, named flows with a standard flow, code
 * per pruefschluessel and field descriptors keyed by field id. getFeldDeskriptor accepts indexed
 * ids such as "a[1].b[2]": it removes the brackets to find the stored descriptor, then returns a
 * copy whose predecessor chain carries the indices. All tables are Hashtables, so null keys or
 * values throw NullPointerException and a repeated key replaces the earlier entry.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.util.PlGeneratorUtil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class PlausiDescriptor implements Serializable {
    static final long serialVersionUID = -7374619113408026848L;

    private String name = "unbenannt";
    private int version = 0;
    private Hashtable flows = new Hashtable();
    private FlowInfo standardFlow = null;
    private Hashtable specificationcode = new Hashtable();

    private Hashtable fieldDescriptors = new Hashtable();


    public String name() {
        return name;
    }
    public int version() {
        return version;
    }
    /**
     * Flows are keyed by FlowInfo.name, so a second flow with the same name replaces the first.
     * The standard flow is held separately and need not be in this table.
     */
    public void addFlow(FlowInfo aFlow) {
        flows.put(aFlow.name, aFlow);
    }

    public Iterator flows() {
        return flows.values().iterator();
    }

    public FlowInfo flow(String name) {
        return (FlowInfo) flows.get(name);
    }
    public FlowInfo standardFlow() {
        return standardFlow;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setStandardFlow(FlowInfo aFlow) {
        this.standardFlow = aFlow;
    }
    public void setVersion(int version) {
        // Checked only when assertions are enabled; otherwise 0 or negative versions are stored
        // too.
        assert version > 0;
        this.version = version;
    }
    public String getCode(String pruefschluessel) {
        return (String) specificationcode.get(pruefschluessel);
    }
    public void setCodeFor(String pruefschluessel, String code) {
        specificationcode.put(pruefschluessel, code);
    }
    public Iterator specifications() {
        return specificationcode.keySet().iterator();
    }


    public void setFeldDeskriptor(String feldId, FeldDeskriptorImpl deskriptor) {
        fieldDescriptors.put(feldId, deskriptor);
    }

    public FeatureVariable getFeldDeskriptor(String feldId) {
        // Every bracketed part is removed before the lookup, so "a[1].b[x]" finds the entry stored
        // under "a.b".
        FeatureVariable variable = (FeatureVariable) fieldDescriptors.get(feldId.replaceAll("\\[[^\\]]*\\]", ""));

        if (variable != null) {
            // copy the whole predecessor chain so the indices can be set without touching the stored descriptor
            variable = (FeatureVariable) variable.copy(null);
            FeatureVariable current = variable;
            for (FeatureVariable parent = (FeatureVariable) current.getVorgaenger();
                parent != null;
                parent = (FeatureVariable) current.getVorgaenger()) {
                parent = (FeatureVariable) parent.copy(null);
                current.setVorgaenger(parent);
                current = parent;
            }

            current = variable;
            // Segments are matched to the chain from the last one backwards. For "a[1].b[2]",
            // "[2]" goes to the returned variable and "[1]" to its predecessor. A segment with no
            // '[' after its first character gets an empty index array.
            String[] fieldHierarchy = feldId.split("\\.");
            for (int i = fieldHierarchy.length - 1; i >= 0; i--) {

                if (fieldHierarchy[i].indexOf('[') > 0) {
                    String index =
                        fieldHierarchy[i].substring(fieldHierarchy[i].indexOf('['), fieldHierarchy[i].length());
                    int[] indices = PlGeneratorUtil.parseExternalIndex(index);
                    current.setIndizes(indices);
                } else {
                    current.setIndizes(new int[0]);
                }

                current = (FeatureVariable) current.getVorgaenger();
            }

        }

        return variable;
    }

    public Iterator fields()
    {
        return fieldDescriptors.values().iterator();
    }


    /**
     * Pairs a flow name with its parameter types; the name is the key under which PlausiDescriptor
     * stores it.
     */
    public static class FlowInfo implements Serializable {
        public String name;
        public Class[] paramTypes;

        public FlowInfo(String name, Class[] paramTypes) {
            this.name = name;
            this.paramTypes = paramTypes;
        }
    }
}
