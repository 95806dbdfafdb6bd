package lu.fenvedex.order.proposal.events;

/**
 * Posted when a proposal line is tapped, naming the line whose dialog should open.
 */
public class OpenContextMenu {

    private final String itemIdentifier;

    public OpenContextMenu(String itemIdentifier) {
        this.itemIdentifier = itemIdentifier;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }
}
