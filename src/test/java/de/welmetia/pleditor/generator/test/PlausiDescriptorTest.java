/*
 * Round-trips a PlausiDescriptorExt through PlausiDescriptorSerializer in memory and checks that
 * its flows and code survive. setUp creates a new serializer and tearDown clears it, so no
 * serializer state carries over between runs.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.runtime.PlausiDescriptor;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorExt;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class PlausiDescriptorTest extends TestCase {

    private PlausiDescriptorSerializer serializer;
    
    public void testSerialize() throws Exception {
        PlausiDescriptorExt descriptor = new PlausiDescriptorExt();
        descriptor.setName("Test");
        // Both flows have the same parameter types, Double then String, and differ only by name.
        descriptor.addFlow(new PlausiDescriptor.FlowInfo("AlleTests", new Class[] { Double.class, String.class }));
        descriptor.addFlow(new PlausiDescriptor.FlowInfo("Standard", new Class[] { Double.class, String.class }));
        descriptor.setCodeFor("x.y", "WENN WAHR DANN FEHLER ENDE");
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(descriptor, out);
        out.close();
        
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        // The deserialized object replaces the local reference, so the assertions below see only
        // what was read back from the bytes.
        descriptor = serializer.deserialize(in);
        in.close();
        
        assertNotNull(descriptor.flow("AlleTests"));
        assertNotNull(descriptor.flow("Standard"));
        // Compared after trim, so whitespace added around the code by the round trip does not fail
        // the check.
        assertEquals("WENN WAHR DANN FEHLER ENDE", descriptor.getCode("x.y").trim());
    }
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        serializer = new PlausiDescriptorSerializer();
    }
    
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        serializer = null;
    }
}
