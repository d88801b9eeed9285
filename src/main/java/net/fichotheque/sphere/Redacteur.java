/*
 * Holds a user's sphere and email; the subset key prefixes the sphere, so team gives sphere_team.
 */
package net.fichotheque.sphere;

public class Redacteur {

    private final String sphere;
    private final String email;


    public Redacteur(String sphere, String email) {
        this.sphere = sphere;
        this.email = email;
    }

    public String getSubsetKey() {
        return "sphere_" + sphere;
    }

    public String getEmail() {
        return email;
    }

}
