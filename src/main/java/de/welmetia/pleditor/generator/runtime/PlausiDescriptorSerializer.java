/*
 * Converts a PlausiDescriptorExt to and from a byte stream through DataOutputStream and
 * DataInputStream. Sections are written in a fixed order that deserialize reads back in the same
 * order: header, flows, standard flow, code per key, the mapping, descriptor and node tables, and
 * finally the field entries. Before writing, sammleKnoten and sammleDeskriptor walk each field's
 * predecessor chain and assign table indices by object identity, predecessors first, so each
 * reference is written as an index, with -1 for null. Reading rebuilds the tables in the same
 * order, so an index always points to an element already created, and objects shared when written
 * are shared again. Text and int arrays carry a length prefix, with -1 for null.
 */
package de.welmetia.pleditor.generator.runtime;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Schreibt und liest den Deskriptor einer Plausibilisierung (<code>Plausi_X_Descriptor.data</code>)
 * in einem eigenen Binaerformat, das nicht von der Java-Serialisierung der Klassen abhaengt.
 * <p>
 * Inhalt: Name, Version, Ablaeufe (Name und Parametertypen), Standard-Ablauf,
 * Spezifikationscode je Pruefschluessel, Feld-Deskriptoren mit ihren Vorgaengern und die
 * Methoden der Feldpruefungen. Gemeinsam genutzte Vorgaenger und Mappings werden einmal
 * geschrieben und beim Lesen wieder gemeinsam genutzt. Die Felder werden unter ihrem
 * hierarchischen Namen abgelegt, wie sie der Generator ablegt.
 */
public class PlausiDescriptorSerializer {

    /**
     * Written first and checked on read, so a stream of another kind is rejected before any
     * parsing.
     */
    private static final int MAGIC = 0x504c4453; // "PLDS"
    /**
     * deserialize accepts only this exact number; a stream carrying any other version fails with
     * IOException.
     */
    private static final int FORMAT_VERSION = 1;

    public void serialize(PlausiDescriptorExt descriptor, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(MAGIC);
        data.writeInt(FORMAT_VERSION);
        writeText(data, descriptor.name());
        // Written as is. On read, only values above 0 are applied; otherwise the new descriptor
        // keeps its default.
        data.writeInt(descriptor.version());

        // Collected into a list so that the count can be written ahead of the entries.
        List flows = toList(descriptor.flows());
        data.writeInt(flows.size());
        for (int i = 0; i < flows.size(); i++) {
            writeFlow(data, (PlausiDescriptor.FlowInfo) flows.get(i));
        }
        // The presence flag comes before the flow, matching the readBoolean on read.
        data.writeBoolean(descriptor.standardFlow() != null);
        if (descriptor.standardFlow() != null) {
            writeFlow(data, descriptor.standardFlow());
        }

        List keys = toList(descriptor.specifications());
        data.writeInt(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            writeText(data, key);
            // The code may be null; writeText then encodes it as length -1.
            writeText(data, descriptor.getCode(key));
        }

        // Tabellen der Mappings, Deskriptoren und Feldknoten; Vorgaenger vor ihren Nachfolgern
        List fields = toList(descriptor.fields());
        // Identity maps, so equal but distinct objects get separate entries, while one shared
        // object is written only once.
        Map<Object, Integer> mappingIds = new IdentityHashMap<Object, Integer>();
        Map<Object, Integer> deskriptorIds = new IdentityHashMap<Object, Integer>();
        Map<Object, Integer> knotenIds = new IdentityHashMap<Object, Integer>();
        List mappings = new ArrayList();
        List deskriptoren = new ArrayList();
        List knoten = new ArrayList();
        // After this loop each list holds its objects in dependency order: every predecessor sits
        // at a lower index than its successors.
        for (int i = 0; i < fields.size(); i++) {
            sammleKnoten((FeldDeskriptorImpl) fields.get(i), knotenIds, knoten, deskriptorIds, deskriptoren,
                mappingIds, mappings);
        }

        data.writeInt(mappings.size());
        for (int i = 0; i < mappings.size(); i++) {
            Hashtable mapping = (Hashtable) mappings.get(i);
            // An entry count is followed by key/value pairs. Keys and values must be Strings,
            // because the casts fail otherwise.
            data.writeInt(mapping.size());
            for (Enumeration e = mapping.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                writeText(data, (String) key);
                writeText(data, (String) mapping.get(key));
            }
        }

        data.writeInt(deskriptoren.size());
        for (int i = 0; i < deskriptoren.size(); i++) {
            FeldDeskriptor fd = (FeldDeskriptor) deskriptoren.get(i);
            // This flag tells the reader whether the extended fields follow.
            data.writeBoolean(fd instanceof FeldDeskriptorExt);
            // Index into the mapping table, or -1 when the descriptor has no mappings.
            data.writeInt(id(mappingIds, fd.getMappings()));
            writeText(data, fd.getFeldNameTB());
            writeText(data, fd.getFeldNameDSB());
            // Index of the predecessor descriptor. It is lower than this descriptor's own index
            // because sammleDeskriptor adds predecessors first.
            data.writeInt(id(deskriptorIds, fd.getVorgaenger()));
            data.writeInt(fd.getFeldTyp());
            writeText(data, fd.getMaske());
            // Only extended descriptors write dimension, label and the multiple-answer flag, and
            // the reader branches on the same flag.
            if (fd instanceof FeldDeskriptorExt) {
                FeldDeskriptorExt ext = (FeldDeskriptorExt) fd;
                writeInts(data, ext.getDimension());
                writeText(data, ext.getFeldBezeichnung());
                data.writeBoolean(ext.isMehrfachantwort());
            }
        }

        data.writeInt(knoten.size());
        for (int i = 0; i < knoten.size(); i++) {
            FeldDeskriptorImpl feld = (FeldDeskriptorImpl) knoten.get(i);
            // The node's predecessor is written as an index; sammleKnoten has already placed it
            // earlier in the list.
            data.writeInt(id(knotenIds, feld.getVorgaenger()));
            data.writeInt(id(deskriptorIds, feld.getFeldDeskriptor()));
            writeInts(data, feld.getIndizes());
        }

        data.writeInt(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            FeldDeskriptorImpl feld = (FeldDeskriptorImpl) fields.get(i);
            // The hierarchical name is the key under which deserialize registers both the field
            // and its check method.
            String key = feld.hierarchyAsString();
            writeText(data, key);
            data.writeInt(id(knotenIds, feld));
            // Null when the key has no check method; on read, setCheckMethod is then skipped.
            writeText(data, descriptor.getCheckMethod(key));
        }
        // Flushes the wrapper only; the caller's stream stays open.
        data.flush();
    }

    public PlausiDescriptorExt deserialize(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if (data.readInt() != MAGIC) {
            throw new IOException("Die Daten sind kein Plausi-Deskriptor.");
        }
        int formatVersion = data.readInt();
        if (formatVersion != FORMAT_VERSION) {
            throw new IOException("Unbekannte Version " + formatVersion + " des Plausi-Deskriptors.");
        }
        PlausiDescriptorExt descriptor = new PlausiDescriptorExt();
        descriptor.setName(readText(data));
        int version = data.readInt();
        // A stored version of 0 or less leaves the new descriptor's default version in place.
        if (version > 0) {
            descriptor.setVersion(version);
        }

        int anzahl = data.readInt();
        for (int i = 0; i < anzahl; i++) {
            descriptor.addFlow(readFlow(data));
        }
        if (data.readBoolean()) {
            PlausiDescriptor.FlowInfo standard = readFlow(data);
            // If a flow with the same name is already in the list, that instance becomes the
            // standard flow, so both refer to one object.
            PlausiDescriptor.FlowInfo bekannt = descriptor.flow(standard.name);
            descriptor.setStandardFlow(bekannt != null ? bekannt : standard);
        }

        anzahl = data.readInt();
        for (int i = 0; i < anzahl; i++) {
            String key = readText(data);
            descriptor.setCodeFor(key, readText(data));
        }

        List mappings = new ArrayList();
        anzahl = data.readInt();
        for (int i = 0; i < anzahl; i++) {
            Hashtable mapping = new Hashtable();
            int eintraege = data.readInt();
            for (int j = 0; j < eintraege; j++) {
                String key = readText(data);
                mapping.put(key, readText(data));
            }
            mappings.add(mapping);
        }

        List deskriptoren = new ArrayList();
        anzahl = data.readInt();
        for (int i = 0; i < anzahl; i++) {
            boolean ext = data.readBoolean();
            // The index resolves to a mapping read just above, or to null for -1.
            Hashtable mapping = (Hashtable) get(mappings, data.readInt());
            String name = readText(data);
            String dsbName = readText(data);
            // The parent index is lower than i, so get finds a descriptor that has already been
            // built.
            FeldDeskriptor parent = (FeldDeskriptor) get(deskriptoren, data.readInt());
            int typ = data.readInt();
            String maske = readText(data);
            FeldDeskriptor fd;
            if (ext) {
                int[] dimension = readInts(data);
                String bezeichnung = readText(data);
                // The first constructor argument is passed as null; nothing in the stream restores
                // it.
                FeldDeskriptorExt fdExt = new FeldDeskriptorExt(null, name, parent, typ, maske, dimension, bezeichnung);
                fdExt.setMehrfachantwort(data.readBoolean());
                fd = fdExt;
            } else {
                fd = new FeldDeskriptor(null, name, parent, typ, maske);
            }
            fd.setMappings(mapping);
            // Mappings and the DSB name are applied through setters after construction.
            fd.setFeldNameDSB(dsbName);
            deskriptoren.add(fd);
        }

        List knoten = new ArrayList();
        anzahl = data.readInt();
        for (int i = 0; i < anzahl; i++) {
            FeatureVariable parent = (FeatureVariable) get(knoten, data.readInt());
            FeldDeskriptor fd = (FeldDeskriptor) get(deskriptoren, data.readInt());
            // Every node is rebuilt as a FeatureVariable, whatever FeldDeskriptorImpl subclass was
            // written.
            knoten.add(new FeatureVariable(parent, fd, readInts(data)));
        }

        anzahl = data.readInt();
        for (int i = 0; i < anzahl; i++) {
            String key = readText(data);
            // The key is bound to the node-table entry whose index serialize wrote for this field.
            descriptor.setFeldDeskriptor(key, (FeldDeskriptorImpl) get(knoten, data.readInt()));
            String checkMethod = readText(data);
            // A null check method means none was registered for the key.
            if (checkMethod != null) {
                descriptor.setCheckMethod(key, checkMethod);
            }
        }
        return descriptor;
    }

    private void sammleKnoten(FeldDeskriptorImpl feld, Map<Object, Integer> knotenIds, List knoten,
        Map<Object, Integer> deskriptorIds, List deskriptoren, Map<Object, Integer> mappingIds, List mappings)
        throws IOException {
        // The node was already collected, for example as a shared predecessor, so it is not added
        // twice.
        if (knotenIds.containsKey(feld)) {
            return;
        }
        if (feld.getVorgaenger() != null) {
            // Only FeldDeskriptorImpl predecessors have a node form; any other kind aborts
            // serialization with IOException.
            if (!(feld.getVorgaenger() instanceof FeldDeskriptorImpl)) {
                throw new IOException("Der Vorgaenger des Felds " + feld.getFeldNameTB()
                    + " kann nicht geschrieben werden.");
            }
            // Recurses first so that the predecessor receives the lower index.
            sammleKnoten((FeldDeskriptorImpl) feld.getVorgaenger(), knotenIds, knoten, deskriptorIds, deskriptoren,
                mappingIds, mappings);
        }
        // The descriptor is collected before the node takes its index, so the descriptor table
        // already contains it when the node row is written.
        sammleDeskriptor(feld.getFeldDeskriptor(), deskriptorIds, deskriptoren, mappingIds, mappings);
        knotenIds.put(feld, Integer.valueOf(knoten.size()));
        knoten.add(feld);
    }

    private void sammleDeskriptor(FeldDeskriptor fd, Map<Object, Integer> deskriptorIds, List deskriptoren,
        Map<Object, Integer> mappingIds, List mappings) {
        // A null descriptor ends the predecessor chain, and one already known is skipped, keeping
        // one entry per object.
        if (fd == null || deskriptorIds.containsKey(fd)) {
            return;
        }
        sammleDeskriptor(fd.getVorgaenger(), deskriptorIds, deskriptoren, mappingIds, mappings);
        // A shared mapping table receives a single index.
        if (fd.getMappings() != null && !mappingIds.containsKey(fd.getMappings())) {
            mappingIds.put(fd.getMappings(), Integer.valueOf(mappings.size()));
            mappings.add(fd.getMappings());
        }
        deskriptorIds.put(fd, Integer.valueOf(deskriptoren.size()));
        deskriptoren.add(fd);
    }

    private static int id(Map<Object, Integer> ids, Object object) {
        // A non-null object must have been collected beforehand; otherwise ids.get returns null
        // and intValue throws NullPointerException.
        return (object == null) ? -1 : ids.get(object).intValue();
    }

    private static Object get(List list, int id) {
        // A negative id stands for a null reference. An id beyond the list size makes list.get
        // throw.
        return (id < 0) ? null : list.get(id);
    }

    private static List toList(Iterator it) {
        List list = new ArrayList();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    private static void writeFlow(DataOutputStream data, PlausiDescriptor.FlowInfo flow) throws IOException {
        writeText(data, flow.name);
        // A null parameter array is written as 0 entries, so on read it comes back as an empty
        // array.
        int anzahl = (flow.paramTypes != null) ? flow.paramTypes.length : 0;
        data.writeInt(anzahl);
        for (int i = 0; i < anzahl; i++) {
            // Class.getName yields "int" for primitives and the binary name, such as
            // java.lang.String, for classes.
            writeText(data, flow.paramTypes[i].getName());
        }
    }

    private static PlausiDescriptor.FlowInfo readFlow(DataInputStream data) throws IOException {
        String name = readText(data);
        Class[] paramTypes = new Class[data.readInt()];
        for (int i = 0; i < paramTypes.length; i++) {
            String className = readText(data);
            try {
                // Class.forName cannot load primitive names such as "int", so these are matched
                // first.
                paramTypes[i] = primitiveType(className);
                if (paramTypes[i] == null) {
                    paramTypes[i] = Class.forName(className);
                }
            } catch (ClassNotFoundException e) {
                throw new IOException("Unbekannter Parametertyp " + className + " im Ablauf " + name + ".", e);
            }
        }
        return new PlausiDescriptor.FlowInfo(name, paramTypes);
    }

    private static Class primitiveType(String name) {
        Class[] primitives = { boolean.class, byte.class, char.class, short.class, int.class, long.class,
            float.class, double.class, void.class };
        for (int i = 0; i < primitives.length; i++) {
            if (primitives[i].getName().equals(name)) {
                return primitives[i];
            }
        }
        return null;
    }

    private static void writeInts(DataOutputStream data, int[] values) throws IOException {
        // Length -1 marks null, which keeps it distinct from an empty array of length 0.
        data.writeInt(values == null ? -1 : values.length);
        for (int i = 0; values != null && i < values.length; i++) {
            data.writeInt(values[i]);
        }
    }

    private static int[] readInts(DataInputStream data) throws IOException {
        int anzahl = data.readInt();
        if (anzahl < 0) {
            return null;
        }
        int[] values = new int[anzahl];
        for (int i = 0; i < anzahl; i++) {
            values[i] = data.readInt();
        }
        return values;
    }

    /**
     * Texte beliebiger Laenge in UTF-8; <code>null</code> hat die Laenge -1.
     */
    private static void writeText(DataOutputStream data, String text) throws IOException {
        if (text == null) {
            data.writeInt(-1);
        } else {
            // The prefix is the UTF-8 byte count, not the character count: "Maß" has 3 characters
            // but 4 bytes.
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            data.writeInt(bytes.length);
            data.write(bytes);
        }
    }

    private static String readText(DataInputStream data) throws IOException {
        int laenge = data.readInt();
        // Any negative length reads back as null.
        if (laenge < 0) {
            return null;
        }
        byte[] bytes = new byte[laenge];
        // readFully waits until all bytes have arrived and throws EOFException if the stream ends
        // early.
        data.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
