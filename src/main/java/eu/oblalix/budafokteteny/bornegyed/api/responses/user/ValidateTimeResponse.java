/*
 * Response body with the server's current time, kept as an unparsed string.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.user;

public class ValidateTimeResponse {
    /* Required properties ------------------------------------------------------------------ */

    public String currentTime;

}
