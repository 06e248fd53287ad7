/*
 * Wraps one Profile in a public field, sent as the body of an update request.
 */
package eu.oblalix.budafokteteny.bornegyed.api.requests;

import eu.oblalix.budafokteteny.bornegyed.api.entities.user.Profile;

public class ProfileUpdateRequest {

    public Profile profile;
}
