/*
 * getService() calls getGson(), so the Retrofit converter and any direct caller share one Gson
 * instance. Both getters lock on the ApiClient class, so two threads on first use still build each
 * object once. The type selector is the part that turns a page's element list into TextPageElement
 * and GalleryPageElement instances.
 */
package eu.oblalix.budafokteteny.bornegyed.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.Duration;
import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.EncodedPolyline;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.GalleryPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.PageElement;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.TextPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.responses.transit.TransitTripDetailsData;
import eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters.GsonDurationAdapter;
import eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters.GsonLocalDateAdapter;
import eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters.GsonPolylineAdapter;
import eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters.GsonUTCDateAdapter;

import io.gsonfire.GsonFireBuilder;

import java.util.Date;

import org.threeten.bp.LocalDate;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one way to the API: a BornegyedService on App's base URL, and the Gson that reads its JSON
 * (snake_case keys, the project's adapters, the transit post-deserialize hook and the page element
 * types). Both are built once, on first use. Callers pass the access token themselves.
 */
public final class ApiClient {
    /**
     * Null until the first getGson() call, then kept for the life of the process.
     */
    private static Gson gson;
    /**
     * Null until the first getService() call, and only assigned while the class lock is held.
     */
    private static BornegyedService service;

    private ApiClient() {}

    /**
     * Static synchronized methods share the class lock, and the lock is reentrant, so getService()
     * can call this while it already holds the lock.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            // The naming policy maps a field such as fullName to the key full_name and
            // thumbnailImageUrl to thumbnail_image_url, so entity fields keep camelCase names.
            gson = new GsonFireBuilder()
                    .enableHooks(TransitTripDetailsData.class)
                    .registerTypeSelector(PageElement.class, ApiClient::selectPageElementType)
                    .createGsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                    .registerTypeAdapter(Duration.class, new GsonDurationAdapter())
                    .registerTypeAdapter(EncodedPolyline.class, new GsonPolylineAdapter())
                    .registerTypeAdapter(LocalDate.class, new GsonLocalDateAdapter())
                    .create();
        }
        return gson;
    }

    public static synchronized BornegyedService getService() {
        if (service == null) {
            // The base URL is read only here, so a later change in App is not seen by the cached
            // service. Retrofit rejects a base URL that does not end in a slash.
            service = new Retrofit.Builder()
                    .baseUrl(App.getInstance().getBaseApiUrl())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(BornegyedService.class);
        }
        return service;
    }

    /**
     * The element must be a JSON object, because getAsJsonObject throws otherwise. A missing type
     * or a JSON null type gives null instead of a subclass.
     */
    private static Class<? extends PageElement> selectPageElementType(JsonElement element) {
        JsonElement type = element.getAsJsonObject().get("type");
        if (type == null || type.isJsonNull())
            return null;
        // The match is exact and case sensitive, so "Text" or any other value falls to the default
        // and gives null.
        switch (type.getAsString()) {
            case "text":
                return TextPageElement.class;
            case "gallery":
                return GalleryPageElement.class;
            default:
                return null;
        }
    }
}
