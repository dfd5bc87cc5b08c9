/*
 * Immutable event carrying one login flag, where true means a login and false a logout; equality
 * and hash code depend only on that flag, so any two events with the same flag are
 * interchangeable.
 */
package analytics.event;

/**
 * 用户登录状态变化。
 *
 * @param login true-登录，false-登出
 */
public final class UserStatusEvent {

    public final boolean login;

    public UserStatusEvent(boolean login) {
        this.login = login;
    }

    public final boolean isLogin() {
        return login;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof UserStatusEvent))
            return false;
        UserStatusEvent other = (UserStatusEvent) o;
        return login == other.login;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(login);
    }

    @Override
    public String toString() {
        return "UserStatusEvent(" +
                "login=" + login +
                ")";
    }
}
