/*
 * Contract for linking an object to other objects by id through a shared TransitReferences lookup.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

public interface IReferenceResolver {
    void resolveReferences(TransitReferences references);
}
