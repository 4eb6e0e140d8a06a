/*
 * A small stand-in for the xUtils 2 DbUtils API (xUtils 2 is not served by any registry),
 * written from the calls that com.jalralio.sdk.common.PDBHelper makes. It works over
 * android.database.sqlite: one table per entity class, one column per field.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String TAG = "DbUtils";
    /**
     * findFirst accepts only these operators; xUtils also accepts "in", "not in" and "between",
     * which throw DbException here.
     */
    private static final List<String> OPS = Arrays.asList("=", "<", ">", "<=", ">=", "!=", "like");
    /** 每个数据库文件一个实例 */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase db;
    private boolean allowTransaction;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase db) { this.db = db; }

    public static synchronized DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, utils);
        }
        int oldVersion = utils.db.getVersion();
        if (oldVersion != version) {
            // 新库只记版本；旧库版本不同时先升级
            if (oldVersion != 0) {
                // A null listener throws NullPointerException here; with no listener, xUtils drops
                // every table instead.
                listener.onUpgrade(utils, oldVersion, version);
            }
            utils.db.setVersion(version);
        }
        return utils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
        debug(sql);
        try {
            return DatabaseUtils.longForQuery(db, sql, new String[]{tableName(entityType)}) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** 按 id 顺序取全部行；表不存在时返回 null */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, "");
    }

    /** 取第一条符合条件的行，没有时返回 null */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> entityType = selector.getEntityType();
        String column = selector.getColumnName();
        String op = selector.getOp();
        Object value = selector.getValue();
        if (!OPS.contains(op)) {
            throw new DbException("unsupported operator: " + op);
        }
        if (field(columns(entityType), column) == null) {
            throw new DbException("unknown column: " + column);
        }
        String where;
        String[] args = null;
        if (value == null) {
            where = quote(column) + ("=".equals(op) ? " IS NULL" : "!=".equals(op) ? " IS NOT NULL" : " " + op + " NULL");
        } else {
            where = quote(column) + " " + op + " ?";
            args = new String[]{value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value)};
        }
        List<?> list = query(entityType, where, args, " LIMIT 1");
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    /** 插入（不含 id），再把新行的 id 写回实体 */
    public boolean saveBindingId(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        List<Field> fields = createTableIfNotExist(entityType);
        Field id = idField(fields);
        fields.remove(id);
        StringBuilder marks = new StringBuilder();
        StringBuilder cols = new StringBuilder();
        for (Field f : fields) {
            marks.append(marks.length() == 0 ? "?" : ", ?");
            cols.append(cols.length() == 0 ? "" : ", ").append(quote(f.getName()));
        }
        String sql = "INSERT INTO " + quote(tableName(entityType)) + " (" + cols + ") VALUES (" + marks + ")";
        long rowId = write(sql, entity, fields, null, true);
        if (rowId == -1) {
            return false;
        }
        try {
            if (id != null) {
                Class<?> t = id.getType();
                id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return true;
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        begin();
        try {
            for (Object entity : entities) {
                saveBindingId(entity);
            }
            success();
        } finally {
            end();
        }
    }

    /** 按 id 更新全部列 */
    public void update(Object entity) throws DbException {
        List<Field> fields = createTableIfNotExist(entity.getClass());
        Field id = requireId(fields, entity);
        fields.remove(id);
        StringBuilder set = new StringBuilder();
        for (Field f : fields) {
            set.append(set.length() == 0 ? "" : ", ").append(quote(f.getName())).append(" = ?");
        }
        write("UPDATE " + quote(tableName(entity.getClass())) + " SET " + set + " WHERE \"id\" = ?", entity, fields, id, false);
    }

    /** 按 id 删除 */
    public void delete(Object entity) throws DbException {
        List<Field> fields = createTableIfNotExist(entity.getClass());
        Field id = requireId(fields, entity);
        write("DELETE FROM " + quote(tableName(entity.getClass())) + " WHERE \"id\" = ?", entity, new ArrayList<Field>(), id, false);
    }

    private <T> List<T> query(Class<T> entityType, String where, String[] args, String limit) throws DbException {
        if (!tableIsExist(entityType)) {
            return null;
        }
        List<Field> fields = columns(entityType);
        String sql = "SELECT * FROM " + quote(tableName(entityType)) + (where == null ? "" : " WHERE " + where)
                + (idField(fields) == null ? "" : " ORDER BY \"id\"") + limit;
        debug(sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(entity, readValue(cursor, i, f.getType()));
                    }
                }
                list.add(entity);
            }
            return list;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** 执行 INSERT / UPDATE / DELETE：fields 的值依次绑定，最后绑定 id */
    private long write(String sql, Object entity, List<Field> fields, Field id, boolean insert) throws DbException {
        debug(sql);
        begin();
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                int index = 1;
                for (Field f : fields) {
                    bind(statement, index++, f.get(entity));
                }
                if (id != null) {
                    bind(statement, index, id.get(entity));
                }
                long result = insert ? statement.executeInsert() : statement.executeUpdateDelete();
                success();
                return result;
            } finally {
                statement.close();
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    private List<Field> createTableIfNotExist(Class<?> entityType) throws DbException {
        List<Field> fields = columns(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(entityType))).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(' ')
                    .append(f == idField(fields) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f));
        }
        sql.append(')');
        debug(sql.toString());
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return fields;
    }

    /** 表名：类的全名，点换成下划线 */
    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    /** 类及父类中非 static、非 transient 的字段 */
    private static List<Field> columns(Class<?> entityType) throws DbException {
        // Annotations are not read here. xUtils' @Table, @Column, @Id and @Transient have no
        // effect, and fields are left out only by the static and transient modifiers.
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    sqlType(f); // 不支持的类型直接报错
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * Any other field type throws here, for example java.util.Date or byte[], which xUtils stores
     * through its column converters.
     */
    private static String sqlType(Field f) throws DbException {
        Class<?> t = f.getType();
        if (t == String.class) return "TEXT";
        if (isInteger(t) || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        throw new DbException("unsupported field type: " + f);
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    /** 整数型的 id 字段是主键 */
    private static Field idField(List<Field> fields) {
        // Only an integer field named exactly "id" becomes the key; xUtils also takes an @Id field
        // or one named "_id".
        Field id = field(fields, "id");
        return id != null && isInteger(id.getType()) ? id : null;
    }

    private static Field requireId(List<Field> fields, Object entity) throws DbException {
        Field id = idField(fields);
        if (id == null) throw new DbException("no id field: " + entity.getClass().getName());
        return id;
    }

    private static Field field(List<Field> fields, String name) {
        for (Field f : fields) {
            if (f.getName().equals(name)) return f;
        }
        return null;
    }

    private static String quote(String name) { return "\"" + name + "\""; }

    private static Object readValue(Cursor cursor, int i, Class<?> t) {
        if (t == String.class) return cursor.getString(i);
        if (t == int.class || t == Integer.class) return cursor.getInt(i);
        if (t == long.class || t == Long.class) return cursor.getLong(i);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(i) != 0;
        if (t == double.class || t == Double.class) return cursor.getDouble(i);
        return cursor.getFloat(i);
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) statement.bindNull(index);
        else if (value instanceof Boolean) statement.bindLong(index, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer || value instanceof Long) statement.bindLong(index, ((Number) value).longValue());
        else if (value instanceof Number) statement.bindDouble(index, ((Number) value).doubleValue());
        else statement.bindString(index, value.toString());
    }

    private void begin() { if (allowTransaction) db.beginTransaction(); }
    private void success() { if (allowTransaction) db.setTransactionSuccessful(); }
    private void end() { if (allowTransaction) db.endTransaction(); }
    private void debug(String sql) { if (debug) Log.d(TAG, sql); }
}
