// Stand-in for the ADF Business Components runtime: an application module, its view object
// instances and its transaction, created from the module's XML definition and its bc4j.xcfg.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApplicationModuleImpl implements ApplicationModule {
    private final Map<String, ViewObjectImpl> views = new HashMap<>();
    private DBTransaction transaction;

    /** Reads configuration configName from bc4j.xcfg in the module's common package. */
    public static ApplicationModule createRoot(String amDefName, String configName) {
        String path = amDefName.replace('.', '/');
        NodeList configs = EntityDefImpl.load(path.substring(0, path.lastIndexOf('/')) + "/common/bc4j.xcfg")
                                        .getElementsByTagName("AppModuleConfig");
        for (int i = 0; i < configs.getLength(); i++) {
            Element config = (Element) configs.item(i);
            if (config.getAttribute("name").equals(configName)) {
                Element def = EntityDefImpl.load(path + ".xml");
                ApplicationModuleImpl am = (ApplicationModuleImpl) EntityDefImpl.newInstance(def.getAttribute("ComponentClass"));
                // Only the JDBC URL of the first Database element is read, unlike ADF, which also
                // accepts configurations that name a JDBC data source instead of a URL.
                am.transaction = new DBTransaction(((Element) config.getElementsByTagName("Database").item(0)).getAttribute("JDBCURL"));
                NodeList usages = def.getElementsByTagName("ViewUsage");
                for (int u = 0; u < usages.getLength(); u++) {
                    Element usage = (Element) usages.item(u);
                    am.views.put(usage.getAttribute("Name"),
                                 new ViewObjectImpl(EntityDefImpl.load(usage.getAttribute("ViewObjectName").replace('.', '/') + ".xml"),
                                                    am.transaction));
                }
                return am;
            }
        }
        throw new JboException("No configuration " + configName + " for " + amDefName);
    }

    public ViewObjectImpl findViewObject(String name) {
        return views.get(name);
    }

    public DBTransaction getDBTransaction() {
        return transaction;
    }
}
