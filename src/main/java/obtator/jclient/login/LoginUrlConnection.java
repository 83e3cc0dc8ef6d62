/*
 * Turns a Region into a ServerAddress built from its host and port, and shows it through the
 * Region's own text.
 */
package obtator.jclient.login;

import obtator.jconnection.ServerAddress;
import obtator.trader.common.url.Region;

public class LoginUrlConnection extends ServerAddress
{
	private final Region url;

	public LoginUrlConnection(Region url)
	{
		super(url.getHost(), url.getPort());
		this.url = url;
	}

    @Override
    public String toString() {
        return url.toString();
    }
}
