// Small working replacement for xUtils 2 DB (com.lidroid.xutils.db), which no registry serves:
// the checked error of the DbUtils operations, wrapping the failure of the SQLite call.
package com.lidroid.xutils.db;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
