/*
 * Array of global variables with fixed dimensions; it cannot report lengths for open dimensions,
 * and getElementImpl creates a new GlobalVariable on every call.
 */
package de.welmetia.pleditor.generator.runtime;

public class GlobalArray extends Array
{

   public GlobalArray(int[] indizies)
   {
      super(indizies);
   }

   protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] indizies)
   {
      // Always throws, so every dimension has to be given when the array is constructed.
      throw new IllegalArgumentException("Array von globalen Variablen untert\u00fctzt keine unendlichen Dimensionen.");
   }

   protected Object getElementImpl(PlausiRuntimeContext context, int[] indizies)
   {
      return new GlobalVariable();
   }
}
