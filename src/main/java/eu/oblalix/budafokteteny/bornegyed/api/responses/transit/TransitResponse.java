package eu.oblalix.budafokteteny.bornegyed.api.responses.transit;

import jsonmapping.JsonKey;

public abstract class TransitResponse {
    /* Required properties ------------------------------------------------------------------ */

    @JsonKey("code")
    public int code;

    @JsonKey("status")
    public String status;

    @JsonKey("version")
    public int version;

    @JsonKey("currentTime")
    public long currentTime;

    @JsonKey("text")
    public String text;

    /* Implementation stuff ----------------------------------------------------------------- */

    public boolean isError() {
        // A 304 (not modified) counts as success, so only codes other than 200 and 304 are errors.
        return code != 200 && code != 304;
    }

    public boolean isNotModified() {
        return code == 304;
    }

}
