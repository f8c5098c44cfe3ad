/*
 * Subclass of Glide's RequestBuilder that overrides the fluent option methods and casts each
 * result back to GlideRequestBuilder, so chained calls keep this type. Almost every override
 * forwards to the matching superclass method; a few route through another inherited method instead
 * (z, N, w, F_3 or H_3). GlideRequestManager creates these builders in its i(Class) override.
 */
package glide.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import j1.e_2;
import j1.n_2;

import n1.g_2;

public final class GlideRequestBuilder extends RequestBuilder {
	
	 	/**
	 	 * Arguments go unchanged to RequestBuilder; GlideRequestManager passes itself as the
	 	 * requestManager.
	 	 */
	 	public GlideRequestBuilder (
	 			Glide glide, RequestManager requestManager, Class argumentType, Context context)
	 	{
			super(glide, requestManager, argumentType, context);
		}


		@Override
		  public final s1.a_2 A(e_2 cat) {
		    return 
		      (GlideRequestBuilder)z(cat, true);
		  }
		  
		  @Override
		  public final s1.a_2 D() {
		    return (GlideRequestBuilder)super.D();
		  }
		  
		  @Override
		  public final RequestBuilder E() {
		    return (GlideRequestBuilder)super.E();
		  }
		  
		  @Override
		  public final RequestBuilder F_3(s1.a_2 paintMode) {
		    return 
		      (GlideRequestBuilder)super.F_3(paintMode);
		  }
		  
		  @Override
		  public final RequestBuilder H_3() {
		    return 
		      (GlideRequestBuilder)super.H_3();
		  }
		  
		  @Override
		  public final RequestBuilder L(Drawable padding) {
		    return 
		      (GlideRequestBuilder)super.L(padding);
		  }

		@Override
		public final RequestBuilder M(Object preload) {
		    return 
		      (GlideRequestBuilder)N(preload);
		}

		  
		  /**
		   * Takes the same path as the f override, but the declared return type lets callers chain
		   * without a cast.
		   */
		  public final GlideRequestBuilder withTransformation(c1.k_2 transform) {
		    return 
		      (GlideRequestBuilder)super.f(transform);
		  }
		  
		  public final GlideRequestBuilder enableBooleanOption() {
		    
		   // Stores Boolean true under the static key g_2.b through superclass w, bypassing this
		   // class's w override; the cast gives the same typed result.
		   return  (GlideRequestBuilder)(super.w(g_2.b, true));
		  }
		  
		  @Override
		  public final GlideRequestBuilder i(Drawable d) {
		    return 
		      (GlideRequestBuilder)super.i(d);
		  }
		  
		  @Override
		  public final GlideRequestBuilder j(Drawable m) {
		    return 
		      (GlideRequestBuilder)super.j(m);
		  }
		  
		  @Override
		  public final GlideRequestBuilder s(Drawable mask) {
		    return 
		      (GlideRequestBuilder)super.s(mask);
		  }
		  
		  /**
		   * Passes set through to y.
		   */
		  public final GlideRequestBuilder setFlag(boolean set) {
		    return 
		      (GlideRequestBuilder)super.y(set);
		  }
		  
		 	  
		
	 @Override
	 public final s1.a_2 a(s1.a_2 pt) {
		    return 
		      (GlideRequestBuilder)super.F_3(pt);
		  }
		  
		  @Override
		  public final Object clone() {
		    return
		      (GlideRequestBuilder)super.H_3();
		  }
		  
		  
		  @Override
		  public final s1.a_2 d_4() {
		    return 
		      (GlideRequestBuilder)super.H_3();
		  }
		  
		  @Override
		  public final s1.a_2 e(Class rightDrawable) {
		    return 
		      (GlideRequestBuilder)super.e(rightDrawable);
		  }
		  
		  @Override
		  public final s1.a_2 f(c1.k_2 imports) {
		    return
		      (GlideRequestBuilder)super.f(imports);
		  }
		  
		  @Override
		  public final s1.a_2 g(n_2 type) {
		    return 
		      (GlideRequestBuilder)w(n_2.g, type);
		  }
		  
		  
		  @Override
		  public final s1.a_2 m() {
		    this.o = true; 
		    return
		      this;
		  }
		  
		  
		  @Override
		  public final s1.a_2 n() {
		    return 
		      (GlideRequestBuilder)super.n();
		  }
		  
		  
		  @Override
		  public final s1.a_2 o() {
		    return 
		      (GlideRequestBuilder)super.o();
		  }
		  
		  
		  @Override
		  public final s1.a_2 p() {
		    return 
		      (GlideRequestBuilder)super.p();
		  }
		  
		  
		  @Override
		  public final s1.a_2 r(int xs, int ys) {
		    return 
		      (GlideRequestBuilder)super.r(xs, ys);
		  }
		  
		  
		  @Override
		  public final s1.a_2 t() {
		    return 
		      (GlideRequestBuilder)super.t();
		  }
		  
		  
		  @Override
		  public final s1.a_2 w(a1.g_2 key, Object in) {
		    return 
		      (GlideRequestBuilder)super.w(key, in);
		  }
		  
		  
		  @Override
		  public final s1.a_2 x(v1.b_2 access) {
		    return 
		      (GlideRequestBuilder)super.x(access);
		  }
		  
		  
		  @Override
		  public final s1.a_2 y(boolean config) {
		    return 
		      (GlideRequestBuilder)super.y(config);
		  }

}
