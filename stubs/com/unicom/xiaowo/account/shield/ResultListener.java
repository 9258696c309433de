/*
 * Stand-in for the Unicom account SDK's result listener (a sign-in service that cannot be had
 * here): told each answer as a JSON text.
 */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
