/*
 * Client interface of an ADF application module, exposing three custom operations alongside the
 * inherited ApplicationModule contract.
 */
package lorrevo.model.module.common;

import oracle.jbo.ApplicationModule;

public interface LorreVoAM extends ApplicationModule {
    Integer checkPrf(Integer sloc,
                     Integer user,
                     String  org,
                     String  cld);

    void refreshVo();
    void setBindVar();
}
