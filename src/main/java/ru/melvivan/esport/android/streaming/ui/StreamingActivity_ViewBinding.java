/*
 * ButterKnife binding that looks up fifteen views under a root View and stores them in
 * StreamingActivity fields. Lookup happens after the CommonActivity_ViewBinding constructor has
 * bound the base-class views. unbind reverses the process: it clears these fields first and then
 * delegates to the base unbind. A second unbind throws.
 */
package ru.melvivan.esport.android.streaming.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.checkbox.MaterialCheckBox;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.ui.CommonActivity_ViewBinding;
import ru.melvivan.esport.android.ui.components.DelayAutoCompleteTextView;

public class StreamingActivity_ViewBinding extends CommonActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private StreamingActivity target;

  /**
   * Uses the window's decor view as lookup root, so the layout must already be set or the required
   * lookups fail.
   */
  public StreamingActivity_ViewBinding(StreamingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StreamingActivity_ViewBinding(StreamingActivity target, View source) {
    // Base bindings are made first, so base-class fields are filled before this class's fields.
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type; the
    // string names the field in that message.
    target.steamingTitle = Utils.findRequiredViewAsType(source, R.id.steaming_title, "field 'steamingTitle'", AppCompatTextView.class);
    target.streamingButton = Utils.findRequiredViewAsType(source, R.id.steaming_button, "field 'streamingButton'", AppCompatButton.class);
    target.streamingName = Utils.findRequiredViewAsType(source, R.id.steaming_name, "field 'streamingName'", AppCompatEditText.class);
    target.steamingGame = Utils.findRequiredViewAsType(source, R.id.steaming_game, "field 'steamingGame'", DelayAutoCompleteTextView.class);
    target.steamingQuality = Utils.findRequiredViewAsType(source, R.id.steaming_quality, "field 'steamingQuality'", AppCompatSeekBar.class);
    target.steamingQualityLabels = Utils.findRequiredViewAsType(source, R.id.steaming_quality_labels, "field 'steamingQualityLabels'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.streamingTip = Utils.findRequiredViewAsType(source, R.id.streaming_tip, "field 'streamingTip'", AppCompatTextView.class);
    // Bound as a plain View with no type check, unlike the typed lookups around it.
    target.restreamView = Utils.findRequiredView(source, R.id.streaming_restream_view, "field 'restreamView'");
    target.restreamYoutube = Utils.findRequiredViewAsType(source, R.id.streaming_restream_youtube_check, "field 'restreamYoutube'", MaterialCheckBox.class);
    target.restreamTwitch = Utils.findRequiredViewAsType(source, R.id.streaming_restream_twitch_check, "field 'restreamTwitch'", MaterialCheckBox.class);
    // Also bound as an untyped View; the title and two buttons below are looked up separately.
    target.restreamModal = Utils.findRequiredView(source, R.id.streaming_overlay_modal, "field 'restreamModal'");
    target.restreamModalTitle = Utils.findRequiredViewAsType(source, R.id.streaming_overlay_modal_title, "field 'restreamModalTitle'", TextView.class);
    target.restreamModalPrimary = Utils.findRequiredViewAsType(source, R.id.streaming_overlay_modal_button_primary, "field 'restreamModalPrimary'", AppCompatButton.class);
    target.restreamModalClose = Utils.findRequiredViewAsType(source, R.id.streaming_overlay_modal_button_close, "field 'restreamModalClose'", ImageButton.class);
  }

  @Override
  public void unbind() {
    StreamingActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields on an already-cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity once unbind returns.
    this.target = null;

    target.steamingTitle = null;
    target.streamingButton = null;
    target.streamingName = null;
    target.steamingGame = null;
    target.steamingQuality = null;
    target.steamingQualityLabels = null;
    target.toolbar = null;
    target.streamingTip = null;
    target.restreamView = null;
    target.restreamYoutube = null;
    target.restreamTwitch = null;
    target.restreamModal = null;
    target.restreamModalTitle = null;
    target.restreamModalPrimary = null;
    target.restreamModalClose = null;

    // Base unbind runs last, in the reverse order of the constructor.
    super.unbind();
  }
}
