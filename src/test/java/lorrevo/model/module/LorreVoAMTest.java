/*
 * Tests the module's jobs against a live PostgreSQL database, driving them as the profile page
 * would. Before each test, setUp runs schema.sql, adds a head office HO and a branch BR in cloud
 * C1, location 1, and puts user 7 of BR into a pageFlowScope on a mock faces context. Only then
 * does it create the module, and tearDown releases both. Each test seeds rows through its own JDBC
 * connections, calls the module, and checks the view rows, the faces messages or the table itself.
 */
package lorrevo.model.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import lorrevo.model.entities.OrgHcmPrfEOImpl;

import oracle.jbo.Row;
import oracle.jbo.client.Configuration;

import org.apache.myfaces.test.mock.MockApplication22;
import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockServletContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The module's jobs on the PostgreSQL of localhost, as a page of user 7 of branch BR calls them. */
public class LorreVoAMTest {
    private static final String URL = "jdbc:postgresql://localhost:5432/test?user=postgres";
    private final Map<String, Object> pageFlowScope = new HashMap<>();
    private MockFacesContext22 fc;
    private LorreVoAMImpl am;

    @Before
    public void setUp() throws Exception {
        // The schema script is read from the test classpath and sent as one statement before every
        // test, ahead of the inserts each test makes.
        execute(new String(getClass().getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8));
        // BR's last column names HO, and the head office's name 'Head Office' is what the error
        // summaries in checkPrfNamesTheHeadOfficeWithoutAProfileOrNotFrozen expect to see quoted.
        execute("INSERT INTO APP.ORG VALUES ('C1', 1, 'HO', 'Head Office', NULL), ('C1', 1, 'BR', 'North Branch', 'HO')");
        // The values are strings, as a page's scope holds them;
        // setBindVarThrowsOnANonNumericLocation shows that the location is parsed from this text.
        pageFlowScope.put("GLBL_APP_CLD_ID", "C1");
        pageFlowScope.put("GLBL_APP_SERV_LOC", "1");
        pageFlowScope.put("GLBL_APP_USR_ORG", "BR");
        pageFlowScope.put("GLBL_APP_USR", "7");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute("pageFlowScope", pageFlowScope);
        fc = new MockFacesContext22(new MockExternalContext22(new MockServletContext(), request,
                                                              new MockHttpServletResponse()));
        fc.setApplication(new MockApplication22());
        // The module is created after the faces context, so module calls made in a test run while
        // that context is current.
        am = (LorreVoAMImpl) Configuration.createRootApplicationModule("lorrevo.model.module.LorreVoAM", "LorreVoAMLocal");
    }

    @After
    public void tearDown() {
        Configuration.releaseRootApplicationModule(am, true);
        fc.release();
    }

    @Test
    public void setBindVarListsTheSessionsProfiles() throws SQLException {
        // Each extra row differs from the session's key C1/1/BR in exactly one part (org, cloud,
        // location), so the single expected row shows that all three parts filter the list.
        profile("C1", 1, "BR", "N");
        profile("C1", 1, "HO", "Y");
        profile("C2", 1, "BR", "N");
        profile("C1", 2, "BR", "N");
        am.setBindVar();
        Row[] rows = am.getOrgHcmPrf1().getAllRowsInRange();
        assertEquals(1, rows.length);
        assertEquals(Arrays.asList("C1", 1, "BR"),
                     Arrays.asList(rows[0].getAttribute("CldId"), rows[0].getAttribute("SlocId"), rows[0].getAttribute("OrgId")));
    }

    @Test(expected = NumberFormatException.class)
    public void setBindVarThrowsOnANonNumericLocation() {
        // Replacing the location with a word makes the Integer parse in setBindVar fail.
        pageFlowScope.put("GLBL_APP_SERV_LOC", "one");
        am.setBindVar();
    }

    @Test
    public void checkPrfInsertsTheProfileOnceTheHeadOfficeIsFrozen() throws SQLException {
        // A frozen head-office profile is the precondition for a branch profile; the created row
        // must carry the session user 7 as creator, with no messages raised.
        profile("C1", 1, "HO", "Y");
        am.setBindVar();
        assertTrue(am.checkPrf(1, 7, "BR", "C1") > 0);
        Row[] rows = am.getOrgHcmPrf1().getAllRowsInRange();
        assertEquals(1, rows.length);
        assertEquals(7, rows[0].getAttribute("UsrIdCreate"));
        assertEquals(List.of(), errors());
    }

    @Test
    public void checkPrfNamesTheHeadOfficeWithoutAProfileOrNotFrozen() throws SQLException {
        am.setBindVar();
        // With no HO profile at all the expected code is -1; once an unfrozen one exists it is -2.
        // Each refusal leaves one error message, in call order.
        assertEquals(-1, (int) am.checkPrf(1, 7, "BR", "C1"));
        profile("C1", 1, "HO", "N");
        assertEquals(-2, (int) am.checkPrf(1, 7, "BR", "C1"));
        assertEquals(List.of("Please create profile for head office [Head Office]!",
                             "Profile for head office [Head Office] has not been freezed!"), errors());
        // After requerying there is still no BR row, so neither refusal inserted anything.
        am.refreshVo();
        assertEquals(0, am.getOrgHcmPrf1().getAllRowsInRange().length);
    }

    @Test
    public void checkPrfInsertsAHeadOfficesProfileWithoutCheckAndOnlyOnce() {
        // The user is moved to the head office itself, and no HO profile exists yet. Both calls
        // must succeed with no messages, and the single row shows that the second call did not
        // insert again.
        pageFlowScope.put("GLBL_APP_USR_ORG", "HO");
        am.setBindVar();
        assertTrue(am.checkPrf(1, 3, "HO", "C1") > 0);
        assertTrue(am.checkPrf(1, 3, "HO", "C1") > 0);
        assertEquals(1, am.getOrgHcmPrf1().getAllRowsInRange().length);
        assertEquals(List.of(), errors());
    }

    @Test
    public void refreshVoShowsRowsAddedSinceTheLastQuery() throws SQLException {
        am.setBindVar();
        assertEquals(0, am.getOrgHcmPrf1().getAllRowsInRange().length);
        // The row is inserted through a separate auto-committed connection after the first query,
        // so it only shows once refreshVo requeries.
        profile("C1", 1, "BR", "N");
        am.refreshVo();
        assertEquals(1, am.getOrgHcmPrf1().getAllRowsInRange().length);
    }

    @Test
    public void commitWritesTheEditWithTheModifyingUserAndTime() throws SQLException {
        profile("C1", 1, "BR", "N");
        am.setBindVar();
        am.getOrgHcmPrf1().getAllRowsInRange()[0].setAttribute("FreezePrf", "Y");
        am.getDBTransaction().commit();
        // Reading through a fresh connection proves the edit was committed, along with the
        // modifying user 7 and a timestamp, though the row was created by user 3.
        Object[] row = first("SELECT FREEZE_PRF, USR_ID_MOD, USR_ID_MOD_DT FROM APP.ORG_HCM_PRF WHERE ORG_ID = ?", "BR");
        assertEquals("Y", row[0]);
        assertEquals(7, row[1]);
        assertNotNull(row[2]);
    }

    @Test
    public void commitWithoutTheUserThrowsAndWritesNothing() throws SQLException {
        profile("C1", 1, "BR", "N");
        // Without the session user, the commit must fail with a runtime exception.
        pageFlowScope.remove("GLBL_APP_USR");
        am.setBindVar();
        am.getOrgHcmPrf1().getAllRowsInRange()[0].setAttribute("FreezePrf", "Y");
        try {
            am.getDBTransaction().commit();
            fail("committed without GLBL_APP_USR");
        } catch (RuntimeException expected) {
        }
        // A requery shows FreezePrf still N and no modifying user, meaning the failed commit wrote
        // neither the edit nor the audit column.
        am.refreshVo();
        Row row = am.getOrgHcmPrf1().getAllRowsInRange()[0];
        assertEquals(Arrays.asList("N", null), Arrays.asList(row.getAttribute("FreezePrf"), row.getAttribute("UsrIdMod")));
    }

    @Test
    public void findByPrimaryKeyLoadsThatProfileWithTypedAttributes() throws SQLException {
        profile("C1", 1, "HO", "Y");
        profile("C1", 1, "BR", "N");
        // The key values follow the order cloud, location, org; the BR row is also present, so a
        // loaded HO proves the lookup uses the whole key.
        OrgHcmPrfEOImpl prf = (OrgHcmPrfEOImpl) OrgHcmPrfEOImpl.getDefinitionObject()
            .findByPrimaryKey(am.getDBTransaction(), OrgHcmPrfEOImpl.createPrimaryKey("C1", 1, "HO"));
        assertEquals("HO", prf.getOrgId());
        assertEquals(Integer.valueOf(1), prf.getSlocId());
        assertEquals("Y", prf.getFreezePrf());
        // 3 is the creator that the profile helper always writes.
        assertEquals(Integer.valueOf(3), prf.getUsrIdCreate());
        assertNotNull(prf.getUsrIdCreateDt());
    }

    /**
     * Collects every faces message summary in order, prefixing any message that is not of error
     * severity, so comparing the list also checks severity.
     */
    private static List<String> errors() {
        List<String> summaries = new ArrayList<>();
        FacesContext.getCurrentInstance().getMessages().forEachRemaining(
            m -> summaries.add(m.getSeverity() == FacesMessage.SEVERITY_ERROR ? m.getSummary() : "not an error: " + m.getSummary()));
        return summaries;
    }

    /**
     * Creator 3 and the current timestamp are fixed, so only cloud, location, org and freeze flag
     * vary between seeded rows.
     */
    private static void profile(String cld, int sloc, String org, String freeze) throws SQLException {
        execute("INSERT INTO APP.ORG_HCM_PRF (CLD_ID, SLOC_ID, ORG_ID, USR_ID_CREATE, USR_ID_CREATE_DT, FREEZE_PRF) " +
                "VALUES (?, ?, ?, 3, LOCALTIMESTAMP, ?)", cld, sloc, org, freeze);
    }

    /**
     * Each call opens and closes its own connection; JDBC connections start in auto-commit, so the
     * statement is committed before the module's connection reads.
     */
    private static void execute(String sql, Object... params) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement st = prepare(c, sql, params)) {
            st.execute();
        }
    }

    /**
     * Returns the columns of the first row in select-list order; callers query a row they have
     * just created.
     */
    private static Object[] first(String sql, Object... params) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement st = prepare(c, sql, params);
             ResultSet rs = st.executeQuery()) {
            rs.next();
            Object[] row = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = rs.getObject(i + 1);
            }
            return row;
        }
    }

    /**
     * Binds the parameters by position starting at 1, letting setObject choose the SQL type from
     * each Java value.
     */
    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement st = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        return st;
    }
}
