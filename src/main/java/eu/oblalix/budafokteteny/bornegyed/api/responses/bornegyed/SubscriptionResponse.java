/*
 * Carries a single subscribed flag read from the reply.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

public class SubscriptionResponse {
    public SubscriptionResponse() {
    }

    public boolean subscribed;
}
