/*
 * Keeps the access token in private preferences, along with the push device token, a flag for
 * whether that token reached the server, and a cached profile published through a BehaviorSubject.
 * Every account action first gets a token from getHelloSession. That method reuses the stored
 * token unless it is missing or marked stale; otherwise it posts one shared, cached hello request.
 * Login and registration chain their API call onto that token, then store the returned token and
 * publish the profile. Logout clears local state at once and revokes the old token in the
 * background. Network calls run on the io scheduler, and their callbacks run on the Android main
 * thread.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.api.entities.user.Profile;
import eu.oblalix.budafokteteny.bornegyed.api.requests.ProfileUpdateRequest;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EmptyResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.HelloResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.LoginResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.ProfileUpdateResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.RegistrationResponse;
import eu.oblalix.budafokteteny.bornegyed.services.ConsentSyncService;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

/**
 * Logged in state of user and auth token.
 *
 * Responsible for account handling.
 */
public class UserSession {
    /**
     * Event emitted on every profile change; profile is null after logout or when the hello
     * returned a different token.
     */
    public static class ProfileChanged {
        public final Profile profile;

        public ProfileChanged(Profile profile) {
            this.profile = profile;
        }
    }

    /**
     * Cached hello request that yields the access token
     */
    private Single helloSession;
    /**
     * Session in cache is not valid. This flag is used to rebuild session
     * even if there's still a valid one accessible.
     */
    private boolean helloStale = true;

    /**
     * Null until a profile load, login, registration or update succeeds, and reset to null on
     * logout or a token change.
     */
    private Profile profile;
    private SharedPreferences preferences;

    /**
     * A BehaviorSubject replays the latest ProfileChanged to each new subscriber, so a screen that
     * subscribes late still gets the current profile. Nothing is replayed before the first update.
     */
    private final BehaviorSubject<ProfileChanged> profileEvents = BehaviorSubject.create();

    /**
     * Runs once, on the first getInstance call, through the holder class below.
     */
    public UserSession() {
        preferences = App.getInstance().getSharedPreferences("device.xml",
                Context.MODE_PRIVATE);
        // A stored token may be a signed-in user's: load that profile again. An anonymous or
        // unknown token gets an error, and the session stays signed out.
        String accessToken = getAccessToken();
        if (accessToken != null)
            ApiClient.getService().getProfile(accessToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateProfileState, t -> { });
    }

    /**
     * Passing null removes the stored token. A non-null token also triggers an attempt to register
     * the push device token under it; sendHello returns early if that was already done or no
     * device token exists.
     */
    private void saveAccessToken(String accessToken) {
        preferences.edit().putString("access_token", accessToken).apply();
        if (accessToken != null)
            sendHello(false);
    }

    /**
     * Runs for null too, so subscribers see the sign-out as an event.
     */
    private void updateProfileState(Profile profile) {
        this.profile = profile;
        this.profileEvents.onNext(new ProfileChanged(profile));
    }

    /**
     * Error hook of the cached hello chain. Dropping the cached Single makes the next
     * getHelloSession call send a fresh request instead of replaying the error.
     */
    private void clearHelloSession(@SuppressWarnings("unused") Throwable ignored) {
        helloSession = null;
    }

    /**
     * Example: with stored token A and response token B, the profile is cleared and a consent sync
     * is queued; a response of A keeps the profile and queues nothing. A missing token fails the
     * whole chain with IOException.
     */
    private SingleSource onHelloResponse(HelloResponse response) throws IOException {
        if (response.accessToken == null)
            throw new IOException("accessToken is null");

        String oldToken = getAccessToken();
        String newToken = response.accessToken;
        if (oldToken == null ||
                newToken == null ||
                !oldToken.equals(newToken)) {
            // profile is cleared if the token changed
            updateProfileState(null);
        }

        // Saving also calls sendHello(false), which may post a second hello to register the device
        // token.
        saveAccessToken(response.accessToken);
        // The terms are accepted before the first hello: upload that consent under the new token.
        if (!newToken.equals(oldToken))
            ConsentSyncService.enqueueSync(App.getInstance(), new Intent());
        // With the flag cleared and the cache dropped, later getHelloSession calls return the
        // stored token directly, with no request.
        helloStale = false;
        helloSession = null;
        return Single.just(response.accessToken);
    }

    private static SingleSource postLogin(String email, String password, String accessToken) {
        return ApiClient.getService().postLogin(accessToken, email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token in the login response replaces the one the request was sent with, before the
     * profile is published.
     */
    private SingleSource onLoginResponse(LoginResponse response) {
        saveAccessToken(response.access_token);
        Profile profile = response.profile;
        updateProfileState(profile);
        return Single.just(profile);
    }

    /**
     * Runs only if the server accepted the revocation. The pending logout token is removed, and a
     * new hello is started so the device gets a fresh token.
     */
    private void onLogoutResponse(EmptyResponse ignored) {
        preferences.edit().remove("logout_access_token").apply();
        refreshSession();
    }

    /**
     * Success callback for refreshSession; onHelloResponse has already saved the token.
     */
    private static void onHelloAccepted(String ignored) {
        // nothing to do here
    }

    private static SingleSource postRegistration(String email, String password, String fullName, String accessToken) {
        return ApiClient.getService().postRegistration(accessToken, email, password, fullName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private SingleSource onRegistrationResponse(RegistrationResponse response) {
        saveAccessToken(response.access_token);
        Profile profile = response.profile;
        updateProfileState(profile);
        return Single.just(profile);
    }

    /**
     * Success path of the asynchronous sendHello. The flag stops sendHello from posting again
     * until saveDeviceToken or logout resets it.
     */
    private void markDeviceTokenSent(@SuppressWarnings("unused") HelloResponse ignored) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("device_token_sent", true);
        edit.apply();
    }

    /**
     * Publishes the profile the server returned, not the one that was sent.
     */
    private SingleSource onProfileUpdated(ProfileUpdateResponse response) {
        Profile newProfile = response.profile;
        updateProfileState(newProfile);
        return Single.just(newProfile);
    }

    /**
     * Lazy chain: get a token (through a hello if needed), post the credentials with it, then
     * store the new token and emit the profile. An error at any step reaches the subscriber, and
     * nothing runs until something subscribes.
     */
    public Single loginWith(String email, String password) {
        return getHelloSession()
                .flatMap(s -> postLogin(email, password, (String) s))
                .flatMap(r -> onLoginResponse((LoginResponse)r));
    }

    public Single logout() {
        // Read before the token is cleared, so it can still be revoked below.
        String accessToken = getAccessToken();

        helloStale = true;
        helloSession = null;
        saveAccessToken(null);
        updateProfileState(null);

        // Resetting the flag lets the device token be registered again under the next token.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("device_token_sent", false);
        edit.apply();

        // revoke old session
        if (accessToken != null) {
            // The old token stays under its own key until the revocation succeeds; if the call
            // fails, the key is left in place.
            preferences.edit().putString("logout_access_token", accessToken).apply();
            ApiClient.getService().postBye(accessToken).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> onLogoutResponse((EmptyResponse) r),
                            t -> ((Throwable) t).printStackTrace());
        }

        // Always succeeds at once; the failure of the revocation call never reaches the caller.
        return Single.just(new EmptyResponse());
    }

    /**
     * Forces a new hello even when a token is stored. Subscribing here starts the request, and
     * onHelloResponse saves the result.
     */
    public void refreshSession() {
        // hello session must be refreshed
        helloStale = true;
        helloSession = null;
        getHelloSession().subscribe(s -> onHelloAccepted((String) s),
                        t -> ((Throwable)t).printStackTrace());
    }

    /**
     * Same chain as loginWith, using the registration endpoint.
     */
    public Single register(String email, String password, String fullName) {
        return getHelloSession()
                .flatMap(s -> postRegistration(email, password, fullName, (String) s))
                .flatMap(r -> onRegistrationResponse((RegistrationResponse)r));
    }

    /**
     * Registers the push device token under the current access token. It skips when the token was
     * already sent or either token is missing.
     */
    public void sendHello(boolean immediate) {
        if (isDeviceTokenSent())
            return;

        String accessToken = getAccessToken();
        if (accessToken == null)
            return;

        String deviceToken = getDeviceToken();
        if (deviceToken == null)
            return;

        Single call = ApiClient.getService().postHello(
                accessToken,
                "android", deviceToken, Build.MANUFACTURER,
                Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE, "3.1.5.4955");
        // blockingGet blocks the calling thread until the response arrives. An error is rethrown
        // to the caller, and the sent flag stays false; otherwise only a successful async response
        // sets it.
        if (immediate) {
            call.blockingGet();

            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("device_token_sent", true);
            edit.apply();
        } else {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> markDeviceTokenSent((HelloResponse)r),
                            t -> ((Throwable)t).printStackTrace());
        }
    }

    /**
     * Only a changed token resets the sent flag, so saving the same token again posts nothing.
     * This method never posts the hello itself.
     */
    public void saveDeviceToken(String deviceToken) {
        // save device token but reset deviceTokenSent flag
        String oldDeviceToken = preferences.getString("device_token", null);
        if (oldDeviceToken == null ||
                !oldDeviceToken.equals(deviceToken)) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("device_token", deviceToken);
            edit.putBoolean("device_token_sent", false);
            edit.apply();
        }
    }

    /**
     * Without a stored token, the returned Single fails at once and no request is made.
     */
    public Single updateProfile(Profile newProfile) {
        final String accessToken = getAccessToken();
        ProfileUpdateRequest body = new ProfileUpdateRequest();
        body.profile = newProfile;

        if (accessToken != null) {
            return ApiClient.getService().updateProfile(accessToken, body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(r -> onProfileUpdated((ProfileUpdateResponse) r));
        }
        else {
            return Single.error(new RuntimeException("User is not logged in"));
        }
    }

    /**
     * Returns the stored token when it is present and not stale; otherwise it returns the shared
     * hello request. cache() makes all subscribers share one request and replay its result, so two
     * calls while stale cause a single POST. The hello may carry a null access token or a null
     * device token.
     */
    public Single getHelloSession() {
        String accessToken = getAccessToken();
        if (accessToken != null && !helloStale)
            return Single.just(accessToken);
        else {
            if (helloSession == null) {
                helloSession = ApiClient.getService().postHello(accessToken,
                                "android",
                                getDeviceToken(),
                                Build.MANUFACTURER,
                                Build.MODEL,
                                Build.DEVICE,
                                Build.VERSION.RELEASE,
                                "3.1.5.4955")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(authResponse ->
                                    onHelloResponse((HelloResponse) authResponse))
                        .doOnError(t -> clearHelloSession((Throwable) t))
                        .cache();
            }
            return helloSession;
        }
    }

    /**
     * Exposed as an Observable so callers can only listen, not push events.
     */
    public Observable<ProfileChanged> getProfileEvents() {
        return profileEvents;
    }

    @androidx.annotation.Nullable
    public String getAccessToken() {
        // Preferences are read on every call, and apply() updates them in memory at once, so
        // saveAccessToken's value is visible immediately.
        return preferences.getString("access_token", null);
    }

    @androidx.annotation.Nullable
    public String getDeviceToken() {
        return preferences.getString("device_token", null);
    }

    public boolean isDeviceTokenSent() {
        return preferences.getBoolean("device_token_sent", false);
    }

    /**
     * The holder class loads on the first getInstance call, so the constructor runs then, exactly
     * once, under the JVM's thread-safe class initialization.
     */
    private static abstract class InstanceHolder {
        public static UserSession instance =
                new UserSession();
    }
    public static UserSession getInstance() {
        return InstanceHolder.instance;
    }
}
