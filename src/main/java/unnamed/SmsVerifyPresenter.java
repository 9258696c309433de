/*
 * Declares a loading-state call and an SMS code check for a phone number.
 */
package unnamed;

public interface SmsVerifyPresenter {
    void setLoading();

    void verifySms(String smsCode, String phoneNum);
}
