/*
 * Wraps a SatzInterface so each read, write or sub-record operation is forwarded unchanged and
 * then reported to the Logger at trace level. Every method calls the wrapped satz first and logs
 * afterwards, so an exception thrown by the satz propagates with no log line written. getSubSatz
 * wraps the sub-records it returns with the same logger, so accesses at any nesting depth are
 * logged into the same trace.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.Logger;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.io.Serializable;

/**
 * This class wraps a SatzInterface and a Logger. It is used to make
 * the logging transparent.
 */
public class LoggableSatzAdapter implements SatzInterface, Serializable {

    /**
     * For serialization.
     */
    private static final long serialVersionUID = 7534850489733480396L;

    /**
     * Logged SatzInterface.
     */
    SatzInterface satz = null;

    /**
     * Logger used to log each access to the logged SatzInterface.
     */
    Logger logger = null;

    /**
     * Initializes logger and satz and creates a new instance of
     * LoggableSatzAdapter.
     *
     * @param satz The Satz to log accesses to.
     * @param logger Logger used to log all accesses to the satz.
     */
    public LoggableSatzAdapter(SatzInterface satz, Logger logger) {
        // Both references are stored without checks; each logged access calls the logger, so the
        // logger must be non-null once any method is called with a descriptor.
        this.satz = satz;
        this.logger = logger;
    }

    /**
     * Writes a log line for general use.
     * The subclasses should call this method to log any
     * accesses.
     *
     * @param method The name of the method called.
     * @param type The short name of the datatype the method was called for.
     * @param feldDeskriptor The FeldDeskriptor the method was called for.
     * @param value The value acquired by this call. Can be null
     *        if this call has no value returned.
     */
    protected void logAccess(String method, String type,
            FeldDeskriptorInterface feldDeskriptor, String value) {
        // Builds one bracket pair per index of the descriptor: indices {1, 2} give "[1][2]", while
        // a null or empty index array gives "".
        String indizesStr = "";
        // A null descriptor produces no log line at all, although the satz call that preceded it
        // has already happened.
        if (feldDeskriptor != null) {
            if (feldDeskriptor.getIndizes() != null
                    && feldDeskriptor.getIndizes().length > 0) {
                for (int i = 0; i < feldDeskriptor.getIndizes().length; i++) {
                    indizesStr += "[" + feldDeskriptor.getIndizes()[i] + "]";
                }
            }
            // The method and type are joined, followed by the TB and DSB field names: getDouble on
            // a field named a/b with indices {1, 2} and result 3.0 logs getDouble("a/b")[1][2]:
            // 3.0. A null value drops the ": " part.
            logger.trace(method + type + "(\""
                    + feldDeskriptor.getFeldNameTB() + "/"
                    + feldDeskriptor.getFeldNameDSB() + "\")"
                    + indizesStr
                    + ((value == null) ? "" : ": " + value));
        }
    }

    @Override
    public boolean getBool(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
            WertNichtTypgerechtException {
        // The value is read before logging, so the logged text is exactly what is returned.
        boolean erg = satz.getBool(feldDeskriptor);
        logAccess("get", "Bool", feldDeskriptor, Boolean.toString(erg));
        return erg;
    }

    @Override
    public double getDouble(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
            WertNichtTypgerechtException {
        double erg = satz.getDouble(feldDeskriptor);
        logAccess("get", "Double", feldDeskriptor, Double.toString(erg));
        return erg;
    }

    @Override
    public int getLaenge(FeldDeskriptorInterface feldDeskriptor,
            int[] indizes) throws NoSuchFieldException,
            ArrayIndexOutOfBoundsException {
        int erg = satz.getLaenge(feldDeskriptor, indizes);
        // Unlike logAccess, the indices shown here come from the indizes argument rather than from
        // the descriptor.
        String indizesStr = "";
        if (indizes != null
                && indizes.length > 0) {
            for (int i = 0; i < indizes.length; i++) {
                indizesStr += "[" + indizes[i] + "]";
            }
        }
        logger.trace("getLaenge(\"" + feldDeskriptor.getFeldNameTB()
                + "/"
                + feldDeskriptor.getFeldNameDSB() + "\")"
                + indizesStr
                + ": " + erg);
        return erg;
    }

    @Override
    public long getLong(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
            WertNichtTypgerechtException {
        long erg = satz.getLong(feldDeskriptor);
        logAccess("get", "Long", feldDeskriptor, Long.toString(erg));
        return erg;
    }

    @Override
    public String getString(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
            WertNichtTypgerechtException {
        String erg = satz.getString(feldDeskriptor);
        // A null string from the satz is passed on as the value, so the log line then ends without
        // a ": " suffix, the same as a call that has no value.
        logAccess("get", "String", feldDeskriptor, erg);
        return erg;
    }

    @Override
    public SatzInterface getSubSatz(
            FeldDeskriptorInterface satzFeldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        SatzInterface si = satz.getSubSatz(satzFeldDeskriptor);
        String indizesStr = "";
        if (satzFeldDeskriptor != null) {
            if (satzFeldDeskriptor.getIndizes() != null
                    && satzFeldDeskriptor.getIndizes().length > 0) {
                for (int i = 0; i < satzFeldDeskriptor.getIndizes().length; i++) {
                    indizesStr += "[" + satzFeldDeskriptor.getIndizes()[i]
                            + "]";
                }
            }
            logger.trace("getSubSatz(\""
                    + satzFeldDeskriptor.getFeldNameTB() + "/"
                    + satzFeldDeskriptor.getFeldNameDSB() + "\")"
                    + indizesStr);
        }
        // The returned sub-record is wrapped in a new adapter with the same logger, so its
        // accesses are traced too; this also happens when the descriptor is null and nothing was
        // logged.
        return new LoggableSatzAdapter(si, logger);
    }

    @Override
    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        boolean erg = satz.hatWert(feldDeskriptor);
        String indizesStr = "";
        if (feldDeskriptor != null) {
            if (feldDeskriptor.getIndizes() != null
                    && feldDeskriptor.getIndizes().length > 0) {
                for (int i = 0; i < feldDeskriptor.getIndizes().length; i++) {
                    indizesStr += "[" + feldDeskriptor.getIndizes()[i] + "]";
                }
            }
            // The boolean result is always appended, as in hatWert("a/b"): false.
            logger.trace("hatWert(\""
                    + feldDeskriptor.getFeldNameTB() + "/"
                    + feldDeskriptor.getFeldNameDSB() + "\")"
                    + indizesStr
                    + ": " + erg);
        }
        return erg;
    }

    @Override
    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        satz.setBool(feldDeskriptor, neuerWert);
        // The log shows the value passed in, not a value read back from the satz afterwards.
        logAccess("set", "Bool", feldDeskriptor, Boolean.toString(neuerWert));
    }

    @Override
    public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        satz.setDouble(feldDeskriptor, neuerWert);
        logAccess("set", "Double", feldDeskriptor, Double.toString(neuerWert));
    }

    @Override
    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        satz.setLeerWert(feldDeskriptor);
        // Clearing a field has no value, so the fixed marker "<leer>" appears in the log where a
        // value would otherwise be.
        logAccess("set", "LeerWert", feldDeskriptor, "<leer>");
    }

    @Override
    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        satz.setLong(feldDeskriptor, neuerWert);
        logAccess("set", "Long", feldDeskriptor, Long.toString(neuerWert));
    }

    @Override
    public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        satz.setString(feldDeskriptor, neuerWert);
        logAccess("set", "String", feldDeskriptor, neuerWert);
    }

    @Override
    public void appendSubSatz(
            FeldDeskriptorInterface satzFeldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        satz.appendSubSatz(satzFeldDeskriptor);
        // A null value makes logAccess omit the ": " suffix, so sub-record changes log only the
        // call and the field, for example appendSubSatz("a/b")[0].
        logAccess("append", "SubSatz", satzFeldDeskriptor, null);
    }

    @Override
    public void insertSubSatz(
            FeldDeskriptorInterface satzFeldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        satz.insertSubSatz(satzFeldDeskriptor);
        logAccess("insert", "SubSatz", satzFeldDeskriptor, null);
    }

    @Override
    public void removeSubSatz(
            FeldDeskriptorInterface satzFeldDeskriptor)
            throws ArrayIndexOutOfBoundsException, NoSuchFieldException {
        satz.removeSubSatz(satzFeldDeskriptor);
        logAccess("remove", "SubSatz", satzFeldDeskriptor, null);
    }
}
