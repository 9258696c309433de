package unnamed;

/**
 * The game the SDK runs in.
 */
public class GameInfo {
    private final String gid;

    public GameInfo(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }
}
