package androidx.databinding;

/**
 * The binding component type; the app declares no binding adapters that need one, so it has no
 * members.
 */
public interface DataBindingComponent {
}
