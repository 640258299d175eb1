// Stand-in for the ADF Business Components runtime: the client type of an application module.
package oracle.jbo;

public interface ApplicationModule {
}
