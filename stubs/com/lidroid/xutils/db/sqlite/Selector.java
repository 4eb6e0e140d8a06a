/*
 * A small stand-in for the xUtils 2 DbUtils API (xUtils 2 is not served by any registry),
 * written from the calls that com.jalralio.sdk.common.PDBHelper makes.
 */
package com.lidroid.xutils.db.sqlite;

/**
 * 查询条件：一张表（实体类）加一个 where 条件；由 DbUtils 检查并拼成 SQL，值作为绑定参数。
 */
public class Selector {
    private final Class<?> entityType;
    private String columnName;
    private String op;
    private Object value;

    private Selector(Class<?> entityType) { this.entityType = entityType; }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() { return entityType; }
    public String getColumnName() { return columnName; }
    public String getOp() { return op; }
    public Object getValue() { return value; }
}
