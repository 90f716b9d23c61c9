/*
 * Presents a FeatureVariable as an array: dimension lengths come from the current record and each
 * element is a copy of the variable bound to the requested indices. get reads the elements it
 * visits in the last dimension and returns their values as a RangeSeries, one SingleValueRange per
 * element.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeatureArray extends Array
{

   private FeatureVariable varable;

   public FeatureArray( int[] aDimension,FeatureVariable aVariable )
   {
      super(aDimension);
      varable = aVariable;
   }

   public Value get(PlausiRuntimeContext context)
   {
      List ranges = new ArrayList();
      int[] currentIndizes = getDimension();
      int[] position = new int[currentIndizes.length];
      
      if (currentIndizes.length > 0)
      {
          collectRanges(context, position, 0, ranges);
      }

      return new RangeSeries((Range[])ranges.toArray(new Range[ranges.size()]));
   }

   private void collectRanges(PlausiRuntimeContext context, int[] position, int i, List ranges)
   {
      // The length of dimension i is asked with the indices already fixed for the dimensions
      // before it, passed as a prefix of length i; for a one-dimensional field whose record
      // length is 3 this gives positions 0, 1 and 2 and three ranges.
      int current = getLengthOfDimension(context,Arrays.copyOf(position,i));
      for( int j = 0; j < current; j++){
          position[i] = j;

          if(  i == position.length-1 ){
              FeatureVariable aRef = (FeatureVariable) getElement(context,position);
              // Reading through FeatureVariable.get also marks the field access in the active
              // section context.
              ranges.add( new SingleValueRange(aRef.get(context)));
          } else {
              collectRanges(context, position, i+1, ranges);
          }
      }
   }
   
   protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] aIndices)
   {
      // Lengths are counted in the record held by the context, so they can differ from record to
      // record.
      return varable.getLaenge(context.getSatz(),aIndices);
   }

   protected Object getElementImpl(PlausiRuntimeContext context, int[] aIndices)
   {
      // Returns a new copy of the variable per call, with its own copy of the indices.
      return varable.getVariableAt(aIndices);
   }

   public FeatureVariable getFeatureVariable()
   {
      return varable;
   }

   protected FeldDeskriptorImpl getSubsatzFeld(int[] aIndices)
   {
      return varable.getVariableAt(aIndices);
   }

}
