/*
 * Shows one winery's details: it loads the winery by id from the API, then fills the header, the
 * contact rows, the exhibition badge, the cover image and the page elements, and pins a venue on
 * an embedded map. onCreate takes the id and the exhibition preference from the Intent on a first
 * launch, or from saved state after recreation. onStart fetches the winery only while it is still
 * null. The map and the network result arrive independently, so updateViews calls updateMap only
 * once mapHandle is set, and onMapReady calls it otherwise. Contact rows launch other apps through
 * implicit intents, started only when some activity resolves them.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import page.PageElementListener;

import app.map.BaseMapActivity;
import app.map.MapFragment;
import app.map.MarkerIcons;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.GalleryPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.content.GalleryActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.content.PageBuilder;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

public class WineryDetailActivity extends BaseMapActivity implements EmptyViewHolder.OnRetryClickListener, PageElementListener, OnMapReadyCallback {
    /**
     * Id that loadWinery sends to the API, taken from the "winery_id" extra and defaulting to 0
     * when the extra is absent.
     */
    @State
    int wineryId;
    /**
     * Null until the API answers; when it comes back from saved state, onStart skips the reload.
     */
    @State
    Winery winery;
    /**
     * When true and the winery has an exhibition venue, the exhibition badge is shown and the map
     * marker uses that venue instead of the regular one.
     */
    @State
    boolean preferExhibitionLocation;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.empty_container)
    View emptyContainer;
    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    @BindView(R.id.cover_image)
    ImageView imageView;
    @BindView(R.id.winery_name)
    TextView nameView;
    @BindView(R.id.winery_region)
    TextView regionView;
    @BindView(R.id.facebook)
    TextView facebookView;
    @BindView(R.id.website)
    TextView websiteView;
    @BindView(R.id.email)
    TextView emailView;
    @BindView(R.id.location)
    TextView locationView;
    @BindView(R.id.opening_hours)
    TextView openingHoursView;
    @BindView(R.id.exhibition_header)
    TextView exhibitionHeaderView;
    @BindView(R.id.exhibition_location)
    TextView exhibitionLocationView;
    @BindView(R.id.page_elements)
    ViewGroup pageElementsContainer;

    private EmptyViewHolder emptyViewHolder;
    /**
     * Set after the first marker placement, so the camera moves to the marker only once and later
     * updateMap calls leave the view where it is.
     */
    private boolean markerCameraSet;
    /**
     * One marker reused across updateMap calls: it is moved when the location changes and removed
     * when no location can be derived.
     */
    private Marker mapMarker;
    /**
     * Null until onMapReady; updateMap dereferences it, so each caller either runs after it is set
     * or checks it first.
     */
    private GoogleMap mapHandle;
    private MapFragment mapFragment;
    /**
     * Pending winery request, disposed in onDestroy so its result is not delivered to a destroyed
     * activity.
     */
    private Disposable subscription;

    @OnClick(R.id.email)
    public void onEmailButtonClick(View view){
        // resolveActivity guards against devices with no mail handler, where startActivity would
        // throw ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"+ winery.email));
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }
    }

    @OnClick(R.id.facebook)
    public void onFacebookButtonClick(View view){
        // Without a page URL there is neither an app link nor a browser fallback, so the click
        // does nothing.
        if(winery.facebookPageUrl == null){
            return;
        }

        // Prefer opening the page in the installed Facebook app, fall back to the page URL
        Intent facebookIntent = null;
        try{
            // getPackageInfo throws NameNotFoundException when the app is not installed, and the
            // empty catch below turns that into the plain URL fallback.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if(packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled){
                String facebookUrl = null;
                // At or above this version code the app opens any page URL through its
                // facewebmodal link. Older versions need the numeric page id, and without one
                // facebookUrl stays null.
                if(packageInfo.versionCode >= 3002850){
                    facebookUrl = "fb://facewebmodal/f?href=";
                    facebookUrl += winery.facebookPageUrl;
                }else if(winery.facebookPageId != null){
                    facebookUrl = "fb://page/";
                    facebookUrl += winery.facebookPageId;
                }
                if(facebookUrl != null) {
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                }
            }
        }catch (Exception e){
        }
        // Reached when the app is missing, disabled or too old with no page id, or when the lookup
        // threw; the page URL then goes to whatever handles it.
        if(facebookIntent == null){
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(winery.facebookPageUrl));
        }
        if(facebookIntent.resolveActivity(getPackageManager()) != null){
            startActivity(facebookIntent);
        }
    }

    @OnClick(R.id.website)
    public void onWebsiteButtonClick(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(winery.website));
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }
    }

    @OnClick(R.id.location)
    public void onLocationButtonClick(View view){
        // geo:0,0?q= asks a map app to search for the address rather than open fixed coordinates,
        // and Uri.encode escapes spaces and commas so the query survives parsing.
        String uri = "geo:0,0?q=" + Uri.encode(winery.venue.address);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores wineryId, winery and preferExhibitionLocation before any code below reads them.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        // Only a fresh launch reads the Intent extras; after recreation the saved values stand,
        // even though the Intent still carries the originals.
        if(savedInstanceState == null) {
            wineryId = getIntent().getIntExtra("winery_id", 0);
            preferExhibitionLocation = getIntent().getBooleanExtra("prefer_exhibition_location", false);
        }
        setContentView(R.layout.activity_winery_detail);
        ButterKnife.bind(this);

        // On recreation the fragment manager has already re-added the "map" fragment, so it is
        // looked up by tag instead of a second one being added.
        if(savedInstanceState == null){
            mapFragment = new MapFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, "map").commit();
        }else{
            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("map");
        }

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The title stays empty until updateViews sets the winery name.
        setTitle("");

        // The callback may arrive before or after the winery loads, and onMapReady and updateViews
        // together cover both orders.
        mapFragment.getMapAsync(this);

        // With a restored winery this shows it at once; otherwise it only hides the empty-view
        // states, and onStart then starts the load.
        updateViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow just finishes this activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a load that failed and left winery null is retried when the user
        // returns, while a loaded winery is kept.
        if(winery == null){
            loadWinery();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription != null){
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onRetryClick(View view) {
        // Retrying from the empty view repeats the same request for wineryId.
        loadWinery();
    }

    @Override
    public void openGallery(GalleryPageElement element, int selectedIndex) {
        Intent intent = new Intent(this, GalleryActivity.class);
        // Passes the whole image list together with the tapped index, so GalleryActivity can open
        // on that image.
        intent.putExtra("images", element.pageElementImages);
        intent.putExtra("selected_index", selectedIndex);
        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mapHandle = map;
        updateMap();
    }

    private void showError(Throwable t){
        t.printStackTrace();
        // Uses a server-supplied error message when the failure carries one, and otherwise falls
        // back to the generic request_error string.
        ErrorResponse errorResponse = ErrorResponse.from(t);
        if(errorResponse != null && errorResponse.hasErrors()) {
            emptyViewHolder.showError(errorResponse.getSomeError());
        }else{
            emptyViewHolder.showError(R.string.request_error);
        }
    }

    private void onWineryLoaded(Winery winery){
        this.winery = winery;
        // Asks the framework to rebuild the options menu now that winery is set.
        invalidateOptionsMenu();
        updateViews();
    }

    private void updateViews(){
        // Clears the progress and error states first; with no winery yet, the method returns and
        // leaves mainContainer as it was.
        emptyViewHolder.hideAll();

        if(winery == null){
            return;
        }

        mainContainer.setVisibility(View.VISIBLE);

        setTitle(winery.name);

        nameView.setText(winery.name);
        if(winery.hasRegion()){
            regionView.setVisibility(View.VISIBLE);
            regionView.setText(winery.getAllRegionsAsString());
        }else{
            regionView.setVisibility(View.GONE);
        }

        // Each optional row is shown only for a non-null, non-empty value and is collapsed with
        // GONE otherwise. The Facebook row depends on facebookName, while its click depends on
        // facebookPageUrl.
        if(winery.facebookName != null && !winery.facebookName.isEmpty()){
            facebookView.setVisibility(View.VISIBLE);
            facebookView.setText(winery.facebookName);
        }else{
            facebookView.setVisibility(View.GONE);
        }
        if(winery.website != null && !winery.website.isEmpty()){
            websiteView.setVisibility(View.VISIBLE);
            websiteView.setText(winery.website);
        }else{
            websiteView.setVisibility(View.GONE);
        }
        if(winery.email != null && !winery.email.isEmpty()){
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(winery.email);
        }else{
            emailView.setVisibility(View.GONE);
        }
        if(winery.venue != null && !TextUtils.isEmpty(winery.venue.address)){
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(winery.venue.address);
        }else{
            locationView.setVisibility(View.GONE);
        }

        if(winery.openingHours != null && !winery.openingHours.isEmpty()){
            openingHoursView.setVisibility(View.VISIBLE);
            openingHoursView.setText(getString(R.string.opening_hours_fmt, winery.openingHours));
        }else{
            openingHoursView.setVisibility(View.GONE);
        }

        // The badge needs both the launch preference and an exhibition venue, and its background
        // badge is built from that venue's color.
        if(preferExhibitionLocation && winery.exhibitionVenue != null){
            exhibitionHeaderView.setVisibility(View.VISIBLE);
            exhibitionLocationView.setVisibility(View.VISIBLE);
            exhibitionLocationView.setText(winery.exhibitionVenue.name);
            exhibitionLocationView.setBackground(MarkerIcons.getRegionBadge(locationView.getContext(),winery.exhibitionVenue.color));
        }else{
            exhibitionHeaderView.setVisibility(View.GONE);
            exhibitionLocationView.setVisibility(View.GONE);
        }

        if(winery.hasCoverImage()){
            Glide.with(imageView.getContext())
                    .load(winery.coverImageUrl)
                    .centerCrop()
                    .into(imageView);
        }else{
            // With no cover image, a plain main-color rectangle fills the header.
            imageView.setImageResource(R.drawable.main_color_rect);
        }

        // Rebuilt from winery.page on every updateViews call, with this activity as the gallery
        // listener so that tapping an image reaches openGallery.
        new PageBuilder()
                .setContainer(pageElementsContainer)
                .setPage(winery.page)
                .setTintColor(ContextCompat.getColor(this, R.color.main_color))
                .setGalleryListener(this)
                .build();

        // Before mapHandle is set the marker waits, and onMapReady places it once the map arrives.
        if(mapHandle != null) {
            updateMap();
        }
    }

    private void loadWinery() {
        emptyViewHolder.showProgress();
        mainContainer.setVisibility(View.GONE);
        // The request runs on the io scheduler and delivers on the main thread, because
        // onWineryLoaded and showError both touch views.
        subscription = ApiClient.getService().getWinery(wineryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onWineryLoaded,
                        this::showError
                );
    }

    private void updateMap(){
        LatLng location = null;
        if(winery != null){
            // Picks the location the same way updateViews picks the badge: the exhibition venue
            // when preferred and present, else the regular venue, else none.
            if(preferExhibitionLocation && winery.exhibitionVenue != null) {
                location = new LatLng(winery.exhibitionVenue.latitude, winery.exhibitionVenue.longitude);
            }else if(winery.venue != null){
                location = new LatLng(winery.venue.latitude, winery.venue.longitude);
            }
        }

        if(location != null){
            if(mapMarker == null){
                // An anchor of (0.5, 1) pins the icon's bottom centre to the coordinate.
                mapMarker = mapHandle.addMarker(new MarkerOptions()
                        .position(location)
                        .icon(MarkerIcons.getPoiMarker(this, null))
                        .anchor(0.5f,1f));
            }else{
                mapMarker.setPosition(location);
            }
            mapMarker.setTitle(winery.name);
            mapMarker.setSnippet(preferExhibitionLocation && winery.exhibitionVenue != null ? winery.exhibitionVenue.address
                    : winery.venue != null ? winery.venue.address : null);
            mapMarker.setTag(winery);
        }else if(mapMarker != null){
            mapMarker.remove();
            mapMarker = null;
        }

        // The camera moves only on the first placement; later repositions update the pin without
        // moving the view.
        if(!markerCameraSet && mapMarker != null) {
            mapFragment.moveCamera(mapMarker.getPosition());
            markerCameraSet = true;
        }

        // These settings are reapplied on every call: the map toolbar is hidden and the zoom
        // buttons are shown.
        mapHandle.getUiSettings().setMapToolbarEnabled(false);
        mapHandle.getUiSettings().setZoomControlsEnabled(true);
    }
}
