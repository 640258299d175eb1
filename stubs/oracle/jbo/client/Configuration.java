// Stand-in for the ADF Business Components runtime: creates and releases a root application module.
package oracle.jbo.client;

import oracle.jbo.ApplicationModule;
import oracle.jbo.server.ApplicationModuleImpl;

public class Configuration {
    public static ApplicationModule createRootApplicationModule(String qualifiedAMDefName, String configName) {
        return ApplicationModuleImpl.createRoot(qualifiedAMDefName, configName);
    }

    public static void releaseRootApplicationModule(ApplicationModule am, boolean remove) {
        ((ApplicationModuleImpl) am).getDBTransaction().disconnect();
    }
}
