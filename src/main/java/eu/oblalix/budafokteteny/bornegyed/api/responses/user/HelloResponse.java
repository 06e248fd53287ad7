/*
 * Response body holding only an access token.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.user;

public class HelloResponse {
    /* Required properties ------------------------------------------------------------------ */

    public String accessToken;

}
