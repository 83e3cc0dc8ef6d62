/*
 * Message type 531 at level 35 that carries one free text field followed by ';'. It reports itself
 * as not supported and uses MISC as its security data.
 */
package obtator.jauthentication;

public class MiscMessage extends NsMessage
{
    private final String text;

    @Override
    public boolean isSupported()
    {
        return false;
    }

    public MiscMessage(final String in)
    {
        super(531, 35);
        this.text = in;
    }

    @Override
    protected String getSecurityData()
    {
        return "MISC";
    }

    @Override
    public String toWireString()
    {
        final StringBuilder out = new StringBuilder(super.toWireString());
        out.append(text).append(';');
        return new String(out);
    }

    @Override
    public String toString()
    {
        return toWireString();
    }
}
