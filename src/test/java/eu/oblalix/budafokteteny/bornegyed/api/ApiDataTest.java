/*
 * Checks the data layer's rules through the Gson that ApiClient configures. The type adapters for
 * instants, durations, local dates and encoded polylines read well-formed text and throw
 * JsonParseException for malformed text. ErrorResponse.from reads only the JSON bodies of HTTP
 * errors. Trip details link their stop times to the referenced stops and trips after reading, and
 * an Event with categories, a venue and typed page elements survives parcelCopy, which writes a
 * value to a Parcel and reads it back.
 */
package eu.oblalix.budafokteteny.bornegyed.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.Duration;
import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.EncodedPolyline;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.EventCategory;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Venue;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.GalleryPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.TextPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.transit.TransitTripDetailsResponse;

import java.io.IOException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The rules the data layer rests on, read through the app's own Gson.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiDataTest {
    /**
     * The app's own instance carries the registered adapters, so these tests exercise them and not
     * Gson's reflective defaults.
     */
    private final Gson gson = ApiClient.getGson();

    @Test
    public void adaptersReadGoodInputAndRejectMalformedInput() {
        Date date = gson.fromJson("\"2024-09-14T16:30:00.000Z\"", Date.class);
        // The trailing Z reads the text as UTC, and writing it back must give the same text,
        // milliseconds included.
        assertEquals(1726331400000L, date.getTime());
        assertEquals("\"2024-09-14T16:30:00.000Z\"", gson.toJson(date, Date.class));
        // The text is hours, minutes and seconds, read as seconds: 1 × 3600 + 30 × 60 = 5400.
        assertEquals(5400f, gson.fromJson("\"1:30:00\"", Duration.class).value, 0f);
        assertEquals(LocalDate.of(2024, 9, 14), gson.fromJson("\"2024-09-14\"", LocalDate.class));
        // The encoded text must give exactly two points, the first at the asserted coordinates to
        // five decimals.
        EncodedPolyline line = gson.fromJson("\"_p~iF~ps|U_ulLnnqC\"", EncodedPolyline.class);
        assertEquals(2, line.getLatLngs().size());
        assertEquals(38.5, line.getLatLngs().get(0).latitude, 1e-5);
        assertEquals(-120.2, line.getLatLngs().get(0).longitude, 1e-5);

        // Each pair is a text and its target type: an instant without T, zone or seconds,
        // fractional seconds, a bare number, a day-first date and a truncated polyline.
        for (Object[] bad : new Object[][]{{"\"2024-09-14 16:30\"", Date.class},
                {"\"1:30:00.5\"", Duration.class}, {"\"90\"", Duration.class},
                {"\"14/09/2024\"", LocalDate.class}, {"\"_p~iF~ps|U_\"", EncodedPolyline.class}}) {
            try {
                gson.fromJson((String) bad[0], (Class<?>) bad[1]);
                // Reached only when the adapter returns a value instead of throwing.
                fail("accepted " + bad[0]);
            } catch (JsonParseException expected) {
                // malformed input surfaces as a JSON error
            }
        }
    }

    @Test
    public void errorResponseReadsHttpErrorBodyOnly() {
        String body = "{\"status\":422,\"message\":\"Invalid\",\"errors\":[{\"field\":\"email\",\"message\":\"taken\"}]}";
        HttpException http = new HttpException(Response.error(422,
                ResponseBody.create(MediaType.parse("application/json"), body)));
        // from reads the error body carried by the HttpException and returns it as an
        // ErrorResponse.
        ErrorResponse error = ErrorResponse.from(http);
        assertEquals(422, error.status);
        assertTrue(error.hasErrors());
        assertEquals("email", error.getErrors().get(0).field);
        // With one field error in the body, getSomeError gives its message.
        assertEquals("taken", error.getSomeError());

        // An exception without an HTTP response, and an HTTP error whose body is not JSON, both
        // give null instead of throwing.
        assertNull(ErrorResponse.from(new IOException("Connection refused")));
        assertNull(ErrorResponse.from(new HttpException(Response.error(500,
                ResponseBody.create(MediaType.parse("text/html"), "<html>")))));
    }

    @Test
    public void tripDetailsResolveTheirStopsAfterReading() {
        // References hold the stops and trips by id, and the entry points at them through tripId
        // and stopId; the stop times come as s2 and then s1.
        String json = "{\"code\":200,\"status\":\"OK\",\"data\":{\"references\":{"
                + "\"stops\":{\"s1\":{\"id\":\"s1\",\"name\":\"Tower\"},\"s2\":{\"id\":\"s2\",\"name\":\"Cellar\"}},"
                + "\"trips\":{\"t1\":{\"id\":\"t1\",\"tripHeadsign\":\"Round\"}}},"
                + "\"entry\":{\"tripId\":\"t1\",\"polyline\":{\"points\":\"_p~iF~ps|U\"},\"stopTimes\":[{\"stopId\":\"s2\",\"departureTime\":100},"
                + "{\"stopId\":\"s1\",\"departureTime\":200}]}}}";
        TransitTripDetailsResponse response = gson.fromJson(json, TransitTripDetailsResponse.class);
        assertFalse(response.isError());
        // Only the ids were in the entry, so trip and stop must be resolved from the references
        // once reading ends.
        assertEquals("Round", response.data.entry.trip.tripHeadsign);
        assertEquals("Cellar", response.data.entry.stopTimes.get(0).stop.name);
        // The second stop time gets position 2, so positions follow list order and count from 1.
        assertEquals(2, response.data.entry.stopTimes.get(1).position);

        // The resolved links must still hold in the copy.
        TransitTripDetailsResponse copy = parcelCopy(response);
        assertFalse(copy.isError());
        assertEquals("Cellar", copy.data.entry.stopTimes.get(0).stop.name);

        // An error may come without entry and references.
        TransitTripDetailsResponse error = gson.fromJson("{\"code\":404,\"status\":\"Not found\",\"data\":{}}",
                TransitTripDetailsResponse.class);
        // Code 404 marks the error, and an empty data object must still be read and parcelled.
        assertTrue(error.isError());
        assertTrue(parcelCopy(error).isError());
    }

    /** Writes a value to a parcel and reads it back, as a saved state does. */
    private static <T extends Parcelable> T parcelCopy(T value) {
        Parcel parcel = Parcel.obtain();
        // writeParcelable records the class name ahead of the fields, so readParcelable can find
        // its CREATOR.
        parcel.writeParcelable(value, 0);
        // Rewinds to the start, since writing left the position at the end.
        parcel.setDataPosition(0);
        // The value's own class loader is handed over to look up the recorded class.
        T copy = parcel.readParcelable(value.getClass().getClassLoader());
        // Returns the parcel to its pool; the copy has already been read out.
        parcel.recycle();
        return copy;
    }

    @Test
    public void eventSurvivesAParcelRoundTripWithPageElementTypes() {
        // The event has a start date but no end date, and one page element of each of two types.
        String json = "{\"id\":7,\"name\":\"Harvest\",\"start_date\":\"2024-09-14T16:30:00.000Z\","
                + "\"event_categories\":[{\"id\":3,\"name\":\"Wine\",\"color\":\"#880000\"}],"
                + "\"venue\":{\"id\":2,\"name\":\"Square\",\"latitude\":47.4,\"longitude\":19.0,\"recommended_duration\":\"0:45:00\"},"
                + "\"page\":{\"page_elements\":[{\"type\":\"text\",\"text_heading\":\"H\"},"
                + "{\"type\":\"gallery\",\"page_element_images\":[{\"title\":\"Cask\"}]}]},\"subscribed\":true}";
        Event event = gson.fromJson(json, Event.class);
        Event copy = parcelCopy(event);

        assertEquals("Harvest", copy.name);
        assertEquals(event.startDate, copy.startDate);
        // An absent end date must come back as null, not as some default date.
        assertNull(copy.endDate);
        assertTrue(copy.subscribed);
        EventCategory category = copy.eventCategories.get(0);
        assertEquals("#880000", category.color);
        Venue venue = copy.venue;
        assertEquals(47.4, venue.latitude, 0);
        // 0:45:00 is 45 × 60 = 2700 seconds.
        assertEquals(2700f, venue.recommendedDuration.value, 0f);
        // assertSame on the class demands exactly TextPageElement, so the type field must choose
        // the subclass both when reading and after parcelling.
        assertSame(TextPageElement.class, copy.page.pageElements.get(0).getClass());
        assertEquals("Cask", ((GalleryPageElement) copy.page.pageElements.get(1)).pageElementImages.get(0).title);
    }
}
