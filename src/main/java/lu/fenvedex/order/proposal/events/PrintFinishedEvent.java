/*
 * Marker class with no fields or methods; its type alone is the signal.
 */
package lu.fenvedex.order.proposal.events;

public class PrintFinishedEvent {
}
