package org.renvano.internal.rbac.users;

import org.renvano.internal.rbac.store.Store;

/**
 * Store of users.
 */
public interface UserStore extends Store<User> {
}
