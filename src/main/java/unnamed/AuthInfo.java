/*
 * Holds a phone number and access code together, both fixed at construction.
 */
package unnamed;

public class AuthInfo {
    public final String phoneNumber;
    public final String accessCode;

    public AuthInfo(String phoneNumber, String accessCode) {
        this.phoneNumber = phoneNumber;
        this.accessCode = accessCode;
    }
}
