/*
 * Round-trips a PlausiDescriptorExt through PlausiDescriptorSerializer in memory and checks what
 * comes back: flows and the standard flow, field descriptors keyed by hierarchy, DSB names, masks
 * and labels, a shared predecessor, and check methods. The descriptor is built by hand. A
 * topic-level descriptor with dimension -1 is the predecessor of two feature fields, and all DSB
 * names come from one shared mapping table.
 */
package de.welmetia.pleditor.generator.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.junit.Test;

public class PlausiDescriptorSerializerTest {

    /**
     * Felder wie sie der PlausiDescriptorGenerator ablegt: ein Listen-Themenbereich als
     * Vorgaenger zweier Merkmalsfelder, DSB-Namen aus einem gemeinsamen Mapping.
     */
    @Test
    public void felderUndStandardAblaufUeberstehenDieUmwandlung() throws Exception {
        Hashtable mappings = new Hashtable();
        mappings.put("person.alter", "EF2");
        PlausiDescriptorExt descriptor = new PlausiDescriptorExt();
        // One flow named Standard takes a single Double parameter and is then set as the standard
        // flow.
        descriptor.addFlow(new PlausiDescriptor.FlowInfo("Standard", new Class[] { Double.class }));
        descriptor.setStandardFlow(descriptor.flow("Standard"));
        FeldDeskriptorExt tbTyp = new FeldDeskriptorExt(mappings, "person", null, RuntimeSettings.RT_TYPE_CUSTOM, new int[] { -1 }, "Person");
        // The topic variable has no parent and an empty index array, and both feature variables
        // sit below it.
        FeatureVariable tb = new FeatureVariable(null, tbTyp, new int[] {});
        FeatureVariable alter = new FeatureVariable(tb,
            new FeldDeskriptorExt(mappings, "alter", tbTyp, PlausiFehler.TYP_GANZZAHL, "#0#", null, "Alter"), new int[] {});
        FeatureVariable name = new FeatureVariable(tb, new FeldDeskriptorExt(mappings, "name", tbTyp, PlausiFehler.TYP_ZEICHENKETTE), new int[] {});
        // Fields are registered under each variable's hierarchy string, while the check method is
        // registered under the plain path "person.alter".
        descriptor.setFeldDeskriptor(alter.hierarchyAsString(), alter);
        descriptor.setFeldDeskriptor(name.hierarchyAsString(), name);
        descriptor.setCheckMethod("person.alter", "prg_Merkmal_alter");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PlausiDescriptorSerializer().serialize(descriptor, out);
        // Reading uses a fresh serializer instance, so nothing is carried across in serializer
        // state.
        PlausiDescriptorExt gelesen = new PlausiDescriptorSerializer().deserialize(new ByteArrayInputStream(out.toByteArray()));

        // The standard flow must come back as the same object stored under its name, not a
        // separate copy.
        assertSame(gelesen.flow("Standard"), gelesen.standardFlow());
        assertArrayEquals(new Class[] { Double.class }, gelesen.standardFlow().paramTypes);
        // The lookup is given the indexed path "person[3].alter".
        FeatureVariable feld = gelesen.getFeldDeskriptor("person[3].alter");
        assertEquals("person[2].alter", feld.hierarchyAsString());
        assertEquals("EF2", feld.getFeldNameDSB());
        // The mask "#0#" and the label passed to the constructor must survive the round trip.
        assertEquals("#0#", feld.getMaske());
        assertEquals("Alter", ((FeldDeskriptorExt) feld.getFeldDeskriptor()).getFeldBezeichnung());
        // Both fields must still share one predecessor after reading, and that predecessor must
        // keep dimension -1.
        assertSame(feld.getFeldDeskriptor().getVorgaenger(),
            gelesen.getFeldDeskriptor("person.name").getFeldDeskriptor().getVorgaenger());
        assertArrayEquals(new int[] { -1 }, ((FeldDeskriptorExt) feld.getFeldDeskriptor().getVorgaenger()).getDimension());
        // A check method registered without an index is found through an indexed path, while name,
        // which has none registered, yields null.
        assertEquals("prg_Merkmal_alter", gelesen.getCheckMethod("person[1].alter"));
        assertNull(gelesen.getCheckMethod("person.name"));
    }
}
