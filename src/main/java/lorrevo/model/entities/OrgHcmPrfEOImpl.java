package lorrevo.model.entities;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;

import oracle.jbo.AttributeList;
import oracle.jbo.Key;
import oracle.jbo.domain.Timestamp;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.TransactionEvent;

/**
 * Entity row for one HCM profile, keyed by cloud, service location and organisation ids (see
 * createPrimaryKey). On update it stamps the modifying user and time itself.
 */
public class OrgHcmPrfEOImpl extends EntityImpl {
    /**
     * AttributesEnum: enum for identifying attributes.
     */
    public enum AttributesEnum {
        /**
         * The order of these constants is the entity definition's attribute index order. index()
         * is ordinal plus firstIndex, so inserting or moving a constant shifts every index after
         * it. For example, CldId is 0, OrgId is 2 and FreqDayDept is 14.
         */
        CldId,
        SlocId,
        OrgId,
        GlCodeLnk,
        ExtTimeRule,
        UsrIdCreate,
        UsrIdCreateDt,
        UsrIdMod,
        UsrIdModDt,
        FreezePrf,
        FreqDayLoc,
        SalProcFreqDept,
        HolAppCh,
        SalProcFreqLoc,
        FreqDayDept;
        /**
         * Filled from values() on the first staticValues() call and reused after that.
         */
        private static AttributesEnum[] vals = null;
        private static final int firstIndex = 0;

        public int index() {
            return AttributesEnum.firstIndex() + ordinal();
        }

        public static final int firstIndex() {
            return firstIndex;
        }

        /**
         * With firstIndex 0 and fifteen constants, this returns 15.
         */
        public static int count() {
            return AttributesEnum.firstIndex() + AttributesEnum.staticValues().length;
        }

        public static final AttributesEnum[] staticValues() {
            if (vals == null) {
                vals = AttributesEnum.values();
            }
            return vals;
        }
    }

    /**
     * Computed once at class initialisation. The getters and setters below read and write by these
     * indices, so they always follow the enum order.
     */
    public static final int CLDID = AttributesEnum.CldId.index();
    public static final int SLOCID = AttributesEnum.SlocId.index();
    public static final int ORGID = AttributesEnum.OrgId.index();
    public static final int GLCODELNK = AttributesEnum.GlCodeLnk.index();
    public static final int EXTTIMERULE = AttributesEnum.ExtTimeRule.index();
    public static final int USRIDCREATE = AttributesEnum.UsrIdCreate.index();
    public static final int USRIDCREATEDT = AttributesEnum.UsrIdCreateDt.index();
    public static final int USRIDMOD = AttributesEnum.UsrIdMod.index();
    public static final int USRIDMODDT = AttributesEnum.UsrIdModDt.index();
    public static final int FREEZEPRF = AttributesEnum.FreezePrf.index();
    public static final int FREQDAYLOC = AttributesEnum.FreqDayLoc.index();
    public static final int SALPROCFREQDEPT = AttributesEnum.SalProcFreqDept.index();
    public static final int HOLAPPCH = AttributesEnum.HolAppCh.index();
    public static final int SALPROCFREQLOC = AttributesEnum.SalProcFreqLoc.index();
    public static final int FREQDAYDEPT = AttributesEnum.FreqDayDept.index();

    /**This is the default constructor.
     */
    public OrgHcmPrfEOImpl() {
    }

    /**Retrieves the definition object for this instance class.
     */
    public static synchronized EntityDefImpl getDefinitionObject() {
        // This name must match the entity definition's full name, or no definition is found.
        return EntityDefImpl.findDefObject("lorrevo.model.entities.OrgHcmPrfEO");
    }

    /**Gets the attribute value for Cld_Id, using the alias name CldId.
     * @return the Cld_Id
     */
    public String getCldId() {
        return (String) getAttributeInternal(CLDID);
    }

    /**Sets <code>value</code> as attribute value for Cld_Id.
     * @param value value to set the Cld_Id
     */
    public void setCldId(String value) {
        setAttributeInternal(CLDID, value);
    }

    /**Gets the attribute value for Sloc_Id, using the alias name SlocId.
     * @return the Sloc_Id
     */
    public Integer getSlocId() {
        return (Integer) getAttributeInternal(SLOCID);
    }

    /**Sets <code>value</code> as attribute value for Sloc_ID.
     * @param value value to set the Sloc_ID
     */
    public void setSlocId(Integer value) {
        setAttributeInternal(SLOCID, value);
    }

    /**Gets the attribute value for Org_Id, using the alias name OrgId.
     * @return the Org_Id
     */
    public String getOrgId() {
        return (String) getAttributeInternal(ORGID);
    }

    /**Sets <code>value</code> as attribute value for Org_Id.
     * @param value value to set the Org_Id
     */
    public void setOrgId(String value) {
        setAttributeInternal(ORGID, value);
    }

    /**Gets the attribute value for Gl_Code_Lnk, using the alias name GlCodeLnk.
     * @return the Gl_Code_Lnk
     */
    public String getGlCodeLnk() {
        return (String) getAttributeInternal(GLCODELNK);
    }

    /**Sets <code>value</code> as attribute value for Gl_Code_Lnk.
     * @param value value to set the Gl_Code_Lnk
     */
    public void setGlCodeLnk(String value) {
        setAttributeInternal(GLCODELNK, value);
    }

    /**Gets the attribute value for Ext_Time_Rule, using the alias name ExtTimeRule.
     * @return the Ext_Time_Rule
     */
    public String getExtTimeRule() {
        return (String) getAttributeInternal(EXTTIMERULE);
    }

    /**Sets <code>value</code> as attribute value for Ext_Time_Rule.
     * @param value value to set the Ext_Time_Rule
     */
    public void setExtTimeRule(String value) {
        setAttributeInternal(EXTTIMERULE, value);
    }

    /**Gets the attribute value for Usr_Id_Create, using the alias name UsrIdCreate.
     * @return the Usr_Id_Create
     */
    public Integer getUsrIdCreate() {
        return (Integer) getAttributeInternal(USRIDCREATE);
    }

    /**Sets <code>value</code> as attribute value for Usr_Id_Create.
     * @param value value to set the Usr_Id_Create
     */
    public void setUsrIdCreate(Integer value) {
        setAttributeInternal(USRIDCREATE, value);
    }

    /**Gets the attribute value for Usr_Id_Create_Dt, using the alias name UsrIdCreateDt.
     * @return the Usr_Id_Create_Dt
     */
    public Timestamp getUsrIdCreateDt() {
        return (Timestamp) getAttributeInternal(USRIDCREATEDT);
    }

    /**Sets <code>value</code> as attribute value for Usr_Id_Create_Dt.
     * @param value value to set the Usr_Id_Create_Dt
     */
    public void setUsrIdCreateDt(Timestamp value) {
        setAttributeInternal(USRIDCREATEDT, value);
    }

    /**Gets the attribute value for Usr_Id_Mod, using the alias name UsrIdMod.
     * @return the Usr_Id_Mod
     */
    public Integer getUsrIdMod() {
        return (Integer) getAttributeInternal(USRIDMOD);
    }

    /**Sets <code>value</code> as attribute value for Usr_Id_Mod.
     * @param value value to set the Usr_Id_Mod
     */
    public void setUsrIdMod(Integer value) {
        setAttributeInternal(USRIDMOD, value);
    }

    /**Gets the attribute value for Usr_Id_Mod_Dt, using the alias name UsrIdModDt.
     * @return the Usr_Id_Mod_Dt
     */
    public Timestamp getUsrIdModDt() {
        return (Timestamp) getAttributeInternal(USRIDMODDT);
    }

    /**Sets <code>value</code> as attribute value for Usr_Id_Mod_Dt.
     * @param value value to set the Usr_Id_Mod_Dt
     */
    public void setUsrIdModDt(Timestamp value) {
        setAttributeInternal(USRIDMODDT, value);
    }

    /**Gets the attribute value for Freeze_Prf, using the alias name FreezePrf.
     * @return the Freeze_Prf
     */
    public String getFreezePrf() {
        return (String) getAttributeInternal(FREEZEPRF);
    }

    /**Sets <code>value</code> as attribute value for Freeze_Prf.
     * @param value value to set the Freeze_Prf
     */
    public void setFreezePrf(String value) {
        setAttributeInternal(FREEZEPRF, value);
    }

    /**Gets the attribute value for Freq_Day_Loc, using the alias name FreqDayLoc.
     * @return the Freq_Day_Loc
     */
    public Integer getFreqDayLoc() {
        return (Integer) getAttributeInternal(FREQDAYLOC);
    }

    /**Sets <code>value</code> as attribute value for Freq_Day_Loc.
     * @param value value to set the Freq_Day_Loc
     */
    public void setFreqDayLoc(Integer value) {
        setAttributeInternal(FREQDAYLOC, value);
    }

    /**Gets the attribute value for Sal_Proc_Freq_Dept, using the alias name SalProcFreqDept.
     * @return the Sal_Proc_Freq_Dept
     */
    public Integer getSalProcFreqDept() {
        return (Integer) getAttributeInternal(SALPROCFREQDEPT);
    }

    /**Sets <code>value</code> as attribute value for Sal_Proc_Freq_Dept.
     * @param value value to set the Sal_Proc_Freq_Dept
     */
    public void setSalProcFreqDept(Integer value) {
        setAttributeInternal(SALPROCFREQDEPT, value);
    }

    /**Gets the attribute value for Hol_App_Ch, using the alias name HolAppCh.
     * @return the Hol_App_Ch
     */
    public String getHolAppCh() {
        return (String) getAttributeInternal(HOLAPPCH);
    }

    /**Sets <code>value</code> as attribute value for Hol_App_Ch.
     * @param value value to set the Hol_App_Ch
     */
    public void setHolAppCh(String value) {
        setAttributeInternal(HOLAPPCH, value);
    }

    /**Gets the attribute value for Sal_Proc_Freq_Loc, using the alias name SalProcFreqLoc.
     * @return the Sal_Proc_Freq_Loc
     */
    public Integer getSalProcFreqLoc() {
        return (Integer) getAttributeInternal(SALPROCFREQLOC);
    }

    /**Sets <code>value</code> as attribute value for Sal_Proc_Freq_Loc.
     * @param value value to set the Sal_Proc_Freq_Loc
     */
    public void setSalProcFreqLoc(Integer value) {
        setAttributeInternal(SALPROCFREQLOC, value);
    }

    /**Gets the attribute value for Freq_Day_Dept, using the alias name FreqDayDept.
     * @return the Freq_Day_Dept
     */
    public Integer getFreqDayDept() {
        return (Integer) getAttributeInternal(FREQDAYDEPT);
    }

    /**Sets <code>value</code> as attribute value for Freq_Day_Dept.
     * @param value value to set the Freq_Day_Dept
     */
    public void setFreqDayDept(Integer value) {
        setAttributeInternal(FREQDAYDEPT, value);
    }

    /**@return a Key object based on given key constituents.
     */
    public static Key createPrimaryKey(String cldId, Integer slocId, String orgId) {
        // Values must come in the order cldId, slocId, orgId, which is the order of the key
        // attributes in the enum.
        return new Key(new Object[] { cldId, slocId, orgId });
    }

    @Override
    protected void create(AttributeList attributeList) {
        super.create(attributeList);

    }

    @Override
    public void lock() {
        super.lock();
    }

    /**
     * Stamps the modifying user and time on updates.
     */
    @Override
    protected void doDML(int operation, TransactionEvent e) {
        // Only updates are stamped; inserts and deletes pass straight to the framework. The values
        // are set before super.doDML so that they are part of the row written by this DML.
        if (operation == DML_UPDATE) {
            // This must run inside a JSF request whose page flow scope holds GLBL_APP_USR as an
            // integer string. A missing or non-numeric value throws here, and super.doDML is then
            // not reached, so the update is not written.
            setUsrIdMod(Integer.parseInt(resolvEl("#{pageFlowScope.GLBL_APP_USR}")));
            // The time comes from the application server's clock, not the database's.
            setUsrIdModDt(new Timestamp(System.currentTimeMillis()));
        }
        super.doDML(operation, e);
    }

    /**
     * Evaluates an EL expression and returns its value as a string.
     * @param data the EL expression
     * @return the expression's value
     */
    public String resolvEl(String data) {
        // This needs a current FacesContext. Outside a JSF request getCurrentInstance returns null
        // and the next call throws.
        FacesContext fc = FacesContext.getCurrentInstance();
        Application app = fc.getApplication();
        ExpressionFactory elFactory = app.getExpressionFactory();
        ELContext elContext = fc.getELContext();
        ValueExpression valueExp =
            elFactory.createValueExpression(elContext, data, Object.class);
        // The value is converted with toString, so an expression that resolves to null throws
        // NullPointerException instead of returning null.
        return valueExp.getValue(elContext).toString();
    }
}
