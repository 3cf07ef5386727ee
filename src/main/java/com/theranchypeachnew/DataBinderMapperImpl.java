package com.theranchypeachnew;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import databinding.TitleWidgetBinding;

/** The app's data binding mapper (written by hand in the generated form): layout id -> binding. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.template_title_widget) return new TitleWidgetBinding(component, view);
        return null;
    }
}
