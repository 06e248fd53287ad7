/*
 * Declares one method, onBackPressed, which returns a boolean that implementers define.
 */
package app.map;

public interface Readiness {
    boolean onBackPressed();
}
