// Stand-in for the ADF Business Components runtime: an entity row, its attribute values by index,
// and the update that a commit posts for it.
package oracle.jbo.server;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Row;

public class EntityImpl implements Row {
    protected static final int DML_UPDATE = 2;
    private final Set<Integer> changed = new TreeSet<>();
    private EntityDefImpl definition;
    private DBTransaction transaction;
    private Object[] values;

    void init(EntityDefImpl definition, DBTransaction transaction, Object[] values) {
        this.definition = definition;
        this.transaction = transaction;
        this.values = values;
    }

    protected Object getAttributeInternal(int index) {
        return values[index];
    }

    /** The first change enlists the entity in its transaction, to be posted on commit. */
    protected void setAttributeInternal(int index, Object value) {
        if (changed.isEmpty()) {
            transaction.changed(this);
        }
        changed.add(index);
        values[index] = value;
    }

    public Object getAttribute(String name) {
        return getAttributeInternal(definition.names.indexOf(name));
    }

    public void setAttribute(String name, Object value) {
        setAttributeInternal(definition.names.indexOf(name), value);
    }

    /** Called for a new entity; no job here creates one through the runtime. */
    protected void create(AttributeList attributeList) {
    }

    /** Locks this entity's row in the database until the transaction ends. */
    public void lock() {
        execute("SELECT 1 FROM " + definition.table + definition.keyWhere() + " FOR UPDATE", new ArrayList<>());
    }

    /** Writes the changed attributes of this entity to its row. */
    protected void doDML(int operation, TransactionEvent e) {
        if (operation == DML_UPDATE) {
            List<Object> params = new ArrayList<>();
            List<String> set = new ArrayList<>();
            for (int index : changed) {
                set.add(definition.columns.get(index) + " = ?");
                params.add(values[index]);
            }
            execute("UPDATE " + definition.table + " SET " + String.join(", ", set) + definition.keyWhere(), params);
        }
    }

    void posted() {
        changed.clear();
    }

    private void execute(String sql, List<Object> params) {
        for (int key : definition.keys) {
            params.add(values[key]);
        }
        try (PreparedStatement st = transaction.prepare(sql, params)) {
            st.execute();
        } catch (SQLException s) {
            throw new JboException(s);
        }
    }
}
