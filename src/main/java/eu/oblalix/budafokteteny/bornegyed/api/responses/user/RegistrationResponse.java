/*
 * Response body with an access token and the new user Profile, as plain public fields without
 * annotations.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.user;

import eu.oblalix.budafokteteny.bornegyed.api.entities.user.Profile;

public class RegistrationResponse {
    /* Required properties ------------------------------------------------------------------ */

    public String access_token;
    public Profile profile;

}
