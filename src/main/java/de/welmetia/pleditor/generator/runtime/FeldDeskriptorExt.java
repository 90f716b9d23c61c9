/*
 * Extends the field descriptor with dimension sizes, a label and a multiple-answer flag. The
 * constructors mirror the parent's with and without a mask; those without dimension and label
 * leave both null, and the flag always starts false and changes only through setMehrfachantwort.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Hashtable;

public class FeldDeskriptorExt extends FeldDeskriptor
{
   /**
    * Stored and returned by reference, so changes made by the holder of the array show up here.
    */
   private int[]  dimension; 
   private String feldBezeichnung;
   private boolean mehrfachantwort  = false;

   public FeldDeskriptorExt(Hashtable mappings, String fieldName, FeldDeskriptor parent, int fieldTyp)
   {
      super(mappings, fieldName, parent, fieldTyp);
   }

   public FeldDeskriptorExt(Hashtable mappings, String fieldName, FeldDeskriptor parent, int fieldTyp, int[] dimension,
      String bezeichnung)
   {
      super(mappings, fieldName, parent, fieldTyp);
      this.dimension = dimension;
      this.feldBezeichnung = bezeichnung;
   }

   public FeldDeskriptorExt(Hashtable mappings
         , String fieldName
         , FeldDeskriptor parent
         , int fieldTyp
         , String maske)
   {
      super(mappings, fieldName, parent, fieldTyp, maske);
   }

   public FeldDeskriptorExt(Hashtable mappings
         , String fieldName
         , FeldDeskriptor parent
         , int fieldTyp
         , String maske
         , int[] dimension
         , String bezeichnung)

   {
      super(mappings, fieldName, parent, fieldTyp, maske);
      this.dimension = dimension;
      this.feldBezeichnung = bezeichnung;
   }

   public void setDimension( int[] dim ){
      this.dimension = dim;

   }

   public int[]  getDimension(){
      return this.dimension;
   }

   public void setFeldBezeichnung( String bezeichnung ){
      this.feldBezeichnung = bezeichnung;
   }

   public String getFeldBezeichnung(){
      return this.feldBezeichnung;
   }

   public boolean isMehrfachantwort()
   {
      return mehrfachantwort;
   }


   public void setMehrfachantwort( boolean mehrfachantwort )
   {
      this.mehrfachantwort = mehrfachantwort;
   }
}
