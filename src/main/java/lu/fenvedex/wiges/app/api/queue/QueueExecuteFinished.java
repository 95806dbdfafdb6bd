/*
 * Event posted on the default EventBus each time Queue.execute ends, whatever the outcome.
 */
package lu.fenvedex.wiges.app.api.queue;

public class QueueExecuteFinished {
    public QueueExecuteFinished() {
    }
}
