/*
 * Has no fields, so it models a reply that carries no data.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses;

public class EmptyResponse {
}
