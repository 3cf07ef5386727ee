package androidx.databinding;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the data binding runtime (not served): asks each added mapper in turn. */
public class MergedDataBinderMapper extends DataBinderMapper {
    private final List<DataBinderMapper> mappers = new ArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        if (!mappers.contains(mapper)) mappers.add(mapper);
    }

    @Override public ViewDataBinding getDataBinder(DataBindingComponent c, View view, int layoutId) {
        for (DataBinderMapper m : mappers) { ViewDataBinding b = m.getDataBinder(c, view, layoutId); if (b != null) return b; }
        return null;
    }
}
