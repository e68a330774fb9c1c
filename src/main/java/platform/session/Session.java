package platform.session;

/**
 * One SDK session that the logout manager watches and logs out.
 */
public interface Session {

    /** The tag appended to the invalid-passport message. */
    String getChannelId();

    void logout();

    void setSessionActive(boolean active);
}
