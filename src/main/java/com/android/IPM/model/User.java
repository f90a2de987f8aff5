/*
 * Maps rows of the User table (name, token, type and login, backup and restore times) onto
 * ActiveAndroid models, and keeps one cached "current" user. getCurrent fills the cache on first
 * use by looking up the token held in AppSettings, using double-checked locking, and setCurrent
 * replaces it directly.
 */
package com.android.IPM.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.android.common.AppSettings;

import java.io.Serializable;

@Table(name = "User", id = "_id")
public class User extends Model implements Serializable
{
    private static final long serialVersionUID = -6167005175438491019L;

    @Column(name = "name")
    public String name;

    @Column(name = "token")
    public String token;

    @Column(name = "type")
    public int type;

    @Column(name = "loginTime")
    public long loginTime;

    @Column(name = "lastBackupTime")
    public long lastBackupTime;

    @Column(name = "lastRestoreTime")
    public long lastRestoreTime;

    /**
     * Shared cache read by getCurrent and written by setCurrent.
     */
    private static User current = null;

    public static User getCurrent()
    {
        // If no row matches the token, current stays null and the next call queries again.
        if (current == null) {
            synchronized (User.class) {
                if (current == null) {
                    current = selectByToken(AppSettings.getInstance().getToken());
                }
            }
        }
        return current;
    }

    public static User selectByName(String name)
    {
        // The name is bound through the ? placeholder; executeSingle yields one matching row or
        // null.
        User record = new Select().from(User.class).where("name=?", name).executeSingle();
        return record;
    }
    
    public static User selectByToken(String token)
    {
        User record = new Select().from(User.class).where("token=?", token).executeSingle();
        return record;
    }

    /**
     * Assigned without the lock; passing null makes the next getCurrent reload from the stored
     * token.
     */
    public static void setCurrent(User u)
    {
        current = u;
    }
}
