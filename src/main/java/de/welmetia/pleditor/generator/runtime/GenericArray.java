/*
 * Fixed-length one-dimensional array whose empty slots are filled on demand by an
 * ArrayElementFactory. Positions outside 0 to length-1 are rejected with an OutOfBoundsException
 * before any access.
 */
package de.welmetia.pleditor.generator.runtime;

public class GenericArray implements ArrayIfc
{
   private Object[] elementStore = null;
   private ArrayElementFactory elementFactory = null;


   public GenericArray( int length,ArrayElementFactory aFactory )
   {
      elementStore = new Object[length];
      elementFactory = aFactory;
   }

   public Object get( PlausiRuntimeContext context, int position  )
   {
      checkBounds(position);
      // An element created for an empty slot is returned but not stored, so each get on that slot
      // asks the factory again until set stores something there.
      Object theElement = elementStore[position];
      if( theElement == null)
         theElement = elementFactory.createElement( context,  position );

      return theElement;
   }


   public void set( PlausiRuntimeContext context, int position, Object anElement )
   {
      checkBounds(position);
      elementStore[position] = anElement;
   }

   public int length()
   {
      return elementStore.length;
   }

   protected void checkBounds(int index)
   {
      if (index < 0)
         throw new OutOfBoundsException("Falscher Index (" . concat(java.lang.Integer.toString(index)) . concat(" kleiner 0)"));
      // With length 5, indices 0 to 4 pass and index 5 throws with a message naming the index and
      // the length.
      if (index >= length())
         throw new OutOfBoundsException("Falscher Index (" . concat(java.lang.Integer.toString(index)) . concat(" groesser ") . concat(java.lang.Integer.toString(length())));
   }
}
