/*
 * Runs the main screen: a toolbar, a circular-reveal navigation menu and a child container
 * (R.id.container) that holds either a root fragment chosen from the menu or fragments pushed on
 * top of it. selectMenuItem empties the child back stack and resets fragmentExtras to a single
 * root BackstackEntry. pushFragment adds a back-stack transaction and appends an entry, and
 * onBackStackChanged trims entries once the stack shrinks. applyEntryStyle colours the toolbar,
 * the inset area and the task description from the top entry, and a UUID stored in each child
 * fragment's arguments ties it to its entry. config must be present before onCreateView reads it.
 * Push parameters and deep links in the activity intent are handled once the activity exists.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.core.NotificationChannels;
import app.core.UserSession;
import drawable.MenuArrowDrawable;
import app.map.Readiness;
import app.navigation.CircularRevealMenu;
import app.notification.NotificationPermissionHelper;
import util.ParseUtils;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.BornegyedConfig;
import eu.oblalix.budafokteteny.bornegyed.services.DeviceTokenSyncService;
import eu.oblalix.budafokteteny.bornegyed.ui.cellar.CellarRoutesFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventsFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.festival.FestivalFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.news.AnnouncementDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.news.ArticleDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.news.NewsFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.profile.ProfileFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.profile.RegistrationFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.settings.SettingsActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.tours.ToursFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineriesFragment;
import eu.oblalix.toolkit.ui.widget.ScrimInsetsRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainFragment extends Fragment implements Readiness,
        CircularRevealMenu.OnMenuTabClickListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Built with this fragment at construction; onStart uses it through
     * requestNotificationPermission.
     */
    private final NotificationPermissionHelper notificationPermissionHelper =
            new NotificationPermissionHelper(this);

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title_view)
    TextView toolbarTitleView;

    @BindView(R.id.navigation_view)
    CircularRevealMenu navigationView;

    @BindView(R.id.main_container)
    ScrimInsetsRelativeLayout mainContainer;

    /**
     * Null until onActivityCreated; updateNavigationIcon switches its progress between 0 and 1.
     */
    private MenuArrowDrawable navigationIconDrawable;
    /**
     * The DrawableCompat wrapper that the toolbar actually shows; applyEntryStyle tints this
     * wrapper, not the raw drawable.
     */
    private Drawable wrappedNavigationIcon;

    /**
     * Comes from saved state first; onCreate falls back to the "config" argument. onCreateView
     * dereferences it, so one of the two has to supply it.
     */
    @State
    BornegyedConfig config;

    /**
     * One style entry per content level. Entry 0 belongs to the content chosen from the menu, and
     * each pushFragment call appends one more. onBackStackChanged trims the list back to
     * getBackStackEntryCount() + 1 entries, so the last entry always drives the toolbar.
     */
    @State
    ArrayList<BackstackEntry> fragmentExtras = new ArrayList<>();

    /**
     * The id last passed to selectMenuItem, even one with no matching tab. It is 0 before any
     * selection, and onBackPressed compares it with defaultMenuItemId.
     */
    @State
    int mSelectedId;

    /**
     * Only an initial value; onCreateView replaces it based on config.festivalIsActive.
     */
    private int defaultMenuItemId = R.id.action_festival;

    public MainFragment() {
        // Needed so onPrepareOptionsMenu is called for this fragment and can retint the action
        // icons.
        setHasOptionsMenu(true);
    }

    /**
     * Progress 0 goes with the open-navigation description while getBackStackEntryCount() is 0.
     * Progress 1 goes with the up description otherwise, so the icon and the spoken label always
     * agree.
     */
    private void updateNavigationIcon() {
        // Needs navigationIconDrawable, which onActivityCreated creates before its first call
        // here.
        int stackCount = getChildFragmentManager().getBackStackEntryCount();
        navigationIconDrawable.setProgress(stackCount == 0 ? 0f : 1f);

        if (stackCount == 0) {
            toolbar.setNavigationContentDescription(R.string.cd_open_navigation);
        } else {
            toolbar.setNavigationContentDescription(R.string.abc_action_bar_up_description);
        }
    }

    /**
     * Builds the title, colours the toolbar and tints the icons from one entry. Example: subtitle
     * "Cellar" and title "Route" give "Cellar\nRoute", where the first 7 characters, the subtitle
     * and its newline, are drawn at 55% size. A null subtitle gives the plain title.
     */
    private void applyEntryStyle(BackstackEntry entry) {
        final Activity activity = getActivity();

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (entry.subtitle != null) {
            sb.append(entry.subtitle);
            sb.append("\n");
            // The span is set before the title is appended, and an exclusive end means the title
            // added afterwards stays at full size.
            sb.setSpan(new RelativeSizeSpan(0.55f), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(entry.title);
        toolbarTitleView.setText(sb);
        if (activity != null) {
            activity.setTitle(sb);
        }
        // The inset area and the toolbar share primaryColor; secondaryColor and lightStatusBar are
        // not used in this method.
        mainContainer.setInsetForeground(new ColorDrawable(entry.primaryColor));
        toolbar.setBackground(new ColorDrawable(entry.primaryColor));

        toolbar.setTitleTextColor(entry.textColor);
        toolbar.setSubtitleTextColor(entry.textColor);

        // Null until onActivityCreated has wrapped the icon, so styling before that only skips the
        // icon tint.
        if (wrappedNavigationIcon != null) {
            DrawableCompat.setTint(wrappedNavigationIcon, entry.textColor);
        }

        // App name, no icon, and primaryColor as the colour shown for this task in the recent-apps
        // list.
        final ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(
                getString(R.string.app_name),
                null,
                entry.primaryColor
        );

        if (activity != null) {
            activity.setTaskDescription(td);
        }

        // Invalidating the menu lets the action icons be rebuilt; onPrepareOptionsMenu then retints
        // them from the top entry.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Asks for fine and coarse location through Dexter each time onCreateView runs. The results
     * are ignored, and when a rationale is due the request continues at once without showing one.
     */
    private void requestLocationPermissions() {
        Dexter.withContext(requireContext())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * The random UUID is put into the fragment's arguments and into its BackstackEntry, and
     * forEachEntryForFragment later matches the two. It is called before the fragment is
     * committed, so the argument goes in with it.
     */
    private String createBackstackUuid(final Fragment fragment) {
        final String uuid = UUID.randomUUID().toString();

        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }

        fragment.getArguments().putString("backstack_fragment_uuid", uuid);
        return uuid;
    }

    /**
     * Walks up the parent chain and returns the first MainFragment, which may be the argument
     * itself. Reaching a fragment that has no parent ends with a RuntimeException.
     */
    public static MainFragment findMainFragment(Fragment fragment) {
        for (; ; ) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
            if ((fragment = fragment.getParentFragment()) == null) {
                throw new RuntimeException("Provided fragment is not a child of MainFragment");
            }
        }
    }

    /**
     * Handles a toolbar navigation click: it closes an open menu, pops one level, or opens the
     * menu at the root. Unlike onBackPressed, it neither asks the content fragment nor returns to
     * the default tab.
     */
    private void handleBackPress() {
        if (navigationView != null && navigationView.isOpen()) {
            navigationView.close();
        } else if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            navigationView.open();
        }

    }

    /**
     * Only paths starting with "/events" open anything, but the data is cleared for every path.
     * Example: "/events/42/" loses "/events/" and then every "/", leaving "42", which opens
     * EventDetailActivity with 42. A parse result of -1, the default passed in, selects the events
     * tab instead.
     */
    private void handleDeepLink() {
        final Uri deepLink = getActivity().getIntent().getData();

        if (deepLink == null) {
            return;
        }

        final String path = deepLink.getPath();
        if (path == null) {
            return;
        }

        if (path.startsWith("/events")) {
            int eventId = ParseUtils.parseInt(
                    path.replace("/events/", "")
                            .replace("/", ""), -1
            );

            if (eventId != -1) {
                Intent eventIntent = new Intent(getActivity(), EventDetailActivity.class);
                eventIntent.putExtra("event_id", eventId);
                startActivity(eventIntent);
            } else {
                selectMenuItem(R.id.action_events);
            }
        }

        // The data is cleared so that a later onActivityCreated with the same activity intent does
        // not open the link a second time.
        final Intent intent = getActivity().getIntent();
        intent.setData(null);
        getActivity().setIntent(intent);
    }

    /**
     * Returns true only for the settings item, after starting SettingsActivity. Callers then skip
     * selectMenuItem so that settings never replaces the content.
     */
    private boolean handleSettingsSelection(int itemId) {
        if (itemId == R.id.action_settings) {
            final Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(settingsIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Someone is logged in while the profile UserSession last reported is not null; its profile
     * events replay that report at once on subscribing.
     */
    private static boolean isLoggedIn() {
        // A one-element array lets the lambda write the result. Only a value emitted during
        // subscribe counts, because the subscription is disposed straight after; with no emission
        // the answer is false.
        final boolean[] loggedIn = {false};
        UserSession.getInstance().getProfileEvents()
                .subscribe(event -> loggedIn[0] = event.profile != null)
                .dispose();
        return loggedIn[0];
    }

    /**
     * Method-reference target for the toolbar navigation button, set in onActivityCreated.
     */
    private void onNavigationClick(View v) {
        handleBackPress();
    }

    /**
     * Applies entry.textColor as a SRC_ATOP filter to every ImageButton directly in the toolbar
     * and to the compound drawables of each ActionMenuItemView inside an ActionMenuView. It does
     * nothing once the view is unbound.
     */
    private void tintToolbarIcons(BackstackEntry entry) {
        if (toolbar == null) {
            return;
        }

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                ((ImageButton) child).setColorFilter(entry.textColor, PorterDuff.Mode.SRC_ATOP);
            }

            if (child instanceof androidx.appcompat.widget.ActionMenuView) {
                final ViewGroup actionMenuView = (androidx.appcompat.widget.ActionMenuView) child;
                for (int j = 0; j < actionMenuView.getChildCount(); j++) {
                    final View grandChild = actionMenuView.getChildAt(j);
                    if (grandChild instanceof ActionMenuItemView) {
                        for (Drawable drawable : ((ActionMenuItemView) grandChild).getCompoundDrawables()) {
                            if (drawable != null) {
                                drawable.setColorFilter(entry.textColor, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called only when the intent has "push_params", so pushParams is expected to be non-null. The
     * extra is removed first so that a later onActivityCreated does not repeat it, and the back
     * stack is emptied before any kind check.
     */
    private void handlePushIntent() {
        final Intent intent = getActivity().getIntent();
        final Bundle pushParams = intent.getBundleExtra("push_params");

        intent.removeExtra("push_params");
        getActivity().setIntent(intent);

        // A null name together with POP_BACK_STACK_INCLUSIVE pops every entry.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        final String kind = pushParams.getString("kind");
        if (kind == null) {
            return;
        }

        // "event" and "article" switch tab, and then open the detail screen only when the id
        // parses to something other than 0. "announcement" opens its detail without changing tab.
        // Any other kind stops after the stack has been cleared. Example: kind "article" with
        // article_id "15" selects news and then opens ArticleDetailActivity with 15.
        switch (kind) {
            case "event":
                final int eventId = ParseUtils.parseInt(pushParams.getString("event_id"), 0);

                selectMenuItem(R.id.action_events);

                if (eventId != 0) {
                    final Intent eventIntent = new Intent(getActivity(), EventDetailActivity.class);
                    eventIntent.putExtra("event_id", eventId);

                    startActivity(eventIntent);
                }
                break;

            case "article":
                final int articleId = ParseUtils.parseInt(pushParams.getString("article_id"), 0);

                selectMenuItem(R.id.action_news);

                if (articleId != 0) {
                    final Intent articleIntent = new Intent(getActivity(), ArticleDetailActivity.class);
                    articleIntent.putExtra("article_id", articleId);

                    startActivity(articleIntent);
                }
                break;

            case "announcement":
                final int announcementId = ParseUtils.parseInt(pushParams.getString("announcement_id"), 0);
                if (announcementId != 0) {
                    final Intent announcementIntent = new Intent(getActivity(), AnnouncementDetailActivity.class);
                    announcementIntent.putExtra("announcement_id", announcementId);

                    startActivity(announcementIntent);
                }
                break;
        }
    }

    /**
     * 1000 * 60 * 60 * 24 * 60 = 5,184,000,000 ms, which is more than an int can hold, hence the
     * long factors.
     */
    private static final long SIXTY_DAYS_MS = 1000L * 60L * 60L * 24L * 60L;

    /**
     * Creates the channels on every start, then asks only when notifications are off, a runtime
     * permission is needed, and the last request was over sixty days ago. Example: a stored 0,
     * meaning never asked, is below now minus sixty days, so it asks; a request ten days ago does
     * not.
     */
    private void requestNotificationPermission() {
        NotificationChannels.createChannels();

        if (!notificationPermissionHelper.areNotificationsEnabled()
                && notificationPermissionHelper.needsRuntimePermission()) {

            SharedPreferences prefs = App.getInstance()
                    .getSharedPreferences("device.xml", Context.MODE_PRIVATE);

            final long requestedOn = prefs.getLong("notification_permission_requested_at", 0L);
            if (requestedOn < System.currentTimeMillis() - SIXTY_DAYS_MS) {
                // The timestamp is written before asking, so the sixty-day wait counts from the
                // attempt whatever the user answers.
                prefs.edit()
                        .putLong("notification_permission_requested_at",
                                System.currentTimeMillis())
                        .apply();

                notificationPermissionHelper.requestPermission();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.AppCompatActivity appCompatActivity = (androidx.appcompat.app.AppCompatActivity) activity;
            // The toolbar becomes the support action bar only when the host is an
            // AppCompatActivity; the navigation icon and listener below are set in either case.
            appCompatActivity.setSupportActionBar(toolbar);

            ViewCompat.setElevation(toolbar, 0f);

            androidx.appcompat.app.ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The framework title stays hidden because applyEntryStyle writes the visible
                // title into toolbarTitleView.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setElevation(0f);
            }
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        navigationIconDrawable = new MenuArrowDrawable(toolbar.getContext());
        // Starts as the menu icon in white; applyEntryStyle later retints the wrapper with the
        // entry's textColor.
        navigationIconDrawable.setProgress(0);
        navigationIconDrawable.setTintList(
                androidx.core.content.ContextCompat.getColorStateList(toolbar.getContext(), R.color.white)
        );

        wrappedNavigationIcon = DrawableCompat.wrap(navigationIconDrawable);
        toolbar.setNavigationIcon(wrappedNavigationIcon);

        // These calls come after the icon is built, because updateNavigationIcon and the icon tint
        // in applyEntryStyle both need it.
        updateNavigationIcon();

        // Styles again now that wrappedNavigationIcon exists, because the call in onCreateView ran
        // before it and skipped the icon tint.
        if (!fragmentExtras.isEmpty()) {
            applyEntryStyle(fragmentExtras.get(fragmentExtras.size() - 1));
        }

        if (!UserSession.getInstance().isDeviceTokenSent()) {
            DeviceTokenSyncService.enqueueSync(App.getInstance(), new Intent(getActivity(), DeviceTokenSyncService.class));
        }

        // The push is handled before the deep link, and both run when the intent carries both.
        if (getActivity().getIntent().hasExtra("push_params")) {
            handlePushIntent();
        }

        if (getActivity().getIntent().getData() != null) {
            handleDeepLink();
        }
    }

    /**
     * Hands each entry whose UUID matches the fragment's argument to the consumer, scanning from
     * the top of the stack down. It restyles only when the top entry matched. Example: with
     * entries [A, B, C], C's UUID makes the consumer change C and the toolbar update at once,
     * while B's UUID only changes B, which shows when the stack is popped back to it. Fragments
     * without arguments or a UUID match nothing.
     */
    public void forEachEntryForFragment(Fragment fragment, EntryConsumer consumer) {
        final Bundle extras = fragment.getArguments();
        if (extras == null) {
            return;
        }

        final String backstackUuid = extras.getString("backstack_fragment_uuid");

        boolean callApply = false;

        for (int i = fragmentExtras.size() - 1; i >= 0; i--) {
            final BackstackEntry entry = fragmentExtras.get(i);
            if (entry.backstackUuid.equals(backstackUuid)) {
                consumer.accept(entry);

                if (i == fragmentExtras.size() - 1) {
                    callApply = true;
                }
            }
        }

        if (callApply) {
            applyEntryStyle(fragmentExtras.get(fragmentExtras.size() - 1));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring comes before the arguments are read, so a saved config wins over the one in
        // the arguments.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        if (config == null && getArguments() != null) {
            config = getArguments().getParcelable("config");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, v);

        // The festival tab is the default only while the festival is active, and onBackPressed returns
        // to this default.
        defaultMenuItemId = config.festivalIsActive
                ? R.id.action_festival
                : R.id.action_schedules;

        navigationView.setTargetToolbar(toolbar);
        navigationView.setOnMenuTabClickListener(this);
        navigationView.setItems(
                config.festivalIsActive
                        ? R.menu.navigation_festival
                        : R.menu.navigation_default
        );

        // A non-empty list means the state was restored or the view was recreated. The child
        // FragmentManager keeps its own fragments, so only the selection and the style are
        // reapplied here instead of replacing the content.
        if (fragmentExtras.isEmpty()) {
            selectMenuItem(defaultMenuItemId);
        } else {
            navigationView.setSelectedItemId(mSelectedId);
            applyEntryStyle(fragmentExtras.get(fragmentExtras.size() - 1));
        }

        getChildFragmentManager().addOnBackStackChangedListener(this);
        requestLocationPermissions();

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        if (fragmentExtras.isEmpty()) {
            return;
        }

        final BackstackEntry entry = fragmentExtras.get(fragmentExtras.size() - 1);
        // Posted, so the tint runs on a later pass of the message loop, after this prepare call
        // has returned.
        toolbar.post(() -> tintToolbarIcons(entry));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves config, fragmentExtras and mSelectedId through MainFragment$$StateSaver.
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, along with the notification permission check below.
        UserSession.getInstance().refreshSession();

        requestNotificationPermission();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds the listener again for the next view.
        getChildFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public boolean onTabSelected(int itemId) {
        if (!handleSettingsSelection(itemId)) {
            selectMenuItem(itemId);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTabReselected(int itemId) {
        if (!handleSettingsSelection(itemId)) {
            selectMenuItem(itemId);
        }
    }

    /**
     * Only trims; entries are added by pushFragment and selectMenuItem themselves. Example: with 3
     * entries, once getBackStackEntryCount() drops to 0, subList(1, 3) is cleared and the
     * remaining root entry restyles the toolbar.
     */
    @Override
    public void onBackStackChanged() {
        updateNavigationIcon();

        FragmentManager manager = getChildFragmentManager();
        // Only a shrinking stack needs work here; when it grows, pushFragment has already appended
        // the matching entry.
        if (manager.getBackStackEntryCount() + 1 < fragmentExtras.size()) {
            fragmentExtras.subList(
                    manager.getBackStackEntryCount() + 1,
                    fragmentExtras.size()
            ).clear();

            applyEntryStyle(fragmentExtras.get(fragmentExtras.size() - 1));
        }
    }

    @Override
    public boolean onBackPressed() {
        if (navigationView != null && navigationView.isOpen()) {
            navigationView.close();
            return true;
        }

        final Fragment content = getChildFragmentManager().findFragmentById(R.id.container);
        if ((content instanceof Readiness) && ((Readiness) content).onBackPressed()) {
            return true;
        }

        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }

        // This compares the tab id rather than the stack, so a second back press on the default
        // tab returns false.
        if (mSelectedId != defaultMenuItemId) {
            selectMenuItem(defaultMenuItemId);
            navigationView.close();
            return true;
        }

        return false;
    }

    /**
     * Takes the top entry's two colours, so fragmentExtras must not be empty; an empty list throws
     * IndexOutOfBoundsException.
     */
    public void addFragmentWithLastStyle(Fragment fragment, String title) {
        final BackstackEntry entry = fragmentExtras.get(fragmentExtras.size() - 1);
        addFragmentWithStyle(fragment, title, entry.primaryColor, entry.secondaryColor);
    }

    public void addFragmentWithStyle(Fragment fragment, String title,
                                     int primaryColor, int secondaryColor) {

        pushFragment(fragment, title, null, primaryColor, secondaryColor);
    }

    /**
     * Unlike selectMenuItem's transaction, this one is added to the back stack, so back pops it.
     * The new entry is a clone of the top one, which keeps textColor and lightStatusBar while the
     * other fields are replaced. Example: pushing onto the news entry keeps its white text.
     */
    public void pushFragment(Fragment fragment, String title, String subtitle,
                             int primaryColor, int secondaryColor) {
        // Unlike selectMenuItem's transaction, this one calls addToBackStack(...) with the
        // fragment's class name.
        final String uuid = createBackstackUuid(fragment);

        // add and commit the fragment
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commit();

        // create new entry on the fragment stack
        final BackstackEntry entry = fragmentExtras.get(fragmentExtras.size() - 1).clone();
        entry.backstackUuid = uuid;
        entry.title = title;
        entry.subtitle = subtitle;
        entry.primaryColor = primaryColor;
        entry.secondaryColor = secondaryColor;

        fragmentExtras.add(entry);

        // change the style of the activity
        applyEntryStyle(entry);
    }

    /**
     * Records the id, builds the tab's fragment and colours, empties the back stack, replaces the
     * content without a back-stack entry and makes its entry the only one. Tabs without their own
     * colours, namely wineries, festival, tours and account, keep the darkish_purple and
     * white_text defaults.
     */
    public void selectMenuItem(int itemId) {
        mSelectedId = itemId;

        navigationView.setSelectedItemId(itemId);

        String title = null;
        Fragment fragment = null;
        int primaryColor = getResources().getColor(R.color.darkish_purple);
        int secondaryColor = getResources().getColor(R.color.darkish_purple);
        int textColor = getResources().getColor(R.color.white_text);
        boolean lightStatusBar = false;

        switch (itemId) {
            case R.id.action_news:
                fragment = new NewsFragment();
                title = getString(R.string.menu_news);

                primaryColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.news_color
                );

                secondaryColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.news_color
                );

                textColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.white
                );

                lightStatusBar = true;
                break;

            case R.id.action_schedules:
                fragment = new CellarRoutesFragment();
                title = getString(R.string.menu_schedules);

                primaryColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.cellar_color
                );

                secondaryColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.cellar_color
                );

                textColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.white
                );

                lightStatusBar = true;
                break;

            case R.id.action_events:
                fragment = new EventsFragment();
                title = getString(R.string.menu_events);

                primaryColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.events_color
                );

                secondaryColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.events_color
                );

                textColor = androidx.core.content.ContextCompat.getColor(
                        toolbar.getContext(),
                        R.color.white
                );

                break;

            case R.id.action_wineries:
                fragment = new WineriesFragment();
                title = getString(R.string.menu_wineries);
                break;

            case R.id.action_festival:
                fragment = new FestivalFragment();
                title = getString(R.string.menu_festival);
                break;

            case R.id.action_tours:
                fragment = new ToursFragment();
                title = getString(R.string.menu_tours);
                lightStatusBar = true;
                break;

            // The account tab: login and registration, or the profile once someone is logged in.
            case R.id.action_account:
                // The account tab shows ProfileFragment when someone is logged in and
                // RegistrationFragment otherwise.
                fragment = isLoggedIn() ? new ProfileFragment() : new RegistrationFragment();
                title = getString(R.string.menu_account);
                break;
        }

        // Ids without a case, settings among them, stop here after mSelectedId and the menu
        // selection have already changed.
        if (fragment == null) {
            return;
        }

        final String uuid = createBackstackUuid(fragment);

        // remove entire backstack
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // add and commit the fragment
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        final BackstackEntry entry = new BackstackEntry(
                uuid, title, null,
                primaryColor, secondaryColor,
                textColor, lightStatusBar
        );

        // Keeps a single root entry. Example: [A, B, C] is cleared to [A] through subList(1, 3),
        // then A is replaced with the new entry; an empty list just gets it added.
        if (!fragmentExtras.isEmpty()) {
            if (fragmentExtras.size() > 1) {
                fragmentExtras.subList(1, fragmentExtras.size()).clear();
            }

            fragmentExtras.set(fragmentExtras.size() - 1, entry);
        } else {
            fragmentExtras.add(entry);
        }

        applyEntryStyle(entry);

        // Closes the menu after a choice; the style has already changed beneath it.
        if (navigationView != null && navigationView.isOpen()) {
            navigationView.close();
        }
    }

    /**
     * The callback for forEachEntryForFragment; it may change the entry it receives in place.
     */
    public interface EntryConsumer {
        void accept(BackstackEntry entry);
    }

    /**
     * The style of one content level, which is Parcelable so that fragmentExtras survives saved
     * state.
     */
    public static class BackstackEntry implements Parcelable, Cloneable {
        public String backstackUuid;
        public String title;
        public String subtitle;
        public int primaryColor;
        public int secondaryColor;
        public int textColor;
        public boolean lightStatusBar;

        public BackstackEntry(String backstackUuid, String title, String subtitle,
                              int primaryColor, int secondaryColor, int textColor, boolean lightStatusBar) {
            this.backstackUuid = backstackUuid;
            this.title = title;
            this.subtitle = subtitle;
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;
            this.textColor = textColor;
            this.lightStatusBar = lightStatusBar;
        }

        @Override
        public BackstackEntry clone() {
            try {
                return (BackstackEntry) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.backstackUuid);
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
            dest.writeInt(this.primaryColor);
            dest.writeInt(this.secondaryColor);
            dest.writeInt(this.textColor);
            dest.writeByte(this.lightStatusBar ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, and any non-zero byte
         * counts as true.
         */
        protected BackstackEntry(Parcel in) {
            this.backstackUuid = in.readString();
            this.title = in.readString();
            this.subtitle = in.readString();
            this.primaryColor = in.readInt();
            this.secondaryColor = in.readInt();
            this.textColor = in.readInt();
            this.lightStatusBar = in.readByte() != 0;
        }

        /**
         * Parcel uses this to rebuild each entry in the saved fragmentExtras list.
         */
        public static final Creator<BackstackEntry> CREATOR = new Creator<BackstackEntry>() {
            @Override
            public BackstackEntry createFromParcel(Parcel source) {
                return new BackstackEntry(source);
            }

            @Override
            public BackstackEntry[] newArray(int size) {
                return new BackstackEntry[size];
            }
        };
    }
}
