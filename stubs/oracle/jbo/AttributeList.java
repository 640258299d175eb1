// Stand-in for the ADF Business Components runtime: the initial values handed to a new entity.
package oracle.jbo;

public interface AttributeList {
}
