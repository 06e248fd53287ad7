/*
 * Retrofit declaration of the backend endpoints: configuration and server-time checks, account and
 * device-session calls, news, announcements, events with subscription, wineries, tours, cellar
 * routes, festival data and a transit overview. Retrofit builds the implementation from these
 * annotations, and each returned Single sends its request when subscribed. Form-encoded methods
 * put their @Field values in a urlencoded body, while updateProfile sends a request object through
 * the configured converter. Category and venue id filters are plain strings, so callers decide how
 * several ids are joined. Retrofit drops any @Query whose value is null.
 */
package eu.oblalix.budafokteteny.bornegyed.api;

import io.reactivex.Single;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Announcement;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Article;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.BornegyedConfig;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Tour;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;
import eu.oblalix.budafokteteny.bornegyed.api.entities.user.Profile;
import eu.oblalix.budafokteteny.bornegyed.api.requests.ProfileUpdateRequest;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EmptyResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.AnnouncementsResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.CellarRoutesResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.EventsResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.FestivalResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.NewsResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.SubscriptionResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.ToursResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.TransitOverviewResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.WineriesResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.transit.TransitTripDetailsResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.HelloResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.LoginResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.ProfileUpdateResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.RegistrationResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.SaveTosAcceptanceResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.ValidateTimeResponse;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface. Paths are relative and resolve against the base URL the Retrofit instance is
 * built with. Every call returns a Single. The access token travels as a query parameter,
 * not a header.
 */
public interface BornegyedService {
    /**
     * Unlike the other paths, this one ends in a slash, and the slash is sent as part of the URL.
     */
    @GET("config/")
    Single<BornegyedConfig> getConfig();

    @GET("users/validate-time")
    Single<ValidateTimeResponse> validateTime();

    /**
     * Email and password go in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("users/login")
    Single<LoginResponse> postLogin(
            @Query("access_token") String accessToken,
            @Field("email") String email,
            @Field("password") String password);

    /**
     * Registers the device session with seven string form fields describing the platform, device
     * token, hardware, OS version and app version.
     */
    @FormUrlEncoded
    @POST("users/hello")
    Single<HelloResponse>  postHello(
            @Query("access_token") String accessToken,
            @Field("platform") String platform,
            @Field("device_token") String deviceToken,
            @Field("device_manufacturer") String deviceManufacturer,
            @Field("device_model") String deviceModel,
            @Field("device_codename") String deviceCodename,
            @Field("os_version") String osVersion,
            @Field("app_version") String appVersion);

    /**
     * The token is the only parameter; there is no body.
     */
    @POST("users/bye")
    Single<EmptyResponse> postBye(@Query("access_token") String accessToken);

    @GET("users/profile")
    Single<Profile> getProfile(@Query("access_token") String accessToken);

    /**
     * Not form-encoded: the ProfileUpdateRequest is serialized as the body by whatever converter
     * the Retrofit instance has.
     */
    @POST("users/update_profile")
    Single<ProfileUpdateResponse> updateProfile(
            @Query("access_token") String accessToken,
            @Body ProfileUpdateRequest params);

    @FormUrlEncoded
    @POST("users/forgotten_password")
    Single<EmptyResponse> postForgottenPassword(
            @Query("access_token") String accessToken,
            @Field("email") String email);

    @FormUrlEncoded
    @POST("users/register")
    Single<RegistrationResponse> postRegistration(
            @Query("access_token") String accessToken,
            @Field("email") String email,
            @Field("password") String password,
            @Field("full_name") String fullName);

    /**
     * acceptedAt is sent as given, so the caller picks its timestamp format.
     */
    @FormUrlEncoded
    @POST("users/save-tos-acceptance")
    Single<SaveTosAcceptanceResponse> saveTosAcceptance(
            @Query("access_token") String accessToken,
            @Field("accepted_at") String acceptedAt,
            @Field("platform") String platform,
            @Field("app_version") String appVersion);

    @POST("users/request-gdpr-data-export")
    Single<EmptyResponse> requestGdprDataExport(@Query("access_token") String accessToken);

    /**
     * News, announcements, wineries and tours take no access token.
     */
    @GET("news")
    Single<NewsResponse> getNewsArticles(@Query("article_category_ids") String categoryIds);

    /**
     * The int id fills the {id} path segment, so 42 gives news/42.
     */
    @GET("news/{id}")
    Single<Article> getNewsArticle(@Path("id") int id);

    @GET("announcements")
    Single<AnnouncementsResponse> getAnnouncements();

    @GET("announcements/{id}")
    Single<Announcement> getAnnouncement(@Path("id") int id);

    /**
     * These three event lists share EventsResponse and the category filter; a null categoryIds
     * omits the filter parameter.
     */
    @GET("events")
    Single<EventsResponse> getEvents(
            @Query("access_token") String accessToken,
            @Query("event_category_ids") String categoryIds);

    @GET("events/my")
    Single<EventsResponse> getSubscribedEvents(
            @Query("access_token") String accessToken,
            @Query("event_category_ids") String categoryIds);

    /**
     * maxFeatured is a primitive int, so featured_events_limit is always sent, even when it is 0.
     */
    @GET("events/upcoming")
    Single<EventsResponse> getUpcomingEvents(
            @Query("access_token") String accessToken,
            @Query("event_category_ids") String categoryIds,
            @Query("featured_events_limit") int maxFeatured);

    /**
     * Event detail carries the token, unlike the other lookups by id.
     */
    @GET("events/{id}")
    Single<Event> getEvent(
            @Path("id") int id,
            @Query("access_token") String accessToken);

    /**
     * Subscribe and unsubscribe differ only in their path segment and share SubscriptionResponse.
     */
    @POST("events/{id}/subscribe")
    Single<SubscriptionResponse> subscribeToEvent(
            @Path("id") int id,
            @Query("access_token") String accessToken);

    @POST("events/{id}/unsubscribe")
    Single<SubscriptionResponse> unsubscribeFromEvent(
            @Path("id") int id,
            @Query("access_token") String accessToken);

    @GET("wineries")
    Single<WineriesResponse> getWineries();

    @GET("wineries/{id}")
    Single<Winery> getWinery(@Path("id") int id);

    @GET("tours")
    Single<ToursResponse> getTours();

    @GET("tours/{id}")
    Single<Tour> getTour(@Path("id") int id);

    /**
     * The cellar-route overview needs the token, though the trip details below do not.
     */
    @GET("cellar-routes/overview")
    Single<CellarRoutesResponse> getCellarRoutesOverview(@Query("access_token") String accessToken);

    /**
     * Trip id and service date are both strings passed through unparsed, and no token is sent.
     */
    @GET("cellar-routes/trip-details")
    Single<TransitTripDetailsResponse> getCellarRouteTrip(
            @Query("trip_id") String tripId,
            @Query("service_date") String serviceDate);

    @GET("festival")
    Single<FestivalResponse> getFestival(
            @Query("event_category_ids") String eventCategoryIds,
            @Query("festival_venue_ids") String festivalVenueIds);

    /**
     * timestamp is a long and is always sent; autoServiceDate is left out of the URL when null.
     */
    @GET("transit/overview")
    Single<TransitOverviewResponse> getTransitOverview(
            @Query("timestamp") long timestamp,
            @Query("auto_date") String autoServiceDate);

}
