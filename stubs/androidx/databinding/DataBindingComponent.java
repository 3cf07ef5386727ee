package androidx.databinding;

/** Stand-in for the data binding runtime (not served): the binding component marker. */
public interface DataBindingComponent {}
