/*
 * Base for transit API responses, holding the common status fields Gson fills from JSON and
 * classing the numeric code as success or error.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.transit;

import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public abstract class TransitResponse {
    /* Required properties ------------------------------------------------------------------ */

    @SerializedName("code")
    public int code;

    @SerializedName("status")
    public String status;

    @SerializedName("version")
    public int version;

    @SerializedName("currentTime")
    public long currentTime;

    @SerializedName("text")
    public String text;

    /* Implementation stuff ----------------------------------------------------------------- */

    public boolean isError() {
        // Only 200 and 304 count as success; any other value is an error, including 0 when the
        // JSON carries no code.
        return code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    public boolean isNotModified() {
        return code == HttpURLConnection.HTTP_NOT_MODIFIED;
    }

}
