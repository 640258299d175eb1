package lorrevo.model.module.common;

import oracle.jbo.ApplicationModule;

/**
 * Client interface of this application module, exposing its custom methods to callers.
 */
public interface LorreVoAM extends ApplicationModule {
    Integer checkPrf(Integer for_audit_procedure_id,
                     Integer standard_procedure_id,
                     String  for_audit_ctgry,
                     String  section_name);

    void refreshVo();
    void setBindVar();
}
