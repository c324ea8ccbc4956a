package androidx.databinding;

/**
 * The component the data binding generator would make; the app's bindings use only static
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
