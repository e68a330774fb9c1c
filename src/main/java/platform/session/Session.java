package platform.session;

/**
 * One SDK session that the logout manager watches and logs out.
 */
public interface Session {
}
