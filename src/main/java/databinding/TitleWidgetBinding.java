package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.theranchypeachnew.R;

/** Data binding for layout/template_title_widget (written by hand in the generated form; it binds no variables). */
public class TitleWidgetBinding extends ViewDataBinding {
    public final ConstraintLayout container;
    public final TextView titleText;

    public TitleWidgetBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        container = (ConstraintLayout) root;
        titleText = root.findViewById(R.id.titleText);
    }

    @Override protected void executeBindings() {}
}
