/*
 * Record implementation for tests whose reads ignore the descriptor and return fixed answers:
 * length 1, a value always present, one fixed string, 10, 156.5 and false. setLong, setDouble,
 * setBool, setLeerWert and every sub-record change do nothing. The class holds no fields, so no
 * call influences a later one. setString only prints and is the one method that dereferences its
 * descriptor.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

/**
 * Passives (mock-) Objekt, um das {@link de.welmetia.pleditor.generator.runtime.plausi.SatzInterface}
 * für Unit-Tests verwenden zu können
 * 
 * 
 */
public class MockSatzInterface implements SatzInterface
{

    /**
     * Returns 1 for any field; indizes is never read, so a null array is accepted.
     */
    @Override
    public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        return 1;
    }



    @Override
    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        return true;
    }



    @Override
    public String getString(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException
    {
        // Every field yields the same text, so string-based rules always see one constant value.
        return "Erika";
    }



    @Override
    public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // Prints the field's TB name, a fixed marker and the new value instead of storing them, so
        // getString still returns the fixed text afterwards. A null descriptor makes this line
        // throw NullPointerException.
        System.out.println(feldDeskriptor.getFeldNameTB() + ": Blub" + neuerWert);
    }



    @Override
    public long getLong(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException
    {
        return 10;
    }



    @Override
    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // noop
    }



    @Override
    public double getDouble(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException
    {
        return 156.5;
    }



    @Override
    public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // noop
    }



    @Override
    public boolean getBool(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException
    {
        return false;
    }



    @Override
    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // noop
    }



    @Override
    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // noop
    }



    @Override
    public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // Returns a new instance on every call. With no state, a sub-record answers exactly like
        // its parent, to any nesting depth.
        return new MockSatzInterface();
    }


    /**
     * Appending, inserting or removing sub-records leaves getLaenge returning 1.
     */
    @Override
    public void appendSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // noop
    }


    @Override
    public void insertSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException
    {
        // noop
    }


    @Override
    public void removeSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws ArrayIndexOutOfBoundsException, NoSuchFieldException
    {
        // noop
    }
}
