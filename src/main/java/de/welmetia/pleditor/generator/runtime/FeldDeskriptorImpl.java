/*
 * Binds a shared FeldDeskriptor to one concrete place in a record: a parent chain of
 * FeldDeskriptorInterface objects and the indices of this occurrence. Reading and writing first
 * walk down from the top-level record to the sub-record holding the field, then use the
 * descriptor's type code to pick the typed SatzInterface accessor and to wrap or unwrap the Value.
 * Name and mask accessors delegate to the shared descriptor, so their setters affect every
 * instance built on it. Failures become RuntimeExceptions naming the field, except a
 * WertNichtTypgerechtException while reading, which yields an InconvertibleValue.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.io.Serializable;
import java.util.Stack;

/**
 *   Hilfsklasse, welche die Interaktion des Plausibilisierungssystems mit Populationsbeschreibungen
 *   ermöglicht.
 *   Die Klasse beschreibt das Feld, So berichtet die Klasse über den
 *   Namen des Feldes, den Typ des Feldes und andere ansonsten aus der PB nicht erhaltbare Daten.
 */
public abstract class FeldDeskriptorImpl implements FeldDeskriptorInterface, Serializable
{
    static final long serialVersionUID = -7130140031804810213L;

    private FeldDeskriptorInterface parent;
    private FeldDeskriptor feldDeskriptor;
    /**
     * May be null; the copy constructor shares this array, while setIndizes replaces it with a
     * copy.
     */
    private int[] indizes;

   /**
    *   Constructor for FeldDeskriptorImpl.
    */
   public FeldDeskriptorImpl( FeldDeskriptorInterface aParent
                      ,FeldDeskriptor aFeldDeskriptor
                      ,int [] theIndizes)
   {
      parent = aParent;
      feldDeskriptor = aFeldDeskriptor;
      indizes = theIndizes;
   }

   public FeldDeskriptorInterface getVorgaenger()
   {
      return parent;
   }

   public void setVorgaenger( FeldDeskriptorInterface aVorgaenger )
   {
      parent = aVorgaenger;
   }

   public String getFeldNameDSB()
   {
      return feldDeskriptor.getFeldNameDSB();
    }

   public String getFeldNameTB()
   {
      return feldDeskriptor.getFeldNameTB();
   }

   public void setFeldNameDSB(String feldNameDSB)
   {
      // Writes through to the shared descriptor, so every instance built on it sees the new name.
      feldDeskriptor.setFeldNameDSB(feldNameDSB);
   }

   public void setFeldNameTB(String feldNameTB)
   {
      feldDeskriptor.setFeldNameTB(feldNameTB);
   }

   public int[] getIndizes()
   {
      // Returns the internal array, so a caller that changes it changes this field's position.
      return indizes;
   }

   public void setIndizes(int[] theIndizes)
   {
      if( theIndizes == null)
         indizes = null;
      else
      {
         indizes = new int[theIndizes.length];
         System.arraycopy(theIndizes, 0, indizes, 0, theIndizes.length);
      }
   }

    /**
     * Only the first index counts and 0 is used when there is none; indices [4,2] give 4.
     */
    public int getIndex()
    {
          int anIndex = 0;
          if( indizes != null && indizes.length > 0 )
              anIndex = indizes[0];

          return anIndex;
    }

    public void setMaske( String maske )
    {
        feldDeskriptor.setMaske(maske);
    }

    public String getMaske()
    {
        return feldDeskriptor.getMaske();
    }

    public FeldDeskriptor getFeldDeskriptor()
    {
    	return feldDeskriptor;
    }

    public int getLaenge(SatzInterface theSatz, int[] theIndizies)
    {
        // The length is counted in the sub-record for the given indices, and any failure,
        // including while navigating to it, is wrapped in a RuntimeException naming the field.
        try
      {
         SatzInterface subSatz = getSubSatz(theSatz);
         return subSatz.getLaenge(this, theIndizies);
      }
      catch(Exception aException)
      {
         throw new RuntimeException("Die L\u00e4nge der Dimension des Felds " + getFeldDeskriptor().getFeldNameTB() + " konnte nicht ermittelt werden.", aException);
      }
   }

    
    /**
    *   Retrieve the value of this field from the specified record.
    */
    public Value getValueFrom(SatzInterface aSatz)
    {
       return getValueFrom(aSatz,false);
    }

    /**
    *   Retrieve the value of this field from the specified record,
    *   optionally reading numbers as their string representation.
    */
    public Value getValueFrom(SatzInterface aSatz,boolean asString)
    {
        try
        {
            Value v = null;
            SatzInterface subSatz = getSubSatz(aSatz);

            // A missing value yields InvalidValue rather than null, so callers can test isValid
            // instead of catching.
            if (subSatz.hatWert(this))
            {
                switch (feldDeskriptor.getFeldTyp())
                {
                // Type 0 is read as a long; with a mask, or when text access is requested, the raw
                // text becomes a NumberValue so its textual form is kept.
                case 0:
                    if (!asString && getMaske() == null)
                    {
                        v = ValueFactory.instance().valueFor(
                                subSatz.getLong(this));
                    } else
                    {
                        v = new NumberValue(subSatz.getString(this));
                    }
                    break;
                // Type 2 follows the same pattern through getDouble.
                case 2:
                    if (!asString && getMaske() == null)
                    {
                        v = ValueFactory.instance().valueFor(
                                subSatz.getDouble(this));
                    } else
                    {
                        v = new NumberValue(subSatz.getString(this));
                    }
                    break;
                case 3:
                case 8:
                    v = ValueFactory.instance().valueFor(
                            subSatz.getString(this));
                    break;
                    
                case 4:
                    v = ValueFactory.instance().valueFor(
                            subSatz.getBool(this));
                    break;
                case 5:
                    // Types 5 and 6 wrap the raw text in a DateValue with the field's mask or a
                    // default one; parsing is lazy, so text that does not fit the mask fails only
                    // when the date is first used.
                    v = new DateValue(subSatz.getString(this), getMaske()!=null ? getMaske() : "TT.MM.JJJJ");
                    break;
                case 6:
                    v = new DateValue(subSatz.getString(this), getMaske()!=null ? getMaske() : "SS:mm");
                    break;
                default:
                    // Caught by the generic handler below, so an unknown type code ends as "kann
                    // nicht gelesen werden".
                    throw new Exception(
                            "Felder vom Typ "
                                    + feldDeskriptor.getFeldTyp()
                                    + " werden (zur Zeit) nicht unterstuetzt");
                }
            } else
            {
                v = InvalidValue.instance();
            }
            assert v != null : "Kein Wert fuer das Feld " + hierarchyAsString();
            return v;
        } catch (WertNichtTypgerechtException aException)
        { 
            // A value that does not fit the field type is returned as a value carrying the message
            // instead of aborting the read.
            return new InconvertibleValue(aException.getMessage());
        } catch (Exception aException)
        {
            aException.printStackTrace();
            throw new RuntimeException("Das Feld " + getFeldNameTB()
                    + " kann nicht gelesen werden", aException);
        }
    }
    
    
    /**
    *   Set the value for this field in the specified record to the specified value.
    */
    public void setValueWith(SatzInterface aSatz, Value aValue)
    {
       setValueWith(aSatz,aValue,false);
    }

    /**
    *   Set the value for this field in the specified record to the specified value.
    */
    public void setValueWith(SatzInterface aSatz, Value aValue, boolean asString)
    {
        try
        {
            SatzInterface subSatz = getSubSatz(aSatz);
            // An invalid value empties the field with setLeerWert instead of writing; a null
            // aValue throws here and ends wrapped in the RuntimeException below.
            if( aValue.isValid() )
            {
                switch (feldDeskriptor.getFeldTyp())
                {
                case 0:
                    // With text access the Value's text is written even to the numeric types 0 and
                    // 2; otherwise asLong or asDouble converts it, which throws for a DateValue.
                    if( asString )
                        subSatz.setString(this, aValue.asString());
                    else
                        subSatz.setLong(this, aValue.asLong());
                    break;
                case 2:
                    if( asString )
                        subSatz.setString(this, aValue.asString());
                    else                    
                        subSatz.setDouble(this, aValue.asDouble());
                    break;
                case 3:
                case 8:
                    subSatz.setString(this, aValue.asString());
                    break;
                case 4:
                    subSatz.setBool(this, aValue.asBoolean());
                    break;
                case 5:
                case 6:
                    // A DateValue is rebuilt with the mask of this field's shared descriptor, or the
                    // default used when reading, before its toString() is written; any other value is written as its
                    // asString() text.
                    if (aValue instanceof DateValue)
                    {
                       DateValue dateValue = new DateValue(((DateValue)aValue).date(),getMaske()!=null ? getMaske() : (feldDeskriptor.getFeldTyp() == 5 ? "TT.MM.JJJJ" : "SS:mm"));
                       subSatz.setString(this, dateValue.toString() );
                    } else 
                      subSatz.setString(this, aValue.asString());
                    break;
                default:
                    throw new Exception("Felder vom Typ " + feldDeskriptor.getFeldTyp()
                        + " werden (zur Zeit) nicht unterstuetzt");
                }
            }
            else
            {
                subSatz.setLeerWert(this);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException("Das Feld " + getFeldNameTB()
                    + " kann nicht gesetzt werden.", e);
        }
    }

   /**
    * Liefert den kompletten Namen des Feldes, inklusive seiner Position in der Hierarchie
    * und der Indizes des Feldes und seiner Vorgaenger.
    */
   public String hierarchyAsString()
   {
      // With parent "a" at indices [1] and this field "b" at [2,3] the result is "a[1].b[2][3]".
      StringBuffer hierachy = new StringBuffer( getFeldNameTB() );
      if (getIndizes() != null)
      {
         for ( int i = 0; i < getIndizes().length ; i++)
         {
             hierachy.append("[" + getIndizes()[i] + "]");
         }
      }
         
      FeldDeskriptorInterface currentParent = getVorgaenger();
      while( currentParent != null )
      {
	 hierachy.insert( 0,"." );
         if (currentParent.getIndizes() != null)
         {
            // Indices are inserted at position 0 in reverse order so they end up in their original
            // order right after the parent's name.
            for ( int i = currentParent.getIndizes().length -1 ; i >=0  ; i--)
            {
                hierachy.insert( 0, "[" + currentParent.getIndizes()[i] + "]" );
            }
         }
         hierachy.insert( 0,currentParent.getFeldNameTB() );
         currentParent = currentParent.getVorgaenger(); 
      }

      return hierachy.toString();
   }
   

   /**
    * The copy shares parent, descriptor and the indices array itself; callers use setIndizes
    * afterwards to give it its own indices.
    */
   protected FeldDeskriptorImpl(FeldDeskriptorImpl aFeldDeskriptor)
   {
      parent = aFeldDeskriptor.getVorgaenger();
      feldDeskriptor = aFeldDeskriptor.getFeldDeskriptor();
      indizes = aFeldDeskriptor.getIndizes();
   }
  
    /**
     * Ancestors are pushed nearest first and popped root first, so navigation descends from the
     * top-level record; for the chain root then group it calls getSubSatz(root) and then
     * getSubSatz(group), and without a parent aSatz itself is returned.
     */
    protected SatzInterface getSubSatz(SatzInterface aSatz) throws Exception
    {
        Stack hierachie = new Stack();
        FeldDeskriptorInterface currentParent = this.getVorgaenger();
        while( currentParent != null )
        {
            hierachie.push( currentParent );
            currentParent = currentParent.getVorgaenger();
        }
        SatzInterface subSatz = aSatz;
        while( !hierachie.empty())
        {
            FeldDeskriptorInterface coll = (FeldDeskriptorInterface) hierachie.pop();
            subSatz = subSatz.getSubSatz(coll);
        }
        return subSatz;


    }

}
