package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.toolkit.ui.widget.CheckableButton;

import binding.ClickListener;
import binding.ViewFinder;

/**
 * Connects the views of the event detail layout to the fields of EventDetailActivity and routes
 * the five button clicks to its handler methods.
 */
public class EventDetailActivity_ViewBinding implements Unbinder {
  private EventDetailActivity target;

  private View subscribeClickView;

  private View instagramClickView;

  private View facebookClickView;

  private View youtubeClickView;

  private View websiteClickView;

  /**
   * target is final because each anonymous click listener below captures it and calls its handler.
   */
  public EventDetailActivity_ViewBinding(final EventDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field that the looked-up id belongs to, and for buttons
    // also the method.
    target.scrollView = ViewFinder.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", LockableScrollView.class);
    target.toolbarBackgroundView = ViewFinder.findRequiredView(source, R.id.toolbar_background, "field 'toolbarBackgroundView'");
    target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyContainer = ViewFinder.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.mainContainer = ViewFinder.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.imageView = ViewFinder.findRequiredViewAsType(source, R.id.cover_image, "field 'imageView'", ImageView.class);
    target.imageOverlayView = ViewFinder.findRequiredView(source, R.id.image_shade, "field 'imageOverlayView'");
    target.nameView = ViewFinder.findRequiredViewAsType(source, R.id.event_name, "field 'nameView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.event_time, "field 'timeView'", TextView.class);
    target.locationView = ViewFinder.findRequiredViewAsType(source, R.id.event_location, "field 'locationView'", TextView.class);
    // The local view is reused for each clickable button. Each block finds the view, casts it into
    // the typed field, stores it and attaches its listener before view moves on to the next
    // button.
    view = ViewFinder.findRequiredView(source, R.id.subscribe_button, "field 'subscribeButton' and method 'onSubscribeButtonClick'");
    target.subscribeButton = ViewFinder.castRequiredView(view, R.id.subscribe_button, "field 'subscribeButton'", CheckableButton.class);
    // The untyped view is kept beside the typed field. The listener goes on this view, so each
    // handler receives it as p0.
    subscribeClickView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeButtonClick(p0);
      }
    });
    target.scrollDownContainer = ViewFinder.findRequiredView(source, R.id.scroll_down_container, "field 'scrollDownContainer'");
    target.pageElementsContainer = ViewFinder.findRequiredViewAsType(source, R.id.page_elements, "field 'pageElementsContainer'", ViewGroup.class);
    view = ViewFinder.findRequiredView(source, R.id.website, "field 'websiteView' and method 'onWebsiteButtonClick'");
    target.websiteView = ViewFinder.castRequiredView(view, R.id.website, "field 'websiteView'", TextView.class);
    websiteClickView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebsiteButtonClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.facebook, "field 'facebookView' and method 'onFacebookButtonClick'");
    target.facebookView = ViewFinder.castRequiredView(view, R.id.facebook, "field 'facebookView'", TextView.class);
    facebookClickView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookButtonClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.instagram, "field 'instagramView' and method 'onInstagramButtonClick'");
    target.instagramView = ViewFinder.castRequiredView(view, R.id.instagram, "field 'instagramView'", TextView.class);
    instagramClickView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramButtonClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.youtube, "field 'youtubeView' and method 'onYoutubeButtonClick'");
    target.youtubeView = ViewFinder.castRequiredView(view, R.id.youtube, "field 'youtubeView'", TextView.class);
    youtubeClickView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYoutubeButtonClick(p0);
      }
    });
  }
}
