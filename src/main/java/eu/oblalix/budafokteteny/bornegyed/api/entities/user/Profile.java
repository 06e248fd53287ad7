package eu.oblalix.budafokteteny.bornegyed.api.entities.user;

/**
 * The signed-in user's account data. The password is only ever sent, never received.
 */
public class Profile {
    public String email;

    public String fullName;

    public String password;

    public Profile() {
    }
}
