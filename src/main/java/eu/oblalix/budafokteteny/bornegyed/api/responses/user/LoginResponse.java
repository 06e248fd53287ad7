/*
 * Response body with an access token and the user Profile, as plain public fields with no
 * annotations.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.user;

import eu.oblalix.budafokteteny.bornegyed.api.entities.user.Profile;

public class LoginResponse {
    /* Required properties ------------------------------------------------------------------ */

    public String access_token;
    public Profile profile;

}
