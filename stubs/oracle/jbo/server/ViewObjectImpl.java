// Stand-in for the ADF Business Components runtime: a view object instance that runs its XML
// definition's query with named bind variables; rows of an entity-based one are its entities.
package oracle.jbo.server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jbo.JboException;
import oracle.jbo.Row;

import org.w3c.dom.Element;

public class ViewObjectImpl {
    private final DBTransaction transaction;
    private final EntityDefImpl entity;
    private final List<String> names;
    private final List<String> columns;
    private final String query;
    private final List<String> binds = new ArrayList<>();
    private final Map<String, Object> bindValues = new HashMap<>();
    private Row[] rows = new Row[0];

    ViewObjectImpl(Element def, DBTransaction transaction) {
        this.transaction = transaction;
        String entityName = def.getAttribute("EntityUsage");
        entity = entityName.isEmpty() ? null : EntityDefImpl.findDefObject(entityName);
        names = entity != null ? entity.names : EntityDefImpl.attributes(def, "ViewAttribute", "Name");
        columns = entity != null ? entity.columns : EntityDefImpl.attributes(def, "ViewAttribute", "AliasName");
        Matcher bind = Pattern.compile(":(\\w+)").matcher(def.getElementsByTagName("SQLQuery").item(0).getTextContent());
        while (bind.find()) {
            binds.add(bind.group(1));
        }
        query = bind.replaceAll("?");
    }

    public void setNamedWhereClauseParam(String name, Object value) {
        if (!binds.contains(name)) {
            throw new JboException("No bind variable " + name);
        }
        bindValues.put(name, value);
    }

    public void executeQuery() {
        List<Object> params = new ArrayList<>();
        for (String name : binds) {
            params.add(bindValues.get(name));
        }
        List<Row> found = new ArrayList<>();
        try (PreparedStatement st = transaction.prepare(query, params); ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                // Each run builds new entity objects from the fetched values, unlike ADF, which
                // maps a fetched row onto the entity already cached for that key.
                found.add(entity != null ? entity.newRow(transaction, rs) : new ViewRow(EntityDefImpl.read(rs, columns)));
            }
        } catch (SQLException s) {
            throw new JboException(s);
        }
        rows = found.toArray(new Row[0]);
    }

    public Row[] getAllRowsInRange() {
        // Returns all rows of the last executeQuery, and an empty array before the first one,
        // where ADF returns only the rows in the current range.
        return rows;
    }

    /** A row of a view object with no entity: its values by attribute. */
    private class ViewRow implements Row {
        private final Object[] values;

        ViewRow(Object[] values) {
            this.values = values;
        }

        public Object getAttribute(String name) {
            return values[names.indexOf(name)];
        }

        public void setAttribute(String name, Object value) {
            values[names.indexOf(name)] = value;
        }
    }
}
