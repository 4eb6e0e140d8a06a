/*
 * A small stand-in for the xUtils 2 DbUtils API (xUtils 2 is not served by any registry),
 * written from the calls that com.jalralio.sdk.common.PDBHelper makes.
 */
package com.lidroid.xutils.exception;

/**
 * 数据库操作出错（包装 SQL 错误）
 */
public class DbException extends Exception {

    public DbException(String message) { super(message); }
    public DbException(Throwable cause) { super(cause); }
}
