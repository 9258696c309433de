/*
 * Stand-in for the China Telecom account SDK's result listener (a sign-in service that cannot be
 * had here): told each answer as a JSON text.
 */
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
