package app.car4;

import android.os.Bundle;

import com.prirotor.app.screen.carSettings.CarSettingsFragment;

import kotlin.jvm.functions.Function0;

/**
 * Kind 0 supplies the fragment's argument bundle and throws IllegalStateException when there is
 * none. Any other kind supplies the fragment itself (the owner of its view model).
 */
public final class CarSettingsOwner implements Function0<Object> {
  public final int kind;
  public final CarSettingsFragment fragment;

  public CarSettingsOwner(CarSettingsFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    if (kind == 0) {
      Bundle arguments = fragment.getArguments();
      if (arguments != null) {
        return arguments;
      }
      throw new IllegalStateException("Fragment " + fragment + " has null arguments");
    }
    return fragment;
  }
}
