package obtator.jclient.context;

/** The running application's context: where its files live. */
public interface AppContext extends IApplicationContext {
    String getBaseDirectory();
}
