// Small working replacement for xUtils 2 DB (com.lidroid.xutils.db), which no registry serves.
package com.lidroid.xutils.db.sqlite;

/**
 * A query on one entity class: its WHERE terms, one ORDER BY column and a LIMIT.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where = WhereBuilder.b();
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where.and(columnName, op, value);
        return this;
    }

    /** desc true sorts from the largest value down. */
    public Selector orderBy(String columnName, boolean desc) {
        orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    /** " ORDER BY ... LIMIT n" part of the query, "" when neither was set. */
    public String getTail() {
        return (orderBy != null ? " ORDER BY " + orderBy : "") + (limit > 0 ? " LIMIT " + limit : "");
    }
}
