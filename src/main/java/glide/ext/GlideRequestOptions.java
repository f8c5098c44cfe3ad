/*
 * Subclass of e_2 whose overrides cast each result to GlideRequestOptions, so fluent chains keep
 * this type. Most overrides forward to the same superclass method; A goes through z, g through w
 * with key n_2.g, clone through d_4, and m sets a field directly. applyOptions merges another e_2
 * into this instance, and GlideRequestManager uses it to wrap options of other types.
 */
package glide.ext;

import a1.g_2;

import android.graphics.drawable.Drawable;

import c1.k_2;

import j1.n_2;

import s1.e_2;

public final class GlideRequestOptions extends e_2 {

    
	 /**
	  * GlideRequestManager builds an empty instance with this and then fills it through
	  * applyOptions.
	  */
	 public GlideRequestOptions(){
	    
	   }
	   
	   
      @Override
      public   final s1.a_2 A(j1.e_2 kind) {
        return 
          (GlideRequestOptions)z(kind, true);
      }
    
      @Override
      public   final s1.a_2 D() {
        return 
          (GlideRequestOptions)super.D();
      }
    
      
      /**
       * Merges source through superclass a and returns the result under this type, whether source
       * is a plain e_2 or a subclass.
       */
      public final GlideRequestOptions applyOptions(e_2 source) {
        return 
          (GlideRequestOptions)super.a(source);
      }
    
      @Override
      public   final s1.a_2 a(s1.a_2 condition) {
        return 
          (GlideRequestOptions)super.a(condition);
      }
    
      @Override
      public   final s1.a_2 b() {
        return 
          (GlideRequestOptions)super.b();
      }
    
      @Override
      public final   Object clone() {
        return
          (GlideRequestOptions)super.d_4();
      }
    
      @Override
      public   final s1.a_2 d_4() {
        return 
          (GlideRequestOptions)super.d_4();
      }
    
      @Override
      public   final s1.a_2 e(Class kind) {
        return 
          (GlideRequestOptions)super.e(kind);
      }
    
      @Override
      public   final s1.a_2 f(k_2 facing) {
        return 
          (GlideRequestOptions)super.f(facing);
      }
    
      @Override
      public   final s1.a_2 g(n_2 worlds) {
        return 
          (GlideRequestOptions)w(n_2.g, worlds);
      }
    
      @Override
      public   final s1.a_2 i(Drawable destination) {
        return 
          (GlideRequestOptions)super.i(destination);
      }
    
      @Override
      public   final s1.a_2 j(Drawable reverse) {
        return 
          (GlideRequestOptions)super.j(reverse);
      }
    
      @Override
      public   final s1.a_2 m() {
        this.o = 
          true; 
          return 
          this;
      }
    
      @Override
      public   final s1.a_2 n() {
        return 
          (GlideRequestOptions)super.n();
      }
    
      @Override
      public   final s1.a_2 o() {
        return 
          (GlideRequestOptions)super.o();
      }
    
      @Override
      public   final s1.a_2 p() {
        return 
          (GlideRequestOptions)super.p();
      }
    
      @Override
      public   final s1.a_2 r(int colcount, int transform) {
        return 
          ((GlideRequestOptions)super.r(colcount, transform));
      }
    
      @Override
      public   final s1.a_2 s(Drawable reverse) {
        return 
          (GlideRequestOptions)super.s(reverse);
      }
    
      @Override
      public   final s1.a_2 t() {
        return 
          (GlideRequestOptions)super.t();
      }
    
      @Override
      public   final s1.a_2 w(g_2 queue, Object value) {
        return 
          (GlideRequestOptions)super.w(queue, value);
      }
    
      @Override
      public   final s1.a_2 x(v1.b_2 condition) {
        return 
          (GlideRequestOptions)super.x(condition);
      }
    
      @Override
      public   final s1.a_2 y(boolean init) {
        return 
          (GlideRequestOptions)super.y(init);
      }


}
