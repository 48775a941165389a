// Small working replacement for xUtils 2 DB (com.lidroid.xutils.db), which no registry serves.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * WHERE clause built from (column, operator, value) terms joined by AND / OR in the order given.
 * Values are bound as parameters; "=" / "<>" with null become IS NULL / IS NOT NULL, "in" takes an
 * array or an Iterable.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    /** Appends a piece of SQL as written, joining word ("and ...") included. */
    public WhereBuilder expr(String expr) {
        sql.append(' ').append(expr);
        return this;
    }

    /** The clause without "WHERE", "" when no term was added. */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append(columnName).append(' ');
        String o = op.trim().toLowerCase();
        if (value == null && ("=".equals(o) || "==".equals(o))) {
            sql.append("IS NULL");
        } else if (value == null && ("<>".equals(o) || "!=".equals(o))) {
            sql.append("IS NOT NULL");
        } else if ("in".equals(o) || "not in".equals(o)) {
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    items.add(item);
                }
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            sql.append(op).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toArg(items.get(i)));
            }
            sql.append(')');
        } else {
            sql.append(op).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    private static String toArg(Object value) {
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
