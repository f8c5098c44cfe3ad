/*
 * Lazily supplies either the cars fragment's argument bundle (kind 0) or the fragment itself (any
 * other kind), in the shape of a Kotlin no-argument function.
 */
package app.cars;

import android.os.Bundle;

import com.prirotor.app.screen.cars.CarsFragment;

import kotlin.jvm.functions.Function0;

public final class FragmentArgsSupplier implements Function0 {
    public final int kind;
    public final CarsFragment fragment;

    public FragmentArgsSupplier(CarsFragment carsFragment, int i) {
        this.kind = i;
        this.fragment = carsFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Bundle arguments = this.fragment.getArguments();
                // Arguments must be set before this is invoked; otherwise it fails with an
                // IllegalStateException naming the fragment.
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
                }
                return arguments;
            }
            default:
                return this.fragment;
        }
    }
}
