/*
 * Event holder for one error message string, set in the constructor and read through its getter.
 */
package lu.fenvedex.order.proposal.events;

public class PrintErrorEvent {

    private String errorMessage;

    public PrintErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
