/*
 * Looks up each required view of the event detail screen inside the given source view and stores
 * it in the matching field of the EventDetailActivity. It also attaches debounced click listeners
 * that forward to the activity's subscribe, website, Facebook, Instagram and YouTube handlers. All
 * lookups happen in the constructor, and ButterKnife's Utils throws if an id is missing or the
 * view has the wrong type. unbind clears every view field, detaches the five listeners and may run
 * once; a second call throws IllegalStateException.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.toolkit.ui.widget.CheckableButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EventDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private EventDetailActivity target;

  /**
   * Each ...ClickView field keeps a view that got a click listener, so unbind can still reach it
   * to remove the listener after the activity's own fields are cleared.
   */
  private View subscribeClickView;

  private View instagramClickView;

  private View facebookClickView;

  private View youtubeClickView;

  private View websiteClickView;

  /**
   * source is the hierarchy searched for every id, and the activity's bound fields must be visible
   * from this class for these direct assignments to compile.
   */
  public EventDetailActivity_ViewBinding(final EventDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, then cast for the activity
    // field and also kept in the matching ...ClickView field.
    View view;
    // The quoted description only appears in the exception message when the lookup fails, naming
    // which field could not be bound.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", LockableScrollView.class);
    target.toolbarBackgroundView = Utils.findRequiredView(source, R.id.toolbar_background, "field 'toolbarBackgroundView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'imageView'", ImageView.class);
    target.imageOverlayView = Utils.findRequiredView(source, R.id.image_shade, "field 'imageOverlayView'");
    target.nameView = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'nameView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'timeView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'locationView'", TextView.class);
    // The description names both the field and the handler method, so a missing subscribe_button
    // reports both bindings in one error.
    view = Utils.findRequiredView(source, R.id.subscribe_button, "field 'subscribeButton' and method 'onSubscribeButtonClick'");
    // castView throws if the found view is not a CheckableButton, so a layout change to another
    // widget type fails here rather than at first use.
    target.subscribeButton = Utils.castView(view, R.id.subscribe_button, "field 'subscribeButton'", CheckableButton.class);
    subscribeClickView = view;
    // DebouncingOnClickListener drops a click that follows another before the UI thread gets back
    // to its queue, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeButtonClick(p0);
      }
    });
    target.scrollDownContainer = Utils.findRequiredView(source, R.id.scroll_down_container, "field 'scrollDownContainer'");
    target.pageElementsContainer = Utils.findRequiredViewAsType(source, R.id.page_elements, "field 'pageElementsContainer'", ViewGroup.class);
    // Website, Facebook, Instagram and YouTube repeat the subscribe pattern: each TextView field
    // also forwards its clicks to its own handler on the activity.
    view = Utils.findRequiredView(source, R.id.website, "field 'websiteView' and method 'onWebsiteButtonClick'");
    target.websiteView = Utils.castView(view, R.id.website, "field 'websiteView'", TextView.class);
    websiteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebsiteButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "field 'facebookView' and method 'onFacebookButtonClick'");
    target.facebookView = Utils.castView(view, R.id.facebook, "field 'facebookView'", TextView.class);
    facebookClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram, "field 'instagramView' and method 'onInstagramButtonClick'");
    target.instagramView = Utils.castView(view, R.id.instagram, "field 'instagramView'", TextView.class);
    instagramClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.youtube, "field 'youtubeView' and method 'onYoutubeButtonClick'");
    target.youtubeView = Utils.castView(view, R.id.youtube, "field 'youtubeView'", TextView.class);
    youtubeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYoutubeButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled first, so a second unbind hits the null
    // check and throws instead of clearing again.
    EventDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.toolbarBackgroundView = null;
    target.toolbar = null;
    target.emptyContainer = null;
    target.mainContainer = null;
    target.imageView = null;
    target.imageOverlayView = null;
    target.nameView = null;
    target.timeView = null;
    target.locationView = null;
    target.subscribeButton = null;
    target.scrollDownContainer = null;
    target.pageElementsContainer = null;
    target.websiteView = null;
    target.facebookView = null;
    target.instagramView = null;
    target.youtubeView = null;

    // The anonymous listeners captured the activity, so removing them drops the views' references
    // back to it.
    subscribeClickView.setOnClickListener(null);
    subscribeClickView = null;
    websiteClickView.setOnClickListener(null);
    websiteClickView = null;
    facebookClickView.setOnClickListener(null);
    facebookClickView = null;
    instagramClickView.setOnClickListener(null);
    instagramClickView = null;
    youtubeClickView.setOnClickListener(null);
    youtubeClickView = null;
  }
}
