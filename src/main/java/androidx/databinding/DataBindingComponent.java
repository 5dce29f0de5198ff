package androidx.databinding;

/**
 * The layouts declare no binding adapters that need an instance, so the component has no
 * getters.
 */
public interface DataBindingComponent {
}
