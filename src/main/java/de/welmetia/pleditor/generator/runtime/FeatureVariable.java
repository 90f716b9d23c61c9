/*
 * Variable bound to a record field: reads and writes go through the inherited descriptor logic
 * against the context's current record, and each read is first reported to the active section
 * context. Copies share the field descriptor and parent chain, and getVariableAt additionally
 * gives the copy its own indices.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.io.Serializable;

public class FeatureVariable extends FeldDeskriptorImpl implements Variable, Serializable
{
   public FeatureVariable(FeldDeskriptorInterface aParent, FeldDeskriptor aDeskriptor, int[] theIndizes )
   {
      super(aParent,aDeskriptor,theIndizes);
   }

   public Value get(PlausiRuntimeContext context)
   {
      // Below system version 3.0 the section context comes from the plausi object, otherwise from
      // the runtime context; if it is null, no access is marked but the value is still read.
      if( context.getPlausi().getPlausiSystemVersion() < 3.0)
      {
         if( context.getPlausi().currentSectionContext() != null)
            context.getPlausi().currentSectionContext().markFieldAccess(this);
      } else {
         if( context.currentSectionContext() != null)
              context.currentSectionContext().markFieldAccess(this);
      }
      return getValueFrom(context.getSatz(),context.isAccessValueAsString());
   }

   public void set(PlausiRuntimeContext context, Value aValue)
   {
      // Null and Nil are ignored, so the field keeps its value; an invalid Value still reaches
      // setValueWith and empties the field there.
      if ( aValue != null  &&   aValue != NilValue.instance() )
         setValueWith(context.getSatz(), aValue,context.isAccessValueAsString());
   }

   public Variable copy(PlausiRuntimeContext context)
   {
      // The copy shares the indices array with this variable, since the copy constructor assigns
      // it by reference.
      return new FeatureVariable(this);
   }

   public FeatureVariable getVariableAt(int[] indizes)
   {
       FeatureVariable copy = new FeatureVariable(this);
       // setIndizes copies the given array, so later changes by the caller do not move this copy.
       copy.setIndizes(indizes);
       return copy;
   }

   public String toString( PlausiRuntimeContext context )
   {
      return this.get(context).toString();
   }


   protected FeatureVariable(FeatureVariable aVariable)
   {
      super(aVariable);
   }

}
