package cn.m4399.operate;

/**
 * The signed-in user: uid, the session state token the server gave, and the real-name (id card)
 * state. An empty uid means nobody is signed in.
 */
public class User {
    private final String uid;
    private final String state;
    private int idCardState;

    public User(String uid, String state, int idCardState) {
        this.uid = uid;
        this.state = state;
        this.idCardState = idCardState;
    }

    public String getUid() {
        return uid;
    }

    public String getState() {
        return state;
    }

    public int getIdCardState() {
        return idCardState;
    }

    public void setIdCardState(int idCardState) {
        this.idCardState = idCardState;
    }
}
