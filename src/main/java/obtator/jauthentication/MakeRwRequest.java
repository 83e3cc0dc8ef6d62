/*
 * Token request whose id is makeRW, sent at level 35 with a fresh default range.
 */
package obtator.jauthentication;

public class MakeRwRequest extends TokenRequest
{
    private static final String MAKE_RW = "makeRW";

    public MakeRwRequest()
    {
        super(MAKE_RW);
    }
}
