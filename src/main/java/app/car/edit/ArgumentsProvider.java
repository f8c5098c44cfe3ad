/*
 * Supplies a value on demand from a car detail fragment: with kind 0 it returns the fragment's
 * arguments Bundle, and with any other kind it returns the fragment itself.
 */
package app.car.edit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prirotor.app.screen.carDetail.CarDetailFragment;

import kotlin.jvm.functions.Function0;

public final class ArgumentsProvider implements Function0 {
  public final int kind;
  public final CarDetailFragment fragment;

  public ArgumentsProvider(CarDetailFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        Fragment fragment = this.fragment;
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
          return arguments;
        }
        // Kind 0 never returns null: a fragment without arguments fails here at once.
        throw new IllegalStateException("Fragment " + fragment + " has null arguments");
      default:
        return this.fragment;
    }
  }
}
