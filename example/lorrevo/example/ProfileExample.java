/*
 * Runs the profile page's sequence of module calls from the command line, with the MyFaces test
 * mocks in place of a web container. The four session values from the arguments go into a
 * pageFlowScope map set as a request attribute, and the mock faces context wrapping that request
 * is built before the module is created. The module then gets setBindVar, checkPrf, refreshVo, an
 * optional freeze of every listed profile and a commit, in the page's order. The checkPrf result,
 * the faces messages and each profile row's attributes are printed before the module is released.
 */
package lorrevo.example;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import lorrevo.model.entities.OrgHcmPrfEOImpl.AttributesEnum;
import lorrevo.model.module.LorreVoAMImpl;

import oracle.jbo.Row;
import oracle.jbo.client.Configuration;

import org.apache.myfaces.test.mock.MockApplication22;
import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockServletContext;

/**
 * Does the host's part for the profile page: a JSF request whose pageFlowScope holds the session,
 * the module, and the calls the page makes. Arguments: cloud location org user [freeze].
 */
public class ProfileExample {
    public static void main(String[] args) {
        Map<String, Object> pageFlowScope = new HashMap<>();
        // Fewer than four arguments end the run here with ArrayIndexOutOfBoundsException; all four
        // values are stored as strings, as the page scope holds them.
        pageFlowScope.put("GLBL_APP_CLD_ID", args[0]);
        pageFlowScope.put("GLBL_APP_SERV_LOC", args[1]);
        pageFlowScope.put("GLBL_APP_USR_ORG", args[2]);
        pageFlowScope.put("GLBL_APP_USR", args[3]);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute("pageFlowScope", pageFlowScope);
        MockFacesContext22 fc = new MockFacesContext22(new MockExternalContext22(new MockServletContext(), request,
                                                                                 new MockHttpServletResponse()));
        fc.setApplication(new MockApplication22());

        LorreVoAMImpl am =
            (LorreVoAMImpl) Configuration.createRootApplicationModule("lorrevo.model.module.LorreVoAM", "LorreVoAMLocal");
        am.setBindVar();
        // Location and user are parsed to Integer here, so a non-numeric one throws
        // NumberFormatException; org and cloud are passed as the strings given.
        Integer result = am.checkPrf(Integer.valueOf(args[1]), Integer.valueOf(args[3]), args[2], args[0]);
        am.refreshVo();
        // The length check keeps args[4] from being read when only four arguments are given; the
        // match on freeze is case-sensitive.
        if (args.length > 4 && args[4].equals("freeze")) {
            for (Row row : am.getOrgHcmPrf1().getAllRowsInRange()) {
                row.setAttribute("FreezePrf", "Y");
            }
        }
        // The page's Save.
        am.getDBTransaction().commit();

        System.out.println("checkPrf result: " + result);
        FacesContext.getCurrentInstance().getMessages().forEachRemaining(message -> System.out.println("message: " + message.getSummary()));
        for (Row row : am.getOrgHcmPrf1().getAllRowsInRange()) {
            StringBuilder line = new StringBuilder("profile:");
            for (AttributesEnum attribute : AttributesEnum.staticValues()) {
                line.append(' ').append(attribute).append('=').append(row.getAttribute(attribute.name()));
            }
            System.out.println(line);
        }
        Configuration.releaseRootApplicationModule(am, true);
    }
}
