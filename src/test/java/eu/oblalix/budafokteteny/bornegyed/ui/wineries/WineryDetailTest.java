/*
 * Robolectric tests of WineryDetailActivity opened with a winery id. They check its texts, its
 * page elements, the state the stub map recorded and the intents its clicks start. open builds and
 * sets up the activity, then calls idle() before any assertion. The map assertions need the
 * onMapReady callback, which ShadowSupportMapFragment posts to the main looper, to have run by
 * then. Contact actions are read back through clickedUri, after installViewer or installFacebook
 * has registered apps in the shadow package manager that accept each URI scheme.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowCameraUpdate;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowGoogleMap;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowMarker;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowSupportMapFragment;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowUiSettings;
import eu.oblalix.budafokteteny.bornegyed.ui.content.GalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * The winery detail as the wineries list opens it: its data, map marker, contact actions and
 * gallery.
 */
public class WineryDetailTest extends AppTestBase {
    /**
     * Package name that installFacebook registers and makes a viewer of fb: URIs, so the Facebook
     * action has an app with a version code to resolve to.
     */
    private static final String FACEBOOK = "com.facebook.katana";

    /** Starts the detail with the intent the wineries list sends for a winery. */
    private static WineryDetailActivity open(int wineryId) {
        // The winery_id extra is the only input the activity gets here to pick its winery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WineryDetailActivity.class)
                .putExtra("winery_id", wineryId);
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and isShown() checks are meaningful.
        WineryDetailActivity detail = Robolectric.buildActivity(WineryDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /**
     * The cast is unchecked: an id that is not a TextView fails with ClassCastException, and an id
     * not found fails with NullPointerException.
     */
    private static String text(WineryDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Installs an app that views URIs of a scheme (a mail, browser, maps or Facebook app). */
    private static void installViewer(String packageName, String scheme) throws Exception {
        // addIntentFilterForActivity needs the component already known to the shadow package
        // manager, hence addActivityIfNotPresent first.
        ComponentName viewer = new ComponentName(packageName, packageName + ".View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity only match filters with CATEGORY_DEFAULT, so
        // without it the click would not resolve to this viewer.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Clicks a view (then idles: the clicks are debounced) and returns the URI it started, or null. */
    private static String clickedUri(WineryDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        idle();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // what was started since the previous one; a click that started nothing gives null.
        Intent started = shadowOf(detail).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void detailShowsTheWineryAndOneMarkerAtItsVenue() {
        WineryDetailActivity detail = open(401);

        assertEquals("Hegyalja Winery", detail.getTitle().toString());
        assertEquals("Hegyalja Winery", text(detail, R.id.winery_name));
        assertEquals("Budafok, Etyek-Buda", text(detail, R.id.winery_region));
        assertEquals("Opening hours: Fri-Sun 10:00-18:00", text(detail, R.id.opening_hours));
        // isShown is false when the view or any ancestor is not VISIBLE.
        assertFalse(detail.findViewById(R.id.exhibition_location).isShown());
        ImageView cover = detail.findViewById(R.id.cover_image);
        // getCreatedFromResId reports which drawable resource the cover image was made from.
        assertEquals(R.drawable.main_color_rect, shadowOf(cover.getDrawable()).getCreatedFromResId());

        ViewGroup page = detail.findViewById(R.id.page_elements);
        // Expected layout: child 0 is a text block (title, body) and child 1 a gallery (title,
        // then a container whose child 0 is the thumbnail row with 2 images, which
        // galleryImageOpensTheGalleryAtIt also relies on).
        assertEquals(2, page.getChildCount());
        ViewGroup text = (ViewGroup) page.getChildAt(0);
        assertEquals("Our wines", ((TextView) text.getChildAt(0)).getText().toString());
        assertEquals("Olaszrizling, Kékfrankos and a traditional sparkling wine.",
                ((TextView) text.getChildAt(1)).getText().toString());
        ViewGroup gallery = (ViewGroup) page.getChildAt(1);
        assertEquals("The cellar", ((TextView) gallery.getChildAt(0)).getText().toString());
        assertEquals(2, ((ViewGroup) ((ViewGroup) gallery.getChildAt(1)).getChildAt(0)).getChildCount());

        // The shadow fragment's getMap caches one GoogleMap and getMapAsync hands that same
        // instance to onMapReady, so whatever the activity set on its map is readable here.
        GoogleMap googleMap = ((ShadowSupportMapFragment) Shadow.extract(
                detail.getSupportFragmentManager().findFragmentByTag("map"))).getMap();
        ShadowGoogleMap map = Shadow.extract(googleMap);
        assertEquals(1, map.markers.size());
        ShadowMarker marker = Shadow.extract(map.markers.get(0));
        LatLng hegyaljaCellar = new LatLng(47.4298, 19.0356);
        assertEquals(hegyaljaCellar, marker.position);
        assertEquals("Hegyalja Winery", marker.title);
        assertEquals("Budafok, Hegyalja utca 12.", marker.snippet);
        // lastCameraUpdate is whichever of moveCamera or animateCamera came last; it must be a
        // point-and-zoom update at the cellar with zoom 17.
        ShadowCameraUpdate camera = Shadow.extract(map.lastCameraUpdate);
        assertEquals(hegyaljaCellar, camera.latLng);
        assertEquals(17f, camera.zoom, 0f);
        ShadowUiSettings settings = Shadow.extract(googleMap.getUiSettings());
        // settings.set only has keys for setters that were called; a missing key gives null and
        // fails these assertions, so they also prove the calls were made.
        assertEquals(false, settings.set.get("MapToolbar"));
        assertEquals(true, settings.set.get("ZoomControls"));
    }

    @Test
    public void actionsOpenMailFacebookWebsiteAndMapOnlyWhereTheWineryHasThem() throws Exception {
        // One viewer per scheme the actions use, so each click's implicit intent resolves to an
        // app.
        installViewer("com.example.mail", "mailto");
        installViewer("com.example.browser", "https");
        installViewer("com.example.maps", "geo");

        WineryDetailActivity full = open(401);
        assertEquals("mailto:info@hegyalja.example", clickedUri(full, R.id.email));
        assertEquals("https://www.facebook.com/hegyaljawinery", clickedUri(full, R.id.facebook));
        assertEquals("https://hegyalja.example", clickedUri(full, R.id.website));
        // The venue address goes percent-encoded into q: the comma becomes %2C and each space %20.
        assertEquals("geo:0,0?q=Budafok%2C%20Hegyalja%20utca%2012.", clickedUri(full, R.id.location));

        // Rózsa Cellar has an e-mail address but no Facebook page or website.
        WineryDetailActivity mailOnly = open(402);
        assertEquals("hello@rozsa.example", text(mailOnly, R.id.email));
        // GONE rather than INVISIBLE, so a missing link leaves no empty space in the layout.
        assertEquals(View.GONE, mailOnly.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.GONE, mailOnly.findViewById(R.id.website).getVisibility());
        assertTrue(mailOnly.findViewById(R.id.location).isShown());

        // Kőhegy Winery has a website but no e-mail address or Facebook page.
        WineryDetailActivity webOnly = open(403);
        assertEquals(View.GONE, webOnly.findViewById(R.id.email).getVisibility());
        assertEquals(View.GONE, webOnly.findViewById(R.id.facebook).getVisibility());
        assertEquals("https://kohegy.example", clickedUri(webOnly, R.id.website));
    }

    @Test
    public void facebookGoesThroughTheAppWhenItsVersionSupportsIt() throws Exception {
        // The expected cutoff lies between the two codes used here: 3002850 gets the facewebmodal
        // link with the https address in href, one less gets the page-id link.
        installFacebook(3002850);
        WineryDetailActivity detail = open(401);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/hegyaljawinery",
                clickedUri(detail, R.id.facebook));

        // An older app only opens pages by id.
        installFacebook(3002849);
        assertEquals("fb://page/400100", clickedUri(detail, R.id.facebook));
    }

    /** Installs (or replaces) the Facebook app with a version code; it views fb: URIs. */
    private static void installFacebook(int versionCode) throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = FACEBOOK;
        facebook.versionCode = versionCode;
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = FACEBOOK;
        facebook.applicationInfo.enabled = true;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The shadow package manager keys packages by name, so a second call replaces the earlier
        // version code.
        shadowOf(pm).installPackage(facebook);
        installViewer(FACEBOOK, "fb");
    }

    @Test
    public void galleryImageOpensTheGalleryAtIt() {
        WineryDetailActivity detail = open(401);
        ViewGroup gallery = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.page_elements)).getChildAt(1);
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) gallery.getChildAt(1)).getChildAt(0);
        // No idle() after this click, so the test expects the gallery intent to be started
        // synchronously.
        thumbnails.getChildAt(1).performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real GalleryActivity, so its extras alone must set
        // the pager: 2 images, opened at item 1, the clicked thumbnail.
        GalleryActivity galleryActivity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = galleryActivity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
