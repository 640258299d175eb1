package lorrevo.model.module;

import lorrevo.model.module.common.LorreVoAM;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ViewObjectImpl;

/**
 * Application module holding the HCM profile view objects. Bind values come from page flow scope
 * through resolvEl.
 */
public class LorreVoAMImpl extends ApplicationModuleImpl implements LorreVoAM {
    /**This is the default constructor.
     */
    public LorreVoAMImpl() {
    }

    /**Container's getter for OrgHcmPrf1.
     */
    public ViewObjectImpl getOrgHcmPrf1() {
        return (ViewObjectImpl) findViewObject("OrgHcmPrf1");
    }

    /**
     * This method will call PL/SQL functions which return a value.
     * @param sqlReturnType SQL Type code for the value that is returned
     * from this stored function. These type codes can be found in the
     * <code>java.sql.Types</code> class.
     * @param stmt A String containing the PL/SQL call.  The string must be of the form:
     * <pre>
     * function_name(?, ?, ..., ?)
     * </pre>
     * A pl/sql block will automatically be constructed from this string:
     * <pre>
     * begin ? := function_name(?, ?, ... ?);end;
     * </pre>
     * @param bindVars Object array containing values to be used in the stored
     * function's parameters.
     * @return A single object returned by the stored function.
     */
    protected Object callStoredFunction(int sqlReturnType, String stmt, Object[] bindVars) {
        CallableStatement st = null;
        try {
            // The caller's text is wrapped in an anonymous block so that parameter 1 receives the
            // function result.
            st =
                    this.getDBTransaction().createCallableStatement("begin ? := " + stmt + ";end;", 0);
            // register the type of the return value
            st.registerOutParameter(1, sqlReturnType);
            // set the bind vars, if any
            if (bindVars != null) {
                for (int z = 0; z < bindVars.length; z++) {
                    // Bind variables start at position 2 because position 1 is the out parameter.
                    // Four values go to positions 2 to 5.
                    st.setObject(z + 2, bindVars[z]);
                }
            }
            // execute and return
            st.executeUpdate();
            return st.getObject(1);
        } catch (SQLException s) {
            throw new JboException(s);
        } finally {
            // Closes the statement on both the success and the failure path.
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException s) {
                    throw new JboException(s);
                }
            }
        }
    }

    /**
     ******************************************************************************
     * Method      : checkPrf
     * Class       : LorreVoAMImpl
     *
     * Description : 
     * To check head office's freezing  status and insert into profile table
     ******************************************************************************
     */
    @Override
    public Integer checkPrf(Integer sloc, Integer User, String Org, String Cld) {
        System.out.println("IN Amipml---cld--" + Cld + " Sloc--" + sloc + "  org--" + Org + " User----" +
                           User);
        // The bind values are passed as cloud, location, org, user, matching the function's
        // parameter order. A null result throws NullPointerException on toString, and a
        // non-integer result throws NumberFormatException.
        Integer rslt =
            Integer.parseInt(callStoredFunction(Types.NUMERIC, "APP.FN_INS_ORG_HCM_PRF(?,?,?,?)",
                                                new Object[] { Cld, sloc,
                                                               Org, User }).toString());
        System.out.println("result is->  " + rslt);
        String HoOrgNm = null;

        // The first lookup finds the given org's row to read its parent. The view object is then
        // re-bound to that parent to read its description as the head office name. Only the first
        // row of each query is used.
        ViewObjectImpl hoOrg = getShowHoOrg1();
        hoOrg.setNamedWhereClauseParam("BindOrgId", Org);
        hoOrg.setNamedWhereClauseParam("BindSlocId", sloc);
        hoOrg.setNamedWhereClauseParam("BindCldId", Cld);
        hoOrg.executeQuery();
        Row[] rows = hoOrg.getAllRowsInRange();
        System.out.println("all rows for org--" + rows.length);
        if (rows.length > 0) {
            System.out.println("Inside Org Row----");
            if (rows[0].getAttribute("OrgIdParentL0") != null) {
                System.out.println("Inside Orgparent not null----");

                String parentOrgId =
                    rows[0].getAttribute("OrgIdParentL0").toString();
                System.out.println("Parent Org--" + parentOrgId);
                // All three bind values are reset before re-running. The view object stays
                // filtered on the parent org after this method returns.
                hoOrg.setNamedWhereClauseParam("BindOrgId", parentOrgId);
                hoOrg.setNamedWhereClauseParam("BindSlocId", sloc);
                hoOrg.setNamedWhereClauseParam("BindCldId", Cld);
                hoOrg.executeQuery();
                System.out.println("after filter by Parent org ID");
                Row[] allrows = hoOrg.getAllRowsInRange();
                System.out.println("all rows for Hoorg--" + allrows.length);
                if (allrows.length > 0) {

                    // HoOrgNm stays null when the org has no row, has no parent, or the parent has
                    // no row. String concatenation then shows it as "null" in the messages below.
                    HoOrgNm = allrows[0].getAttribute("OrgDesc").toString();
                    System.out.println("hoOrg Name Is-----" + HoOrgNm);
                }
            }
        }

        if (rslt != null) {
            // Going by the messages, -1 means the head office has no profile and -2 means its
            // profile is not frozen. Any other result reloads OrgHcmPrf1.
            if (rslt.intValue() == -1) {
                FacesMessage message =
                    new FacesMessage("Please create profile for head office [" +
                                     HoOrgNm + "]!");
                message.setSeverity(FacesMessage.SEVERITY_ERROR);
                FacesContext fc = FacesContext.getCurrentInstance();
                // The null client id makes this a global message that is not tied to a component.
                fc.addMessage(null, message);

            } else if (rslt.intValue() == -2) {
                FacesMessage message =
                    new FacesMessage("Profile for head office [" +
                                     HoOrgNm + "] has not been freezed!");
                message.setSeverity(FacesMessage.SEVERITY_ERROR);
                FacesContext fc = FacesContext.getCurrentInstance();
                fc.addMessage(null, message);

            } else {
                getOrgHcmPrf1().executeQuery();
            }
        }
        return rslt;
    }


    @Override
    public void refreshVo() {
        getOrgHcmPrf1().executeQuery();
    }


    @Override
    public void setBindVar() {
        // Page flow scope must hold GLBL_APP_SERV_LOC as an integer string, and all three values
        // must be non-null, or this method throws.
        Integer sloc =
            Integer.parseInt(resolvEl("#{pageFlowScope.GLBL_APP_SERV_LOC}"));
        System.out.println("sloc----" + sloc);
        String org = resolvEl("#{pageFlowScope.GLBL_APP_USR_ORG}");
        System.out.println("org----" + org);
        String cld = resolvEl("#{pageFlowScope.GLBL_APP_CLD_ID}");
        System.out.println("cld----" + cld);
        System.out.println("cld----" + cld + "org--" + org + "sloc--" + sloc);

        // fetch viewobject from AM datamodel   
        ViewObjectImpl prfvo = getOrgHcmPrf1();
        // now let's set the new values to variable   
        prfvo.setNamedWhereClauseParam("bindOrgId", org);
        // These bind names start in lowercase, unlike the ones used for ShowHoOrg1. Each name must
        // match its view object's variable exactly.
        prfvo.setNamedWhereClauseParam("bindCldId", cld);
        prfvo.setNamedWhereClauseParam("bindSlocId", sloc);
        prfvo.executeQuery();
    }

    /**
     * Evaluates an EL expression and returns its value as a string.
     * @param data the EL expression
     * @return the expression's value
     */
    public String resolvEl(String data) {
        FacesContext fc = FacesContext.getCurrentInstance();
        Application app = fc.getApplication();
        ExpressionFactory elFactory = app.getExpressionFactory();
        ELContext elContext = fc.getELContext();
        ValueExpression valueExp =
            elFactory.createValueExpression(elContext, data, Object.class);
        return valueExp.getValue(elContext).toString();
    }

    /**Container's getter for ShowHoOrg1.
     */
    public ViewObjectImpl getShowHoOrg1() {
        return (ViewObjectImpl) findViewObject("ShowHoOrg1");
    }
}
