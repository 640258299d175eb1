// Stand-in for the ADF Business Components runtime: a module's transaction on one JDBC connection.
package oracle.jbo.server;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import oracle.jbo.JboException;

public class DBTransaction {
    private final Connection connection;
    private final List<EntityImpl> changed = new ArrayList<>();

    DBTransaction(String url) {
        try {
            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
        } catch (SQLException s) {
            throw new JboException(s);
        }
    }

    /** Oracle's block "begin ? := FN(...);end;" is handed to the database as "{? = call FN(...)}". */
    public CallableStatement createCallableStatement(String statement, int noRowsPrefetch) {
        try {
            return connection.prepareCall(statement.replaceFirst("(?is)^\\s*begin\\s*\\?\\s*:=\\s*(.*?)\\s*;\\s*end\\s*;\\s*$",
                                                                 "{? = call $1}"));
        } catch (SQLException s) {
            throw new JboException(s);
        }
    }

    PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
        PreparedStatement st = connection.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            st.setObject(i + 1, params.get(i));
        }
        return st;
    }

    void changed(EntityImpl entity) {
        changed.add(entity);
    }

    /** Locks and posts each changed entity, then commits; a failed post undoes all the posts. */
    public void commit() {
        try {
            Savepoint beforePost = connection.setSavepoint();
            try {
                // This stub posts every changed entity as an update only, unlike ADF, whose commit
                // also posts new entities as inserts and removed ones as deletes.
                for (EntityImpl entity : changed) {
                    entity.lock();
                    entity.doDML(EntityImpl.DML_UPDATE, new TransactionEvent());
                }
            } catch (RuntimeException e) {
                connection.rollback(beforePost);
                throw e;
            }
            connection.commit();
        } catch (SQLException s) {
            throw new JboException(s);
        }
        changed.forEach(EntityImpl::posted);
        changed.clear();
    }

    public void disconnect() {
        try {
            connection.close();
        } catch (SQLException s) {
            throw new JboException(s);
        }
    }
}
