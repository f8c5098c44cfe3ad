/*
 * RequestManager subclass that makes every builder it creates a GlideRequestBuilder. Any options
 * object it is given is wrapped in GlideRequestOptions before it reaches the superclass.
 */
package glide.ext;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.encoding.g_2;
import app.encoding.o_2;

import s1.e_2;

public final class GlideRequestManager extends RequestManager {

	
	
	public GlideRequestManager (Glide collection,g_2 lifecycle,o_2 treeNode, Context context)
		{
			super(collection, lifecycle, treeNode,context);
			
		}
	
	  @Override
	  public final RequestBuilder i(Class specialEffectEdge) {
	       return new GlideRequestBuilder(this.a, this, specialEffectEdge, this.b);
	  }
	

	  
	  @Override
	  public final RequestBuilder j() {
	    return 
	      (GlideRequestBuilder)super.j();
	  }
	  
	 
	  @Override
	  public final void o(e_2 limit) {
	   // Options already of the subclass type go straight through; any other kind is merged via
	   // applyOptions into a new GlideRequestOptions.
	   if (limit instanceof GlideRequestOptions)
	   {
		   super.o(limit);

	   }else {
		   super.o(new GlideRequestOptions().applyOptions(limit));
	   }
	    
	  }
	    
	  
	  
	 
}
