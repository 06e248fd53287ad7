/*
 * Shows one event: it takes an event and its id from the launching intent, fetches the full event
 * from the API, and fills the header, page contents, social links and a map marker from it.
 * Whole-event changes go through updateEventViews, which calls updateMap if the map is already
 * ready; if the map arrives later, onMapReady calls updateMap itself. Load and subscribe requests
 * run on an io scheduler, deliver on the main thread and are collected in requests so onDestroy
 * can dispose them. eventLoaded, kept across recreation, decides in onStart whether to fetch
 * again.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.UserSession;
import app.map.BaseMapActivity;
import app.map.MapFragment;
import app.map.MarkerIcons;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.GalleryPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.SubscriptionResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.content.GalleryActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.content.PageBuilder;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;
import eu.oblalix.toolkit.ui.widget.CheckableButton;

import java.text.SimpleDateFormat;
import java.util.Locale;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import page.PageElementListener;

import text.StringUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EventDetailActivity extends BaseMapActivity implements EmptyViewHolder.OnRetryClickListener,
        PageElementListener, OnMapReadyCallback {

    @BindView(R.id.empty_container) View emptyContainer;
    @BindView(R.id.main_container) ViewGroup mainContainer;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_background) View toolbarBackgroundView;
    @BindView(R.id.image_shade) View imageOverlayView;
    @BindView(R.id.cover_image) ImageView imageView;
    @BindView(R.id.event_name) TextView nameView;
    @BindView(R.id.event_time) TextView timeView;
    @BindView(R.id.event_location) TextView locationView;
    @BindView(R.id.scroll_view) LockableScrollView scrollView;
    @BindView(R.id.scroll_down_container) View scrollDownContainer;
    @BindView(R.id.subscribe_button) CheckableButton subscribeButton;
    @BindView(R.id.page_elements) ViewGroup pageElementsContainer;
    @BindView(R.id.website) TextView websiteView;
    @BindView(R.id.facebook) TextView facebookView;
    @BindView(R.id.instagram) TextView instagramView;
    @BindView(R.id.youtube) TextView youtubeView;

    /**
     * event can be null until the API responds when the intent carried only an id;
     * updateEventViews, updateSubscribeButton and the menu all check for that.
     */
    @State Event event;
    /**
     * Every API call uses eventId; it is 0 when the intent has no event_id extra.
     */
    @State int eventId;
    /**
     * Set only after a successful fetch, so an event that came from the intent is still refreshed
     * on the next onStart.
     */
    @State boolean eventLoaded;
    @State boolean subscriptionChanged;

    private MapFragment mapFragment;
    private EmptyViewHolder emptyViewHolder;
    /**
     * Keeps the subscribe button disabled while a request is in flight; it is not saved, so
     * recreation resets it to false.
     */
    private boolean subscriptionPending;
    /**
     * Ensures the camera jumps to the venue only the first time a marker exists; later updateMap
     * calls leave the camera where it is.
     */
    private boolean markerAdded;
    /**
     * Toasts in onSubscriptionError are shown only while this is true, meaning between onResume
     * and onPause.
     */
    private boolean resumed;

    private GoogleMap googleMap;
    private Marker mapMarker;
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved fields are used; the intent is read only on a fresh start below.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            event = intent.getParcelableExtra("event");
            eventId = intent.getIntExtra("event_id", 0);
        }

        setContentView(R.layout.activity_event_detail);
        ButterKnife.bind(this);

        // The fragment manager restores the map fragment itself after recreation, so it is created
        // only on a fresh start and otherwise looked up by its "map" tag.
        if (savedInstanceState == null) {
            mapFragment = new MapFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, "map").commit();
        } else {
            mapFragment = (MapFragment)getSupportFragmentManager().findFragmentByTag("map");
        }

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.hideAll();
        emptyViewHolder.setRetryListener(this);

        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The event name set later by updateEventViews stays invisible until scrolling raises the
        // title alpha in updateToolbarAlpha.
        setTitle("");
        updateToolbarAlpha();

        // Recomputes the toolbar fade on every scroll change of scrollView.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::updateToolbarAlpha);

        // true limits the header to a thumbnail already in Glide's cache; the cover image follows
        // once the enter animation completes.
        updateEventViews(true);

        // The fade-ins run only on a fresh start so recreation doesn't replay them. The overlay
        // starts after 350 ms, the button and scroll hint after 600 ms, and each fades over 500
        // ms.
        if (savedInstanceState == null) {
            imageOverlayView.setAlpha(0);
            subscribeButton.setAlpha(0);
            scrollDownContainer.setAlpha(0);
            imageOverlayView.animate()
                    .setStartDelay(350)
                    .setDuration(500)
                    .alpha(1);
            subscribeButton.animate()
                    .setStartDelay(600)
                    .setDuration(500)
                    .alpha(1);
            scrollDownContainer.animate()
                    .setStartDelay(600)
                    .setDuration(500)
                    .alpha(1);
        }
    }

    private void onEventLoadError(Throwable thr) {
        thr.printStackTrace();
        // When from(thr) gives null or carries no errors, the generic request_error text is used
        // instead of a server message.
        ErrorResponse errorResponse = ErrorResponse.from(thr);

        if (event == null) { // még nincs betöltött esemény, ezért az üres felületen jelzem a hibát
            if (errorResponse != null && errorResponse.hasErrors())
                emptyViewHolder.showError(errorResponse.getSomeError());
            else
                emptyViewHolder.showError(R.string.request_error);
        } else { // az esemény már látszik, ezért csak egy hibaüzenetet mutatok
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the event loaded so onStart won't fetch again, rebuilds the menu so calendar and share
     * appear, then redraws with the full cover image.
     */
    private void onEventLoaded(Event event) {
        this.event = event;
        eventLoaded = true;
        invalidateOptionsMenu();
        updateEventViews(false);
    }

    /**
     * Clears the pending flag before updateSubscribeButton so the button is re-enabled even when
     * the toast is skipped while paused.
     */
    private void onSubscriptionError(Throwable thr) {
        thr.printStackTrace();
        subscriptionPending = false;
        updateSubscribeButton();
        ErrorResponse errorResponse = ErrorResponse.from(thr);
        if (resumed) {
            if (errorResponse != null && errorResponse.hasErrors())
                Toast.makeText(this, errorResponse.getSomeError(), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, R.string.subscription_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void onSubscriptionChanged(SubscriptionResponse response) {
        if (event != null)
            event.subscribed = response.subscribed;
        subscriptionPending = false;
        subscriptionChanged = true;
        // The server's subscribed value is taken as is rather than flipped locally, and RESULT_OK
        // tells the launching screen that a subscription changed.
        setResult(RESULT_OK);
        updateSubscribeButton();
    }

    /**
     * Opens a calendar editor prefilled with the event; it reads event without a null check, which
     * onPrepareOptionsMenu makes possible by hiding this action while event is null.
     */
    private void addToCalendar() {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        // Date.getTime gives epoch milliseconds, the unit these calendar extras take.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate.getTime());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate.getTime());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        intent.putExtra(CalendarContract.Events.TITLE, event.name);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.venue.address);
        intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            // With no app handling the edit intent, the user gets a message instead of a crash.
            Toast.makeText(this, R.string.no_calendar_apps_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends "name: shareUrl" as plain text through a chooser titled with the share label; like
     * addToCalendar, this is reachable only from the menu item hidden while event is null.
     */
    private void shareEvent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, event.name);
        sendIntent.putExtra(Intent.EXTRA_TEXT, event.name + ": " + event.shareUrl);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.menu_share)));
    }

    /**
     * Returns early on a null event so the progress or error view stays; otherwise it hides that
     * view and fills every section. With withThumbnail true, only a cached thumbnail is used and
     * no network fetch is made. With false, the cover image loads with the current drawable as
     * placeholder, so the thumbnail stays until the cover arrives.
     */
    private void updateEventViews(boolean withThumbnail) {
        if (event == null)
            return;
        emptyViewHolder.hideAll();

        mainContainer.setVisibility(View.VISIBLE);
        setTitle(event.name);

        // Example: a start of 5 March 14:30 in an English locale formats as "March 5  •  14:30".
        SimpleDateFormat timeFormat = new SimpleDateFormat("MMMM d  \u2022  HH:mm", Locale.getDefault());
        nameView.setText(event.name);
        timeView.setText(StringUtils.capitalize(timeFormat.format(event.startDate)));
        locationView.setText(event.venue.address);
        if (withThumbnail) {
            if (event.hasThumbnail())
                com.bumptech.glide.Glide.with(imageView.getContext())
                        .load(event.thumbnailImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .onlyRetrieveFromCache(true)
                        .dontAnimate()
                        .centerCrop()
                        .into(imageView);
            else
                imageView.setImageResource(R.drawable.white_rect);
        } else {
            if (event.hasCoverImage())
                com.bumptech.glide.Glide.with(imageView.getContext())
                        .load(event.coverImageUrl)
                        .placeholder(imageView.getDrawable())
                        .dontAnimate()
                        .centerCrop()
                        .into(imageView);
            else
                imageView.setImageResource(R.drawable.white_rect);
        }
        // Without page contents, scrolling is locked and the scroll-down hint is hidden to match.
        scrollView.setScrollingEnabled(event.hasPageContents);
        scrollDownContainer.setVisibility(event.hasPageContents ? View.VISIBLE : View.GONE);
        updateSubscribeButton();

        // Gallery taps inside the built page come back to this activity through openGallery.
        PageBuilder builder = new PageBuilder();
        builder.setContainer(pageElementsContainer)
                .setPage(event.page)
                .setTintColor(ContextCompat.getColor(this, R.color.main_color))
                .setGalleryListener(this)
                .build();
        updateLinks();

        // The map may not be ready yet; in that case onMapReady calls updateMap once it is.
        if (googleMap != null)
            updateMap();
    }

    /**
     * Shows progress only when nothing is displayed yet; with an event from the intent, the
     * content stays visible while it refreshes.
     */
    private void loadEvent() {
        if (event == null) {
            emptyViewHolder.showProgress();
            mainContainer.setVisibility(View.GONE);
        }
        final String accessToken = UserSession.getInstance().getAccessToken();
        // The subscription is kept in requests so onDestroy can dispose it before the callbacks
        // touch the views.
        requests.add(ApiClient.getService().getEvent(eventId, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onEventLoaded(event),
                        this::onEventLoadError));
    }

    /**
     * Needs googleMap to be non-null, which both callers ensure. It creates the marker once and
     * afterwards only moves and relabels it, removing it when there is no event.
     */
    private void updateMap() {
        if (event != null) {
            LatLng position = new LatLng(event.venue.latitude, event.venue.longitude);
            if (mapMarker == null)
                mapMarker = googleMap.addMarker(new MarkerOptions().position(position)
                        .icon(MarkerIcons.getPoiMarker(this, null))
                        .anchor(.5f, 1f));
            else
                mapMarker.setPosition(position);

            mapMarker.setTitle(event.name);
            mapMarker.setSnippet(event.venue.address);
            mapMarker.setTag(event);
        } else if (mapMarker != null) {
            mapMarker.remove();
            mapMarker = null;
        }

        // Only the first marker moves the camera; for example, a position update after the fresh
        // event loads leaves the view alone.
        if (!markerAdded && mapMarker != null) {
            mapFragment.moveCamera(mapMarker.getPosition());
            markerAdded = true;
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Each link row is shown only for a non-null, non-empty value; the Instagram and YouTube rows
     * display the event's trimmed form, while clicks open the full URL.
     */
    private void updateLinks() {
        if (event.website != null && !event.website.isEmpty()) {
            websiteView.setVisibility(View.VISIBLE);
            websiteView.setText(event.website);
        } else {
            websiteView.setVisibility(View.GONE);
        }

        if (event.facebookName != null && !event.facebookName.isEmpty()) {
            facebookView.setVisibility(View.VISIBLE);
            facebookView.setText(event.facebookName);
        } else {
            facebookView.setVisibility(View.GONE);
        }

        if (event.instagramUrl != null && !event.instagramUrl.isEmpty()) {
            instagramView.setVisibility(View.VISIBLE);
            instagramView.setText(event.getTrimmedInstagramUrl());
        } else {
            instagramView.setVisibility(View.GONE);
        }

        if (event.youtubeUrl != null && !event.youtubeUrl.isEmpty()) {
            youtubeView.setVisibility(View.VISIBLE);
            youtubeView.setText(event.getTrimmedYoutubeUrl());
        } else {
            youtubeView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without facebookPageUrl, since both the app link and the web fallback need it.
     */
    @OnClick(R.id.facebook)
    public void onFacebookButtonClick(View view) {
        if (event.facebookPageUrl == null)
            return;

        Intent intent = null;
        // ha a Facebook alkalmazás telepítve és engedélyezve van, abban nyitom meg az oldalt
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled) {
                String url = null;
                // From version code 3002850 up, the facewebmodal link wraps the full page URL;
                // older versions need facebookPageId, and without it url stays null so the web URL
                // is used.
                if (packageInfo.versionCode >= 3002850)
                    url = "fb://facewebmodal/f?href=" + event.facebookPageUrl;
                else if (event.facebookPageId != null)
                    url = "fb://page/" + event.facebookPageId;
                if (url != null)
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (Exception ex) {
        }
        // intent is still null here if the app is missing (getPackageInfo throws, and that is
        // caught above), disabled, or no link could be built.
        if (intent == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.facebookPageUrl));
        // resolveActivity returns null when nothing on the device can open the link, and the click
        // then does nothing.
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    @OnClick(R.id.instagram)
    public void onInstagramButtonClick(View view) {
        // The full instagramUrl is opened, not the trimmed text shown in the row.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.instagramUrl));
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    @OnClick(R.id.website)
    public void onWebsiteButtonClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.website));
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    @OnClick(R.id.youtube)
    public void onYoutubeButtonClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.youtubeUrl));
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    /**
     * Text and checked state follow event.subscribed, and the button stays disabled while
     * subscriptionPending is set.
     */
    private void updateSubscribeButton() {
        if (event == null)
            return;

        subscribeButton.setText(event.subscribed ? R.string.event_btn_subscribed : R.string.event_btn_subscribe);
        subscribeButton.setChecked(event.subscribed);
        subscribeButton.setEnabled(!subscriptionPending);
    }

    @OnClick(R.id.subscribe_button)
    public void onSubscribeButtonClick(View view) {
        // Disabling at once blocks a second tap before the response arrives. The state before the
        // tap picks the call: if already subscribed, unsubscribeFromEvent runs.
        subscribeButton.setEnabled(false);
        subscriptionPending = true;
        final String accessToken = UserSession.getInstance().getAccessToken();
        requests.add((event.subscribed ?
                ApiClient.getService().unsubscribeFromEvent(eventId, accessToken) :
                ApiClient.getService().subscribeToEvent(eventId, accessToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSubscriptionChanged(response),
                        this::onSubscriptionError));
    }

    private void updateToolbarAlpha() {
        // görgetés közben fokozatosan jelenik meg az eszköztár háttere és címe
        int scrollViewHeight = scrollView.getHeight();
        int scrollPosition = scrollView.getScrollY();
        // The fade begins once scrollY passes half the view height and completes within another
        // tenth of it. Example with height 1000: scrollY 500 gives alpha 0, 550 gives 0.5, and 600
        // or more gives 1. Before layout, height 0 gives 0.
        float scrollPercentage = scrollViewHeight > 0 ? (scrollPosition  - (float)scrollViewHeight / 2.0f) / scrollViewHeight * 10.0f : 0.0f;
        float alpha = Math.max(0, Math.min(1, scrollPercentage));
        toolbarBackgroundView.setAlpha(alpha);
        // Example: alpha 0.5 becomes a title alpha byte of 128 after rounding 127.5.
        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(Color.WHITE, Math.round(alpha * 255)));
    }

    @Override
    public void onRetryClick(View view) {
        loadEvent();
    }

    @Override
    public void openGallery(GalleryPageElement element, int pos) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("images", element.pageElementImages);
        intent.putExtra("selected_index", pos);
        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        updateMap();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // az animáció végeztével a borítóképet is betöltöm
        updateEventViews(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes instead of navigating up, so a result set by onSubscriptionChanged
                // reaches the launching screen.
                finish();
                return true;
            case R.id.action_add_to_calendar:
                addToCalendar();
                return true;
            case R.id.action_share:
                shareEvent();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.event_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem addToCalendarItem = menu.findItem(R.id.action_add_to_calendar);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // Calendar and share stay hidden and disabled while event is null; onEventLoaded calls
        // invalidateOptionsMenu so this runs again.
        addToCalendarItem.setVisible(event != null).setEnabled(addToCalendarItem.isVisible());
        shareItem.setVisible(event != null).setEnabled(shareItem.isVisible());
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now onCreate has set mapFragment, either freshly created or found by tag, so the map
        // request can be made safely.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds the four @State fields to the bundle after the framework has saved its own state.
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch runs on every start until one load succeeds, so returning to this screen after a
        // failure retries automatically.
        if (!eventLoaded)
            loadEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this makes onSubscriptionError skip its toast while the activity is paused.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the requests in flight keeps their callbacks from touching a destroyed activity.
        requests.dispose();
    }

}
