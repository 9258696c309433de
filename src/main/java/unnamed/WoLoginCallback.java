/*
 * Told the signed-in User when a login succeeds.
 */
package unnamed;

import cn.m4399.operate.User;

public interface WoLoginCallback {
    void onLoginSuccess(User user);
}
