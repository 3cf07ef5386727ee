package androidx.databinding;

import android.view.View;

/** Stand-in for the data binding runtime (not served): maps a layout id to its binding. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
