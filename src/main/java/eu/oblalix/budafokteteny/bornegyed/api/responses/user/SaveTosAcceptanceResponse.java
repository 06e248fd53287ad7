/*
 * Empty response type: no field of the reply body is read.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.user;

public class SaveTosAcceptanceResponse {
}
