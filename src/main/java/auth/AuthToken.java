/*
 * A value wrapper around a token string. Equality, hash code and string form all come from that
 * one field through ObjectUtils.
 */
package auth;

import common.ObjectUtils;

public class AuthToken {
    private String token;

    public AuthToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also returns false for null.
        if (!(obj instanceof AuthToken)) {
            return false;
        }

        AuthToken authToken = (AuthToken) obj;
        return ObjectUtils.equal(this.token, authToken.token);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCode(token);
    }

    @Override
    public String toString() {
        return ObjectUtils.toStringHelper(this)
                .add("token", token)
                .toString();
    }
}
