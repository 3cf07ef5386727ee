package androidx.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** Stand-in for the data binding runtime's ViewDataBinding (not served): no observable field tracking, bindings run on demand. */
public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
    }

    @Override public View getRoot() { return mRoot; }

    protected abstract void executeBindings();

    public void executePendingBindings() { executeBindings(); }
}
