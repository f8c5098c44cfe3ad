package androidx.databinding;

/**
 * What the data-binding compiler generates for a module whose binding adapters are all static:
 * an interface with no getters. The bindings receive it as their component and pass it on.
 */
public interface DataBindingComponent {
}
