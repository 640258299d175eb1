// Stand-in for the ADF Business Components runtime: the event a commit hands to each posted entity.
package oracle.jbo.server;

public class TransactionEvent {
}
