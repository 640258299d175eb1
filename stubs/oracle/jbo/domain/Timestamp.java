// Stand-in for the ADF Business Components runtime: the date-time domain of entity attributes.
package oracle.jbo.domain;

public class Timestamp extends java.sql.Timestamp {
    public Timestamp(long time) {
        super(time);
    }
}
