/*
 * Lazily supplies a value taken from a dashboard fragment when invoked. Type 0 returns the
 * fragment's arguments Bundle and fails if there is none. Any other type returns the fragment
 * itself.
 */
package app.callbacks;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prirotor.app.screen.dashboard.DashboardFragment;

import kotlin.jvm.functions.Function0;

public final class DashboardArgumentsProvider implements Function0 {
    public final int type;
    public final DashboardFragment fragment;

    public DashboardArgumentsProvider(DashboardFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                Fragment host = fragment;
                Bundle arguments = host.getArguments();
                if (arguments != null) {
                    return arguments;
                }

                // Throwing here, rather than returning null, means a type 0 caller always gets a
                // non-null Bundle or an exception.
                throw new IllegalStateException("Fragment " + host + " has null arguments");
            default:
                return fragment;
        }
    }
}
