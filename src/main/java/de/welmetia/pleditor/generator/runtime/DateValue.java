/*
 * Wraps a date as a runtime Value, built either from text plus a mask or from a ready Date. Text
 * is parsed lazily: date() checks the text against the mask, parses it with a SimpleDateFormat
 * built from that mask and caches the result. asString() returns the original text whenever there
 * is one. Every comparison goes through date(), so malformed text raises a
 * ValueConversionException at its first comparison, and any operand that is not a DateValue is
 * rejected; numeric and boolean conversions always throw.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.masken.AbstractMaske;
import de.welmetia.pleditor.generator.masken.DatumMaske;
import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateValue extends Value
{

   /**
    * Original text; when set, asString returns it unchanged and date() parses it on first use.
    */
   private String myValueAsString           = null;
   /**
    * Parsed or supplied date; stays null for text-built values until date() succeeds once, then
    * serves as the cache.
    */
   private Date   myValue                   = null;
   private String format                    = null;
   private SimpleDateFormat formatter       = null;

   public DateValue(String specification, String format)
   {
      myValueAsString = specification;
      this.format = format;
      // The formatter is built from the mask at once, so a bad mask fails here with a
      // ValueConversionException before the text is looked at.
      formatter = createDateFormatter(format);
      // With non-lenient parsing, a day such as 31 in February fails instead of rolling over into
      // the next month.
      formatter.setLenient(false);	// no auto correct
   }

   /**
    * The date is given directly, so date() never parses; asString formats it with the mask's
    * formatter.
    */
   public DateValue(Date date, String format)
   {
      myValue = date;
      this.format = format;
      formatter = createDateFormatter(format);
   }

   public String getFormat()
   {
      return format;
   }

   public double asDouble() throws ValueConversionException
   {
      throw new ValueConversionException("Ein Datum kann nicht in eine Zahl konvertiert werden.");
   }

   public long asLong() throws ValueConversionException
   {
      throw new ValueConversionException("Ein Datum kann nicht in eine Zahl konvertiert werden.");
   }

   public boolean asBoolean() throws ValueConversionException
   {
      throw new ValueConversionException("Ein Datum kann nicht in einen boolschen Wert werden.");
   }

   public String asString() throws ValueConversionException
   {
      if (myValueAsString != null)
      {
         return myValueAsString;
      }

      // Only reached for Date-built values, since text-built ones returned their text above.
      return formatter.format(date());
   }

   public Date date()
   {
      if (myValue == null)
      {
         try
         {
            // The mask check runs before parsing, and its own ValueConversionException is caught
            // below as well, so both a mask mismatch and a parse error end in the same
            // "fehlerhaft" message naming text and mask.
            if (isDateValueValid(format))
               myValue = formatter.parse(myValueAsString);
            else
               throw new ValueConversionException("Der Wert passt nicht zur definierten Maske.");
         }
         catch (Exception e)
         {
            throw new ValueConversionException("Das Datum " + myValueAsString + " (formatiert mit " + format + ") ist fehlerhaft.");
         }
      }

      return myValue;
   }

   /**
    * Parses the mask with the type-2 parser and asks the resulting mask whether asString() fits
    * it; any exception, from a bad mask or from the check itself, yields false instead of
    * propagating.
    */
   public boolean isDateValueValid(String mask)
   {
      boolean valid = false;

      try
      {
         // parser type 2: date masks
         MaskenParserInterface parser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(MaskenParserFaktory.TYP_DATUM);
         AbstractMaske maske = parser.parse(mask);
         valid = maske.isWertGueltig(asString());
      }
      catch (Exception e)
      {
         valid = false;
      }

      return valid;
   }

   protected int operatorLevel()
   {
      return 5;
   }

   protected boolean eqImpl(Value aValue)
   {
      // Null, the Nil value and invalid values count as unequal rather than throwing; neImpl
      // mirrors this by returning true for the same cases.
      if (aValue == null || aValue == NilValue.instance() || !aValue.isValid())
         return false;

      ensureIsDateValue(aValue);

      return (this.date().compareTo(((DateValue) aValue).date()) == 0);
   }

   protected boolean ltImpl(Value aValue)
   {
      // Unlike eq and ne, the ordering comparisons have no null or Nil guard, so such operands
      // reach ensureIsDateValue and throw.
      ensureIsDateValue(aValue);
      return (this.date().compareTo(((DateValue) aValue).date()) < 0);
   }

   protected boolean leImpl(Value aValue)
   {
      ensureIsDateValue(aValue);
      return (this.date().compareTo(((DateValue) aValue).date()) <= 0);
   }

   protected boolean gtImpl(Value aValue)
   {
      ensureIsDateValue(aValue);
      return (this.date().compareTo(((DateValue) aValue).date()) > 0);
   }

   protected boolean geImpl(Value aValue)
   {
      ensureIsDateValue(aValue);
      return (this.date().compareTo(((DateValue) aValue).date()) >= 0);
   }

   protected boolean neImpl(Value aValue)
   {
        if (aValue==null || aValue == NilValue.instance() || !aValue.isValid())
            return true;
        ensureIsDateValue(aValue);
      return (this.date().compareTo(((DateValue) aValue).date()) != 0);
   }

   protected boolean containsImpl(Value aValue)
   {
         ensureIsDateValue(aValue);

        // Containment of one date in another is plain equality once the type is checked.
        return this.eq(aValue);

   }
   private void ensureIsDateValue(Object anObject)
   {
      // Null also fails the instanceof test, so a null operand throws here too.
      if (!(anObject instanceof DateValue))
         throw new ValueConversionException("Datumswerte koennen nur mit Datumswertenverglichen werden.");

   }

   /**
    * Shared by both constructors; a failing cast to DatumMaske or a failing parse is turned into a
    * ValueConversionException naming the format.
    */
   private static SimpleDateFormat createDateFormatter(String format)
   {
      try
      {
         // parser type 2: date masks
         MaskenParserInterface parser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(MaskenParserFaktory.TYP_DATUM);
         DatumMaske maske = (DatumMaske) parser.parse(format);
         return maske.getSimpleDateFormat();
      }
      catch (Exception e)
      {
         throw new ValueConversionException("Das Datumsformat " + format + " ist fehlerhaft.");
      }
   }
}
