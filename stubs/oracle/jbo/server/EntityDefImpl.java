// Stand-in for the ADF Business Components runtime: an entity definition read from its XML (table,
// row class, attributes with their columns in index order, key attributes).
package oracle.jbo.server;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.domain.Timestamp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EntityDefImpl {
    private static final Map<String, EntityDefImpl> definitions = new HashMap<>();
    final String table;
    final String rowClass;
    final List<String> names;
    final List<String> columns;
    final List<Integer> keys = new ArrayList<>();

    private EntityDefImpl(Element def) {
        table = def.getAttribute("DBObjectName");
        rowClass = def.getAttribute("RowClass");
        names = attributes(def, "Attribute", "Name");
        columns = attributes(def, "Attribute", "ColumnName");
        List<String> primaryKey = attributes(def, "Attribute", "PrimaryKey");
        for (int i = 0; i < primaryKey.size(); i++) {
            if ("true".equals(primaryKey.get(i))) {
                keys.add(i);
            }
        }
    }

    public static synchronized EntityDefImpl findDefObject(String name) {
        return definitions.computeIfAbsent(name, n -> new EntityDefImpl(load(n.replace('.', '/') + ".xml")));
    }

    /** Loads the entity with the given key values, or returns null when the table has no such row. */
    public EntityImpl findByPrimaryKey(DBTransaction transaction, Key key) {
        // This stub always queries the table and returns a new entity object, unlike ADF, whose
        // findByPrimaryKey first looks in the entity cache and returns the cached instance when
        // the key is there.
        try (PreparedStatement st = transaction.prepare("SELECT * FROM " + table + keyWhere(),
                                                        Arrays.asList(key.getKeyValues()));
             ResultSet rs = st.executeQuery()) {
            return rs.next() ? newRow(transaction, rs) : null;
        } catch (SQLException s) {
            throw new JboException(s);
        }
    }

    String keyWhere() {
        StringBuilder where = new StringBuilder();
        for (int key : keys) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(columns.get(key)).append(" = ?");
        }
        return where.toString();
    }

    EntityImpl newRow(DBTransaction transaction, ResultSet rs) throws SQLException {
        EntityImpl entity = (EntityImpl) newInstance(rowClass);
        entity.init(this, transaction, read(rs, columns));
        return entity;
    }

    /** Reads the columns of the current row; JDBC timestamps become Timestamp domains. */
    static Object[] read(ResultSet rs, List<String> columns) throws SQLException {
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rs.getObject(columns.get(i));
            if (values[i] instanceof java.sql.Timestamp time) {
                Timestamp domain = new Timestamp(time.getTime());
                domain.setNanos(time.getNanos());
                values[i] = domain;
            }
        }
        return values;
    }

    static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }

    static Element load(String resource) {
        try (InputStream in = EntityDefImpl.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new JboException("No definition " + resource);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new JboException(e);
        }
    }

    static List<String> attributes(Element def, String tag, String attribute) {
        List<String> values = new ArrayList<>();
        NodeList elements = def.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            values.add(((Element) elements.item(i)).getAttribute(attribute));
        }
        return values;
    }
}
