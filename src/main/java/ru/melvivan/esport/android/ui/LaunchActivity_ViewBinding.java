/*
 * Looks up LaunchActivity's two text views by id on top of the base class bindings, and clears
 * them again on unbind.
 */
package ru.melvivan.esport.android.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import ru.melvivan.esport.android.R;

public class LaunchActivity_ViewBinding  extends CommonActivity_ViewBinding  {
    private LaunchActivity target;

    public LaunchActivity_ViewBinding(LaunchActivity target) {
        // The window's decor view serves as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
        super(target, source);
        this.target = target;

        // If the id is missing or has another type, this throws and names the field.
        target.launchTitle = Utils.findRequiredViewAsType(source, R.id.launch_title, "field 'launchTitle'", AppCompatTextView.class);
        target.launchStatus = Utils.findRequiredViewAsType(source, R.id.launch_status, "field 'launchStatus'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        LaunchActivity target = this.target;
        // A second unbind throws. The fields are cleared before the base bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.launchTitle = null;
        target.launchStatus = null;

        super.unbind();
    }
}
